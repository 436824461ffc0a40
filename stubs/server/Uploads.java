/*
 * Server stand-in for the power form's upload steps: the driving-licence front and back, the medical card
 * and the ELDT certificate, sent as multipart files to pfsubmit on the hosts the uploader screens call. A save stores
 * the step's images (Base64, under the step's "images") and marks the step's "...AlreadyUploaded" flag, so the step's
 * next read returns them; a save without the images the step still lacks fails as the server's check does. Every other
 * pfsubmit call, and the step walk after a save, is the applications stand-in's (Applications.submit).
 */
package server;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Uploads {

    private Uploads() {
    }

    /** Upload step type -> its flag, the files it needs and the message when they are missing. */
    static final Map<String, String[]> STEPS = Map.of(
            "license_uploader", new String[]{"licensesAlreadyUploaded", "Please upload license images", "frontCopy", "backCopy"},
            "medical_card", new String[]{"medicalCardAlreadyUploaded", "Please upload Medical Card image", "frontCopy"},
            "eldtc_card", new String[]{"eldtcAlreadyUploaded", "Please upload ELDTC Card image", "frontCopy"});

    static void add(Map<String, StubServer.Endpoint> r) {
        for (String url : new String[]{"https://portal.example/mapp/api/pfsubmit", "https://app.backend.example/mapp/api/pfsubmit",
                "https://d3.example/mapp/api/pfsubmit"}) {
            r.put(url, Uploads::submit);
        }
    }

    static Object submit(StubServer.Call call) throws Exception {
        String driver = Applications.driver(call);
        Map<String, Object> app = driver == null ? null : Applications.application(call, driver);
        if (app != null && call.param("action").equals("save")) {
            Map<String, Object> step = ((List<Map<String, Object>>) app.get("steps")).get(((Number) app.get("current")).intValue());
            String[] kind = STEPS.get(String.valueOf(step.get("screen_type")));
            if (kind != null) {
                Map<String, Object> images = (Map<String, Object>) step.computeIfAbsent("images", k -> new LinkedHashMap<>());
                for (int i = 2; i < kind.length; i++) {
                    byte[] file = call.files.get(kind[i]);
                    if (file == null || file.length == 0) {
                        if (!Boolean.TRUE.equals(step.get(kind[0]))) return StubServer.error(kind[1]);
                    } else {
                        images.put(kind[i], Base64.getEncoder().encodeToString(file));
                    }
                }
                step.put(kind[0], true);
            }
        }
        return Applications.submit(call);
    }
}
