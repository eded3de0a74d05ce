package jalriren;

import go.Seq;

/**
 * Package-level entry points of the Go library jalriren.
 */
public abstract class Jalriren {
    // Make sure the native library is loaded before any use
    static {
        // Class initialization runs this once, before the body of either static method.
        Seq.touch();
    }

    /**
     * Called by the package's classes to force this class's initialization.
     */
    public static void touch() {}

    public static ApiClient newApiClient() {
        return new ApiClient();
    }
}
