/*
 * Server stand-in for the guidance SDK's server (abbi.io.abbisdk.api.ApiClient) on api.abbi.example (and
 * its qa- and staging- hosts). Each call names the app in its path and sends the app key, the app's secret and the
 * user id as headers (x-app-key, x-app-secret, x-user-id); a key or secret that doesn't match the state's app is
 * refused with 401. State: "guidance" in stubs/data.json: apps by key (settings, users, campaigns with their list
 * fields and their content) and the events and captures received; a captured flow becomes a walkthrough campaign of
 * the app, or the campaign whose steps it holds (a new smart walk-thru one awaiting capture). It also draws the
 * rating stars and the power mode's icons the SDK loads.
 */
package server;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Guidance {

    private static final Gson GSON = new Gson();

    private Guidance() {
    }

    /** The SDK's calls (abbi.io.abbisdk.api.ApiClient) on its production, QA and staging servers. */
    static void add(Map<String, StubServer.Endpoint> r) {
        for (String host : new String[]{"api", "qa-api", "staging-api"}) {
            String apps = "https://" + host + ".abbi.example/apps/{key}/";
            r.put(apps + "definition", Guidance::definition);
            r.put(apps + "users/{id}", Guidance::user);
            r.put(apps + "campaigns", Guidance::campaigns);
            r.put(apps + "campaigns/{id}", Guidance::campaign);
            r.put(apps + "events", Guidance::events);
            r.put(apps + "captures", Guidance::captures);
            r.put("https://" + host + ".abbi.example/sdk/images/android/{density}/{file}", Guidance::image);
            r.put("https://" + host + ".abbi.example/sdk/assets/{file}", Guidance::icon);
            r.put("https://" + host + ".abbi.example/sdk/assets/android/{density}/{file}", Guidance::icon);
        }
    }

    /** GET apps/{key}/definition: the app's settings (enabled, ...) and resource configs under __ctx__. */
    static Object definition(StubServer.Call call) throws StubServer.Failure {
        Map<String, Object> app = app(call);
        return Map.of("__ctx__", Map.of("resources", app.get("resources")), "settings", app.get("settings"));
    }

    /** GET apps/{key}/users/{id}: the server's attributes of the user; a user it doesn't know has none. */
    @SuppressWarnings("unchecked")
    static Object user(StubServer.Call call) throws StubServer.Failure {
        Map<String, Object> user = (Map<String, Object>) map(app(call), "users").get(call.param("id"));
        return Map.of("attributes", user == null ? Map.of() : user.getOrDefault("attributes", Map.of()));
    }

    /**
     * GET apps/{key}/campaigns[?screen=]: the list of the app's campaigns (without their content) for the screen:
     * those bound to no screen, and those bound to the screen asked for. The context names the screen.
     */
    @SuppressWarnings("unchecked")
    static Object campaigns(StubServer.Call call) throws StubServer.Failure {
        String screen = call.param("screen");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> campaign : (List<Map<String, Object>>) app(call).get("campaigns")) {
            Object boundTo = campaign.get("screen");
            if (boundTo != null && !boundTo.equals(screen)) continue;
            Map<String, Object> entry = new LinkedHashMap<>(campaign);
            entry.remove("content");
            list.add(entry);
        }
        Map<String, Object> context = new LinkedHashMap<>();
        context.put("id", screen.isEmpty() ? "app" : "screen:" + screen);
        context.put("key", "screen");
        context.put("value", screen.isEmpty() ? null : screen);
        return Map.of("__ctx__", context, "*", list);
    }

    /** GET apps/{key}/campaigns/{id}?revision=: the campaign's content, with its trigger key as context and its revision. */
    @SuppressWarnings("unchecked")
    static Object campaign(StubServer.Call call) throws StubServer.Failure {
        for (Map<String, Object> campaign : (List<Map<String, Object>>) app(call).get("campaigns")) {
            if (!call.param("id").equals(campaign.get("_id"))) continue;
            Map<String, Object> content = new LinkedHashMap<>((Map<String, Object>) campaign.get("content"));
            content.put("context_id", campaign.getOrDefault("key", ""));
            content.put("revision_id", campaign.get("revision_id"));
            return content;
        }
        throw new StubServer.Failure(404, "no campaign " + call.param("id"));
    }

    /** POST apps/{key}/events {events: [...]}: each event is kept, with the user it came from. */
    @SuppressWarnings("unchecked")
    static Object events(StubServer.Call call) throws StubServer.Failure {
        String events = call.param("events");
        return keep(call, "events", events.isEmpty() ? List.of() : GSON.fromJson(events, List.class));
    }

    /**
     * POST apps/{key}/captures {mode, data, text, element, screenshots}: the captured element or flow is kept for the
     * editor. A flow (mode 4, or 6 for a smart walkthrough) carries its steps in data as the SDK reads a walkthrough's
     * steps: it becomes a campaign of the app named by its text, shown on the screen where its first step's element
     * is; steps of a campaign (their promotion_id, as a walk-thru awaiting capture sends them) are that campaign's new
     * revision, so it awaits no more, unless a step has no tip text and is not automated: that step awaits capture
     * again and the campaign is not played (its empty tip would cover the screen). A new smart walk-thru's data holds
     * only its steps' elements: it is kept as a smart walk-thru awaiting capture (steps of type 3, trigger 1 as 402
     * has), which power mode offers, not played.
     */
    @SuppressWarnings("unchecked")
    static Object captures(StubServer.Call call) throws StubServer.Failure {
        Object kept = keep(call, "captures", List.of(new LinkedHashMap<String, Object>(call.params)));
        String mode = call.param("mode");
        if (mode.equals("4") || mode.equals("6")) {
            List<Map<String, Object>> campaigns = (List<Map<String, Object>>) app(call).get("campaigns");
            List<Map<String, Object>> steps = GSON.fromJson(call.param("data"), List.class);
            // the campaign the steps belong to (a walk-thru awaiting capture) takes them, in a new revision
            Map<String, Object> campaign = campaigns.stream()
                    .filter(c -> !steps.isEmpty() && c.get("_id").equals(steps.get(0).get("promotion_id"))).findFirst().orElse(null);
            if (campaign == null) {
                campaign = new LinkedHashMap<>();
                campaign.put("_id", "capture-" + (campaigns.size() + 1));
                campaigns.add(campaign);
            }
            campaign.put("name", call.param("text"));
            campaign.put("type", mode.equals("6") ? 2 : 0);
            campaign.put("trigger", 0);
            campaign.put("revision_id", String.valueOf(Long.parseLong(String.valueOf(campaign.getOrDefault("revision_id", "0"))) + 1));
            for (int i = 0; i < steps.size(); i++) { // a new smart walk-thru's data: its steps' captured elements
                if (steps.get(i).containsKey("element")) {
                    if (tipless(steps.get(i))) { // a captured step with nothing to show awaits capture again
                        steps.get(i).put("type", 3);
                        campaign.put("trigger", 1);
                    }
                    continue;
                }
                steps.get(i).putIfAbsent("elementid", "step-" + (i + 1));
                steps.set(i, Map.of("step_id", i + 1, "type", 3, "element", steps.get(i)));
                campaign.put("trigger", 1);
            }
            campaign.put("content", Map.of("steps", steps));
        }
        return kept;
    }

    /** Whether a captured step has nothing to show: not automated (a tap of its element) and no text widget with a value. */
    @SuppressWarnings("unchecked")
    private static boolean tipless(Map<String, Object> step) {
        List<Object> widgets = new ArrayList<>((List<Object>) step.getOrDefault("fields", List.of()));
        for (Object screen : ((Map<String, Object>) step.getOrDefault("screens", Map.of())).values())
            widgets.addAll(((Map<String, Object>) ((Map<String, Object>) screen).getOrDefault("widgets", Map.of())).values());
        for (Object w : widgets) {
            Object value = ((Map<?, ?>) w).get("value");
            if ("text".equals(((Map<?, ?>) w).get("type")) && value != null && !value.toString().trim().isEmpty()) return false;
        }
        return !Boolean.TRUE.equals(step.get("automate"));
    }

    private static final Pattern STAR = Pattern.compile("rate_(fill_)?\\d\\.png");

    /** GET sdk/images/android/{density}/rate_N.png and rate_fill_N.png: the rating stars, outlined and filled (PNG). */
    static Object image(StubServer.Call call) throws StubServer.Failure, IOException {
        Matcher star = STAR.matcher(call.param("file"));
        if (!star.matches()) throw new StubServer.Failure(404, "no image " + call.param("file"));
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Polygon shape = new Polygon();
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 22 : 9, a = Math.PI * i / 5 - Math.PI / 2;
            shape.addPoint((int) Math.round(24 + r * Math.cos(a)), (int) Math.round(25 + r * Math.sin(a)));
        }
        g.setColor(new Color(0xF5B301));
        if (star.group(1) != null) g.fill(shape); else g.draw(shape);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** GET sdk/assets/[android/{density}/]NAME.png: the power mode's icons (PNG), a glyph after the icon's name. */
    static Object icon(StubServer.Call call) throws StubServer.Failure, IOException {
        String name = call.param("file");
        if (!name.endsWith(".png")) throw new StubServer.Failure(404, "no asset " + name);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.setStroke(new java.awt.BasicStroke(4));
        if (name.contains("plus") || name.contains("expand")) {
            g.drawLine(24, 10, 24, 38);
            g.drawLine(10, 24, 38, 24);
        } else if (name.contains("narrow")) {
            g.drawLine(10, 24, 38, 24);
        } else if (name.contains("cancel") || name.contains("close")) {
            g.drawLine(12, 12, 36, 36);
            g.drawLine(36, 12, 12, 36);
        } else if (name.contains("confirm") || name.contains("check")) {
            g.drawPolyline(new int[]{10, 20, 38}, new int[]{24, 34, 14}, 3);
        } else {
            g.drawRect(8, 8, 32, 32);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static Object keep(StubServer.Call call, String into, List<Map<String, Object>> items) throws StubServer.Failure {
        app(call);
        List<Object> kept = (List<Object>) map(call.state, "guidance").get(into);
        for (Map<String, Object> item : items) {
            Map<String, Object> entry = new LinkedHashMap<>(item);
            entry.put("app", call.param("key"));
            entry.put("x-user-id", call.headers.get("x-user-id"));
            kept.add(entry);
        }
        return Map.of("received", items.size());
    }

    /** The app of the path's key, when the headers carry that key and its secret. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> app(StubServer.Call call) throws StubServer.Failure {
        Map<String, Object> app = (Map<String, Object>) map(map(call.state, "guidance"), "apps").get(call.param("key"));
        if (app == null || !call.param("key").equals(call.headers.get("x-app-key"))
                || !String.valueOf(app.get("secret")).equals(call.headers.get("x-app-secret"))) {
            throw new StubServer.Failure(401, "unknown app key or secret");
        }
        return app;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> from, String key) {
        return (Map<String, Object>) from.get(key);
    }
}
