// Stand-in for the game server's article API, which can't be had here: a small HTTP server on
// 127.0.0.1 that serves the articles of a plain data file (articles.txt beside this file).
// Start it with: mvn -q compile exec:java -Dexec.args="PORT CREDENTIALS [DATA_FILE]"
package gameserver;

import com.briraria.gameserver.protobuf.ApiResponseProto.ApiResponse;
import com.briraria.gameserver.protobuf.ApiResponseProto.StatusCode;
import com.briraria.gameserver.protobuf.ArticlesProto.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GameServer {
    public static final String DATA_FILE = "stubs/gameserver/articles.txt";

    /** Serves the data file's articles on the given port (0 for a free one) of 127.0.0.1. */
    public static HttpServer start(int port, String credentials, Path dataFile) throws IOException {
        // locale|id|type|section|title|body, in the order the list shows them
        List<String[]> articles = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8))
            if (!line.isBlank() && !line.startsWith("#"))
                articles.add(line.split("\\|", 6));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/2.0/articles/list", exchange -> {
            ArticlesListRequest request = ArticlesListRequest.parseFrom(exchange.getRequestBody());
            String error = credentialsError(exchange, credentials);
            ArticlesListResponse.Builder reply = ArticlesListResponse.newBuilder().setResponse(status(error));
            for (String[] a : articles)
                if (error == null && a[0].equals(request.getLocale()))
                    reply.addArticles(ArticleProtoInfo.newBuilder().setArticleId(a[1])
                            .setType(ArticleProtoType.valueOf(a[2])).setSection(ArticleProtoSection.valueOf(a[3]))
                            .setTitle(a[4]));
            send(exchange, reply.build().toByteArray());
        });
        server.createContext("/api/2.0/articles/get", exchange -> {
            ArticleGetRequest request = ArticleGetRequest.parseFrom(exchange.getRequestBody());
            String error = credentialsError(exchange, credentials);
            String[] found = null;
            for (String[] a : articles)
                if (a[0].equals(request.getLocale()) && a[1].equals(request.getArticleId()))
                    found = a;
            if (error == null && found == null)
                error = "No article " + request.getArticleId() + " in locale " + request.getLocale();
            ArticleGetResponse.Builder reply = ArticleGetResponse.newBuilder().setResponse(status(error));
            if (error == null)
                reply.setTitle(found[4]).setBody(found[5]);
            send(exchange, reply.build().toByteArray());
        });
        server.start();
        return server;
    }

    private static String credentialsError(HttpExchange exchange, String credentials) {
        return credentials.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? null : "Invalid credentials";
    }

    private static ApiResponse status(String error) {
        return error == null ? ApiResponse.newBuilder().setStatusCode(StatusCode.Ok).build()
                : ApiResponse.newBuilder().setStatusCode(StatusCode.Error).setMessage(error).build();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataFile = Paths.get(args.length > 2 ? args[2] : DATA_FILE);
        start(port, args[1], dataFile);
        System.out.println("Game server stand-in on http://127.0.0.1:" + port + ", serving " + dataFile
                + "; stop it with Ctrl-C");
    }
}
