/*
 * Each request's query and form body are merged into one map, with body values replacing query
 * values of the same name, then routed by host and path to a handler that builds JSON or HTML from
 * the seed. Any exception, such as an unknown method or a missing number, becomes a 400 response.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's three web services, which can't be had here: the content API at
 * 203.0.113.10:8080, the Q&A service at qa.example and the lawyer directory at lawyer.example.
 * It listens on 127.0.0.1 and is reached as the HTTP proxy (http.proxyHost / http.proxyPort), so
 * it routes each request on its host and path. Its data is seed.json beside this file; the
 * answers, votes and phone numbers that the app sends are recorded and counted while it runs.
 */
public class StandInServer {
    private static final String MEDIA = "http://203.0.113.10:8080/cymevan";
    private static final String QA_SALT = "YOUR_SIGN_SALT";
    private static final String LAWYER_SECRET = "SIGN_SECRET";

    private final HttpServer server;
    private final JSONObject seed;
    /** Each Set* call of the content API with its parameters, in the order they came. */
    private final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public StandInServer(int port) throws IOException, JSONException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The recorded calls of one Set* method. */
    public List<Map<String, String>> records(String method) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (records) {
            for (Map<String, String> record : records) {
                if (method.equals(record.get("method"))) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = uri.getPath();
            Map<String, String> params = parse(uri.getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (host.equals("203.0.113.10") && path.equals("/cymevan/android/androidApi")) {
                send(exchange, 200, "application/json", api(params).toString());
            } else if (host.equals("203.0.113.10") && path.equals("/cymevan/android/pchomeAnswerDetails")) {
                send(exchange, 200, "text/html", answerDetails(Integer.parseInt(params.get("questionId"))));
            } else if (host.equals("qa.example") && path.startsWith("/lawqa/appLawQa/")) {
                send(exchange, 200, "application/json", qa(path.substring(16), params).toString());
            } else if (host.equals("lawyer.example") && path.startsWith("/appLawyer/")) {
                send(exchange, 200, "application/json", lawyer(path.substring(11), params).toString());
            } else if (path.matches(".*\\.(png|jpg)")) {
                send(exchange, 200, "image/png", placeholderImage(path));
            } else if (path.matches(".*\\.(mp3|mp4)")) {
                // Media requests get 1024 zero bytes, not playable audio or video.
                send(exchange, 200, path.endsWith("3") ? "audio/mpeg" : "video/mp4", new byte[1024]);
            } else {
                send(exchange, 404, "text/plain", "no such path: " + host + path);
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "bad request: " + e);
        }
    }

    // ---- the content API ----

    private JSONObject api(Map<String, String> p) throws JSONException {
        String method = p.containsKey("method") ? p.get("method") : p.get("Method");
        p.put("method", method);
        JSONArray data = new JSONArray();
        String message = "成功";
        switch (method) {
        case "GetRecommend":
            data = seed.getJSONArray("recommend");
            break;
        case "GetCymevan365":
            for (JSONObject item : list("cymevan365")) {
                data.put(new JSONObject(item.toString()).put("server", MEDIA));
            }
            break;
        case "GetRandomAudio":
            List<JSONObject> books = list("books");
            Collections.shuffle(books);
            for (JSONObject book : books.subList(0, Math.min(5, books.size()))) {
                data.put(book);
            }
            break;
        case "GetHorizonVideoList":
            for (JSONObject video : where("videos", "type", p.get("Type"))) {
                data.put(new JSONObject(video.toString()).put("server", MEDIA));
            }
            break;
        case "GetHorizonVideoByUpdate":
            List<JSONObject> videos = list("videos");
            videos.sort((a, b) -> b.optString("updateTime").compareTo(a.optString("updateTime")));
            for (JSONObject video : videos) {
                data.put(new JSONObject(video.toString()).put("server", MEDIA));
            }
            break;
        case "GetListen":
            data = seed.getJSONArray("listen");
            break;
        case "GetLibraryBookList":
            data = new JSONArray(where("books", "listenId", p.get("PostID")));
            break;
        case "GetLawGameQuestListByType":
            data = new JSONArray(where("lawGame", "type", p.get("Type")));
            break;
        case "GetLawGameQuesListById":
            data = new JSONArray(where("lawGame", "id", p.get("PostID")));
            break;
        case "GetPremiumEvalutionQuesList":
            data = page(list("evaluation"), p);
            break;
        case "GetPremiumEvalutionQuesById":
            data = new JSONArray(where("evaluation", "id", p.get("PostID")));
            break;
        case "GetPremiumVoteQuesList":
            data = page(list("vote"), p);
            break;
        case "GetPremiumVoteQuesById":
            data = new JSONArray(where("vote", "id", p.get("PostID")));
            break;
        case "SetLawGameAnswer":
            records.add(p);
            message = "0".equals(p.get("GameAnswer")) ? "回答正确" : "回答错误";
            break;
        case "SetPremiumEvalutionAnswer":
        case "SetUserInfo":
            records.add(p);
            message = "提交成功";
            break;
        case "SetPremiumVoteAnswer":
            records.add(p);
            message = "投票成功，" + p.get("Answer") + " 已有 "
                    + count("SetPremiumVoteAnswer", p.get("PostID")).get(p.get("Answer")) + " 票";
            break;
        default:
            throw new IllegalArgumentException("unknown method " + method);
        }
        return new JSONObject().put("message", message).put("data", data);
    }

    /** The statistics page of an evaluation question: how often each option was answered. */
    private String answerDetails(int questionId) throws JSONException {
        List<JSONObject> found = where("evaluation", "id", String.valueOf(questionId));
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no question " + questionId);
        }
        Map<String, Integer> counts = count("SetPremiumEvalutionAnswer", String.valueOf(questionId));
        StringBuilder html = new StringBuilder("<html><body><h3>").append(found.get(0).getString("question"))
                .append("</h3><table>");
        for (String option : found.get(0).getString("options").split("&")) {
            option = option.trim();
            Integer times = counts.get(option.substring(0, 1));
            html.append("<tr><td>").append(option).append("</td><td>").append(times == null ? 0 : times)
                    .append(" 人</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private Map<String, Integer> count(String method, String postId) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Map<String, String> record : records(method)) {
            if (postId.equals(record.get("PostID"))) {
                counts.merge(record.get("Answer"), 1, Integer::sum);
            }
        }
        return counts;
    }

    private static JSONArray page(List<JSONObject> items, Map<String, String> p) {
        int size = Integer.parseInt(p.get("PageSize"));
        int from = (Integer.parseInt(p.get("PageIndex")) - 1) * size;
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            data.put(items.get(i));
        }
        return data;
    }

