package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (the host of LocalizeUtil.getHostUrl): answers the calls of the
 * app's dao/*Api interfaces and its chat upload (MigrationUtil) over HTTP on 127.0.0.1, keeping
 * its state in memory (SolState). Answers are {"result": ...}; an error is {"result":"<message>"}
 * with its HTTP status. Calls under /api/{userId}/ need the session cookie issued at login, else
 * 401. Web pages are not served. The tips come from stubs/server/tips.json, read relative to the
 * working directory (the project root). Start: {@code SolServer.start()}, or run main (optional
 * port argument) to print its URL.
 */
public class SolServer {
    static final String SESSION_COOKIE = "SOLSESSION";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SolState state;
    private final Gson gson = new Gson();

    private SolServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new SolState(url(), Paths.get("stubs/server/tips.json"));
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Binds 127.0.0.1 on a free port. */
    public static SolServer start() throws IOException {
        return new SolServer(0);
    }

    public static SolServer start(int port) throws IOException {
        return new SolServer(port);
    }

    /** http://127.0.0.1:port, no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** What an operator does: a new post on the NOTICE or FAQ board, marked new for every user. */
    public void postBoard(String board) {
        state.postBoard(board);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            result = route(ex);
        } catch (SolState.ApiError e) {
            status = e.status;
            result = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            result = "servererror";
        }
        byte[] body = gson.toJson(Collections.singletonMap("result", result)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> f = type != null && type.startsWith("application/x-www-form-urlencoded") ? form(body) : q;
        if (!path.startsWith("/api/")) throw new SolState.ApiError(404, "notfound");
        String call = ex.getRequestMethod() + " " + path.substring("/api/".length());

        if (call.equals("GET util/version")) return "ok";
        if (call.equals("POST util/app")) {
            state.log(f.get("log"));
            return "ok";
        }
        if (call.equals("POST me")) return state.loginAnswer(session(ex, state.create(f)), true);
        if (call.equals("POST me/login")) return state.loginAnswer(session(ex, state.login(f)), false);
        if (call.equals("POST me/find_password")) return state.findPassword(f.get("email"));

        // /api/{userId}/...
        String[] g = match(call, "(\\w+) ([^/]+)/(.+)");
        if (g == null) throw new SolState.ApiError(404, "notfound");
        SolState.User u = state.sessionUser(cookie(ex), g[1]);
        if (u == null) throw new SolState.ApiError(401, "unauthorized");
        call = g[0] + " " + g[2];

        if (call.equals("GET home")) return state.home(u, "true".equals(q.get("init")));
        if (call.equals("GET profile")) return state.profile(u);
        if (call.equals("POST profile")) return state.setProfile(u, f);
        if (call.equals("POST logout")) {
            state.logout(u, cookie(ex));
            return "ok";
        }
        if (call.equals("POST delete")) {
            state.delete(u, f.get("reason"));
            return "ok";
        }
        if (call.equals("POST tutorial")) {
            state.setTutorial(u);
            return "ok";
        }
        if (call.equals("GET notification")) {
            state.removeNotification(u, q.get("notification"));
            return "ok";
        }
        if (call.equals("POST notification")) {
            state.setPushToken(u, f.get("notificationId"));
            return "ok";
        }
        if ((g = match(call, "POST push_notification/([^/]+)/unset")) != null) {
            state.unsetPush(u, g[0]);
            return "ok";
        }

        if (call.equals("GET tip")) return state.tipHome();
        if (call.equals("GET tip/category")) return state.tipCategory(q.get("categoryName"));
        if (call.equals("GET tip/series")) return state.tipSeries(q.get("seriesId"));
        if (call.equals("GET tip/search")) return state.searchLists(u);
        if (call.equals("POST tip/search")) return state.search(u, f.get("keyword"));
        if (call.equals("POST tip/search/delete")) {
            state.deleteSearch(u, f.get("keyword"), "true".equals(f.get("removeAll")));
            return "ok";
        }
        if (call.equals("POST tip/log")) return "ok";
        if (call.equals("GET tip/repository")) return state.savedTips(u, cursor(q));
        if (call.equals("POST tip/repository/delete")) {
            state.deleteSavedTips(u, f.get("tipIds"));
            return "ok";
        }

        if (call.equals("GET report/analysis_status")) return state.analysisStatus(u);
        if ((g = match(call, "GET report/([^/]+)/survey/detail")) != null) return state.surveyDetail(u, g[0], q.get("yourId"));
        if ((g = match(call, "POST report/([^/]+)")) != null) return state.analyze(u, g[0], f.get("yourId"), f.get("params"));
        if (call.equals("GET report_repository")) return state.reports(u, cursor(q));
        if (call.equals("POST report_repository/delete")) {
            state.deleteReports(u, f.get("reportIds"));
            return "ok";
        }

        if (call.equals("GET your")) return state.yours(u);
        if (call.equals("GET your/avatar")) return SolState.map("avatar", SolState.AVATAR_COUNT);
        if (call.equals("POST your")) return state.createYour(u, f);
        if ((g = match(call, "POST your/([^/]+)/profile")) != null) return state.modifyYour(u, g[0], f);
        if ((g = match(call, "POST your/([^/]+)/delete")) != null) {
            state.deleteYour(u, g[0]);
            return "ok";
        }

        if (call.equals("POST store/playstore")) return state.purchase(u, f.get("signedData"), f.get("extra"));
        // The segment is the app's R.string.api_add_message; any segment is taken.
        if (match(call, "POST message/[^/]+") != null) return state.addMessage(u, q.get("yourId"), body);

        throw new SolState.ApiError(404, "notfound");
    }

    /** Opens a session for the user and sets its cookie on the answer. */
    private SolState.User session(HttpExchange ex, SolState.User u) {
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + state.openSession(u) + "; Path=/; HttpOnly");
        return u;
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) return kv[1];
            }
        }
        return null;
    }

    private static Long cursor(Map<String, String> q) {
        return q.containsKey("cursor") ? Long.valueOf(q.get("cursor")) : null;
    }

    /** The groups of the pattern when it matches the whole call, else null. */
    private static String[] match(String call, String regex) {
        Matcher m = Pattern.compile(regex).matcher(call);
        if (!m.matches()) return null;
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = m.group(i + 1);
        }
        return groups;
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return m;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
