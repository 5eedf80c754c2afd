// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Part of the kindergarten server stand-in: the presence socket BindService keeps open. It reads one JSON object
 * a line ({"label": "login" | "action" | "heartbeat", "count", "item", "extra"}) and logs each; a connection that
 * sends anything before its login is told so in the log.
 */
class PresenceServer {

    private final ServerSocket socket;
    private final Store store;

    PresenceServer(String host, int port, Store store) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName(host));
        this.store = store;
    }

    int port() {
        return socket.getLocalPort();
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> serve(client), "presence-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "presence-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket client) {
        String who = client.getRemoteSocketAddress().toString();
        store.log("presence: connection from " + who);
        boolean loggedIn = false;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String label;
                try {
                    JsonObject o = JsonParser.parseString(line).getAsJsonObject();
                    label = o.has("label") ? o.get("label").getAsString() : "";
                } catch (RuntimeException e) {
                    store.log("presence: bad line from " + who + ": " + line);
                    continue;
                }
                if (label.equals("login")) {
                    loggedIn = true;
                } else if (!loggedIn) {
                    store.log("presence: " + label + " before login from " + who);
                }
                store.log("presence " + label + " from " + who + ": " + line);
            }
        } catch (IOException ignored) {
            // the app closed or dropped the connection
        } finally {
            store.log("presence: " + who + " closed");
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
