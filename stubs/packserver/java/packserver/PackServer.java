// Stand-in for the icon-pack server, which can't be had here (own code, loopback only): it serves
// the files of one folder over plain HTTP, the pack list notifications_list.txt and the pack and
// icon files that the list names. In the list, {server} stands for this server's own address.
// Run: java stubs/packserver/java/packserver/PackServer.java stubs/packserver/packs PORT
// and point the app's setting packs_server at http://127.0.0.1:PORT.
package packserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PackServer {
    public final HttpServer server;
    /** The address that the setting packs_server takes. */
    public final String address;

    public PackServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        // The list's links get an upper-case scheme: the app turns "http:" into "https:", which
        // this server doesn't speak.
        String links = address.replace("http:", "HTTP:");
        server.createContext("/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            if (body != null && file.getName().endsWith(".txt"))
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", links).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PackServer packs = new PackServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at " + packs.address);
    }
}
