// Stand-in for the news web service the app downloads from (its real server can't be had here): a
// small HTTP server on this machine that computes each answer from a data file of its own, in the
// shapes the app's controllers read. Run: java newsserver.NewsServer DATA_FILE PORT
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class NewsServer {
    private static final String[] ARTICLE_VERSIONS = {"600x400", "300x200", "150x100"};
    private static final String[] PHOTO_VERSIONS = {"900x600", "1200x800", "150x100"};

    private final JsonObject data;
    private final HttpServer server;
    private final String base;

    public NewsServer(String dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        base = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = new NewsServer(args[0], Integer.parseInt(args[1]));
        server.start();
        System.out.println("News server on " + server.base);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        try {
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholderPng(path));
                return;
            }
            if (path.startsWith("/api/") && !authorized(exchange)) {
                sendJson(exchange, 401, error("No autorizado"));
                return;
            }
            JsonElement answer = null;
            if (path.equals("/api/master"))
                answer = master();
            else if (path.equals("/api/home"))
                answer = articleList(null);
            else if (parts.length == 3 && parts[1].equals("seccion"))
                answer = articleList(parts[2]);
            else if (parts.length == 3 && parts[1].equals("nota"))
                answer = article(parts[2]);
            else if (parts.length == 3 && parts[1].equals("fotogalerias"))
                answer = galleryList(parts[2]);
            else if (parts.length == 3 && parts[1].equals("fotogaleria"))
                answer = gallery(parts[2]);
            else if (parts.length == 3 && parts[0].equals("v2") && parts[1].equals("playlists"))
                answer = playlist(parts[2], query(exchange).get("page_limit"));
            if (answer == null)
                sendJson(exchange, 404, error("No encontrado: " + path));
            else
                sendJson(exchange, 200, answer);
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        }
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic "))
            return false;
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        JsonObject auth = data.getAsJsonObject("auth");
        return credentials.equals(auth.get("user").getAsString() + ":" + auth.get("pass").getAsString());
    }

    private JsonObject master() {
        JsonObject endpoints = new JsonObject();
        endpoints.addProperty("home", "home");
        endpoints.addProperty("seccion", "seccion/:category_id");
        endpoints.addProperty("nota", "nota/:news_id");
        endpoints.addProperty("fotogaleriasCategoria", "fotogalerias/:category_id");
        endpoints.addProperty("detalleFotogaleria", "fotogaleria/:gallery_id");
        endpoints.addProperty("videosCanal", base + "/v2/playlists/:channel_id?page_limit=:limit");

        JsonArray sections = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("ID", section.get("id"));
            item.add("nombre", section.get("nombre"));
            item.addProperty("hasNotification", true);
            item.add("Clasificacion", section.get("clasificacion"));
            item.addProperty("shareURL", base + "/seccion/" + section.get("id").getAsString());
            sections.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("endpoints", endpoints);
        result.add("secciones", sections);
        result.add("catsFotogalerias", idNameList("galleryCategories"));
        result.add("canalesVideos", idNameList("videoChannels"));
        result.add("advertising", data.get("advertising"));
        JsonObject appVer = new JsonObject();
        appVer.add("android", data.get("appVersion"));
        result.add("appVer", appVer);
        return wrap(result);
    }

    private JsonArray idNameList(String key) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject item = new JsonObject();
            item.add("ID", element.getAsJsonObject().get("id"));
            item.add("nombre", element.getAsJsonObject().get("nombre"));
            list.add(item);
        }
        return list;
    }

    /** Home (sectionId null) lists every article; a section lists its own. */
    private JsonObject articleList(String sectionId) {
        if (sectionId != null && find("sections", sectionId) == null)
            return null;
        JsonArray key = new JsonArray();
        JsonArray regular = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (sectionId != null && !sectionId.equals(article.get("seccion").getAsString()))
                continue;
            JsonObject summary = articleSummary(article);
            summary.add("fotoDestacadaSuffix", versions(article.get("id").getAsString(), ARTICLE_VERSIONS));
            // Like the real service, featured articles also appear among the regular ones.
            if (article.has("destacada") && article.get("destacada").getAsBoolean())
                key.add(summary);
            regular.add(summary);
        }
        JsonObject result = new JsonObject();
        result.add("keyContent", key);
        result.add("regularContent", regular);
        return wrap(result);
    }

    private JsonObject articleSummary(JsonObject article) {
        String id = article.get("id").getAsString();
        JsonObject section = find("sections", article.get("seccion").getAsString());
        JsonObject summary = new JsonObject();
        summary.addProperty("ID", id);
        summary.add("titulo", article.get("titulo"));
        summary.add("subtitulo", article.get("subtitulo"));
        summary.add("fechaRaw", article.get("fecha"));
        summary.add("categoryID", section.get("id"));
        summary.add("categoryName", section.get("nombre"));
        summary.addProperty("shareURL", base + "/nota/" + id);
        summary.addProperty("hasVideo", "0");
        return summary;
    }

    private JsonObject article(String id) {
        JsonObject article = find("articles", id);
        if (article == null)
            return null;
        JsonObject details = articleSummary(article);
        details.add("cuerpoHTML", article.get("cuerpo"));
        details.add("autores", article.get("autor"));
        details.add("Clasificacion", find("sections", article.get("seccion").getAsString()).get("clasificacion"));
        details.add("fotografias", photos(id, article.getAsJsonArray("fotos"), PHOTO_VERSIONS));
        return wrap(details);
    }

    private JsonArray photos(String ownerId, JsonArray descriptions, String[] versions) {
        JsonArray photos = new JsonArray();
        for (int i = 0; i < descriptions.size(); i++) {
            JsonObject photo = new JsonObject();
            photo.add("descripcion", descriptions.get(i));
            photo.add("fotoSuffix", versions(ownerId + "-" + (i + 1), versions));
            photos.add(photo);
        }
        return photos;
    }

    private JsonObject galleryList(String categoryId) {
        if (find("galleryCategories", categoryId) == null)
            return null;
        JsonArray content = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("galleries")) {
            JsonObject gallery = element.getAsJsonObject();
            if (!categoryId.equals(gallery.get("categoria").getAsString()))
                continue;
            JsonObject item = new JsonObject();
            item.add("ID", gallery.get("id"));
            item.add("titulo", gallery.get("titulo"));
            item.add("fotoDestacadaSuffix", versions(gallery.get("id").getAsString(), ARTICLE_VERSIONS));
            content.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("content", content);
        return wrap(result);
    }

    private JsonObject gallery(String id) {
        JsonObject gallery = find("galleries", id);
        if (gallery == null)
            return null;
        JsonObject result = new JsonObject();
        result.add("titulo", gallery.get("titulo"));
        result.addProperty("shareURL", base + "/fotogaleria/" + id);
        result.add("Clasificacion", gallery.get("clasificacion"));
        result.add("fotos", photos(id, gallery.getAsJsonArray("fotos"), PHOTO_VERSIONS));
        return wrap(result);
    }

    private JsonObject playlist(String channelId, String limit) {
        if (find("videoChannels", channelId) == null)
            return null;
        // With no page_limit, every video of the channel is listed. The JW Player delivery API,
        // whose playlist path and page_limit parameter this mimics, pages its feeds instead.
        int max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (items.size() >= max || !channelId.equals(video.get("canal").getAsString()))
                continue;
            // Each item gets only mediaid, title and one image URL, and the answer holds only the
            // playlist array. The delivery API also gives items their media sources, duration and
            // description, and gives the feed its own title.
            JsonObject item = new JsonObject();
            item.add("mediaid", video.get("mediaid"));
            item.add("title", video.get("title"));
            item.addProperty("image", base + "/img/" + video.get("mediaid").getAsString() + "-720.png");
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("playlist", items);
        return result;
    }

    private JsonObject versions(String id, String[] names) {
        JsonObject versions = new JsonObject();
        for (String name : names)
            versions.addProperty(name, base + "/img/" + id + "-" + name + ".png");
        return versions;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement element : data.getAsJsonArray(list))
            if (element.getAsJsonObject().get("id").getAsString().equals(id))
                return element.getAsJsonObject();
        return null;
    }

    private static JsonObject wrap(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&"))
                params.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), pair.substring(pair.indexOf('=') + 1));
        return params;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid PNG whose colour follows the image's path, so each photo looks different. */
    private static byte[] placeholderPng(String path) throws IOException {
        int width = 60, height = 40, rgb = path.hashCode() & 0x7f7f7f;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(rgb >> 16);
                    deflater.write(rgb >> 8);
                    deflater.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(content);
        png.write(intBytes(content.length));
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(content);
        png.write(intBytes((int) crc.getValue()));
    }

    private static byte[] intBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
