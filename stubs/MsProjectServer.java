// Stand-in for the Microsoft Project Online site (/_api/ProjectServer OData, contextinfo, $metadata, client.svc),
// its sign-in service (extSTS.srf, /_forms sign-in), the OAuth token service and the EC2 instance-metadata
// address, for tests and tries. Run: java stubs/MsProjectServer.java (JDK only); listens on 127.0.0.1 at
// $STUB_MSP_PORT (default 9401); data from msproject-seed.json, kept in memory and changed by writes.
import com.sun.net.httpserver.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MsProjectServer {
    static Map<String, Object> seed, types, root;
    static final Set<String> digests = new HashSet<>(), tokens = new HashSet<>(), sts = new HashSet<>(), cookies = new HashSet<>(), codes = new HashSet<>(), refresh = new HashSet<>();
    static final Pattern SEG = Pattern.compile("(\\w+)(?:\\((.*)\\))?");
    static final String QE = "-1, Microsoft.SharePoint.Client.InvalidClientQueryException", PJ = "-1, Microsoft.ProjectServer.PJClientCallableException";

    static class Err extends RuntimeException {
        int st; String code;
        Err(int st, String code, String msg) { super(msg); this.st = st; this.code = code; }
    }
    static class R {
        int st; String type, body; Headers h = new Headers();
        R(int st, String type, String body) { this.st = st; this.type = type; this.body = body; }
    }

    public static void main(String[] args) throws Exception {
        Path p = Paths.get(Files.exists(Paths.get("msproject-seed.json")) ? "msproject-seed.json" : "stubs/msproject-seed.json");
        seed = m(new Json(Files.readString(p)).value()); types = m(seed.get("types")); root = m(seed.get("data"));
        walk(root, "ProjectServer", (t, e) -> navs(t).forEach((n, spec) -> { // seed references {"Id":..} become the entities
            if (spec.startsWith("@") && e.get(n) != null) e.put(n, e.get(n) instanceof List ? new ArrayList<>(list(e.get(n)).stream().map(o -> ref(spec, o)).toList()) : ref(spec, e.get(n)));
        }));
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(Objects.requireNonNullElse(System.getenv("STUB_MSP_PORT"), "9401"))), 0);
        s.createContext("/", ex -> {
            R r;
            try { synchronized (MsProjectServer.class) { r = handle(ex); } } catch (Throwable t) { t.printStackTrace(); r = new R(500, "text/plain", String.valueOf(t)); }
            byte[] b = r.body == null ? new byte[0] : r.body.getBytes(UTF_8);
            ex.getResponseHeaders().putAll(r.h);
            if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.st, b.length == 0 ? -1 : b.length);
            if (b.length > 0) ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        System.out.println("MsProjectServer on " + s.getAddress() + ", seed " + p);
    }

    static R handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase(), path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Headers in = ex.getRequestHeaders();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        boolean svc = path.contains("/_vti_bin/client.svc");
        int api = path.indexOf("/_api/");
        try {
            if (path.endsWith("/extSTS.srf")) return sts(body);
            if (path.endsWith("/_forms/default.aspx")) return signIn(body);
            if (path.equals("/latest/meta-data/instance-id")) return new R(200, "text/plain", (String) seed.get("instanceId"));
            if (path.matches("/[^/]+/(tokens/OAuth/2|oauth2/token)") && method.equals("POST")) return token(form(body));
            if (path.endsWith("/OAuthAuthorize.aspx")) return authorize(q);
            if (api < 0 && !svc) throw new Err(404, "-1, System.IO.FileNotFoundException", "File Not Found.");
            String auth = String.valueOf(in.getFirst("Authorization"));
            // This stub refuses every client.svc request with 401, whatever its credentials,
            // whereas the real site serves authenticated calls there.
            if (svc || !(auth.startsWith("Bearer ") && tokens.contains(auth.substring(7).trim())) && !cookieOk(in.getFirst("Cookie")))
                throw new Err(401, "-2147024891, System.UnauthorizedAccessException", "Access denied. You do not have permission to perform this action or access this resource.");
            String rest = path.substring(api + 6), site = "http://" + Objects.requireNonNullElse(in.getFirst("Host"), "127.0.0.1") + path.substring(0, api);
            if (rest.equalsIgnoreCase("contextinfo") && method.equals("POST")) return contextInfo();
            if (rest.endsWith("$metadata")) return new R(200, "application/xml;charset=utf-8", metadata());
            if (!rest.startsWith("ProjectServer/")) throw notFound(rest);
            if (!method.equals("GET") && !digests.contains(String.valueOf(in.getFirst("X-RequestDigest")))) throw new Err(403, "-2130575251, Microsoft.SharePoint.SPException",
                    "The security validation for this page is invalid and might be corrupted. Please use your web browser's Back button to try your operation again.");
            return odata(method, rest.substring(14), q, body, site + "/_api/ProjectServer");
        } catch (Err e) {
            R r = json(e.st, js(mp("error", mp("code", e.code, "message", mp("lang", "en-US", "value", e.getMessage())))));
            if (e.st == 401) r.h.add("WWW-Authenticate", "Bearer realm=\"" + seed.get("realm") + "\",client_id=\"" + seed.get("clientId")
                    + "\",trusted_issuers=\"00000001-0000-0000-c000-000000000000@*,https://sts.windows.net/*/\",authorization_uri=\"https://login.windows.net/common/oauth2/authorize\"");
            return r;
        }
    }

    // ---- sign-in, OAuth, contextinfo ----
    static R sts(String body) {
        String user = tag(body, "Username"), t = "t=" + hex(), env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><S:Envelope xmlns:S=\"http://www.w3.org/2003/05/soap-envelope\" "
                + "xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:wst=\"http://schemas.xmlsoap.org/ws/2005/02/trust\" "
                + "xmlns:psf=\"http://schemas.microsoft.com/Passport/SoapServices/SOAPFault\"><S:Body>";
        if (user == null || !Objects.equals(m(seed.get("users")).get(user), tag(body, "Password")))
            return new R(200, "application/soap+xml", env + "<S:Fault><S:Code><S:Value>S:Sender</S:Value></S:Code><S:Reason><S:Text>Authentication Failure</S:Text></S:Reason><S:Detail><psf:error>"
                    + "<psf:internalerror><psf:code>0x80041012</psf:code><psf:text>AADSTS50126: Error validating credentials due to invalid username or password.</psf:text></psf:internalerror></psf:error></S:Detail></S:Fault></S:Body></S:Envelope>");
        sts.add(t);
        return new R(200, "application/soap+xml", env + "<wst:RequestSecurityTokenResponse><wst:RequestedSecurityToken><wsse:BinarySecurityToken Id=\"Compact0\">" + t
                + "</wsse:BinarySecurityToken></wst:RequestedSecurityToken></wst:RequestSecurityTokenResponse></S:Body></S:Envelope>");
    }

    static R signIn(String body) {
        if (sts.stream().noneMatch(t -> body.contains(t.substring(2)))) return new R(403, "text/plain", "Invalid or missing security token.");
        R r = new R(200, "text/html", "<html><body>Signed in.</body></html>");
        for (String n : new String[]{"FedAuth", "rtFa"}) { String v = hex(); cookies.add(v); r.h.add("Set-Cookie", n + "=" + v + "; path=/; HttpOnly"); }
        return r;
    }

    static boolean cookieOk(String header) {
        for (String c : String.valueOf(header).split(";")) if (c.trim().startsWith("FedAuth=") && cookies.contains(c.trim().substring(8))) return true;
        return false;
    }

    static R authorize(Map<String, String> q) { // the user's consent page: grants at once and redirects to the callback
        String code = hex(), to = q.get("redirect_uri");
        codes.add(code);
        R r = new R(302, null, null);
        r.h.add("Location", to + (to.contains("?") ? "&" : "?") + "code=" + code);
        return r;
    }

    static R token(Map<String, String> f) {
        String gt = String.valueOf(f.get("grant_type")), key = f.get(gt.equals("authorization_code") ? "code" : "refresh_token"), at = "eyJ0" + hex() + hex();
        // The stub never checks client_id, client_secret or redirect_uri, and an authorization
        // code stays usable until it is spent. A real OAuth token service authenticates the
        // client, matches the redirect address and lets codes expire.
        if (!(gt.equals("refresh_token") ? refresh.contains(key) : codes.remove(key)))
            return json(400, js(mp("error", "invalid_grant", "error_description", "AADSTS70000: The provided authorization code or refresh token is invalid or has expired.")));
        String rt = gt.equals("refresh_token") ? key : "rt" + hex();
        // The stub never drops access tokens, so a token stays valid for the whole run whatever
        // expires_in says. A real token service refuses a token once it has lapsed.
        tokens.add(at);
        refresh.add(rt);
        return json(200, js(mp("token_type", "Bearer", "access_token", at, "refresh_token", rt, "expires_in", "3599")));
    }

    static R contextInfo() {
        String d = "0x" + (hex() + hex() + hex() + hex()).toUpperCase() + "," + DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm:ss", Locale.US).format(LocalDateTime.now(ZoneOffset.UTC)) + " -0000";
        // The stub keeps digests for the whole run and never enforces the reported 1800-second
        // timeout, unlike the real site, which refuses an expired digest.
        digests.add(d);
        return json(200, js(mp("d", mp("GetContextWebInformation", mp("FormDigestTimeoutSeconds", 1800, "FormDigestValue", d)))));
    }

    // ---- $metadata: EDMX of the seed's types (keys and properties); the SP schema's container holds the entity sets ----
    static String metadata() {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\"><edmx:DataServices "
                + "m:DataServiceVersion=\"3.0\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"><Schema Namespace=\"PS\" xmlns=\"http://schemas.microsoft.com/ado/2009/11/edm\">"),
                sets = new StringBuilder();
        for (String t : types.keySet()) {
            if (t.equals("ProjectServer")) continue;
            s.append("<EntityType Name=\"" + t + "\"><Key><PropertyRef Name=\"Id\"/></Key>");
            props(t).forEach((p, e) -> s.append("<Property Name=\"" + p + "\" Type=\"Edm." + e + "\" Nullable=\"" + !p.equals("Id") + "\"/>"));
            s.append("</EntityType>");
            sets.append("<EntitySet Name=\"" + m(types.get(t)).get("set") + "\" EntityType=\"PS." + t + "\"/>");
        }
        return s.append("</Schema><Schema Namespace=\"SP\" xmlns=\"http://schemas.microsoft.com/ado/2009/11/edm\"><EntityContainer Name=\"ApiData\" m:IsDefaultEntityContainer=\"true\">")
                .append(sets).append("</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>").toString();
    }

    // ---- OData over the data tree: entity sets, navigation, actions, writes ----
    static R odata(String method, String path, Map<String, String> q, String body, String uri) {
        Object cur = root;
        String type = "ProjectServer";
        List<Object> owner = null;
        Map<String, Object> project = null;
        boolean draft = false, get = method.equals("GET");
        String[] segs = path.isEmpty() ? new String[0] : path.split("/");
        for (int i = 0; i < segs.length; i++) {
            Matcher mt = SEG.matcher(segs[i]);
            String name = mt.matches() ? mt.group(1) : segs[i], args = mt.matches() ? mt.group(2) : null;
            boolean last = i == segs.length - 1;
            if (!get && draft && !is(project.get("IsCheckedOut")) && !(last && name.matches("(?i)checkIn|publish"))) throw notOut();
            if (cur instanceof List && name.equals("Add") && last && !get) return add(body, type, uri, list(cur));
            if (cur instanceof List || !mt.matches()) throw notFound(segs[i]);
            Map<String, Object> e = m(cur);
            if (type.equals("DraftProject") && name.equals("Draft")) { draft = true; uri += "/Draft"; continue; }
            if (last && args != null && !get && name.matches("(?i)checkOut|checkIn|publish")) return action(name.toLowerCase(), params(args), e, owner, type, uri);
            String nav = key(navs(type), name), spec = nav == null ? "" : navs(type).get(nav);
            if (nav == null || e.get(nav) == null) throw notFound(segs[i]);
            uri += "/" + nav;
            type = spec.replaceAll("[@*]", "");
            cur = e.get(nav);
            if (!spec.endsWith("*") && args != null) throw new Err(400, QE, "The segment '" + nav + "' refers to a single entity and takes no key."); // as OData refuses it
            if (!spec.endsWith("*")) owner = null;
            else if (args != null && !args.isEmpty()) {
                String id = args.replaceAll("^(guid)?'|'$", "");
                owner = list(cur);
                cur = owner.stream().filter(o -> id.equalsIgnoreCase(String.valueOf(m(o).get("Id")))).findFirst().orElseThrow(() -> notFound(segs[segs.length - 1]));
                uri += "('" + m(cur).get("Id") + "')";
            }
            if (type.equals("DraftProject") && cur instanceof Map) project = m(cur);
        }
        if (cur instanceof List) {
            if (!get) throw new Err(405, QE, "The HTTP method " + method + " is not allowed on a collection.");
            return list(list(cur), type, uri, q);
        }
        Map<String, Object> e = m(cur);
        if (!get && draft && !is(project.get("IsCheckedOut"))) throw notOut();
        if (get) return json(200, js(mp("d", render(e, type, uri, split(q.get("$select")), split(q.get("$expand"))))));
        if (method.equals("DELETE")) return action("deleteobject", Map.of(), e, owner, type, uri);
        if (!method.matches("MERGE|PATCH|PUT")) throw new Err(405, QE, "The HTTP method " + method + " is not allowed here.");
        set(e, m(new Json(body).value()), type, false);
        return new R(204, null, null);
    }

    static R list(List<Object> all, String type, String uri, Map<String, String> q) {
        List<Map<String, Object>> rows = all.stream().map(MsProjectServer::m).toList();
        // Collections here honour only $skip, $top, $select and $expand and ignore $filter and
        // $orderby, which a real OData service applies.
        int from = Math.min(num(q.get("$skip"), 0), rows.size()), to = (int) Math.min(rows.size(), from + (long) num(q.get("$top"), Integer.MAX_VALUE));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows.subList(from, to)) out.add(render(r, type, uri + "('" + r.get("Id") + "')", split(q.get("$select")), split(q.get("$expand"))));
        return json(200, js(mp("d", mp("results", out))));
    }

    static Map<String, Object> render(Map<String, Object> e, String type, String uri, List<String> sel, List<String> exp) {
        Map<String, Object> o = mp("__metadata", mp("id", uri, "uri", uri, "type", "PS." + type));
        boolean all = sel.isEmpty() || sel.contains("*");
        for (String p : props(type).keySet()) if (all || head(sel, p)) o.put(p, e.get(p));
        navs(type).forEach((n, spec) -> {
            String t = spec.replaceAll("[@*]", ""), u = uri + "/" + n;
            Object v = e.get(n);
            if (!head(exp, n)) return;
            if (!spec.endsWith("*")) o.put(n, v == null ? null : render(m(v), t, u, sub(sel, n), sub(exp, n)));
            else {
                List<Object> l = new ArrayList<>();
                for (Object c : list(v)) l.add(render(m(c), t, u + "('" + m(c).get("Id") + "')", sub(sel, n), sub(exp, n)));
                o.put(n, mp("results", l));
            }
        });
        return o;
    }

    static R add(String text, String type, String uri, List<Object> owner) {
        Map<String, Object> body = m(m(new Json(text).value()).get("parameters")), e = new LinkedHashMap<>(); // Add(parameters) form
        for (String p : props(type).keySet()) e.put(p, null);
        navs(type).forEach((n, spec) -> e.put(n, spec.endsWith("*") ? new ArrayList<>() : null));
        set(e, body, type, true);
        if (e.get("Id") == null) e.put("Id", UUID.randomUUID().toString());
        owner.add(e);
        return json(201, js(mp("d", render(e, type, uri + "('" + e.get("Id") + "')", List.of(), List.of()))));
    }

    static void set(Map<String, Object> e, Map<String, Object> vals, String type, boolean create) {
        vals.forEach((k, v) -> {
            String p = key(props(type), k), n = k.endsWith("Id") ? key(navs(type), k.substring(0, k.length() - 2)) : null; // XId sets the reference X
            if (k.equals("__metadata") || "Id".equals(p) && !create) return;
            if (p != null && v instanceof String && props(type).get(p).matches("Int32|Boolean")) // as the OData reader refuses it
                throw new Err(400, QE, "Cannot convert a primitive value to the expected type 'Edm." + props(type).get(p) + "'.");
            if (p != null) e.put(p, v);
            else if (n != null && navs(type).get(n).matches("@\\w+")) {
                Map<String, Object> t = v == null ? null : find(navs(type).get(n).substring(1), v);
                if (v != null && t == null) throw new Err(400, PJ, "The " + n + " '" + v + "' was not found.");
                e.put(n, t);
            } else throw new Err(400, QE, "The property '" + k + "' does not exist on type 'PS." + type + "'. Make sure to only use property names that are defined by the type.");
        });
    }

    static R action(String name, Map<String, String> a, Map<String, Object> e, List<Object> owner, String type, String uri) {
        if (name.equals("deleteobject")) {
            if (owner == null) throw new Err(405, QE, "This entity cannot be deleted.");
            owner.remove(e);
            return new R(204, null, null);
        }
        if (!type.equals("DraftProject")) throw notFound(name);
        if (!name.equals("checkout") && !is(e.get("IsCheckedOut"))) throw notOut();
        if (name.equals("checkout")) { e.put("IsCheckedOut", true); return json(200, js(mp("d", render(e, type, uri + "/Draft", List.of(), List.of())))); }
        if (name.equals("publish")) e.put("LastPublishedDate", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(LocalDateTime.now(ZoneOffset.UTC)));
        if (name.equals("checkin") || "true".equalsIgnoreCase(a.get("checkIn"))) e.put("IsCheckedOut", false);
        return json(200, js(mp("d", mp("Id", UUID.randomUUID().toString(), "JobState", 4, "PercentComplete", 100)))); // a finished queue job
    }

    // ---- helpers ----
    static void walk(Map<String, Object> e, String type, BiConsumer<String, Map<String, Object>> f) { // entities owned under e
        f.accept(type, e);
        navs(type).forEach((n, spec) -> { if (!spec.startsWith("@") && e.get(n) != null) for (Object o : e.get(n) instanceof List ? list(e.get(n)) : List.of(e.get(n))) walk(m(o), spec.replace("*", ""), f); });
    }
    static Map<String, Object> find(String type, Object id) {
        List<Map<String, Object>> r = new ArrayList<>();
        walk(root, "ProjectServer", (t, e) -> { if (t.equals(type.replace("*", "")) && String.valueOf(e.get("Id")).equalsIgnoreCase(String.valueOf(id))) r.add(e); });
        return r.isEmpty() ? null : r.get(0);
    }
    static Object ref(String spec, Object stub) { return Objects.requireNonNullElse(find(spec.substring(1), m(stub).get("Id")), stub); }
    static Map<String, String> navs(String type) {
        Map<String, String> r = new LinkedHashMap<>();
        m(Objects.requireNonNullElse(m(types.get(type)).get("nav"), Map.of())).forEach((k, v) -> r.put(k, (String) v));
        return r;
    }
    static Map<String, String> props(String type) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String s : String.valueOf(m(types.get(type)).get("props")).split(",")) if (s.contains(" ")) r.put(s.split(" ")[0], s.split(" ")[1]);
        return r;
    }
    static Map<String, String> params(String args) { // checkIn(force=true), publish(checkIn=false)
        Map<String, String> r = new HashMap<>();
        for (String a : args.split(",")) { String[] kv = a.split("=", 2); r.put(kv[0].trim(), kv[kv.length - 1].trim()); }
        return r;
    }
    static String key(Map<String, ?> m, String name) { for (String k : m.keySet()) if (k.equalsIgnoreCase(name)) return k; return null; }
    static boolean head(List<String> l, String n) { return l.stream().anyMatch(s -> s.split("/")[0].equalsIgnoreCase(n)); }
    static List<String> sub(List<String> l, String n) { return l.stream().filter(s -> s.toLowerCase().startsWith(n.toLowerCase() + "/")).map(s -> s.substring(n.length() + 1)).toList(); }
    static List<String> split(String s) { return s == null ? new ArrayList<>() : new ArrayList<>(Arrays.stream(s.split(",")).map(String::trim).filter(p -> !p.isEmpty()).toList()); }
    static Map<String, String> form(String s) {
        Map<String, String> r = new LinkedHashMap<>();
        if (s != null) for (String p : s.split("&")) if (!p.isEmpty()) { String[] kv = p.split("=", 2); r.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : ""); }
        return r;
    }
    static String tag(String xml, String name) {
        Matcher mt = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
        return mt.find() ? mt.group(1) : null;
    }
    static boolean is(Object o) { return Boolean.TRUE.equals(o); }
    static int num(String s, int d) { try { return s == null ? d : Integer.parseInt(s.trim()); } catch (NumberFormatException x) { throw bad(s); } }
    static Err bad(String s) { return new Err(400, QE, "The expression \"" + s + "\" is not valid."); }
    static Err notFound(String s) { return new Err(404, "-1, Microsoft.SharePoint.Client.ResourceNotFoundException", "Cannot find resource for the request " + s + "."); }
    static Err notOut() { return new Err(500, PJ, "CICONotCheckedOut"); }
    static R json(int st, String body) { return new R(st, "application/json;charset=utf-8", body); }
    static String hex() { return UUID.randomUUID().toString().replace("-", ""); }
    @SuppressWarnings("unchecked") static Map<String, Object> m(Object o) { return (Map<String, Object>) o; }
    @SuppressWarnings("unchecked") static List<Object> list(Object o) { return (List<Object>) o; }
    static Map<String, Object> mp(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    // ---- JSON ----
    static String js(Object v) {
        if (v == null || v instanceof Boolean || v instanceof Number) return String.valueOf(v);
        StringJoiner j;
        if (v instanceof Map) { j = new StringJoiner(",", "{", "}"); for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.add(js(e.getKey()) + ":" + js(e.getValue())); return j.toString(); }
        if (v instanceof List) { j = new StringJoiner(",", "[", "]"); for (Object o : (List<?>) v) j.add(js(o)); return j.toString(); }
        StringBuilder b = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }
    static class Json {
        final String s; int i;
        Json(String s) { this.s = s; }
        char ws() { while (Character.isWhitespace(s.charAt(i))) i++; return s.charAt(i); }
        Object value() {
            try {
                char c = ws();
                if (c == '{' || c == '[') {
                    Map<String, Object> mo = new LinkedHashMap<>(); List<Object> lo = new ArrayList<>();
                    for (i++; ws() != (c == '{' ? '}' : ']'); )
                        if (s.charAt(i) == ',') i++;
                        else if (c == '[') lo.add(value());
                        else { String k = (String) value(); if (ws() != ':') throw bad(s); i++; mo.put(k, value()); }
                    i++;
                    return c == '{' ? mo : lo;
                }
                StringBuilder b = new StringBuilder();
                if (c == '"') {
                    for (i++; (c = s.charAt(i++)) != '"'; )
                        if (c != '\\') b.append(c);
                        else { c = s.charAt(i++); b.append(c == 'u' ? (char) Integer.parseInt(s.substring(i, i += 4), 16) : c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c); }
                    return b.toString();
                }
                while (i < s.length() && "{}[],:\" \t\r\n".indexOf(s.charAt(i)) < 0) b.append(s.charAt(i++));
                String w = b.toString();
                return w.equals("null") ? null : w.matches("true|false") ? Boolean.valueOf(w) : w.matches("-?\\d+") ? (Object) Long.parseLong(w) : (Object) Double.parseDouble(w);
            } catch (Err x) { throw x; } catch (RuntimeException x) { throw new Err(400, "-1, Microsoft.SharePoint.Client.InvalidClientServiceException", "Invalid JSON: " + x.getMessage()); }
        }
    }
}
