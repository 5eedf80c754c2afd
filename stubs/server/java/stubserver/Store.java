package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The server's data: the seed file loaded at start, changed in memory by the calls. */
public class Store {

    final String publicBase;
    private final List<String> logLines = new ArrayList<>();

    Store(File seed, String publicBase) {
        this.publicBase = publicBase;
    }

    public synchronized void log(String line) {
        logLines.add(line);
        System.out.println("[kindergarten] " + line);
    }

    /** Every line the server has logged so far. */
    public synchronized List<String> logLines() {
        return new ArrayList<>(logLines);
    }
}
