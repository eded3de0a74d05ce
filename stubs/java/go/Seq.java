// A stand-in for gomobile's go.Seq runtime: it loads libgojni and keeps Go-backed proxies referenced.
package go;

import java.util.HashMap;
import java.util.Map;

public final class Seq {
    static {
        System.loadLibrary("gojni");
    }

    /**
     * A Java object backed by a Go object identified by refnum.
     */
    public interface Proxy {
        int incRefnum();
    }

    // Proxies stay referenced for the life of the process; no GC tracking.
    private static final Map<Integer, Proxy> refs = new HashMap<>();

    /**
     * Forces this class's initialization, which loads the native library.
     */
    public static void touch() {}

    public static synchronized void incGoRef(int refnum, Proxy p) {
        refs.put(refnum, p);
    }

    public static synchronized void trackGoRef(int refnum, Proxy p) {
        refs.put(refnum, p);
    }
}
