package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** The presence socket BindService keeps open: JSON lines (login, action, heartbeat), each logged. */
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
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
