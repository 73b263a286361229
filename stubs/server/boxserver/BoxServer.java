/*
 * Stand-in for the box server that the float-ball module talks to; the real one can't be had. It
 * runs on this machine, at the port of the app's box_host setting, and answers from codes.json
 * beside it:
 *   GET /bind?code=C  {"code":0,"message":..,"data":[{codeType,codeId,appId},..]} for a known
 *                     code, {"code":1,"message":..} for an unknown one;
 *   GET /privacy      {"data":[{"qq":..}]}, the customer-service data that MDFloatView checks.
 */
package boxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BoxServer {
    private static final String DATA_FILE = "stubs/server/boxserver/codes.json";
    private static HttpServer server;

    private BoxServer() {
    }

    /**
     * Starts the server at the host's port, once per process.
     */
    public static synchronized void startOnce(String host) throws IOException, JSONException {
        if (server != null) {
            return;
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        URI uri = URI.create(host);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", exchange -> {
            try {
                send(exchange, reply(data, exchange.getRequestURI()));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    private static JSONObject reply(JSONObject data, URI request) throws IOException, JSONException {
        if (request.getPath().equals("/privacy")) {
            return new JSONObject().put("data", data.getJSONArray("customerService"));
        }
        if (!request.getPath().equals("/bind")) {
            return null;
        }
        String query = request.getRawQuery();
        String code = query != null && query.startsWith("code=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        JSONArray entries = data.getJSONObject("codes").optJSONArray(code);
        if (entries != null) {
            return new JSONObject().put("code", 0).put("message", "绑定成功").put("data", entries);
        }
        return new JSONObject().put("code", 1).put("message", "邀请码错误");
    }

    /**
     * Sends the reply, or 404 where there is none.
     */
    private static void send(HttpExchange exchange, JSONObject reply) throws IOException {
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
