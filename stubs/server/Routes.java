/*
 * Server stand-in: its routing table. One line per endpoint: the URL the app calls (https://host/path, no query; a
 * {name} segment stands for any one segment, handed to the endpoint as param name) and the method that answers it.
 * Endpoints live in one class per area of the app, next to this file.
 */
package server;

import java.util.Map;

final class Routes {

    private Routes() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        // J2 FirstPageActivity, J3 MaintenancePageActivity
        r.put("https://d3.app.example/mapp/api/check-maintenance", Maintenance::check);
        r.put("https://app.backend.example/mapp/api/check-maintenance", Maintenance::check);
        r.put("https://d3.app.example/mapp/maintenance", Maintenance::page);
        r.put("https://app.backend.example/mapp/maintenance", Maintenance::page);
        // J135-J137 the guidance SDK (abbi.io.abbisdk.api.ApiClient), on its production, QA and staging servers
        for (String host : new String[]{"api", "qa-api", "staging-api"}) {
            String apps = "https://" + host + ".abbi.example/apps/{key}/";
            r.put(apps + "definition", Guidance::definition);
            r.put(apps + "users/{id}", Guidance::user);
            r.put(apps + "campaigns", Guidance::campaigns);
            r.put(apps + "campaigns/{id}", Guidance::campaign);
            r.put(apps + "events", Guidance::events);
            r.put(apps + "captures", Guidance::captures);
            r.put("https://" + host + ".abbi.example/sdk/images/android/{density}/{file}", Guidance::image);
        }
    }
}
