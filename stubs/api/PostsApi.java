/*
 * A stand-in for the posts web API, which can't be had here. It serves, on localhost:
 * GET /posts, GET /posts/{id} and GET /posts/{id}/comments (these need "Authorization: Token key"),
 * and GET /images/{file}. Posts and comments are read on each request from stubs/data: one JSON
 * file a post in posts/, and a post's comments in comments/{id}.json; "{base}" in them becomes
 * this server's address.
 * Run alone: java stubs/api/PostsApi.java [port]  (default 8089, the port of the app's strings)
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class PostsApi {

    private final File mData;
    private final String mBase;

    private PostsApi(File data, int port) {
        mData = data;
        mBase = "http://localhost:" + port;
    }

    public static HttpServer start(int port) throws IOException {
        final PostsApi api = new PostsApi(new File("stubs/data"), port);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                api.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Posts API stand-in on http://localhost:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");

        if (path.length == 2 && path[0].equals("images")) {
            File image = new File(mData, "images/" + path[1]);
            String type = path[1].endsWith(".gif") ? "image/gif" : "image/png";
            send(exchange, image.isFile() ? 200 : 404, type, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
            return;
        }
        if (!path[0].equals("posts") || path.length > 3 || (path.length == 3 && !path[2].equals("comments"))) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }

        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Token ") || auth.trim().length() <= "Token".length()) {
            send(exchange, 401, "text/plain", "Authorization: Token <key> is required");
            return;
        }

        if (path.length == 1) {
            File[] files = new File(mData, "posts").listFiles();
            Arrays.sort(files);
            StringBuilder list = new StringBuilder("[");
            for (File file : files) {
                list.append(list.length() > 1 ? ",\n" : "").append(read(file));
            }
            send(exchange, 200, "application/json", list.append("]").toString());
            return;
        }

        File post = new File(mData, "posts/" + path[1] + ".json");
        if (!post.isFile()) {
            send(exchange, 404, "text/plain", "No post " + path[1]);
        } else if (path.length == 2) {
            send(exchange, 200, "application/json", read(post));
        } else {
            File comments = new File(mData, "comments/" + path[1] + ".json");
            send(exchange, 200, "application/json", comments.isFile() ? read(comments) : "[]");
        }
    }

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim().replace("{base}", mBase);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
