/*
 * Stand-in for the app's server (its PHP API), written for local runs and tests. It answers the
 * app's endpoints (/NAME.php, GET query or POST form parameters) from an in-memory store seeded
 * from stubs/server/data, serves plain solid-colour PNGs for /img/... and the files uploaded
 * through upload_file_field.php under /upload/..., and an update package under /app/....
 * Listens on 127.0.0.1 only.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StubServer {
    /** Key of the System property holding a Runnable that frees the port (shared by all class loaders). */
    private static final String OWNER = "stubserver.owner.";
    private final Runnable releaser = this::release;
    private int port;
    private HttpServer http;
    private volatile boolean displaced;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Map<String, Function<Base.Req, JsonObject>> routes = new HashMap<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private final Map<String, String> lastQueries = new ConcurrentHashMap<>();

    private StubServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        new Mall(store, this).register(routes);
        new Trade(store, this).register(routes);
        this.port = port;
        bind();
    }

    /**
     * Listens on the port. When a stand-in of another class loader (another Robolectric sandbox)
     * holds it, that one is stopped first; it takes the port back at its next reset().
     */
    private synchronized void bind() throws IOException {
        InetSocketAddress addr = new InetSocketAddress("127.0.0.1", port);
        try {
            http = HttpServer.create(addr, 0);
        } catch (BindException e) {
            if (!(System.getProperties().get(OWNER + port) instanceof Runnable other)) throw e;
            other.run();
            http = HttpServer.create(addr, 0);
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        port = http.getAddress().getPort();
        displaced = false;
        System.getProperties().put(OWNER + port, releaser);
    }

    private synchronized void release() {
        displaced = true;
        http.stop(0);
    }

    /** Starts on 127.0.0.1:port with the seed data in stubs/server/data (relative to the working directory). */
    public static StubServer start(int port) {
        return start(port, Paths.get("stubs/server/data"));
    }

    public static StubServer start(int port, Path dataDir) {
        System.setProperty("java.awt.headless", "true");
        try {
            return new StubServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public synchronized void stop() {
        http.stop(0);
        pool.shutdownNow();
        System.getProperties().remove(OWNER + port, releaser);
    }

    /** Reseeds the store from the JSON files and forgets sessions, codes and uploads. */
    public void reset() {
        if (displaced) {
            try {
                bind();
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
            }
        }
        store.reset();
    }

    /** The last verification code issued to a phone number, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /** The URL query of the last request to an endpoint ("login.php"), or null. */
    public String lastQuery(String endpoint) {
        return lastQueries.get(endpoint);
    }

    public Store store() {
        return store;
    }

    public int port() {
        return port;
    }

    String host() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("stand-in server on " + s.host());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", pngs.computeIfAbsent(path, StubServer::png));
            } else if (path.startsWith("/app/")) {
                // the app's update package: an empty zip archive stands in for it
                byte[] zip = new byte[22];
                zip[0] = 'P';
                zip[1] = 'K';
                zip[2] = 5;
                zip[3] = 6;
                send(ex, 200, "application/vnd.android.package-archive", zip);
            } else if (path.startsWith("/upload/")) {
                byte[] b;
                synchronized (store) {
                    b = store.uploads.get(path.substring(1));
                }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "image/jpeg", b);
            } else if (path.endsWith(".php") && path.lastIndexOf('/') == 0 && routes.containsKey(path.substring(1))) {
                Map<String, String> p = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), p);
                lastQueries.put(path.substring(1), String.valueOf(ex.getRequestURI().getRawQuery()));
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                }
                String body = call(path.substring(1), p).toString();
                send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                String page = "<html><body><p>" + path + " is not served by the stand-in server.</p></body></html>";
                send(ex, 404, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Runs one endpoint under the store's lock and wraps its answer with status, message and sc. */
    JsonObject call(String name, Map<String, String> p) {
        synchronized (store) {
            String sc = p.getOrDefault("sc", "");
            String phone = store.sessions.get(sc);
            if (phone == null) {
                phone = store.sessions.get(store.lastSc);
                if (!store.lastSc.isEmpty()) sc = store.lastSc;
            }
            JsonObject user = phone == null ? null : store.user(phone);
            if (user == null) user = store.list("users").get(0).getAsJsonObject();
            JsonObject out;
            try {
                out = routes.get(name).apply(new Base.Req(p, sc, user));
                if (!out.has("status")) out.addProperty("status", 200);
            } catch (Base.ApiError e) {
                out = new JsonObject();
                out.addProperty("status", e.status);
                out.addProperty("message", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = new JsonObject();
                out.addProperty("status", 500);
                out.addProperty("message", "服务器错误: " + e);
            }
            if (!out.has("message")) out.addProperty("message", "");
            if (!out.has("sc")) out.addProperty("sc", sc);
            return out;
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A small PNG of one colour, the colour derived from the image's name. */
    private static byte[] png(String name) {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        float hue = (name.hashCode() & 0xffff) / 65535f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
