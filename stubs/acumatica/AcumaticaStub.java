// Stand-in for the Acumatica ERP server (contract-based REST API, OAuth token endpoint and
// generic-inquiry OData) for testing the IxbeRa provider. Seed data: /acumatica-data.json.
package acumatica;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiFunction;
import java.util.regex.*;
import java.util.stream.IntStream;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class AcumaticaStub {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String NOT_FOUND = "No entity satisfies the condition.";
    /**
     * Only "Field eq value" terms joined by "and" are understood, unlike OData $filter, which also
     * has ne, gt, lt, or, not and functions; any other form throws here and comes back as a 500.
     */
    private static final Pattern TERM = Pattern.compile(
            "\\s*(\\w+)\\s+eq\\s+(?:\\w*'((?:[^']|'')*)'|([^\\s']+))\\s*(?:and\\s+|$)");
    private static final Pattern COOKIE = Pattern.compile("(?:^|[;\\s])(?:ASP\\.NET_SessionId|\\.ASPXAUTH)=([^;\\s]+)");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");

    private record Reply(int status, String type, String body) { }

    private final JSONObject data;
    private final String swagger;
    private final Map<String, String> sessions = new HashMap<>(); // cookie value -> session id
    private final Set<String> tokens = new HashSet<>();

    private AcumaticaStub() throws IOException {
        data = new JSONObject(resource("/acumatica-data.json"));
        swagger = resource("/swagger.json");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Acumatica stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    // Starts a server with its own fresh copy of the seed data; port 0 = any free port.
    public static HttpServer start(int port) throws IOException {
        AcumaticaStub stub = new AcumaticaStub();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Objects.requireNonNull(AcumaticaStub.class.getResourceAsStream(name), name)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(ex);
        } catch (Exception e) {
            r = error(500, "An error has occurred.", String.valueOf(e.getMessage()));
        }
        byte[] b = r.body().getBytes(UTF_8);
        if (r.type() != null) {
            ex.getResponseHeaders().set("Content-Type", r.type());
        }
        ex.sendResponseHeaders(r.status(), b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        switch (method + " " + path) {
            case "POST /entity/auth/login":
                return login(ex, new JSONObject(body.isBlank() ? "{}" : body));
            case "POST /entity/auth/logout":
                Set<String> ids = new HashSet<>();
                cookies(ex).forEach(c -> ids.add(sessions.get(c)));
                sessions.values().removeIf(ids::contains);
                return new Reply(204, null, "");
            case "POST /identity/connect/token":
                return token(form(body));
            default:
        }
        String[] p = path.substring(1).split("/");
        if (!authenticated(ex)) {
            return message(401, "You are not logged in.");
        } else if (method.equals("GET") && path.matches("/entity/?")) {
            JSONArray eps = new JSONArray();
            for (JSONObject e : each(data.getJSONArray("endpoints"))) {
                String name = e.getString("name");
                e.getJSONArray("versions").forEach(v ->
                        eps.put(obj("name", name, "version", v, "href", "/entity/" + name + "/" + v + "/")));
            }
            return json(200, obj("version", obj("acumaticaBuildVersion", data.get("version")), "endpoints", eps));
        } else if (p[0].equals("entity") && p.length >= 4) {
            return entity(method, p, q, body, "SHOW".equalsIgnoreCase(ex.getRequestHeaders().getFirst("PX-ApiArchive")));
        } else if (p[0].matches("odata|Odatav4") && p.length == 3) {
            return odata(p[1], p[2], p[0].equals("odata") ? data.getJSONObject("views") : dacViews(), p[0].equals("odata"), q, path);
        } else if (path.matches("/t/[^/]+/api/odata/(gi|dac)/[^/]+")) {
            return odata(p[1], p[5], p[4].equals("gi") ? data.getJSONObject("views") : dacViews(), false, q, path);
        }
        return message(404, "No HTTP resource matches the request URI '" + path + "'.");
    }

    // ---- authentication

    private boolean isUser(String name, String password, String tenant) {
        return each(data.getJSONArray("users")).stream().anyMatch(u -> u.getString("name").equals(name)
                && u.getString("password").equals(password)
                && (tenant == null || tenant.isEmpty() || u.getString("tenant").equals(tenant)));
    }

    private Reply login(HttpExchange ex, JSONObject in) {
        if (!isUser(in.optString("name"), in.optString("password"), in.optString("tenant", in.optString("company")))) {
            return error(401, "An error has occurred.", "Invalid credentials. Please try again.");
        }
        String sid = random(), auth = random() + random();
        sessions.put(sid, sid);
        sessions.put(auth, sid);
        ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + sid + "; path=/");
        ex.getResponseHeaders().add("Set-Cookie", ".ASPXAUTH=" + auth + "; path=/");
        return new Reply(204, null, "");
    }

    private Reply token(Map<String, String> f) {
        boolean client = each(data.getJSONArray("clients")).stream().anyMatch(c ->
                c.getString("id").equals(f.get("client_id")) && c.getString("secret").equals(f.get("client_secret")));
        // Only the password grant is accepted, so the refresh_token returned below cannot be
        // redeemed, unlike Acumatica's token endpoint, which also takes refresh_token grants.
        if (!client || !"password".equals(f.get("grant_type")) || !isUser(f.get("username"), f.get("password"), null)) {
            return json(400, obj("error", "invalid_grant", "error_description", "Invalid client or user credentials."));
        }
        String access = random() + random();
        tokens.add(access);
        // expires_in says 3600, but issued tokens are never removed, so they stay valid for the
        // life of the server, unlike real access tokens, which stop working once they expire.
        return json(200, obj("access_token", access, "token_type", "Bearer", "expires_in", 3600,
                "refresh_token", random()));
    }

    // A live session cookie, a Bearer token it issued, or Basic name:password of a user.
    private boolean authenticated(HttpExchange ex) {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        if (cookies(ex).stream().anyMatch(sessions::containsKey)) {
            return true;
        } else if (a != null && a.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return tokens.contains(a.substring(7).trim());
        } else if (a != null && a.regionMatches(true, 0, "Basic ", 0, 6)) {
            String[] np = new String(Base64.getDecoder().decode(a.substring(6).trim()), UTF_8).split(":", 2);
            return np.length == 2 && isUser(np[0], np[1], null);
        }
        return false;
    }

    private static List<String> cookies(HttpExchange ex) {
        String h = String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
        return COOKIE.matcher(h).results().map(m -> m.group(1)).toList();
    }

    // ---- contract-based REST: /entity/{endpoint}/{version}/...

    // Archived records are left out of a GET unless the request asks to show them.
    private Reply entity(String method, String[] p, Map<String, String> q, String body, boolean showArchived) {
        if (each(data.getJSONArray("endpoints")).stream().noneMatch(e -> e.getString("name").equals(p[1])
                && e.getJSONArray("versions").toList().contains(p[2]))) {
            return message(404, "The endpoint '" + p[1] + "/" + p[2] + "' does not exist.");
        }
        if (p[3].equals("swagger.json") && p.length == 4) {
            return new Reply(200, JSON, swagger);
        }
        JSONObject ent = data.getJSONObject("entities").optJSONObject(p[3]);
        if (ent == null) {
            return message(404, "The entity '" + p[3] + "' does not exist.");
        }
        JSONArray recs = ent.getJSONArray("records");
        Set<String> expand = Set.of(q.getOrDefault("$expand", "").split("\\s*,\\s*"));
        Set<String> custom = Set.of(q.getOrDefault("$custom", "").split("\\s*,\\s*"));
        List<Object> archived = ent.optJSONArray("archived", new JSONArray()).toList();
        if (p.length == 5 && p[4].equals("$adHocSchema") && method.equals("GET")) {
            return json(200, adHocSchema(ent));
        } else if (p.length == 4 && method.equals("GET")) {
            JSONArray out = new JSONArray();
            JSONArray shown = new JSONArray(each(recs).stream().filter(r -> showArchived || !archived.contains(r.optString("id"))).toList());
            select(shown, q, (r, f) -> f.equals("id") ? r.opt("id") : value(r, f))
                    .forEach(r -> out.put(expanded(r, expand, custom, "")));
            return json(200, out);
        } else if (p.length == 4 && method.equals("PUT")) {
            return put(ent, new JSONObject(body));
        } else if (p.length == 5 && method.equals("POST")) {
            JSONObject act = ent.optJSONObject("actions", obj()).optJSONObject(p[4]);
            if (act == null) {
                return message(404, "The action '" + p[4] + "' does not exist for '" + p[3] + "'.");
            }
            JSONObject rec = find(ent, new JSONObject(body.isBlank() ? "{}" : body).optJSONObject("entity", obj()));
            if (rec == null) {
                return error(404, NOT_FOUND, "No " + p[3] + " record to run " + p[4] + " on.");
            }
            act.keySet().forEach(f -> rec.put(f, obj("value", act.get(f))));
            return json(200, touch(rec));
        } else if (p.length == 5 && method.equals("DELETE")) {
            JSONObject rec = find(ent, obj("id", p[4]));
            if (rec == null) {
                return error(404, NOT_FOUND, "No " + p[3] + " has the id '" + p[4] + "'.");
            }
            recs.remove(each(recs).indexOf(rec));
            return new Reply(204, null, "");
        }
        return message(405, "The resource does not support http method '" + method + "'.");
    }

    // Finds a record by "id", else by all the key fields; null when none.
    private static JSONObject find(JSONObject ent, JSONObject in) {
        List<Object> keys = ent.getJSONArray("keys").toList();
        return each(ent.getJSONArray("records")).stream().filter(r -> in.has("id")
                ? r.optString("id").equals(in.optString("id"))
                : keys.stream().allMatch(k -> value(in, (String) k) != null
                        && String.valueOf(value(in, (String) k)).equals(String.valueOf(value(r, (String) k)))))
                .findFirst().orElse(null);
    }

    private Reply put(JSONObject ent, JSONObject in) {
        JSONObject rec = find(ent, in);
        List<Object> fixed = ent.optJSONArray("serviceSet", new JSONArray()).toList();
        if (rec == null && in.has("id")) {
            return error(404, NOT_FOUND, "No record has the id '" + in.get("id") + "'.");
        } else if (rec == null) {
            for (Object k : ent.getJSONArray("keys")) {
                if (String.valueOf(value(in, (String) k)).matches("null|")) {
                    return error(422, "The request is invalid.", "'" + k + "' cannot be empty.");
                }
            }
            String id = UUID.randomUUID().toString();
            JSONObject defaults = ent.optJSONObject("defaults", obj());
            rec = obj("id", id, "rowNumber", nextRow(ent.getJSONArray("records")), "NoteID", obj("value", id));
            for (Object f : fixed) {
                rec.put((String) f, obj("value", defaults.opt((String) f)));
            }
            ent.getJSONArray("records").put(rec);
        }
        merge(rec, in, fixed);
        return json(200, touch(rec));
    }

    // Merges a body into a record: value fields, custom fields, detail rows (by id, else added), linked objects.
    private static void merge(JSONObject rec, JSONObject in, List<Object> fixed) {
        for (String k : in.keySet()) {
            Object v = in.get(k);
            if (k.equals("id") || k.equals("rowNumber") || fixed.contains(k)) {
                continue;
            } else if (k.equals("custom") && v instanceof JSONObject c) {
                mergeCustom(child(rec, "custom"), c);
            } else if (v instanceof JSONArray rows) {
                JSONArray cur = rec.optJSONArray(k, new JSONArray());
                rec.put(k, cur);
                for (JSONObject row : each(rows)) {
                    JSONObject target = each(cur).stream().filter(t -> row.has("id")
                            && t.optString("id").equals(row.optString("id"))).findFirst().orElse(null);
                    if (target == null) {
                        cur.put(target = obj("id", UUID.randomUUID().toString(), "rowNumber", nextRow(cur)));
                    }
                    merge(target, row, List.of());
                }
            } else if (v instanceof JSONObject o && !o.has("value")) {
                if (!rec.has(k)) {
                    rec.put(k, obj("id", UUID.randomUUID().toString()));
                }
                merge(rec.getJSONObject(k), o, List.of());
            } else {
                rec.put(k, obj("value", v instanceof JSONObject o ? o.get("value") : v));
            }
        }
    }

    // custom: {view: {field: {"type":..,"value":..}}}; the type from the body, else as stored, else string.
    private static void mergeCustom(JSONObject custom, JSONObject in) {
        for (String view : in.keySet()) {
            JSONObject fields = in.getJSONObject(view), cur = child(custom, view);
            for (String f : fields.keySet()) {
                JSONObject v = fields.getJSONObject(f);
                String type = v.optString("type", cur.optJSONObject(f, obj()).optString("type", "CustomStringField"));
                cur.put(f, obj("type", type, "value", v.opt("value")));
            }
        }
    }

    // The custom field types found in an entity's records and in their detail rows.
    private static JSONObject adHocSchema(JSONObject ent) {
        JSONObject custom = new JSONObject(), details = new JSONObject();
        for (JSONObject r : each(ent.getJSONArray("records"))) {
            addTypes(custom, r.optJSONObject("custom"));
            for (String k : r.keySet()) {
                if (r.get(k) instanceof JSONArray rows) {
                    each(rows).forEach(row -> addTypes(child(details, k), row.optJSONObject("custom")));
                }
            }
        }
        JSONObject out = obj("custom", custom);
        details.keySet().forEach(d -> out.put(d, new JSONArray().put(obj("custom", details.get(d)))));
        return out;
    }

    // Adds view -> field -> {"type":..} from a custom block {view: {field: {"type":..,"value":..}}}.
    private static void addTypes(JSONObject out, JSONObject custom) {
        for (String view : custom == null ? Set.<String>of() : custom.keySet()) {
            JSONObject fields = custom.getJSONObject(view);
            fields.keySet().forEach(f -> child(out, view).put(f, obj("type", fields.getJSONObject(f).opt("type"))));
        }
    }

    // A copy of a record without the detail arrays and linked objects not named in $expand, and with the
    // custom fields that $custom names alone: "View.Field", or "Details/View.Field" for those of an expanded one.
    private static JSONObject expanded(JSONObject rec, Set<String> expand, Set<String> custom, String prefix) {
        JSONObject out = new JSONObject();
        for (String k : rec.keySet()) {
            Object v = rec.get(k);
            if (k.equals("custom")) {
                JSONObject views = (JSONObject) v, kept = child(out, k);
                views.keySet().forEach(view -> views.getJSONObject(view).keySet().stream().filter(f -> custom.contains(prefix + view + "." + f))
                        .forEach(f -> child(kept, view).put(f, views.getJSONObject(view).get(f))));
            } else if (v instanceof JSONArray rows && expand.contains(k)) {
                out.put(k, new JSONArray(each(rows).stream().map(r -> expanded(r, expand, custom, prefix + k + "/")).toList()));
            } else if (v instanceof JSONObject o && !o.has("value")) {
                if (expand.contains(k)) {
                    out.put(k, expanded(o, expand, custom, prefix + k + "/"));
                }
            } else if (!(v instanceof JSONArray)) {
                out.put(k, v);
            }
        }
        return out;
    }

    // $filter ("Field eq value" terms joined by "and"), then $top.
    private static List<JSONObject> select(JSONArray rows, Map<String, String> q,
            BiFunction<JSONObject, String, Object> get) {
        String filter = q.getOrDefault("$filter", "");
        List<String[]> terms = new ArrayList<>();
        Matcher m = TERM.matcher(filter);
        for (int pos = 0; pos < filter.length(); pos = m.end()) {
            if (!m.region(pos, filter.length()).lookingAt()) {
                throw new IllegalArgumentException("The $filter '" + filter + "' is not valid.");
            }
            terms.add(new String[] {m.group(1), m.group(2) != null ? m.group(2).replace("''", "'") : m.group(3)});
        }
        // Of the query options, only $filter and $top take effect; $select, $skip and $orderby are
        // ignored, whereas OData applies them.
        return each(rows).stream().filter(r -> terms.stream().allMatch(t -> matches(get.apply(r, t[0]), t)))
                .limit(Long.parseLong(q.getOrDefault("$top", String.valueOf(Long.MAX_VALUE)))).toList();
    }

    // Numbers compare numerically, anything else as text.
    private static boolean matches(Object actual, String[] t) {
        if (actual instanceof Number n && t[1].matches("-?[0-9.]+(E-?[0-9]+)?")) {
            return new BigDecimal(n.toString()).compareTo(new BigDecimal(t[1])) == 0;
        }
        return actual != null && actual != JSONObject.NULL && actual.toString().equals(t[1]);
    }

    // ---- OData: generic-inquiry views at /odata/{company}/... (v3) and /t/{company}/api/odata/gi/... (v4);
    // the entities at /Odatav4/{company}/... and /t/{company}/api/odata/dac/... (v4)

    private Reply odata(String company, String name, JSONObject views, boolean legacy, Map<String, String> q, String path) {
        JSONObject view = views.optJSONObject(name);
        if (each(data.getJSONArray("users")).stream().noneMatch(u -> u.getString("tenant").equals(company))) {
            return json(404, obj("error", obj("code", "", "message", "The company '" + company + "' does not exist.")));
        } else if (name.equals("$metadata")) {
            String ns = "http://docs.oasis-open.org/odata/ns/", types = "", sets = "";
            for (String v : new TreeSet<>(views.keySet())) {
                types += "<EntityType Name=\"" + v + "\">";
                for (Object f : views.getJSONObject(v).getJSONArray("fields")) {
                    JSONArray nt = (JSONArray) f;
                    types += "<Property Name=\"" + nt.get(0) + "\" Type=\"" + nt.get(1) + "\"/>";
                }
                types += "</EntityType>\n";
                sets += "<EntitySet Name=\"" + v + "\" EntityType=\"Default." + v + "\"/>\n";
            }
            // The EDMX says Version 4.0 on the v3 /odata path too, whereas an OData v3 service
            // reports EDMX 1.0.
            return new Reply(200, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<edmx:Edmx Version=\"4.0\" xmlns:edmx=\"" + ns + "edmx\">\n<edmx:DataServices>\n"
                    + "<Schema Namespace=\"Default\" xmlns=\"" + ns + "edm\">\n" + types
                    + "<EntityContainer Name=\"Default\">\n" + sets + "</EntityContainer>\n</Schema>\n"
                    + "</edmx:DataServices>\n</edmx:Edmx>\n");
        } else if (view == null) {
            return json(404, obj("error", obj("code", "", "message", "The view '" + name + "' does not exist.")));
        }
        JSONArray rows = new JSONArray(select(view.getJSONArray("rows"), q, JSONObject::opt));
        return json(200, legacy ? obj("d", obj("results", rows))
                : obj("@odata.context", path.substring(0, path.lastIndexOf('/') + 1) + "$metadata#" + name, "value", rows));
    }

    // The entities as views: the value fields of their records, typed as their values show, and their plain values.
    private JSONObject dacViews() {
        JSONObject views = new JSONObject(), entities = data.getJSONObject("entities");
        for (String e : entities.keySet()) {
            Map<String, String> types = new TreeMap<>();
            JSONArray rows = new JSONArray(), fields = new JSONArray();
            for (JSONObject r : each(entities.getJSONObject(e).getJSONArray("records"))) {
                JSONObject row = new JSONObject();
                for (String k : r.keySet()) {
                    Object v = r.optJSONObject(k, obj()).opt("value");
                    if (v != null && v != JSONObject.NULL) {
                        row.put(k, v);
                        types.merge(k, edmType(v), (a, b) -> a.equals(b) ? a : a.matches("Edm.(Int32|Decimal)") && b.matches("Edm.(Int32|Decimal)")
                                ? "Edm.Decimal" : "Edm.String");
                    }
                }
                rows.put(row);
            }
            types.forEach((f, t) -> fields.put(new JSONArray().put(f).put(t)));
            views.put(e, obj("fields", fields, "rows", rows));
        }
        return views;
    }

    private static String edmType(Object v) {
        return v instanceof Boolean ? "Edm.Boolean" : v instanceof Integer || v instanceof Long ? "Edm.Int32"
                : v instanceof Number ? "Edm.Decimal" : v.toString().matches("\\d{4}-\\d\\d-\\d\\dT.*") ? "Edm.DateTimeOffset" : "Edm.String";
    }

    // ---- helpers

    private static List<JSONObject> each(JSONArray a) {
        return IntStream.range(0, a.length()).mapToObj(a::getJSONObject).toList();
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        }
        return o;
    }

    // The JSONObject under key, made when missing.
    private static JSONObject child(JSONObject parent, String key) {
        if (!parent.has(key)) {
            parent.put(key, obj());
        }
        return parent.getJSONObject(key);
    }

    private static Object value(JSONObject rec, String field) {
        JSONObject v = rec.optJSONObject(field);
        return v == null || v.isNull("value") ? null : v.get("value");
    }

    private static int nextRow(JSONArray rows) {
        return each(rows).stream().mapToInt(r -> r.optInt("rowNumber")).max().orElse(0) + 1;
    }

    private static JSONObject touch(JSONObject rec) {
        return rec.put("LastModifiedDateTime", obj("value", OffsetDateTime.now(ZoneOffset.UTC).format(STAMP)));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return out;
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, JSON, body.toString());
    }

    private static Reply message(int status, String message) {
        return json(status, obj("message", message));
    }

    private static Reply error(int status, String message, String exceptionMessage) {
        return json(status, obj("message", message, "exceptionMessage", exceptionMessage));
    }
}
