// Stand-in for three outside HTTP services these machines cannot reach: the server-list API
// (GET <base>/servers), GitHub (the contents endpoint, the raw file and the repository endpoint)
// and the public-IP service. It serves them all on one loopback port from stubs/data/servers.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.Executors;

/**
 * Small HTTP server on 127.0.0.1 that answers the app's server-list, GitHub and public-IP
 * requests; {@link #start()} points the app's URL settings (system properties) at it.
 */
public final class StubServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private StubServer() {
    }

    /**
     * Starts the server once per JVM on a free loopback port and returns that port. Later calls
     * (also from another class loader, e.g. a new Robolectric sandbox) return the port already set.
     */
    public static synchronized int start() {
        String running = System.getProperty("stubserver.port");
        if (running != null) {
            return Integer.parseInt(running);
        }
        String file = System.getProperty("stubserver.data", "stubs/data/servers.json");
        String data;
        HttpServer server;
        try {
            data = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-worker");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } finally {
                exchange.close();
            }
        });
        // HttpServer's dispatcher thread inherits daemon status from the thread that starts it,
        // so it is started from a daemon thread: the server then never keeps a JVM alive.
        Thread starter = new Thread(server::start, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        int port = server.getAddress().getPort();
        String base = "http://127.0.0.1:" + port;
        System.setProperty("serverlist.api.base", base + "/api");
        System.setProperty("github.api.base", base + "/github-api");
        System.setProperty("github.raw.base", base + "/github-raw");
        System.setProperty("publicip.url", base + "/ip");
        System.setProperty("stubserver.port", String.valueOf(port));
        return port;
    }

    private static void handle(HttpExchange exchange, String data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Read per request, so a test or the device can make every route, or with "500 /github-api"
        // those under a path prefix, fail and recover.
        String[] status = System.getProperty("stubserver.status", "").split(" ", 2);
        if (!status[0].isEmpty() && (status.length == 1 || path.startsWith(status[1]))) {
            send(exchange, Integer.parseInt(status[0]), TEXT, "stub status " + status[0]);
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 404, TEXT, "not found");
        } else if (path.equals("/api/servers")) {
            send(exchange, 200, JSON, toApiShape(data));
        } else if (path.matches("/github-api/repos/[^/]+/[^/]+/contents/servers\\.json")) {
            // GitHub wraps the Base64 body at 60 characters; the JSON string carries them as \n.
            String content = Base64.getMimeEncoder(60, new byte[] {'\n'})
                    .encodeToString(data.getBytes(StandardCharsets.UTF_8)).replace("\n", "\\n");
            send(exchange, 200, JSON, "{\"name\":\"servers.json\",\"path\":\"servers.json\","
                    + "\"encoding\":\"base64\",\"content\":\"" + content + "\"}");
        } else if (path.matches("/github-api/repos/[^/]+/[^/]+")) {
            String fullName = path.substring("/github-api/repos/".length());
            send(exchange, 200, JSON, "{\"full_name\":\"" + fullName + "\",\"private\":false}");
        } else if (path.matches("/github-raw/[^/]+/[^/]+/main/servers\\.json")) {
            send(exchange, 200, TEXT, data);
        } else if (path.equals("/ip")) {
            send(exchange, 200, TEXT, exchange.getRemoteAddress().getAddress().getHostAddress());
        } else {
            send(exchange, 404, TEXT, "not found");
        }
    }

    /**
     * The data file uses the GitHub file's keys; the API names three of them differently. Keys are
     * renamed only where a quoted name is followed by a colon, i.e. as an object key.
     */
    private static String toApiShape(String data) {
        return data.replaceAll("\"ovpnConfig\"(\\s*:)", "\"ovpn_config\"$1")
                .replaceAll("\"username\"(\\s*:)", "\"ovpn_username\"$1")
                .replaceAll("\"password\"(\\s*:)", "\"ovpn_password\"$1");
    }

    private static void send(HttpExchange exchange, int code, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: prints the base URLs and serves until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        for (String key : new String[] {"serverlist.api.base", "github.api.base",
                "github.raw.base", "publicip.url"}) {
            System.out.println(key + "=" + System.getProperty(key));
        }
        Thread.currentThread().join();
    }
}
