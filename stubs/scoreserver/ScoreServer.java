/*
 * Stand-in for the game's online score server: a small HTTP server on this machine that keeps
 * the submitted names and scores in memory. It answers submit_new.jsp?en= with the player's rank
 * and topScore.jsp?high= with the best ten as the game parses them ("1.name score@2.name score"
 * and two trailing characters). Both requests carry text enciphered with the game's ByteCipher.
 * Start: java -cp target/classes:<microemulator jar> scoreserver.ScoreServer [port]
 */
package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.ByteCipher;
import unnamed.StringUtil;

public final class ScoreServer implements HttpHandler {
    private static final byte[] KEY = "SCORE_CIPHER_KEY".getBytes();
    /** Best score by player name. */
    private final Hashtable scores = new Hashtable();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Score server on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ScoreServer());
        server.start();
        return server;
    }

    /**
     * The text of a request's "b1:b2:..." cipher bytes.
     */
    static String decipher(String bytes) {
        String[] parts = StringUtil.split(bytes, ":");
        byte[] data = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            data[i] = Byte.parseByte(parts[i]);
        }
        return new String(new ByteCipher(KEY).encrypt(data));
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String reply;
        int status = 200;
        try {
            if (path.endsWith("/submit_new.jsp") && query != null && query.startsWith("en=")) {
                reply = submit(StringUtil.split(decipher(query.substring(3)), ":"));
            } else if (path.endsWith("/topScore.jsp") && query != null && query.startsWith("high=")) {
                decipher(query.substring(5));
                reply = top();
            } else {
                status = 404;
                reply = "Not found";
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = "Bad request";
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Keeps the player's score (fields: game id, 10, name, score, ...) if it is the player's best,
     * and tells the rank.
     */
    private synchronized String submit(String[] fields) {
        String name = fields[2];
        int score = Integer.parseInt(fields[3]);
        Integer best = (Integer) scores.get(name);
        if (best == null || score > best.intValue()) {
            scores.put(name, new Integer(score));
        }
        Vector ranking = ranking();
        return "Thank you " + name + ", you are number " + (ranking.indexOf(name) + 1) + " of " + ranking.size() + ".";
    }

    private synchronized String top() {
        Vector ranking = ranking();
        if (ranking.isEmpty()) {
            return "No scores yet.";
        }
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < ranking.size() && i < 10; i++) {
            String name = (String) ranking.elementAt(i);
            if (i > 0) {
                list.append('@');
            }
            list.append(i + 1).append('.').append(name).append(' ').append(scores.get(name));
        }
        return list.append("\r\n").toString();
    }

    /**
     * The names, best score first.
     */
    private Vector ranking() {
        Vector names = new Vector();
        for (java.util.Enumeration e = scores.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            int score = ((Integer) scores.get(name)).intValue();
            int at = 0;
            while (at < names.size() && ((Integer) scores.get(names.elementAt(at))).intValue() >= score) {
                at++;
            }
            names.insertElementAt(name, at);
        }
        return names;
    }
}
