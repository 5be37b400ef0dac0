// Stand-in for the Reporting app's servers: the XML feed with its images, registration page and
// deals page (FeedServer) and the weather widget service (WeatherServer), on one HTTP server at
// 127.0.0.1. The app's string resources name the port.
package stubs.reporting;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ReportingServers {

    private final HttpServer server;
    private final ExecutorService executor;

    private ReportingServers(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Serves the feed from feedFolder and the weather from weatherFolder on 127.0.0.1:port.
     */
    public static ReportingServers start(int port, File feedFolder, File weatherFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/widget/pressengine/", new WeatherServer(weatherFolder));
        server.createContext("/", new FeedServer(feedFolder));
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return new ReportingServers(server, executor);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Copies the default data (resources under reporting/feed or reporting/weather) into a new
     * folder under parent, so a caller may change it.
     */
    public static File copyDefaultData(String name, File parent) throws IOException {
        String path = "reporting/" + name;
        File target = new File(parent, name);
        URL url = ReportingServers.class.getClassLoader().getResource(path);
        if (url == null) {
            throw new IOException("no default data " + path);
        }
        if ("jar".equals(url.getProtocol())) {
            JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                if (entry.getName().startsWith(path + "/") && !entry.isDirectory()) {
                    File file = new File(target, entry.getName().substring(path.length() + 1));
                    file.getParentFile().mkdirs();
                    try (InputStream in = jar.getInputStream(entry)) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        } else {
            copyFolder(new File(url.getPath()), target);
        }
        return target;
    }

    private static void copyFolder(File from, File to) throws IOException {
        to.mkdirs();
        for (File file : from.listFiles()) {
            if (file.isDirectory()) {
                copyFolder(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    try {
                        return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                        return pair.substring(eq + 1);
                    }
                }
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
