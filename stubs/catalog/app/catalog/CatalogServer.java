/*
 * Stand-in for the ringtone catalog server, for tests and manual runs only. It is NOT the real
 * service: it answers the paths of app.ringtone.network.RingtoneApi from a local data file, on
 * 127.0.0.1 only, using just the JDK's com.sun.net.httpserver and Gson.
 *
 * Data: stubs/catalog/catalog.json (resolved against the working directory, i.e. the project root,
 * unless a path is given) with "config" {bg, fontSize, splash}, "categories" [{id, name}] and
 * "ringtones" [{id, name, download, catid, views, Downloads, ratings, tratings, added}]. The file is
 * re-read on every request, so editing it takes effect at once. Files live in the "files" folder
 * next to the data file.
 *
 * Base URL: http://127.0.0.1:PORT/api/  (see baseUrl()). Paths, all GET:
 *   getCategories                              all categories [{id, name}], data-file order
 *   getcategory/{catId}[/{page}]               ringtones of that category, data-file order
 *   popular[/{page}]                           all ringtones, "views" descending (numeric)
 *   mostdownloaded[/{page}]                    all ringtones, "Downloads" descending (numeric)
 *   gettones[/{page}]                          all ringtones, newest first ("added" descending,
 *                                              then numeric id descending)
 *   getlatestcategory/{catId}[/{page}]         that category's ringtones, newest first
 *   search?searchword=W                        ringtones whose name contains W, ignoring case, in
 *                                              data-file order; NOT paged (every match). A missing
 *                                              or blank searchword gives [].
 *   imgfonts                                   the config object {bg, fontSize, splash}
 *
 * Paging: PAGE_SIZE = 5 per page. No page segment = page 1; pages count from 1; a page past the end
 * gives []. A page that is not a whole number >= 1 (e.g. "abc", "0", "-1") gives HTTP 400 with
 * {"error": ...}. An unknown category id gives [] (200). Any other path gives 404 {"error": ...}.
 * Numbers that do not parse (views, Downloads, id) sort as 0; equal keys keep data-file order.
 *
 * Ringtone objects carry exactly the keys the app reads: id, name, download, catid, views,
 * Downloads, ratings, tratings, catmame ("catmame" = the name of the ringtone's category, "" if the
 * category is unknown; "added" is not sent).
 *
 * Files: GET /files/{name} serves {dataDir}/files/{name} (audio/mpeg for .mp3, image/png for .png,
 * application/octet-stream otherwise; 404 if missing). In answers, "download", "bg" and "splash"
 * holding a relative name are rewritten to http://127.0.0.1:PORT/files/{name}; values that already
 * contain "://", empty values and the value "image" (the app's "use the bundled picture" marker)
 * are sent unchanged.
 *
 * Test hooks: setFailing(true) makes every /api/ call answer HTTP 500 (files are still served);
 * requests() / requestCount() / clearRequests() record every request as "METHOD /path[?query]".
 *
 * Manual run: java -cp <classes>:<gson.jar> app.catalog.CatalogServer [port=8089] [dataFile]
 */
