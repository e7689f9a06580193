// Stand-in for the maker's servers, which can't be had here: one small HTTP server on 127.0.0.1
// for the call-blocking cloud (tag list: /contacts/common?funid=1; mark upload: funid=2;
// cloud-number data: /contacts/clouddb), the About screen's update check (/update) and images
// (/image/<name>.png, a plain one-colour picture per name). It answers from its own data file
// (stubs/server-data.json) and from the marks it was sent. The app's URLs are settings that the
// launcher and the tests point here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer implements HttpHandler {

    private static StubServer instance;

    private final HttpServer server;
    private final JSONObject data;
    /** The marks sent with funid=2, oldest first, as {phoneNumber, markType}. */
    private final List<JSONObject> marks = new ArrayList<JSONObject>();

    private StubServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the server once; each call begins with no marks sent. Returns its base URL. */
    public static synchronized String start() {
        try {
            if (instance == null) {
                instance = new StubServer();
            }
            synchronized (instance.marks) {
                instance.marks.clear();
            }
            return instance.base();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub server", e);
        }
    }

    /** The marks the app sent so far, each "number:markType". */
    public static List<String> marks() {
        List<String> list = new ArrayList<String>();
        synchronized (instance.marks) {
            for (JSONObject mark : instance.marks) {
                list.add(mark.optString("phoneNumber") + ":" + mark.optInt("markType"));
            }
        }
        return list;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(read(exchange.getRequestBody()), "UTF-8")));
            if (path.equals("/contacts/common") && "1".equals(params.get("funid"))) {
                send(exchange, 200, "application/json", tagList().toString().getBytes("UTF-8"));
            } else if (path.equals("/contacts/common") && "2".equals(params.get("funid"))) {
                JSONArray list = new JSONObject(params.get("data")).getJSONArray("markList");
                synchronized (marks) {
                    for (int i = 0; i < list.length(); i++) {
                        marks.add(list.getJSONObject(i));
                    }
                }
                send(exchange, 200, "application/json", "{\"result\":1}".getBytes("UTF-8"));
            } else if (path.equals("/contacts/clouddb")) {
                send(exchange, 200, "application/json", cloudNumbers().toString().getBytes("UTF-8"));
            } else if (path.equals("/update")) {
                send(exchange, 200, "application/json", update(params.get("vc")).toString().getBytes("UTF-8"));
            } else if (path.startsWith("/image/")) {
                send(exchange, 200, "image/png", png(path.hashCode()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** The data file's tags, their icon paths made into this server's URLs. */
    private JSONObject tagList() throws JSONException {
        JSONArray tags = new JSONArray(data.getJSONArray("typeList").toString());
        for (int i = 0; i < tags.length(); i++) {
            JSONObject tag = tags.getJSONObject(i);
            tag.put("markIconUrl", base() + tag.getString("markIconUrl"));
        }
        return new JSONObject().put("typeList", tags);
    }

    /**
     * The data file's numbers with the marks sent since: a sent mark counts for its number, whose
     * type becomes the one sent most often.
     */
    private JSONObject cloudNumbers() throws JSONException {
        Map<String, Map<Integer, Integer>> counts = new LinkedHashMap<String, Map<Integer, Integer>>();
        Map<String, Integer> isSms = new HashMap<String, Integer>();
        JSONArray known = data.getJSONArray("numList");
        for (int i = 0; i < known.length(); i++) {
            JSONObject n = known.getJSONObject(i);
            count(counts, n.getString("phoneNumber"), n.getInt("markType"), n.getInt("markCount"));
            isSms.put(n.getString("phoneNumber"), n.optInt("isSms"));
        }
        synchronized (marks) {
            for (JSONObject mark : marks) {
                count(counts, mark.getString("phoneNumber"), mark.getInt("markType"), 1);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<Integer, Integer>> number : counts.entrySet()) {
            int type = 0;
            int best = -1;
            for (Map.Entry<Integer, Integer> c : number.getValue().entrySet()) {
                if (c.getValue() >= best) {
                    type = c.getKey();
                    best = c.getValue();
                }
            }
            Integer sms = isSms.get(number.getKey());
            list.put(new JSONObject().put("phoneNumber", number.getKey()).put("markType", type)
                    .put("markCount", best).put("isSms", sms == null ? 0 : sms));
        }
        return new JSONObject().put("numList", list);
    }

    private static void count(Map<String, Map<Integer, Integer>> counts, String number, int type, int n) {
        Map<Integer, Integer> types = counts.get(number);
        if (types == null) {
            types = new LinkedHashMap<Integer, Integer>();
            counts.put(number, types);
        }
        Integer old = types.remove(type);
        types.put(type, (old == null ? 0 : old) + n);
    }

    /**
     * The newest version of the data file; hasNew is 1 when it is newer than the version code the
     * app sent as vc (none sent counts as 0).
     */
    private JSONObject update(String versionCode) throws JSONException {
        JSONObject newest = new JSONObject(data.getJSONObject("update").toString());
        int current = versionCode == null || versionCode.length() == 0 ? 0 : Integer.parseInt(versionCode.trim());
        return newest.put("hasNew", newest.getInt("versionCode") > current ? 1 : 0);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (encoded == null || encoded.length() == 0) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 16x16 PNG of one colour taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, seed & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
