/*
 * Server stand-in: its routing table. One line per endpoint: the URL the app calls (https://host/path, no query; a
 * {name} segment stands for any one segment, handed to the endpoint as param name) and the method that answers it.
 * Endpoints live in one class per area of the app, next to this file.
 */
package server;

import java.util.List;
import java.util.Map;

final class Routes {

    private Routes() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        // FirstPageActivity, MaintenancePageActivity
        r.put("https://d3.app.example/mapp/api/check-maintenance", Maintenance::check);
        r.put("https://app.backend.example/mapp/api/check-maintenance", Maintenance::check);
        r.put("https://d3.app.example/mapp/maintenance", Maintenance::page);
        r.put("https://app.backend.example/mapp/maintenance", Maintenance::page);
        HosUs.add(r);
        SignIn.add(r);
        Home.add(r);
        Carryover.add(r);
        Applications.add(r);
        Recaps.add(r);
        HosUsLog.add(r);
        DvirUs.add(r);
        BcLogs.add(r);
        DvirBc.add(r);
        BcLogs2.add(r);
        // BC logs: the manage list's edits, the Distance screen, form and manner errors, the end of shift, the previous
        // shift's off-duty day, the stored signature, the logbook page and the grid's edits
        for (String hos : List.of("https://logbook.example/hos/", "https://api.backend.example/hos/")) {
            r.put(hos + "b-c-log-view/update-vehicle", BcLogs2::updateVehicle);
            r.put(hos + "b-c-log-view/update-trailer", BcLogs2::updateTrailer);
            r.put(hos + "b-c-log-view/select-distance", BcLogs2::selectDistance);
            r.put(hos + "b-c-end-of-shift/get-form-and-manner-errors", BcLogs2::formMannerScreen);
            r.put(hos + "b-c-end-of-shift/continue-form-and-manner", BcLogs2::continueFormManner);
            r.put(hos + "b-c-end-of-shift", BcLogs2::endOfShift);
            r.put(hos + "b-c-shift-s-o-s/prev-shift-off-duty-day", BcLogs::prevShiftOffDutyDay);
        }
        r.put("https://logbook.example/sign.png", BcLogs2::signImage);
        r.put("https://portal.example/hos/b-c-log-view/log-book", BcLogs2::logBook);
        r.put("https://d3.example/hos/b-c-log-view/save-grid", BcLogs2::saveGrid);
        Uploads.add(r);
        Guidance.add(r);
    }
}
