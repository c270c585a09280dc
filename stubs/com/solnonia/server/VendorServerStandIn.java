// Stand-in for the vendor's REST server (a host that can't be had here): a small in-memory HTTP server on this
// machine that keeps what the app sends and answers from that. The app reaches it through its server-URL setting.
package com.solnonia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's REST server, which can't be had. It serves the paths the app calls
 * (R.string.api_*): sign-in with a session token ("Full access"), EULA, the company account, its
 * users, equipment and the records the sync moves, DVIR forms and reports, e-mail relays and the
 * FMCSA ping and output-file transfer. It keeps what it is sent, in memory, and answers from that.
 *
 * Records: GET {path}?user-id=&from-last-changed-date=&from-deleted-at=&ids=&field-name=value
 * lists them ("user-id" matches a record's "userId" or "userServerId"); POST {path} with a JSON array (or a multipart form whose "json" part is one) stores
 * them, and "_method" PUT or DELETE in the query updates or deletes them. The server sets "id",
 * "lastChangedDate" and, on delete, "deletedAt". An update whose "versionNum" is older than the
 * stored one is refused. Failures are XML documents:
 * {@code <error><type>…</type><message>…</message><PropertyName>…</PropertyName></error>}.
 *
 * Seeding (README, tests): POST /admin/{collection} with a JSON object stores it as given, e.g. a
 * company account in "account" (with "certificate" and "privateKey" PEM text), users in "users"
 * (with "password", "accountId", "unidentifiedDriver"), ELD registrations in "eld-registrations";
 * GET /admin/{collection} lists a collection as stored, deleted records included. A driver's licence is
 * two user preferences in "user-preferences" ("key_prefs_cdl_number", "key_prefs_cdl_issuing_state").
 *
 * A second sign-in of a user ends that user's open sessions: requests made with their tokens are
 * answered with the bare body FORCE_LOGOUT, as when the driver signed in on another device.
 *
 * Start: {@code java -cp <app classes>:<gson> com.solnonia.server.VendorServerStandIn [port]}.
 */
public class VendorServerStandIn {
    private static final String API = "/api/v1/";
    private static final Map<String, String> COLLECTIONS = new LinkedHashMap<>();

    static {
        String[][] paths = {
            {"users/me/password", "users/me/password"}, {"users/me", "users/me"}, {"users/permissions", "users/permissions"},
            {"users", "users"}, {"account-properties", "account-properties"}, {"account", "account"},
            {"equipment/drivers", "equipment/drivers"}, {"equipment", "equipment"}, {"asset-status", "asset-status"},
            {"terminals", "terminals"}, {"driver-history", "driver-history"}, {"driver-dailies", "driver-dailies"},
            {"driver-calcs", "driver-calcs"}, {"driver-status", "driver-status"}, {"driver-documents", "driver-documents"},
            {"dvirs", "dvirs"}, {"dvir-forms", "dvir-forms"}, {"dvir-reports", "dvir-reports"},
            {"eld-malfunctions", "eld-malfunctions"}, {"vbus-data", "vbus-data"}, {"user-preferences", "user-preferences"},
            {"job-sites", "job-sites"}, {"work-orders", "work-orders"}, {"media", "media"}, {"push-tokens", "push-tokens"},
            {"email/alert", "emails"}, {"email/certified-logs", "emails"}, {"email/dvir-report", "emails"},
            {"fmcsa/ping", "fmcsa/ping"}, {"fmcsa/transfer", "fmcsa-transfers"}, {"login", "login"}, {"eula/accept", "eula/accept"},
        };
        for (String[] p : paths) COLLECTIONS.put(p[0], p[1]);
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, TreeMap<Long, JsonObject>> store = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<Long, byte[]> mediaFiles = new HashMap<>();
    private long nextId = 1;
    /** How long a session token is valid; tests shorten it to see tokens expire. */
    public volatile long tokenLifetimeMillis = 12 * 60 * 60 * 1000L;

    private static final class Session {
        final long userId;
        final long expires;

        Session(long userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private static class Reply extends Exception {
        final int code;
        final String type;
        final String property;

        Reply(int code, String type, String message, String property) {
            super(message);
            this.code = code;
            this.type = type;
            this.property = property;
        }
    }

    /** The reply to a token that a later sign-in of the same user replaced. */
    private static final class ForceLogout extends Reply {
        ForceLogout() {
            super(403, "ForceLogout", "FORCE_LOGOUT", null);
        }
    }

    public VendorServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app's server URL setting for this stand-in. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a record as given (server id assigned when it has none) and returns it. */
    public synchronized JsonObject put(String collection, JsonObject record) {
        if (!record.has("id")) record.addProperty("id", nextId++);
        record.addProperty("lastChangedDate", now());
        collection(collection).put(record.get("id").getAsLong(), record);
        return record;
    }

    /** Ends every session now, as the server does when tokens time out. */
    public synchronized void expireSessions() {
        for (Map.Entry<String, Session> entry : sessions.entrySet()) entry.setValue(new Session(entry.getValue().userId, 0));
    }

    /** Everything a collection holds, deleted records included. */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(collection(collection).values());
    }

    public static void main(String[] args) throws IOException {
        VendorServerStandIn standIn = new VendorServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Vendor server stand-in at " + standIn.getBaseUrl());
    }

    private TreeMap<Long, JsonObject> collection(String name) {
        return store.computeIfAbsent(name, k -> new TreeMap<>());
    }

    private static String now() {
        return Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String contentType = "application/json";
        int code = 200;
        try {
            byte[] request = readAll(exchange.getRequestBody());
            Object result;
            synchronized (this) {
                result = route(exchange, request);
            }
            if (result instanceof byte[]) {
                body = (byte[]) result;
                contentType = "application/octet-stream";
            } else if (result instanceof String) {
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
                contentType = "text/plain";
            } else {
                body = gson.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ForceLogout reply) {
            code = reply.code;
            contentType = "text/plain";
            body = reply.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Reply reply) {
            code = reply.code;
            contentType = "application/xml";
            body = ("<error><type>" + reply.type + "</type><message>" + reply.getMessage() + "</message>"
                + (reply.property != null ? "<PropertyName>" + reply.property + "</PropertyName>" : "") + "</error>")
                .getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            contentType = "application/xml";
            body = ("<error><type>ServerError</type><message>" + e + "</message></error>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(HttpExchange exchange, byte[] request) throws Reply {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        boolean get = exchange.getRequestMethod().equals("GET");
        if (path.startsWith("/admin/")) {
            String name = path.substring("/admin/".length());
            if (get) return toArray(all(name));
            return put(name, JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        if (!path.startsWith(API)) throw new Reply(404, "RequestExecutionError", "No such path " + path, null);
        String rest = path.substring(API.length());
        String name = null;
        long itemId = -1;
        for (String key : COLLECTIONS.keySet()) {
            if (rest.equals(key)) {
                name = key;
            } else if (rest.startsWith(key + "/") && rest.substring(key.length() + 1).matches("\\d+|certificate|private-key")) {
                name = key;
                String tail = rest.substring(key.length() + 1);
                itemId = tail.matches("\\d+") ? Long.parseLong(tail) : -1;
                if (!tail.matches("\\d+")) return accountText(exchange, tail);
            }
            if (name != null) break;
        }
        if (name == null) throw new Reply(404, "RequestExecutionError", "No such path " + path, null);
        Map<String, String> form = isForm(exchange) ? parseQuery(new String(request, StandardCharsets.UTF_8)) : new HashMap<>();
        switch (name) {
            case "login":
                return login(form);
            case "eula/accept":
                user(exchange).addProperty("eulaAccepted", true);
                return new JsonObject();
            default:
        }
        JsonObject user = user(exchange);
        switch (name) {
            case "users/me":
                return visible(user);
            case "users/me/password":
                user.addProperty("password", form.get("password"));
                return new JsonObject();
            case "account":
                return toArray(filter(collection("account").values(), "id", user.get("accountId")));
            case "fmcsa/ping":
                return ping(query.get("eld-identifier"), query.get("eld-registration-id"));
            case "fmcsa/transfer":
                return transfer(exchange, request, user);
            case "media":
                if (itemId < 0 || !mediaFiles.containsKey(itemId)) throw new Reply(404, "RequestExecutionError", "No media " + itemId, null);
                return mediaFiles.get(itemId);
            case "equipment/drivers":
                return driversOfVehicle(query);
            default:
        }
        String collection = COLLECTIONS.get(name);
        if (get) return list(collection, query);
        return write(collection, query, exchange, request, user);
    }

    private Object accountText(HttpExchange exchange, String what) throws Reply {
        JsonObject user = user(exchange);
        for (JsonObject account : filter(collection("account").values(), "id", user.get("accountId"))) {
            JsonElement text = account.get(what.equals("certificate") ? "certificate" : "privateKey");
            if (text != null) return text.getAsString();
        }
        throw new Reply(404, "RequestExecutionError", "No " + what + " for this account", null);
    }

    private JsonObject login(Map<String, String> form) throws Reply {
        for (JsonObject user : collection("users").values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(form.getOrDefault("username", ""))
                && user.has("password") && user.get("password").getAsString().equals(form.get("password"))) {
                for (Map.Entry<String, Session> open : new ArrayList<>(sessions.entrySet())) {
                    if (open.getValue().userId == user.get("id").getAsLong() && open.getValue().expires >= System.currentTimeMillis()) {
                        sessions.remove(open.getKey());
                        replacedTokens.add(open.getKey());
                    }
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, new Session(user.get("id").getAsLong(), System.currentTimeMillis() + tokenLifetimeMillis));
                JsonObject reply = new JsonObject();
                reply.addProperty("token", token);
                reply.addProperty("eulaAccepted", user.has("eulaAccepted") && user.get("eulaAccepted").getAsBoolean());
                return reply;
            }
        }
        throw new Reply(401, "AccessDenied", "Wrong user name or password", null);
    }

    private JsonObject user(HttpExchange exchange) throws Reply {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        String token = null;
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("JSESSIONID=")) token = cookie.trim().substring("JSESSIONID=".length());
            }
        }
        if (replacedTokens.contains(token)) throw new ForceLogout();
        Session session = token == null ? null : sessions.get(token);
        if (session == null) throw new Reply(401, "AccessDenied", "Not signed in", null);
        if (session.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            throw new Reply(401, "SessionTimeout", "The session has expired", null);
        }
        return collection("users").get(session.userId);
    }

    private JsonArray list(String collection, Map<String, String> query) {
        String deletedFrom = query.get("from-deleted-at");
        String changedFrom = query.get("from-last-changed-date");
        List<Long> ids = new ArrayList<>();
        if (query.containsKey("ids")) for (String id : query.get("ids").split(",")) ids.add(Long.parseLong(id.trim()));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : collection(collection).values()) {
            boolean deleted = record.has("deletedAt") && !record.get("deletedAt").isJsonNull();
            boolean named = ids.contains(record.get("id").getAsLong());
            if (deleted && !named && (deletedFrom == null || !(deletedFrom.equals("*") || after(record.get("deletedAt"), deletedFrom)))) continue;
            if (!named && !deleted && changedFrom != null && !after(record.get("lastChangedDate"), changedFrom)) continue;
            if (!named && !ids.isEmpty() && changedFrom == null) continue;
            if (!matches(record, query)) continue;
            JsonObject shown = visible(record);
            if (collection.equals("dvir-forms")) addInspection(shown);
            result.add(shown);
        }
        if ("-last-changed-date".equals(query.get("sort"))) {
            result.sort(Comparator.comparing((JsonObject r) -> Instant.parse(r.get("lastChangedDate").getAsString())).reversed());
        }
        if (query.containsKey("limit")) result = result.subList(0, Math.min(result.size(), Integer.parseInt(query.get("limit"))));
        return toArray(result);
    }

    /** A DVIR form record carries the inspection of the DVIR that lists it: start, trip type, inspector type. */
    private void addInspection(JsonObject form) {
        for (JsonObject dvir : collection("dvirs").values()) {
            if (!dvir.has("dvirFormIds") || !dvir.getAsJsonArray("dvirFormIds").contains(form.get("id"))) continue;
            for (String field : new String[] {"startTime", "inspectionType", "inspectorType"}) {
                if (!form.has(field) && dvir.has(field)) form.add(field, dvir.get(field));
            }
        }
    }

    /** Equality filters: "user-id" is the record's "userId"; other names are camel-cased fields. */
    private static boolean matches(JsonObject record, Map<String, String> query) {
        for (Map.Entry<String, String> param : query.entrySet()) {
            String key = param.getKey();
            if (key.matches("(.*\\.)?(from|to)-.*") || key.equals("ids") || key.equals("sort") || key.equals("limit") || key.equals("_method")) continue;
            String field = key.equals("user-id") ? (record.has("userId") ? "userId" : "userServerId") : camel(key);
            JsonElement value = record.get(field);
            if (value == null || value.isJsonNull()) {
                if (!key.equals("user-id") && !param.getValue().equals("false")) return false;
            } else if (!value.getAsString().equalsIgnoreCase(param.getValue())) {
                return false;
            }
        }
        return true;
    }

    private JsonArray write(String collection, Map<String, String> query, HttpExchange exchange, byte[] request, JsonObject user) throws Reply {
        JsonElement json = null;
        Map<String, Long> uploaded = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            List<Part> parts = multipart(contentType, request);
            Map<String, String> fields = new LinkedHashMap<>(query);
            for (Part part : parts) {
                if (part.filename == null) fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
            for (Part part : parts) {
                if (part.name.equals("json")) {
                    json = JsonParser.parseString(new String(part.data, StandardCharsets.UTF_8));
                } else if (part.filename != null) {
                    JsonObject file = new JsonObject();
                    fields.forEach(file::addProperty);
                    file.addProperty("field", part.name);
                    file.addProperty("filename", part.filename);
                    file.addProperty("size", part.data.length);
                    file.addProperty("userId", user.get("id").getAsLong());
                    long mediaId = put(collection.matches("dvir-reports|emails|fmcsa-transfers") ? collection : "media", file).get("id").getAsLong();
                    mediaFiles.put(mediaId, part.data);
                    uploaded.put(part.filename, mediaId);
                }
            }
            if (json == null) return new JsonArray();
        } else if (isForm(exchange) || request.length == 0) {
            JsonObject received = new JsonObject();
            query.forEach(received::addProperty);
            received.addProperty("userId", user.get("id").getAsLong());
            return toArray(java.util.Collections.singletonList(put(collection, received)));
        } else {
            json = JsonParser.parseString(new String(request, StandardCharsets.UTF_8));
        }
        JsonArray records = json.isJsonArray() ? json.getAsJsonArray() : toArray(java.util.Collections.singletonList(json.getAsJsonObject()));
        String method = query.getOrDefault("_method", "POST");
        JsonArray stored = new JsonArray();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            linkMedia(record, uploaded);
            if (method.equals("POST")) {
                record.remove("id");
                stored.add(visible(put(collection, record)));
                continue;
            }
            JsonObject existing = record.has("id") ? collection(collection).get(record.get("id").getAsLong()) : null;
            if (existing == null) throw new Reply(404, "RequestExecutionError", "No such record in " + collection, "id");
            if (method.equals("DELETE")) {
                existing.addProperty("deletedAt", now());
                existing.addProperty("lastChangedDate", now());
                stored.add(visible(existing));
                continue;
            }
            if (record.has("versionNum") && existing.has("versionNum")
                && record.get("versionNum").getAsLong() < existing.get("versionNum").getAsLong()) {
                throw new Reply(400, "InvalidProperty", "A newer version of this record is on the server", "versionNum");
            }
            stored.add(visible(put(collection, record)));
        }
        return stored;
    }

    /** Gives media objects ({id: 0, filename}) uploaded in the same request the stored file's id. */
    private static void linkMedia(JsonElement element, Map<String, Long> uploaded) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) linkMedia(item, uploaded);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JsonElement filename = object.get("filename");
            if (filename != null && filename.isJsonPrimitive() && uploaded.containsKey(filename.getAsString())) {
                object.addProperty("id", uploaded.get(filename.getAsString()));
            }
            for (Map.Entry<String, JsonElement> field : object.entrySet()) linkMedia(field.getValue(), uploaded);
        }
    }

    /**
     * An ELD output file for FMCSA (or, with "to-email", for that address): refused unless the ELD
     * is registered; otherwise its file parts are kept in "fmcsa-transfers".
     */
    private JsonObject transfer(HttpExchange exchange, byte[] request, JsonObject user) throws Reply {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        List<Part> parts = multipart(contentType, request);
        for (Part part : parts) if (part.filename == null) fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
        JsonObject reply = ping(fields.get("eld-identifier"), fields.get("eld-registration-id"));
        if (!reply.get("status").getAsString().equals("Success")) return reply;
        write("fmcsa-transfers", new HashMap<>(), exchange, request, user);
        return reply;
    }

    private JsonObject ping(String eldIdentifier, String eldRegistrationId) {
        JsonObject reply = new JsonObject();
        for (JsonObject registration : collection("eld-registrations").values()) {
            if (registration.get("eldIdentifier").getAsString().equals(eldIdentifier)
                && registration.get("eldRegistrationId").getAsString().equals(eldRegistrationId)) {
                boolean decertified = registration.has("decertified") && registration.get("decertified").getAsBoolean();
                reply.addProperty("status", decertified ? "ELDDecertified" : "Success");
                if (decertified) reply.addProperty("detail", "This ELD is no longer certified");
                return reply;
            }
        }
        reply.addProperty("status", "InvalidRegistrationData");
        reply.addProperty("detail", "No ELD is registered with this identifier and registration id");
        return reply;
    }

    /** The users with driver-history records on the vehicle ("vehicle-id", its "assetId"). */
    private JsonArray driversOfVehicle(Map<String, String> query) {
        List<JsonObject> drivers = new ArrayList<>();
        for (JsonObject history : filter(collection("driver-history").values(), "assetId", new JsonPrimitive(query.getOrDefault("vehicle-id", "")))) {
            JsonObject driver = history.has("userId") ? collection("users").get(history.get("userId").getAsLong()) : null;
            if (driver != null && !drivers.contains(driver)) drivers.add(driver);
        }
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject driver : drivers) visible.add(visible(driver));
        return toArray(visible);
    }

    /** A copy without what the server never sends (passwords, account secrets). */
    private static JsonObject visible(JsonObject record) {
        JsonObject copy = record.deepCopy();
        copy.remove("password");
        copy.remove("certificate");
        copy.remove("privateKey");
        return copy;
    }

    private static List<JsonObject> filter(Iterable<JsonObject> records, String field, JsonElement value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : records) {
            if (value != null && record.has(field) && record.get(field).getAsString().equals(value.getAsString())) result.add(record);
        }
        return result;
    }

    private static boolean after(JsonElement time, String from) {
        return time != null && !time.isJsonNull() && !Instant.parse(time.getAsString()).isBefore(Instant.parse(from));
    }

    private static String camel(String name) {
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            if (c == '-') {
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    private static JsonArray toArray(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) array.add(record);
        return array;
    }

    private static boolean isForm(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("application/x-www-form-urlencoded");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(decode(key), decode(value));
        }
        return result;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    /** The parts of a multipart form; filename is null for a plain field. */
    private static List<Part> multipart(String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) break;
            String part = new String(body, headersStart, next - headersStart, StandardCharsets.ISO_8859_1);
            String headers = part.substring(0, part.indexOf("\r\n\r\n"));
            int dataStart = headersStart + headers.length() + 4;
            byte[] data = new byte[next - 2 - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            parts.add(new Part(headerValue(headers, "name"), headerValue(headers, "filename"), data));
            start = next;
        }
        return parts;
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