package app.catalog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class CatalogServer {

    /** Ringtones per page on every paged path. */
    public static final int PAGE_SIZE = 5;
    /** Data file used when none is given, relative to the working directory (project root). */
    public static final String DEFAULT_DATA_FILE = "stubs/catalog/catalog.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] RINGTONE_KEYS =
            {"id", "name", "download", "catid", "views", "Downloads", "ratings", "tratings"};

    private final Path dataFile;
    private final Path filesDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean failing;

    private CatalogServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile.toAbsolutePath().normalize();
        if (!Files.isRegularFile(this.dataFile)) {
            throw new IOException("catalog data file not found: " + this.dataFile);
        }
        this.filesDir = this.dataFile.getParent().resolve("files");
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        this.server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "catalog-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the default data file. */
    public static CatalogServer start(int port) {
        return start(port, Paths.get(DEFAULT_DATA_FILE));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the given data file. */
    public static CatalogServer start(int port, Path dataFile) {
        try {
            return new CatalogServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/api/" – the Retrofit base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Absolute URL under which the file {@code name} is served. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** true: every /api/ request answers HTTP 500 until set back to false. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Requests seen so far, oldest first, each "METHOD /path" or "METHOD /path?rawQuery". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public int requestCount() {
        return requests.size();
    }

    public void clearRequests() {
        requests.clear();
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            boolean get = "GET".equals(ex.getRequestMethod());
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (!get && !head) {
                sendJson(ex, 405, error("method not allowed"));
            } else if (path.startsWith("/api/")) {
                if (failing) {
                    sendJson(ex, 500, error("catalog stand-in set to fail"));
                } else {
                    handleApi(ex, path.substring("/api/".length()), rawQuery);
                }
            } else if (path.startsWith("/files/")) {
                handleFile(ex, path.substring("/files/".length()), head);
            } else {
                sendJson(ex, 404, error("not found: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, error("stand-in error: " + e));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String rest, String rawQuery) throws IOException {
        List<String> seg = new ArrayList<>(Arrays.asList(rest.split("/", -1)));
        if (seg.size() > 1 && seg.get(seg.size() - 1).isEmpty()) {
            seg.remove(seg.size() - 1); // tolerate one trailing slash
        }
        String name = seg.get(0);
        int n = seg.size();
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();

        switch (name) {
            case "getCategories":
                if (n == 1) {
                    sendJson(ex, 200, data.getAsJsonArray("categories"));
                    return;
                }
                break;
            case "imgfonts":
                if (n == 1) {
                    JsonObject cfg = data.getAsJsonObject("config");
                    JsonObject out = new JsonObject();
                    out.add("bg", fileRef(cfg.get("bg")));
                    out.add("fontSize", cfg.get("fontSize"));
                    out.add("splash", fileRef(cfg.get("splash")));
                    sendJson(ex, 200, out);
                    return;
                }
                break;
            case "search":
                if (n == 1) {
                    String word = queryParam(rawQuery, "searchword");
                    List<JsonObject> hits = new ArrayList<>();
                    if (word != null && !word.isBlank()) {
                        String w = word.toLowerCase(Locale.ROOT);
                        hits = select(data, r -> str(r, "name").toLowerCase(Locale.ROOT).contains(w));
                    }
                    sendJson(ex, 200, ringtones(data, hits));
                    return;
                }
                break;
            case "popular":
            case "mostdownloaded":
            case "gettones":
                if (n <= 2) {
                    List<JsonObject> all = select(data, r -> true);
                    if (name.equals("popular")) {
                        all.sort(Comparator.comparingLong((JsonObject r) -> num(r, "views")).reversed());
                    } else if (name.equals("mostdownloaded")) {
                        all.sort(Comparator.comparingLong((JsonObject r) -> num(r, "Downloads")).reversed());
                    } else {
                        all.sort(NEWEST_FIRST);
                    }
                    sendPage(ex, data, all, n == 2 ? seg.get(1) : null);
                    return;
                }
                break;
            case "getcategory":
            case "getlatestcategory":
                if (n == 2 || n == 3) {
                    String catId = seg.get(1);
                    List<JsonObject> list = select(data, r -> catId.equals(str(r, "catid")));
                    if (name.equals("getlatestcategory")) {
                        list.sort(NEWEST_FIRST);
                    }
                    sendPage(ex, data, list, n == 3 ? seg.get(2) : null);
                    return;
                }
                break;
            default:
                break;
        }
        sendJson(ex, 404, error("unknown catalog path: /api/" + rest));
    }

    private static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.comparing((JsonObject r) -> str(r, "added"))
                    .thenComparingLong(r -> num(r, "id"))
                    .reversed();

    private void sendPage(HttpExchange ex, JsonObject data, List<JsonObject> list, String pageSeg)
            throws IOException {
        int page;
        try {
            page = pageSeg == null ? 1 : Integer.parseInt(pageSeg.trim());
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            sendJson(ex, 400, error("bad page: " + pageSeg));
            return;
        }
        long from = (long) (page - 1) * PAGE_SIZE;
        List<JsonObject> slice = from >= list.size() ? List.of()
                : list.subList((int) from, (int) Math.min(list.size(), from + PAGE_SIZE));
        sendJson(ex, 200, ringtones(data, slice));
    }

    private void handleFile(HttpExchange ex, String name, boolean head) throws IOException {
        Path file = filesDir.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                || !file.startsWith(filesDir) || !Files.isRegularFile(file)) {
            sendJson(ex, 404, error("no such file: " + name));
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".mp3") ? "audio/mpeg"
                : lower.endsWith(".png") ? "image/png"
                : "application/octet-stream";
        byte[] body = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static List<JsonObject> select(JsonObject data, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("ringtones")) {
            JsonObject r = e.getAsJsonObject();
            if (keep.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The app's view of each ringtone: its keys only, download made absolute, catmame added. */
    private JsonArray ringtones(JsonObject data, List<JsonObject> list) {
        Map<String, String> catNames = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            catNames.put(str(c, "id"), str(c, "name"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : list) {
            JsonObject o = new JsonObject();
            for (String key : RINGTONE_KEYS) {
                JsonElement v = r.get(key);
                o.add(key, key.equals("download") ? fileRef(v) : v);
            }
            o.addProperty("catmame", catNames.getOrDefault(str(r, "catid"), ""));
            out.add(o);
        }
        return out;
    }

    private JsonElement fileRef(JsonElement v) {
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) {
            return v;
        }
        String s = v.getAsString();
        if (s.isEmpty() || s.contains("://") || s.equals("image")) {
            return v;
        }
        return GSON.toJsonTree(fileUrl(s));
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static String queryParam(String rawQuery, String key) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(key)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        CatalogServer s = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Catalog stand-in (not the real service) serving " + data.toAbsolutePath());
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
