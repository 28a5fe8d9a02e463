// Stand-in for the Cus360 chat server's HTTP API: answers the SDK's calls on a loopback port from a JSON data
// file (tokens, branding, chats with their events), as {"success": ..., "response": ...}.
package cus360.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer {
    private final JSONObject data;
    private final HttpServer server;

    public ChatServer(String dataFile, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = {};
        int status = 404;
        try {
            JSONObject answer = answer(exchange.getRequestURI().getPath(), params(exchange.getRequestURI().getRawQuery()));
            if (answer != null) {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
        } catch (JSONException e) {
            status = 500;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        JSONArray chats = data.getJSONArray("chats");
        switch (path) {
            case "/verify_token":
                return result(contains(data.getJSONArray("tokens"), params.get("access_token")), data.get("branding"));
            case "/chat_history":
                JSONArray history = new JSONArray();
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject chat = chats.getJSONObject(i);
                    if (chat.getString("email").equals(params.get("email"))) {
                        JSONArray events = chat.getJSONArray("events");
                        JSONObject last = events.length() == 0 ? new JSONObject() : events.getJSONObject(events.length() - 1);
                        history.put(new JSONObject().put("id", chat.get("id")).put("name", chat.get("name"))
                                .put("message", chat.get("message")).put("time", chat.get("time"))
                                .put("lastMessage", last.optString("message")).put("lastMessageFrom", last.optString("initiator")));
                    }
                }
                return result(true, history);
            case "/chat_events":
                for (int i = 0; i < chats.length(); i++) {
                    if (chats.getJSONObject(i).getString("id").equals(params.get("prechat_id"))) {
                        return result(true, chats.getJSONObject(i).getJSONArray("events"));
                    }
                }
                return result(false, new JSONArray());
            default:
                return null;
        }
    }

    private static JSONObject result(boolean success, Object response) throws JSONException {
        return new JSONObject().put("success", success).put("response", response);
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
