// Stand-in for the Cus360 chat server's HTTP API: answers the SDK's calls on a loopback port from a JSON data
// file (tokens, branding, pre-chat form, banned e-mails, agent's jid, chats with their events), as
// {"success": ..., "response": ...}. A saved pre-chat form adds a chat.
package cus360.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer {
    public final JSONObject data;
    private final HttpServer server;

    public ChatServer(String dataFile, int port) throws IOException, JSONException {
        data = new JSONObject(Files.readString(Paths.get(dataFile)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : (query != null ? query : new String(exchange.getRequestBody().readAllBytes())).split("&")) {
            params.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        byte[] body = {};
        try {
            body = answer(exchange.getRequestURI().getPath(), params).toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        JSONArray chats = data.getJSONArray("chats"), found = new JSONArray();
        boolean knownToken = contains("tokens", params.get("access_token"));
        if (path.equals("/verify_token")) {
            return result(knownToken, data.get("branding"));
        } else if (path.equals("/prechat_form") && knownToken) {
            return result(true, data.get("form"));
        } else if (path.equals("/save_prechat_form")) {
            return save(chats, params, knownToken);
        }
        for (int i = 0; i < chats.length(); i++) {
            JSONObject chat = chats.getJSONObject(i);
            JSONArray events = chat.getJSONArray("events");
            JSONObject last = events.optJSONObject(events.length() - 1);
            if (path.equals("/chat_events") && chat.getString("id").equals(params.get("prechat_id"))) {
                return result(true, events);
            } else if (path.equals("/chat_history") && chat.getString("email").equals(params.get("email"))) {
                found.put(new JSONObject().put("id", chat.get("id")).put("name", chat.get("name"))
                        .put("message", chat.get("message")).put("time", chat.get("time"))
                        .put("lastMessage", last.get("message")).put("lastMessageFrom", last.get("initiator")));
            }
        }
        return path.equals("/prechat_form") ? null : result(path.equals("/chat_history"), found);
    }

    private JSONObject save(JSONArray chats, Map<String, String> params, boolean answered) throws JSONException {
        String id = String.valueOf(1000 + chats.length()), time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        JSONObject chat = new JSONObject().put("id", id).put("time", time), saved = new JSONObject().put("ticket_id", "T" + id);
        JSONArray form = data.getJSONArray("form");
        for (int i = 0; i < form.length(); i++) {
            String answer = params.get("queId_" + form.getJSONObject(i).getString("question_id")), type = form.getJSONObject(i).getString("type");
            answered &= answer != null && !answer.isEmpty();
            chat.put(Map.of("chat_name", "name", "chat_email", "email", "chat_pre_message", "message").getOrDefault(type, type), answer);
        }
        if (!answered) {
            return result(false, new JSONObject());
        } else if (contains("banned", chat.optString("email"))) {
            return result(false, saved).put("error", "user_banned");
        }
        chats.put(chat.put("events", new JSONArray().put(new JSONObject().put("from", chat.get("name"))
                .put("message", "Pre chat form message").put("initiator", "customer").put("datetime", time))));
        return result(true, saved.put("prechat_id", id).put("jid", data.get("agent_jid")));
    }

    private static JSONObject result(boolean success, Object response) throws JSONException {
        return new JSONObject().put("success", success).put("response", response);
    }

    private boolean contains(String list, String value) throws JSONException {
        return data.getJSONArray(list).toString().contains(JSONObject.quote(value));
    }
}
