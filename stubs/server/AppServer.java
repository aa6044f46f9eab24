/*
 * Stand-in for the app's update server: answers the version document that
 * com.belnorex.rn_update.FileDownloadUtil fetches (APP_VERSION_URL, /app/version), and the APK
 * and bundle zip files that the document names. The document is the plain text file
 * stubs/server/version.json (or the override set by a test); "{base}" in it becomes the server's
 * base URL. Bundle zips are built per request from the text files in stubs/server/bundle/, with
 * "{version}" in them replaced by the requested version. APK files are small zips holding one
 * text entry: the app only downloads them and hands them to the installer.
 * Paths are relative to the working directory (the project root).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer {
    private static final File DATA_DIR = new File("stubs/server");
    private static final File VERSION_FILE = new File(DATA_DIR, "version.json");
    private static final File BUNDLE_DIR = new File(DATA_DIR, "bundle");

    private static volatile String versionOverride;

    /** The version document to serve instead of version.json; null serves the file again. */
    public static void setVersionOverride(String json) {
        versionOverride = json;
    }

    /**
     * Adds the /app/ endpoints to the server.
     *
     * @param baseUrl the server's address without a trailing slash, e.g. http://127.0.0.1:8765
     */
    public static void register(HttpServer server, final String baseUrl) {
        server.createContext("/app/", exchange -> {
            try {
                String name = exchange.getRequestURI().getPath().substring("/app/".length());
                if (name.equals("version")) {
                    String json = versionOverride != null ? versionOverride
                            : new String(Files.readAllBytes(VERSION_FILE.toPath()), StandardCharsets.UTF_8);
                    send(exchange, 200, "application/json; charset=utf-8",
                            json.replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
                } else if (name.startsWith("bundle-") && name.endsWith(".zip")) {
                    String version = name.substring("bundle-".length(), name.length() - ".zip".length());
                    send(exchange, 200, "application/zip", bundleZip(version));
                } else if (name.endsWith(".apk") && name.length() > ".apk".length()) {
                    send(exchange, 200, "application/vnd.android.package-archive", apk(name));
                } else {
                    send(exchange, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Zips every file under stubs/server/bundle/ by its relative path. */
    private static byte[] bundleZip(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addFiles(zip, BUNDLE_DIR, "", version);
        }
        return bytes.toByteArray();
    }

    private static void addFiles(ZipOutputStream zip, File dir, String prefix, String version) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("no bundle folder: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(zip, file, prefix + file.getName() + "/", version);
            } else {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(text.replace("{version}", version).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in package " + name + " from the app's update server.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
