/*
 * Stand-in (stubs/): a small working replacement of the app's backend, which can't be had here.
 * It serves the AppApi actions that ApiClient calls, the album images (plain PNGs, one solid
 * colour each) and the update package, all from its own data in backend-data.json. It listens on
 * a loopback port, and the JVM's http.proxyHost/http.proxyPort point the app's unchanged URLs at
 * it (OkHttp and Glide's HttpURLConnection both honour them).
 */
package com.picapp.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {
    private static final String HOST = "http://app.wallhub.example";
    private static Backend running;

    private final JsonObject data;
    private final File updatePackage;
    private final HttpServer server;

    private Backend(File updatePackage) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        this.updatePackage = updatePackage;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the backend once for this JVM and points the http proxy settings at it.
     */
    public static synchronized Backend start(File updatePackage) throws IOException {
        if (running == null) {
            running = new Backend(updatePackage);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        }
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> params = form(uri.getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.equals("/index.php")) {
                send(exchange, 200, "application/json; charset=utf-8", api(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/")) {
                byte[] png = image(path.substring("/uploads/".length()));
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            } else if (path.equals("/download/" + data.getAsJsonObject("version").get("package").getAsString())
                    && updatePackage.isFile()) {
                send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(updatePackage.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String api(Map<String, String> params) {
        String action = String.valueOf(params.get("a"));
        switch (action) {
            case "getTagType":
                return data.get("tagTypes").toString();
            case "getAllTagInfo":
                return data.get("tags").toString();
            case "getIndexTop": {
                List<JsonObject> top = new ArrayList<>();
                for (JsonObject album : albums()) {
                    if (album.has("top") && album.get("top").getAsBoolean()) {
                        top.add(album);
                    }
                }
                return listBeans(top).toString();
            }
            case "getIndexList": {
                List<Integer> wanted = new ArrayList<>();
                for (String id : params.getOrDefault("tagid", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        wanted.add(Integer.parseInt(id.trim()));
                    }
                }
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject album : albums()) {
                    if (wanted.isEmpty() || wanted.stream().anyMatch(id -> hasTag(album, id))) {
                        found.add(album);
                    }
                }
                return page(found, params).toString();
            }
            case "getArc": {
                JsonObject album = album(intParam(params, "aid"));
                return album == null ? "-1" : arc(album).toString();
            }
            case "gatTagArc": {
                int tagid = intParam(params, "tagid");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject album : albums()) {
                    if (hasTag(album, tagid)) {
                        found.add(album);
                    }
                }
                return found.isEmpty() ? "-1" : page(found, params).toString();
            }
            case "getSearch": {
                String title = params.getOrDefault("title", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject album : albums()) {
                    if (album.get("title").getAsString().contains(title)) {
                        found.add(album);
                    }
                }
                return found.isEmpty() ? "-1" : page(found, params).toString();
            }
            case "getVersion": {
                JsonObject version = data.getAsJsonObject("version");
                JsonObject out = new JsonObject();
                out.add("versioncode", version.get("versioncode"));
                out.addProperty("path", HOST + "/download/" + version.get("package").getAsString());
                return out.toString();
            }
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** Newest (highest aid) first. */
    private List<JsonObject> albums() {
        List<JsonObject> albums = new ArrayList<>();
        for (JsonElement album : data.getAsJsonArray("albums")) {
            albums.add(album.getAsJsonObject());
        }
        albums.sort((a, b) -> b.get("aid").getAsInt() - a.get("aid").getAsInt());
        return albums;
    }

    private JsonObject album(int aid) {
        for (JsonObject album : albums()) {
            if (album.get("aid").getAsInt() == aid) {
                return album;
            }
        }
        return null;
    }

    private static boolean hasTag(JsonObject album, int tagid) {
        for (JsonElement tag : album.getAsJsonArray("tags")) {
            if (tag.getAsInt() == tagid) {
                return true;
            }
        }
        return false;
    }

    /** One page (1-based) of listBeans; past the end an empty list. */
    private JsonArray page(List<JsonObject> albums, Map<String, String> params) {
        int size = data.get("pageSize").getAsInt();
        int from = (Math.max(1, intParam(params, "page")) - 1) * size;
        return listBeans(albums.subList(Math.min(from, albums.size()), Math.min(from + size, albums.size())));
    }

    private JsonArray listBeans(List<JsonObject> albums) {
        JsonArray out = new JsonArray();
        for (JsonObject album : albums) {
            String[] cover = images(album).get(0).split("[x#]");
            JsonObject row = new JsonObject();
            row.add("aid", album.get("aid"));
            row.add("title", album.get("title"));
            row.addProperty("litpic", imageUrl(album, 0));
            row.addProperty("imgnum", images(album).size());
            row.addProperty("width", Integer.parseInt(cover[0]));
            row.addProperty("height", Integer.parseInt(cover[1]));
            out.add(row);
        }
        return out;
    }

    private JsonObject arc(JsonObject album) {
        JsonObject out = new JsonObject();
        out.add("aid", album.get("aid"));
        out.add("title", album.get("title"));
        out.addProperty("litpic", imageUrl(album, 0));
        JsonArray imglist = new JsonArray();
        int n = 0;
        for (JsonElement image : album.getAsJsonArray("images")) {
            imglist.add(image.getAsString().equals("ad") ? "ad" : imageUrl(album, n++));
        }
        out.add("imglist", imglist);
        JsonArray tags = new JsonArray();
        for (JsonElement tag : data.getAsJsonArray("tags")) {
            if (hasTag(album, tag.getAsJsonObject().get("tagid").getAsInt())) {
                tags.add(tag);
            }
        }
        out.add("tag", tags);
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject other : albums()) {
            if (related.size() < 4 && other != album
                    && album.getAsJsonArray("tags").asList().stream().anyMatch(t -> hasTag(other, t.getAsInt()))) {
                related.add(other);
            }
        }
        out.add("tj", listBeans(related));
        out.addProperty("adcount", album.has("adcount") ? album.get("adcount").getAsInt() : 0);
        return out;
    }

    /** The album's images without its "ad" entries, as "WIDTHxHEIGHT#RRGGBB". */
    private static List<String> images(JsonObject album) {
        List<String> images = new ArrayList<>();
        for (JsonElement image : album.getAsJsonArray("images")) {
            if (!image.getAsString().equals("ad")) {
                images.add(image.getAsString());
            }
        }
        return images;
    }

    private static String imageUrl(JsonObject album, int index) {
        return HOST + "/uploads/" + album.get("aid").getAsInt() + "_" + index + ".png";
    }

    /** The PNG for "AID_INDEX.png", or null for none. */
    private byte[] image(String name) throws IOException {
        String[] parts = name.replace(".png", "").split("_");
        JsonObject album = parts.length == 2 ? album(Integer.parseInt(parts[0])) : null;
        int index = parts.length == 2 ? Integer.parseInt(parts[1]) : -1;
        if (album == null || index < 0 || index >= images(album).size()) {
            return null;
        }
        String[] spec = images(album).get(index).split("[x#]");
        return solidPng(Integer.parseInt(spec[0]), Integer.parseInt(spec[1]), Integer.parseInt(spec[2], 16));
    }

    /** A truecolour PNG of one colour. */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(body.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (!kv[0].isEmpty()) {
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
