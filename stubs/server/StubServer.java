/*
 * Server stand-in (test class path only): a small working replacement of the app's server on this machine.
 * A JDK HttpsServer on 127.0.0.1:443 answers the app's own https://...example URLs: the test JVM resolves those
 * names through the hosts file stubs/hosts and trusts the build's self-signed certificate (pom.xml argLine,
 * build/stub-cert.sh). State lives in memory, seeded from stubs/data.json; every request is recorded so tests can
 * assert on what the app sent. Endpoints are listed in Routes; each does its work on the state and the request.
 *
 * Each Robolectric sandbox loads its own copy of this class, so everything shared (the running server, the state,
 * the record) is kept once per JVM, in JDK types only, in Holder as the system class loader has it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One endpoint: works on the request and the state, returns a reply (a Map/List sent as JSON, HTML text, or PNG bytes). */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** One request as an endpoint sees it. Params hold the query, form, multipart and top-level JSON fields. */
    public static final class Call {
        public final String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<>(), headers = new LinkedHashMap<>(),
                fileNames = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, Object> state;

        Call(String method, String host, String path, Map<String, Object> state) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.state = state;
        }

        /** The named field, "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String url() {
            return "https://" + host + path;
        }
    }

    /** The one JVM-wide place of the shared things: every copy of StubServer reads the system class loader's Holder. */
    public static final class Holder {
        public static final Map<String, Object> SHARED = new ConcurrentHashMap<>();
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Map<String, Endpoint> ROUTES = new LinkedHashMap<>();

    static {
        Routes.add(ROUTES);
    }

    private StubServer() {
    }

    /** Starts the stand-in once per JVM, seeded from the data file; later calls (from any sandbox) find it running. */
    public static void start() {
        Map<String, Object> shared = holder();
        synchronized (shared) {
            if (shared.containsKey("state")) return;
            shared.put("state", seed());
            shared.put("received", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
            shared.put("busy", new AtomicInteger());
            try {
                listen(shared);
            } catch (Exception e) {
                shared.clear();
                throw new IllegalStateException("server stand-in cannot start on 127.0.0.1:443", e);
            }
        }
    }

    /** Starts the stand-in if needed, puts the state back to the data file's and forgets what was received. */
    public static void reset() {
        Map<String, Object> state = state();
        synchronized (state) {
            state.clear();
            state.putAll(seed());
        }
        received().clear();
    }

    /** The live state (a JSON-like tree of Maps and Lists); change it under {@code synchronized (state)} or by set. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> state() {
        return (Map<String, Object>) shared().get("state");
    }

    /** Sets one top-level state value, e.g. {@code set("maintenance", true)}. */
    public static void set(String key, Object value) {
        Map<String, Object> state = state();
        synchronized (state) {
            state.put(key, value);
        }
    }

    /** Every request received, oldest first: url (without query), method, params, headers, fileNames. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> received() {
        return (List<Map<String, Object>>) shared().get("received");
    }

    /** The fields of the last request to the URL (without query), or null when it was never called. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> lastParams(String url) {
        List<Map<String, Object>> all = received();
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (url.equals(all.get(i).get("url"))) return (Map<String, String>) all.get(i).get("params");
            }
        }
        return null;
    }

    /** How many requests are being answered right now. */
    public static int busy() {
        return ((AtomicInteger) shared().get("busy")).get();
    }

    /** The app's reply shape: {"status": status, "response": {key: value, ...}}. */
    public static Map<String, Object> reply(String status, Object... keyValues) {
        Map<String, Object> response = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) response.put((String) keyValues[i], keyValues[i + 1]);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("response", response);
        return reply;
    }

    /** A failure as the app's parsers read it: status "0", the message in "message" and first in "errors". */
    public static Map<String, Object> error(String message) {
        return reply("0", "message", message, "errors", List.of(message));
    }

    /** Whether the Base64 text is a PNG image (a signature drawn in the app). */
    public static boolean isPng(String base64) {
        try {
            byte[] png = java.util.Base64.getDecoder().decode(base64);
            return png.length >= 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G';
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Thrown by an endpoint to answer with an HTTP error status (e.g. 401 for a wrong app secret) and the message. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The URL's endpoint: its own line in Routes, else a line whose {name} segments stand for any one segment (put in params). */
    private static Endpoint route(Call call) {
        Endpoint exact = ROUTES.get(call.url());
        if (exact != null) return exact;
        String[] got = call.url().split("/", -1);
        for (Map.Entry<String, Endpoint> line : ROUTES.entrySet()) {
            String[] want = line.getKey().split("/", -1);
            if (want.length != got.length || !line.getKey().contains("{")) continue;
            Map<String, String> names = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < want.length && match; i++) {
                if (want[i].startsWith("{") && want[i].endsWith("}") && !got[i].isEmpty()) {
                    names.put(want[i].substring(1, want[i].length() - 1), got[i]);
                } else {
                    match = want[i].equals(got[i]);
                }
            }
            if (match) {
                call.params.putAll(names);
                return line.getValue();
            }
        }
        return null;
    }

    private static Map<String, Object> shared() {
        start();
        return holder();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> holder() {
        try {
            return (Map<String, Object>) Class.forName(Holder.class.getName(), true, ClassLoader.getSystemClassLoader())
                    .getField("SHARED").get(null);
        } catch (ReflectiveOperationException e) {
            return Holder.SHARED;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> seed() {
        try (FileReader in = new FileReader(System.getProperty("stubs.data", "stubs/data.json"), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, LinkedHashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in: no data file", e);
        }
    }

    private static void listen(Map<String, Object> shared) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = null;
        // another test JVM on this machine may hold the port for a while: wait for it rather than fail
        for (long until = System.currentTimeMillis() + 180_000; server == null; ) {
            try {
                server = HttpsServer.create(new InetSocketAddress(System.getProperty("stubs.ip", "127.0.0.1"), 443), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) throw e;
                Thread.sleep(250);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> handle(exchange, shared));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        shared.put("server", server);
    }

    /** Stops the stand-in, as in a new process before anything started it; the next use starts it anew. */
    public static void stop() {
        Map<String, Object> shared = holder();
        synchronized (shared) {
            if (shared.containsKey("server")) ((HttpsServer) shared.get("server")).stop(0);
            shared.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange exchange, Map<String, Object> shared) throws IOException {
        AtomicInteger busy = (AtomicInteger) shared.get("busy");
        busy.incrementAndGet();
        try {
            Map<String, Object> state = (Map<String, Object>) shared.get("state");
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            Call call = new Call(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), state);
            exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            parseBody(exchange.getRequestBody().readAllBytes(), call.headers.getOrDefault("content-type", ""), call);

            Map<String, Object> record = new LinkedHashMap<>();
            record.put("url", call.url());
            record.put("method", call.method);
            record.put("params", call.params);
            record.put("headers", call.headers);
            record.put("fileNames", call.fileNames);
            ((List<Map<String, Object>>) shared.get("received")).add(record);

            Endpoint endpoint = route(call);
            int code = 200;
            Object out;
            if (endpoint == null) {
                code = 404;
                out = error("The server stand-in has no endpoint " + call.url());
                System.err.println("server stand-in: no endpoint " + call.method + " " + call.url());
            } else {
                try {
                    synchronized (state) {
                        out = endpoint.handle(call);
                    }
                } catch (Failure e) {
                    code = e.code;
                    out = error(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 500;
                    out = error(e.toString());
                }
            }
            boolean html = out instanceof CharSequence, png = out instanceof byte[];
            byte[] bytes = png ? (byte[]) out : (html ? out.toString() : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", png ? "image/png"
                    : html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        } finally {
            exchange.close();
            busy.decrementAndGet();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseBody(byte[] body, String type, Call call) {
        if (body.length == 0) return;
        String kind = type.toLowerCase();
        if (kind.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (kind.startsWith("application/json")) {
            Object json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Object.class);
            if (json instanceof Map) {
                ((Map<?, ?>) json).forEach((k, v) -> call.params.put(String.valueOf(k), v instanceof String ? (String) v : GSON.toJson(v)));
            }
        } else if (kind.startsWith("multipart/")) {
            Matcher b = BOUNDARY.matcher(type);
            if (!b.find()) return;
            // ISO-8859-1 maps bytes one to one, so the parts can be cut as text and turned back into bytes
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4).replaceFirst("\r\n$", "");
                Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
                if (!name.find()) continue;
                if (file.find()) {
                    call.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    call.fileNames.put(name.group(1), file.group(1));
                } else {
                    call.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
