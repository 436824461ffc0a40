/*
 * Server stand-in for the maintenance check (FirstPageActivity, MaintenancePageActivity) and for the
 * maintenance page whose address that check replies. Maintenance is the state's "maintenance" flag (data file,
 * or StubServer.set("maintenance", true) in a test); the page shows the state's "maintenance_message".
 */
package server;

import static server.StubServer.reply;

final class Maintenance {

    private Maintenance() {
    }

    /**
     * check-maintenance: while maintenance is on, status "21" with the address of the maintenance page as the message
     * (the app hands it to MaintenancePageActivity as its "url"); otherwise status "0", on which the app goes on.
     */
    static Object check(StubServer.Call call) {
        if (!Boolean.TRUE.equals(call.state.get("maintenance"))) return reply("0");
        return reply("21", "message", "https://" + call.host + "/mapp/maintenance");
    }

    /**
     * The page MaintenancePageActivity shows in its WebView: the maintenance message; it asks the check again every
     * 30 s and, once maintenance is over, calls the app's JavaScript bridge Android.removeMantainance().
     */
    static Object page(StubServer.Call call) {
        String message = String.valueOf(call.state.get("maintenance_message"))
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body><h2>" + message + "</h2><script>"
                + "setInterval(function () {"
                + " fetch('/mapp/api/check-maintenance', {method: 'POST', body: new URLSearchParams({cid: '1001'})})"
                + " .then(function (r) { return r.json(); })"
                + " .then(function (j) { if (j.status !== '21') Android.removeMantainance(); });"
                + "}, 30000);</script></body></html>";
    }
}
