package networkmaps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the network-map file server, from which the app downloads its offline network
 * maps. Each folder of the data folder beside this file is one map:
 * GET /networkmaps/index lists them as JSON (description from description.txt, the zip's SHA-1
 * as hash, its size and URI); GET /networkmaps/maps/NAME.zip gives the folder's files as a zip.
 * An unknown map is 404.
 */
public final class NetworkMapServer {
    private final File data;

    private NetworkMapServer(File data) {
        this.data = data;
    }

    /** Starts the server on the port (0: a free one) over the data folder stubs/networkmaps/data. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        NetworkMapServer maps = new NetworkMapServer(new File("stubs/networkmaps/data"));
        server.createContext("/networkmaps/", maps::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/networkmaps/".length());
        String base = "http://localhost:" + exchange.getLocalAddress().getPort() + "/networkmaps";
        byte[] body = null;
        if (path.equals("index")) {
            body = index(base).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("maps/") && path.endsWith(".zip")) {
            File folder = new File(data, path.substring(5, path.length() - 4));
            body = folder.isDirectory() && !folder.getName().startsWith(".") ? zip(folder) : null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String index(String base) throws IOException {
        StringBuilder json = new StringBuilder("[");
        File[] folders = data.listFiles(File::isDirectory);
        Arrays.sort(folders);
        for (File folder : folders) {
            byte[] zip = zip(folder);
            String description = new String(Files.readAllBytes(new File(folder, "description.txt").toPath()), StandardCharsets.UTF_8).trim();
            if (json.length() > 1) json.append(',');
            json.append("{\"hash\":\"").append(sha1(zip)).append("\",\"description\":\"").append(description.replace("\"", "\\\""))
                    .append("\",\"zipSize\":").append(zip.length).append(",\"zipHdSize\":").append(zip.length)
                    .append(",\"zipUri\":\"").append(base).append("/maps/").append(folder.getName()).append(".zip\"")
                    .append(",\"uri\":\"").append(base).append("/maps/").append(folder.getName()).append("\"}");
        }
        return json.append(']').toString();
    }

    /** The folder's files as a zip, the same bytes each time. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                ZipEntry entry = new ZipEntry(file.getName());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
