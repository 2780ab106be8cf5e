/*
 * Stand-in for the app's server (the real one is not part of this project): a small HTTP server
 * on 127.0.0.1 for the tests and the start command. It answers the paths the app calls from the
 * data in stubs/standin/ (data.json, page/, images/, app.apk), read relative to the working
 * directory (the project folder). Tokens issued and read marks live in memory, per instance.
 */
package com.fenralia.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    private static final File DIR = new File("stubs/standin");
    private static final long ZIP_TIME = new GregorianCalendar(2020, 0, 1).getTimeInMillis();

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject data;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private StandInServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
                StandardCharsets.UTF_8), Feature.OrderedField);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0: a free one). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The API root, "http://127.0.0.1:port/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the live data every answer is computed from (users, categories, messages, h5, upgrade). */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = answer(ex, readAll(ex.getRequestBody()));
        } catch (Exception e) {
            r = json(500, err(500, "stand-in server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    private synchronized Reply answer(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        List<Object[]> files = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type, p, files);
        }
        boolean wantsPost = path.equals("hft/1.0/passports/login") || path.equals("hft/6.0/v1/as/read_message")
                || path.equals("hft/6.0/v1/upload/image");
        if (wantsPost != post) {
            return json(405, err(405, "method not allowed"));
        }
        if (path.startsWith("hft/6.0/")) {
            JSONObject user = tokens.get(ex.getRequestHeaders().getFirst("token"));
            if (user == null) {
                return json(200, err(401, "token invalid"));
            }
            String userId = p.get("user_id");
            if (userId != null && !userId.isEmpty() && !userId.equals(user.getString("id"))) {
                return json(200, err(403, "user_id does not match the token"));
            }
            return json(200, userPath(path, user, p, files));
        }
        switch (path) {
            case "hft/1.0/passports/login":
                return json(200, login(p.get("um"), p.get("password")));
            case "public/frontend/version":
                return json(200, h5Version());
            case "public/frontend/package.zip":
                return new Reply(200, "application/zip", pageZip());
            case "common/misc/version.html":
                return json(200, upgradeVersion(p.get("ver")));
        }
        String name = path.substring(path.indexOf('/') + 1);
        boolean plainName = name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*");
        if (plainName && path.startsWith("download/") && name.equals(data.getJSONObject("upgrade").getString("apk"))) {
            return file(new File(DIR, name), "application/vnd.android.package-archive");
        }
        if (plainName && path.startsWith("images/")) {
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            String mime = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg"
                    : ext.equals("gif") ? "image/gif" : "application/octet-stream";
            byte[] uploaded = uploads.get(name);
            return uploaded != null ? new Reply(200, mime, uploaded) : file(new File(DIR, "images/" + name), mime);
        }
        return json(404, err(404, "not found: " + path));
    }

    private JSONObject userPath(String path, JSONObject user, Map<String, String> p, List<Object[]> files) {
        String uid = user.getString("id");
        switch (path) {
            case "hft/6.0/v1/as/message_category": {
                JSONArray list = new JSONArray();
                for (Object o : data.getJSONArray("categories")) {
                    JSONObject c = (JSONObject) o;
                    list.add(c == null ? null : obj("id", c.getIntValue("id"), "name", c.getString("name"),
                            "unread", unread(c.getIntValue("id"), uid)));
                }
                return ok(obj("list", list));
            }
            case "hft/6.0/v1/as/message_list": {
                Integer category = num(p, "category_id", null), offset = num(p, "offset", 0), size = num(p, "page_size", 10);
                if (category == null || offset == null || size == null || offset < 0 || size < 1) {
                    return err(1, "参数错误");
                }
                List<JSONObject> all = messages(category);
                all.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")) != 0
                        ? b.getString("create_time").compareTo(a.getString("create_time"))
                        : b.getIntValue("id") - a.getIntValue("id"));
                JSONArray list = new JSONArray();
                for (JSONObject m : all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()))) {
                    list.add(obj("id", m.getIntValue("id"), "category_id", m.getIntValue("category_id"),
                            "title", m.getString("title"), "content", m.getString("content"),
                            "create_time", m.getString("create_time")));
                }
                return ok(obj("list", list, "total", all.size()));
            }
            case "hft/6.0/v1/as/read_message": {
                Integer category = num(p, "category_id", null);
                if (category == null || !categoryExists(category)) {
                    return err(1, "分类不存在");
                }
                int marked = 0;
                for (JSONObject m : messages(category)) {
                    if (!isRead(m, uid)) {
                        if (m.getJSONArray("read_by") == null) {
                            m.put("read_by", new JSONArray());
                        }
                        m.getJSONArray("read_by").add(uid);
                        marked++;
                    }
                }
                return ok(obj("category_id", category, "marked", marked));
            }
            case "hft/6.0/v1/im/chat_id":
                return ok(obj("user_name", user.getString("name"),
                        "wechat_id", user.getString("wechat_id") == null ? "" : user.getString("wechat_id")));
            case "hft/6.0/v1/upload/image": {
                if (empty(p.get("upload_id")) || empty(p.get("channel_name"))) {
                    return err(1, "缺少 upload_id 或 channel_name");
                }
                JSONArray list = new JSONArray();
                for (Object[] f : files) {
                    if (!"image".equals(f[0])) {
                        continue;
                    }
                    String filename = ((String) f[1]).substring(((String) f[1]).replace('\\', '/').lastIndexOf('/') + 1);
                    int dot = filename.lastIndexOf('.');
                    String ext = dot >= 0 ? filename.substring(dot + 1).toLowerCase() : "";
                    String key = md5((byte[]) f[2]);
                    String stored = ext.isEmpty() ? key : key + "." + ext;
                    uploads.put(stored, (byte[]) f[2]);
                    list.add(obj("originPath", url() + "images/" + stored, "sExt", ext, "sFilename", filename, "sKey", key));
                }
                return list.isEmpty() ? err(1, "没有上传图片") : ok(obj("list", list));
            }
            default:
                return err(404, "not found: " + path);
        }
    }

    private JSONObject login(String um, String password) {
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (!empty(um) && um.equals(u.getString("um")) && password != null && password.equals(u.getString("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                return ok(obj("iUserID", u.getIntValue("id"), "sMobile", u.getString("mobile"), "sToken", token, "sUm", um));
            }
        }
        return err(1, "用户名或密码错误");
    }

    private JSONObject h5Version() throws IOException {
        JSONObject h5 = data.getJSONObject("h5");
        // "key" in the h5 data (absent in the file) replaces the computed MD5, for tests of a bad or empty key
        String key = h5.containsKey("key") ? h5.getString("key") : md5(pageZip());
        return ok(obj("enable", h5.getIntValue("enable"), "force", h5.getIntValue("force"), "key", key,
                "txt", h5.getString("txt"), "url", url() + "public/frontend/package.zip"));
    }

    private JSONObject upgradeVersion(String ver) {
        if (empty(ver)) {
            return err(1, "缺少参数 ver");
        }
        JSONObject up = data.getJSONObject("upgrade");
        return ok(obj("version", up.getString("version"), "url", url() + "download/" + up.getString("apk"),
                "is_must", up.getIntValue("is_must"), "txt", up.getString("txt")));
    }

    /** The pages under stubs/standin/page/ as a zip with entries "page/...", the same bytes for the same files. */
    private static byte[] pageZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, new File(DIR, "page"), "page/");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + f.getName());
                entry.setTime(ZIP_TIME);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    private int unread(int category, String uid) {
        int n = 0;
        for (JSONObject m : messages(category)) {
            n += isRead(m, uid) ? 0 : 1;
        }
        return n;
    }

    private List<JSONObject> messages(int category) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("messages")) {
            if (o != null && ((JSONObject) o).getIntValue("category_id") == category) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private boolean categoryExists(int id) {
        for (Object o : data.getJSONArray("categories")) {
            if (o != null && ((JSONObject) o).getIntValue("id") == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRead(JSONObject m, String uid) {
        JSONArray readBy = m.getJSONArray("read_by");
        return readBy != null && readBy.contains(uid);
    }

    private static JSONObject ok(Object data) {
        return obj("code", 0, "msg", "success", "data", data);
    }

    private static JSONObject err(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static Reply json(int status, JSONObject body) {
        return new Reply(status, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply file(File f, String mime) throws IOException {
        return f.isFile() ? new Reply(200, mime, Files.readAllBytes(f.toPath())) : json(404, err(404, "not found: " + f.getName()));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Integer num(Map<String, String> p, String key, Integer fallback) {
        String v = p.get(key);
        if (empty(v)) {
            return fallback;
        }
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** Splits a multipart/form-data body: text fields into p, files as {field name, file name, bytes}. */
    private static void multipart(byte[] body, String type, Map<String, String> p, List<Object[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            if (filename != null) {
                files.add(new Object[]{name, filename, content});
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
