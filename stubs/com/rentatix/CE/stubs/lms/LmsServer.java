/*
 * Stand-in for the app's LMS REST API and its OAuth server, which can't be had here. A small HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) with its state in memory, seeded from
 * stubs/lms-data.json (see LmsData). It serves the REST endpoints of API.java under /ce/rest_api/,
 * the OAuth authorization and token endpoints (code flow with PKCE S256, refresh tokens), the
 * privacy pages, and the course-run pages, PDFs and images the course player loads.
 *
 * In-process: LmsServer server = LmsServer.start(); ... server.getBaseUrl(); ... server.stop();
 * On its own: main() starts it and prints its base URL (an optional argument fixes the port).
 */
package com.rentatix.CE.stubs.lms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LmsServer {

    private static final String OIDC = "/auth/realms/lms-prod/protocol/openid-connect";
    private static final String SESSION_COOKIE = "LMSSESSION";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile String unavailableMessage;
    private static volatile CountDownLatch heldReplies;
    private static volatile LmsServer current;

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private LmsData data;
    private JsonObject oauth;
    /** OAuth codes, access tokens and refresh tokens: value -> {userId, expires, ...}. */
    private final Map<String, JsonObject> codes = new HashMap<>();
    private final Map<String, JsonObject> accessTokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    /** Course-player sessions: cookie value -> user id. */
    private final Map<String, Long> sessions = new HashMap<>();

    private LmsServer(int port, JsonObject seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        seed(seed);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lms-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1 with fresh state from the data file. */
    public static LmsServer start() throws IOException {
        return start(0);
    }

    public static LmsServer start(int port) throws IOException {
        LmsServer server = new LmsServer(port, loadSeed());
        current = server;
        return server;
    }

    public static void main(String[] args) throws IOException {
        LmsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }

    /** "http://127.0.0.1:PORT", what the app's ce.server.url setting takes. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Back to the seed state on the same port (the app keeps its server URL, and OAuthManager its
     * OAuth URLs, from the first use): users, progress, records, tokens and sessions are reset.
     */
    public synchronized void reset() throws IOException {
        releaseReplies();
        seed(loadSeed());
    }

    private void seed(JsonObject seed) {
        data = new LmsData(seed, baseUrl);
        oauth = seed.getAsJsonObject("oauth");
        codes.clear();
        accessTokens.clear();
        refreshTokens.clear();
        sessions.clear();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (current == this) current = null;
    }

    /** The data file: -Dlms.data, else stubs/lms-data.json under the working directory, else lms-data.json on the class path. */
    private static JsonObject loadSeed() throws IOException {
        Path path = Paths.get(System.getProperty("lms.data", "stubs/lms-data.json"));
        if (Files.exists(path)) return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        InputStream in = LmsServer.class.getResourceAsStream("/lms-data.json");
        if (in == null) throw new IOException("LMS data file not found: " + path.toAbsolutePath());
        return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ------------------------------------------------------------------ hooks for tests

    /** With a message, every request answers 503 {"errorMessage": message}; null switches it off. */
    public static void setServiceUnavailable(String message) {
        unavailableMessage = message;
    }

    /** Holds every reply until releaseReplies, as a slow network would: a test acts while a request is pending. */
    public static void holdReplies() {
        heldReplies = new CountDownLatch(1);
    }

    public static void releaseReplies() {
        CountDownLatch held = heldReplies;
        heldReplies = null;
        if (held != null) held.countDown();
    }

    /** Support mails received (users/sendEmail and noauth/visitor/sendEmail), oldest first. */
    public static List<JsonObject> mails() {
        return copies(server().data.mails);
    }

    /** Push registrations and unregistrations received, oldest first. */
    public static List<JsonObject> registrations() {
        return copies(server().data.registrations);
    }

    /** Registration ids registered now (not unregistered since). */
    public static Set<String> activeRegistrations() {
        synchronized (server()) {
            return server().data.activeRegistrations();
        }
    }

    /** Submitted surveys and scored tests, oldest first. */
    public static List<JsonObject> surveyResponses() {
        return copies(server().data.surveyResponses);
    }

    public static List<JsonObject> testResults() {
        return copies(server().data.testResults);
    }

    /** A copy of the stored user (username, password, names, role, progress per module ...), or null. */
    public static JsonObject user(String username) {
        synchronized (server()) {
            JsonObject user = server().data.userByName(username);
            return user == null ? null : user.deepCopy();
        }
    }

    /** Lifetime of the access tokens issued from now on. */
    public static void setAccessTokenSeconds(int seconds) {
        synchronized (server()) {
            server().oauth.addProperty("accessTokenSeconds", seconds);
        }
    }

    /** Sets a user's password, as an administrator would on the LMS. */
    public static void setPassword(String username, String password) {
        synchronized (server()) {
            server().data.userByName(username).addProperty("password", password);
        }
    }

    private static LmsServer server() {
        LmsServer server = current;
        if (server == null) throw new IllegalStateException("The LMS stand-in is not running");
        return server;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        synchronized (server()) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list) out.add(o.deepCopy());
            return out;
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Request {
        String method, path, body;
        Map<String, String> query;
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The language header the app sends with every request. */
        String lang() {
            String lang = header("language");
            return lang == null || lang.isEmpty() ? "en" : lang.toLowerCase();
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }
    }

    private static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Response error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorMessage", message);
        return json(status, o);
    }

    private static Response html(int status, String html) {
        return new Response(status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request req = new Request();
            req.exchange = exchange;
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getRawPath();
            req.query = form(exchange.getRequestURI().getRawQuery());
            req.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            CountDownLatch held = heldReplies;
            if (held != null) held.await(15, TimeUnit.SECONDS);
            String message = unavailableMessage;
            if (message != null) response = error(503, message);
            else synchronized (this) {
                response = route(req);
            }
        } catch (Exception e) {
            response = error(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : response.headers.entrySet()) exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        exchange.getResponseHeaders().set("Content-Type", response.type);
        boolean noBody = exchange.getRequestMethod().equals("HEAD") || response.body.length == 0;
        exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            out.write(response.body);
        }
        exchange.close();
    }

    private Response route(Request req) throws IOException {
        String p = req.path;
        boolean get = req.method.equals("GET") || req.method.equals("HEAD");
        boolean post = req.method.equals("POST");
        if (p.equals(OIDC + "/auth") && get) return authorize(req);
        if (p.equals(OIDC + "/token") && post) return token(req);
        if (data.isPrivacyPath(p) && get) return html(200, data.privacyPage(p));
        if (p.startsWith("/ce/files/") && get) return pdfFile(p.substring("/ce/files/".length()));
        if (p.startsWith("/ce/pages/") && get) {
            String page = data.linkedPage(p.substring("/ce/pages/".length()));
            return page == null ? html(404, "<p>Not found</p>") : html(200, page);
        }
        if (p.startsWith("/ce/images/") && get) {
            String colour = data.imageColour(p.substring("/ce/images/".length()));
            return colour == null ? html(404, "<p>Not found</p>") : new Response(200, "image/png", png(colour));
        }
        if (p.equals("/lms.com/app/home.html") || p.equals("/lms.com/app/testTake.html"))
            return html(200, "<html><body><p>Back to the app.</p></body></html>");
        if (p.equals("/ce/rest_api/noauth/visitor/sendEmail") && post)
            return reply(data.sendEmail(null, req.json(), req.header("User-Agent")));
        if (p.equals("/ce/login/1/sso") && get) return ssoLogin(req);
        if (p.equals("/ce/rest_api/course/run") && get) return courseRun(req);
        if (p.equals("/ce/runtime/run") && get) return coursePage(req);
        if (!p.startsWith("/ce/rest_api/")) return error(404, "Not found: " + p);

        Object auth = authenticate(req.header("Authorization"));
        if (auth instanceof Response) return (Response) auth;
        JsonObject user = (JsonObject) auth;
        String api = req.method + " " + p.substring("/ce/rest_api/".length());
        Map<String, String> q = req.query;
        switch (api) {
            case "GET carriers/details":
                return reply(data.carrierDetails(user, req.lang()));
            case "GET users/details":
                return reply(data.userDetails(user, !"false".equals(q.get("simple")), q.get("userId")));
            case "POST users/save":
                if (!"V2".equals(req.header("API-VERSION"))) return error(400, "users/save needs the header API-VERSION: V2.");
                return reply(data.saveUser(user, req.json()));
            case "POST users/sendEmail":
                return reply(data.sendEmail(user, req.json(), req.header("User-Agent")));
            case "POST users/registerNotification":
                return reply(data.registerNotification(user, req.json()));
            case "GET users/curriculum":
                return reply(data.curriculum(user, req.lang()));
            case "GET events":
                return reply(data.events(user, q.get("start"), q.get("end"), req.lang()));
            case "GET events/details":
                return reply(data.eventDetails(user, q, req.lang()));
            case "GET modules/details":
                return reply(data.moduleDetails(user, LmsData.parseNum(q.get("id")), !"0".equals(q.get("includeExtendedDetails")), req.lang()));
            case "GET modules/review":
                return reply(data.review(user, q));
            case "POST userCourseResult/create":
                return reply(data.startCourse(user, req.json(), req.lang()));
            case "GET assessments/details":
                return reply(data.assessmentDetails(user, q.get("courseId"), "true".equals(q.get("startTest")), req.lang()));
            case "POST assessments/submit":
                return reply(data.submit(user, form(req.body), req.lang()));
            default:
                return error(404, "No endpoint " + api);
        }
    }

    private static Response reply(LmsData.Reply reply) {
        return json(reply.status, reply.body);
    }

    // ------------------------------------------------------------------ credentials

    /** The user of a Basic (username:password) or Bearer (issued access token) header, else the 401/403 response. */
    private Object authenticate(String header) {
        JsonObject user = null;
        if (header != null && header.startsWith("Basic ")) {
            String pair;
            try {
                pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                pair = "";
            }
            int colon = pair.indexOf(':');
            if (colon > 0) {
                JsonObject candidate = data.userByName(pair.substring(0, colon));
                if (candidate != null && candidate.get("password").getAsString().equals(pair.substring(colon + 1))) user = candidate;
            }
        } else if (header != null && header.startsWith("Bearer ")) {
            JsonObject token = accessTokens.get(header.substring(7).trim());
            if (token != null && token.get("expires").getAsLong() > System.currentTimeMillis())
                user = data.userById(token.get("userId").getAsLong());
        }
        if (user == null)
            return error(401, "Invalid username or password.").header("WWW-Authenticate", "Basic realm=\"lms\"");
        if (LmsData.disabled(user)) return error(403, "This account has been disabled.");
        return user;
    }

    // ------------------------------------------------------------------ OAuth

    private static String randomToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registered redirect URIs, where "*" matches anything (the app fixes its redirect URI when OAuthManager loads). */
    private boolean validRedirect(String uri) {
        if (uri == null) return false;
        for (JsonElement e : oauth.getAsJsonArray("redirectUris")) {
            String regex = Pattern.quote(e.getAsString().replace("{base}", baseUrl)).replace("*", "\\E.*\\Q");
            if (uri.matches(regex)) return true;
        }
        return false;
    }

    /** Authorization endpoint: the device provider names the user by carrier alias, alias type and user alias. */
    private Response authorize(Request req) {
        Map<String, String> q = req.query;
        if (!oauth.get("clientId").getAsString().equals(q.get("client_id"))) return html(400, "<p>Unknown client</p>");
        String redirect = q.get("redirect_uri");
        if (!validRedirect(redirect)) return html(400, "<p>Invalid redirect_uri</p>");
        String state = q.containsKey("state") ? "&state=" + enc(q.get("state")) : "";
        String error = null;
        JsonObject user = null;
        if (!"code".equals(q.get("response_type"))) error = "unsupported_response_type";
        else if (q.get("code_challenge") == null || !"S256".equals(q.get("code_challenge_method"))) error = "invalid_request";
        else {
            user = data.userByAlias(q.get("carrierAlias"), q.get("aliasTypeId"), q.get("userAlias"));
            if (user == null || LmsData.disabled(user)) error = "access_denied";
        }
        // The redirect is sent at once, with no sign-in page and no password or other credential
        // checked: the user comes only from the carrierAlias, aliasTypeId and userAlias
        // parameters. An OAuth server, by contrast, must verify the resource owner's identity
        // before it issues a code.
        if (error != null) return html(302, "").header("Location", redirect + "?error=" + error + state);
        String code = randomToken();
        JsonObject c = new JsonObject();
        c.addProperty("userId", user.get("id").getAsLong());
        c.addProperty("challenge", q.get("code_challenge"));
        c.addProperty("redirectUri", redirect);
        c.addProperty("expires", System.currentTimeMillis() + oauth.get("codeSeconds").getAsLong() * 1000);
        codes.put(code, c);
        return html(302, "").header("Location", redirect + "?code=" + code + state);
    }

    private static Response oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return json(400, o);
    }

    /** Token endpoint: authorization_code (checked against the PKCE challenge) and refresh_token grants. */
    private Response token(Request req) {
        Map<String, String> f = form(req.body);
        if (!oauth.get("clientId").getAsString().equals(f.get("client_id"))) return oauthError("invalid_client", "Unknown client");
        long now = System.currentTimeMillis();
        long userId;
        if ("authorization_code".equals(f.get("grant_type"))) {
            JsonObject c = f.get("code") == null ? null : codes.remove(f.get("code"));
            if (c == null || c.get("expires").getAsLong() < now) return oauthError("invalid_grant", "Code not valid");
            if (!c.get("redirectUri").getAsString().equals(f.get("redirect_uri"))) return oauthError("invalid_grant", "Incorrect redirect_uri");
            String verifier = f.get("code_verifier");
            if (verifier == null || !s256(verifier).equals(c.get("challenge").getAsString()))
                return oauthError("invalid_grant", "PKCE verification failed");
            userId = c.get("userId").getAsLong();
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            JsonObject r = f.get("refresh_token") == null ? null : refreshTokens.remove(f.get("refresh_token"));
            if (r == null || r.get("expires").getAsLong() < now) return oauthError("invalid_grant", "Token is not active");
            userId = r.get("userId").getAsLong();
        } else {
            return oauthError("unsupported_grant_type", "Unsupported grant_type");
        }
        JsonObject user = data.userById(userId);
        if (user == null || LmsData.disabled(user)) return oauthError("invalid_grant", "Account disabled");
        int accessSeconds = oauth.get("accessTokenSeconds").getAsInt();
        int refreshSeconds = oauth.get("refreshTokenSeconds").getAsInt();
        String access = randomToken();
        String refresh = randomToken();
        accessTokens.put(access, grant(userId, now + accessSeconds * 1000L));
        refreshTokens.put(refresh, grant(userId, now + refreshSeconds * 1000L));
        // This reply always reports scope "openid", whatever scope the request asked for, and
        // never includes an id_token. An OpenID Connect provider, by contrast, returns an id_token
        // in its token response to an openid request.
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("expires_in", accessSeconds);
        o.addProperty("refresh_expires_in", refreshSeconds);
        o.addProperty("refresh_token", refresh);
        o.addProperty("token_type", "Bearer");
        o.addProperty("scope", "openid");
        return json(200, o);
    }

    private static JsonObject grant(long userId, long expires) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("expires", expires);
        return o;
    }

    private static String s256(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ course player pages

    private Response newSession(JsonObject user, String page) {
        String sid = randomToken();
        sessions.put(sid, user.get("id").getAsLong());
        return html(200, page).header("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/; HttpOnly");
    }

    /** The player's signed first load: checks the Authorization header and opens a session. */
    private Response courseRun(Request req) {
        Object auth = authenticate(req.header("Authorization"));
        if (auth instanceof Response) return html(((Response) auth).status, "<html><body><p>Sign-in required.</p></body></html>");
        String target = req.query.get("redirectURL");
        if (target == null || !(target.startsWith("/") || target.startsWith(baseUrl + "/"))) return html(400, "<p>Bad redirectURL</p>");
        return newSession((JsonObject) auth, "<html><body><p>Loading course...</p><p><a href=\"" + target + "\">Continue</a></p></body></html>");
    }

    /** In-cab single sign-on of the player: usr and cfid are the stored username and password. */
    private Response ssoLogin(Request req) {
        JsonObject user = data.userByName(String.valueOf(req.query.get("usr")).trim());
        if (user == null || !user.get("password").getAsString().equals(req.query.get("cfid")))
            return html(401, "<html><body><p>Sign-in failed.</p></body></html>");
        if (LmsData.disabled(user)) return html(403, "<html><body><p>This account has been disabled.</p></body></html>");
        return newSession(user, "<html><body><p>Signed in as " + user.get("username").getAsString() + ".</p></body></html>");
    }

    private Response coursePage(Request req) {
        JsonObject user = null;
        String cookies = req.header("Cookie");
        if (cookies != null)
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) user = data.userById(sessions.get(kv[1]));
            }
        if (user == null) {
            Object auth = authenticate(req.header("Authorization"));
            if (auth instanceof Response) return html(((Response) auth).status, "<html><body><p>Sign-in required.</p></body></html>");
            user = (JsonObject) auth;
        }
        String page = data.coursePage(user, LmsData.parseNum(req.query.get("courseId")),
                (int) Math.max(1, LmsData.parseNum(req.query.get("page"))), "true".equals(req.query.get("review")));
        return page == null ? html(404, "<p>No such course</p>") : html(200, page);
    }

    // ------------------------------------------------------------------ files

    private Response pdfFile(String name) {
        JsonObject file = data.file(name);
        if (file == null) return html(404, "<p>Not found</p>");
        List<String> lines = new ArrayList<>();
        for (JsonElement line : file.getAsJsonArray("lines")) lines.add(line.getAsString());
        return new Response(200, "application/pdf", pdf(file.get("title").getAsString(), lines));
    }

    /** A one-page PDF with a title and lines of text. */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 72 720 Td (").append(pdfEscape(title)).append(") Tj /F1 12 Tf");
        for (String line : lines) text.append(" 0 -24 Td (").append(pdfEscape(line)).append(") Tj");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfEscape(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?");
    }

    /** A 16x16 PNG of one colour ("#rrggbb"). */
    static byte[] png(String colour) {
        int rgb = Integer.parseInt(colour.substring(1), 16);
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        byte[] length = ByteBuffer.allocate(4).putInt(body.length).array();
        byte[] sum = ByteBuffer.allocate(4).putInt((int) crc.getValue()).array();
        out.write(length, 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(body, 0, body.length);
        out.write(sum, 0, 4);
    }

    // ------------------------------------------------------------------ helpers

    /** Decodes a query string or form body into a map (the last of repeated keys wins). */
    static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