    // ---- the Q&A service ----

    private JSONObject qa(String action, Map<String, String> p) throws JSONException {
        JSONObject result = new JSONObject();
        String signed;
        if (action.equals("questionList")) {
            signed = "channel=" + p.get("channel") + "&count=" + p.get("count") + "&key=" + p.get("key") + "&page="
                    + p.get("page") + "&type=" + p.get("type");
        } else if (action.equals("questionDetail")) {
            signed = "channel=" + p.get("channel") + "&id=" + p.get("id") + "&key=" + p.get("key");
        } else {
            throw new IllegalArgumentException("unknown action " + action);
        }
        if (!md5(signed + "&" + QA_SALT).equals(p.get("sign"))) {
            return result.put("error", new JSONObject().put("code", "2").put("msg", "sign error"));
        }
        JSONObject data = new JSONObject();
        if (action.equals("questionList")) {
            List<JSONObject> questions = where("qa", "type", p.get("type"));
            int count = Integer.parseInt(p.get("count"));
            int from = (Integer.parseInt(p.get("page")) - 1) * count;
            JSONArray list = new JSONArray();
            for (int i = from; i < Math.min(questions.size(), from + count); i++) {
                list.put(new JSONObject().put("id", questions.get(i).getInt("id"))
                        .put("title", questions.get(i).getString("title")));
            }
            data.put("questionList", list);
        } else {
            List<JSONObject> found = where("qa", "id", p.get("id"));
            if (!found.isEmpty()) {
                data = found.get(0);
            }
        }
        boolean empty = data.length() == 0 || (data.has("questionList") && data.getJSONArray("questionList").length() == 0);
        result.put("error", new JSONObject().put("code", empty ? "4" : "0"));
        return empty ? result : result.put("data", data);
    }

    // ---- the lawyer directory ----

    private JSONObject lawyer(String action, Map<String, String> p) throws JSONException {
        String[] keys = action.equals("getLaywerList")
                ? new String[] { "bigSkillId", "channel", "cityId", "count", "key", "page", "provienceId", "smallSkillId" }
                : new String[] { "channel", "id", "key" };
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            signed.append(key).append('=').append(p.get(key)).append('&');
        }
        if (!md5(signed + LAWYER_SECRET).equals(p.get("sign"))) {
            return new JSONObject().put("error", new JSONObject().put("code", "2").put("msg", "sign error"));
        }
        JSONObject cities = seed.getJSONObject("cities");
        JSONObject skills = seed.getJSONObject("skills");
        if (action.equals("getLaywerDetail")) {
            JSONObject found = where("lawyers", "id", p.get("id")).get(0);
            return new JSONObject().put("data", new JSONObject().put("name", found.getString("name"))
                    .put("city", cities.getString(found.getString("cityId")))
                    .put("skill", skills.getString(found.getString("smallSkillId")))
                    .put("introduction", found.getString("introduction")));
        }
        List<JSONObject> matches = new ArrayList<JSONObject>();
        for (JSONObject found : list("lawyers")) {
            boolean match = true;
            for (String key : new String[] { "provienceId", "cityId", "bigSkillId", "smallSkillId" }) {
                match &= p.get(key).equals("0") || p.get(key).equals(found.getString(key));
            }
            if (match) {
                matches.add(found);
            }
        }
        int count = Integer.parseInt(p.get("count"));
        int from = (Integer.parseInt(p.get("page")) - 1) * count;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(matches.size(), from + count); i++) {
            JSONObject found = matches.get(i);
            list.put(new JSONObject().put("id", found.getString("id")).put("name", found.getString("name"))
                    .put("office", found.getString("office")).put("city", cities.getString(found.getString("cityId")))
                    .put("skill", skills.getString(found.getString("smallSkillId")))
                    .put("pic_url", "http://lawyer.example/pic/" + found.getString("id") + ".png"));
        }
        return new JSONObject().put("data", new JSONObject().put("Laywers", list));
    }

    // ---- helpers ----

    private List<JSONObject> list(String name) throws JSONException {
        JSONArray array = seed.getJSONArray(name);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    /** The items of a seed list whose field has the value given. */
    private List<JSONObject> where(String name, String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject item : list(name)) {
            if (item.getString(field).equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** Upper-case hex MD5 of the UTF-8 bytes, the form the app signs with. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid PNG, its colour taken from the path so that different images differ. */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
