// Stand-in for the game's HTTP server (ServerConfig.serverUrl) on 127.0.0.1; see the class comment.
package app.games.ludogame.server;

import app.games.ludogame.game.CryptoUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the game's HTTP server (ServerConfig.serverUrl): demo/splash, demo/userProfile,
 * share/applist and demo/matchInfo, as the app's request classes send them. The first three carry
 * their bodies encrypted with the app's own game.CryptoUtil; matchInfo is plain JSON. Users are
 * kept in memory by androidId; the app list is read from a JSON array file (stubs/applist.json),
 * and the icons it names by path from the icons folder beside it.
 * Usage: {@code ServerConfig.serverUrl = new GameServer().start();} ... {@code stop()}.
 */
public class GameServer {
    /** Coins a new user gets on top of the balance its device reports. */
    public static final int JOINING_BONUS = 100;

    private final int port;
    private final File appListFile;
    // Handlers run one at a time on the server's dispatcher thread, so a plain map will do.
    private final Map<String, JSONObject> users = new HashMap<>();
    private HttpServer server;
    private String baseUrl;

    public GameServer() {
        this(0, new File("stubs/applist.json"));
    }

    public GameServer(int port, File appListFile) {
        this.port = port;
        this.appListFile = appListFile;
    }

    /** Starts on 127.0.0.1 and returns the base url, e.g. "http://127.0.0.1:41234/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", "" + e);
                }
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = readBody(exchange.getRequestBody());
        if (path.equals("/demo/splash") && method.equals("POST")) {
            sendEncrypted(exchange, splash(new JSONObject(CryptoUtil.decrypt(body))));
        } else if (path.equals("/demo/userProfile") && method.equals("POST")) {
            sendEncrypted(exchange, userProfile(new JSONObject(CryptoUtil.decrypt(body))));
        } else if (path.equals("/share/applist") && method.equals("GET")) {
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            String appList = new String(Files.readAllBytes(appListFile.toPath()), "UTF-8");
            JSONArray apps = new JSONArray(appList);
            // An icon given as a path (icons/...) is served by this server, so it gets its url.
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (!app.optString("appIcon").startsWith("http")) {
                    app.put("appIcon", baseUrl + app.optString("appIcon"));
                }
            }
            reply.put("app_list", apps);
            sendEncrypted(exchange, reply);
        } else if (path.startsWith("/icons/") && method.equals("GET")) {
            File icon = new File(appListFile.getParentFile(), path.substring(1));
            send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
        } else if (path.equals("/demo/matchInfo") && method.equals("POST")) {
            JSONObject request = new JSONObject(body);
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("gameId", "" + request.get("gameId"));
            // A key the request left out stays out.
            reply.put("androidIdOne", request.opt("androidIdOne"));
            reply.put("androidIdTwo", request.opt("androidIdTwo"));
            reply.put("date", request.opt("date"));
            send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found: " + method + " " + path);
        }
    }

    /** status 0 for a device never seen, else 1 with its name and coins. */
    private JSONObject splash(JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        JSONObject user = users.get(request.optString("androidId"));
        if (user == null) {
            reply.put("status", 0);
        } else {
            reply.put("status", 1);
            reply.put("name", user.getString("name"));
            reply.put("rupee", user.getInt("rupee"));
        }
        return reply;
    }

    /**
     * Registers a new device with the joining bonus added to the coins it reports, or updates a
     * known one with the name and coins it sends.
     */
    private JSONObject userProfile(JSONObject request) throws Exception {
        String androidId = request.getString("androidId");
        JSONObject user = users.get(androidId);
        boolean existing = user != null;
        if (!existing) {
            user = new JSONObject();
            user.put("androidId", androidId);
            user.put("dateOfJoin", "" + request.optLong("dateOfJoin", System.currentTimeMillis()));
            user.put("rupee", request.optInt("rupee") + JOINING_BONUS);
            users.put(androidId, user);
        } else {
            user.put("rupee", request.optInt("rupee", user.getInt("rupee")));
        }
        user.put("name", request.optString("name"));
        JSONObject reply = new JSONObject(user.toString());
        reply.put("status", 1);
        reply.put("exiting_user", existing);
        reply.put("profile_create", !existing);
        return reply;
    }

    private void sendEncrypted(HttpExchange exchange, JSONObject reply) throws IOException {
        send(exchange, 200, "text/plain; charset=utf-8", CryptoUtil.encrypt(reply.toString()));
    }

    private static void send(HttpExchange exchange, int code, String type, String text)
            throws IOException {
        send(exchange, code, type, text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
