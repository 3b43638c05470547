// Stand-in for the app's music server, which can't be had: it serves the mp3 files of one folder
// on 127.0.0.1 at the two addresses that the app asks for.
//   java stubs/server/MusicServer.java <folder> <port>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class MusicServer {
    static final String LIST = "/public_html/android_ads/get_all_music.php";
    static final String SOUND = "/public_html/android_ads/sound/";

    /**
     * Starts serving the folder; port 0 takes a free port (see getAddress()).
     */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String[] names = folder.list();
                Arrays.sort(names);
                byte[] body;
                if (path.equals(LIST)) {
                    StringBuilder json = new StringBuilder("[");
                    for (String name : names) {
                        if (json.length() > 1) {
                            json.append(',');
                        }
                        json.append('"').append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                    }
                    body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                } else if (path.startsWith(SOUND) && Arrays.asList(names).contains(path.substring(SOUND.length()))) {
                    body = Files.readAllBytes(new File(folder, path.substring(SOUND.length())).toPath());
                    exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Music server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
