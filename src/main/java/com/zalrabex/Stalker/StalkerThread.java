package com.zalrabex.Stalker;

import java.util.Locale;

/**
 * The MAC portal session: the device MAC, the portal host, the optional portal login and the
 * current token. Everything is static; the login screen sets the session with init and the
 * screens read it from any thread.
 */
public class StalkerThread {

    private static volatile String mac;
    private static volatile String host;
    private static volatile String auth;
    /**
     * Starts as an empty login, so getActiveServer never returns null before init.
     */
    private static volatile Server activeServer = new Server("", "");

    /**
     * The portal's login and password; both "" when the portal only checks the MAC.
     */
    public static class Server {
        private final String username;
        private final String password;

        public Server(String username, String password) {
            this.username = username == null ? "" : username;
            this.password = password == null ? "" : password;
        }

        /**
         * True when a login was given, so a profile status 2 can be answered with do_auth.
         */
        public boolean isCredentialUsed() {
            // Only the username decides; an empty password still counts as a login.
            return !username.isEmpty();
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Starts a new session. portalUrl is the address the user typed, e.g. "http://portal.tv/c/" or
     * "portal.tv:8080": the scheme (http when none is given) goes to StalkerProtocol, and the
     * host keeps any port and path but not the trailing "/c/". The token is cleared, so the next
     * request needs a handshake (StalkerProtocol.getBearer, then setAuth).
     */
    public static void init(String mac, String portalUrl, String username, String password) {
        String url = portalUrl == null ? "" : portalUrl.trim();
        String scheme = "http";
        int sep = url.indexOf("://");
        if (sep > 0) {
            scheme = url.substring(0, sep).toLowerCase(Locale.US);
            url = url.substring(sep + 3);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        if (url.endsWith("/c")) {
            url = url.substring(0, url.length() - 2);
        }
        // The scheme is set before the host. A request running during init can combine the new
        // scheme with the old host.
        StalkerProtocol.setPortalScheme(scheme);
        StalkerThread.mac = mac;
        StalkerThread.host = url;
        StalkerThread.activeServer = new Server(username, password);
        // Clears the token so a token from the previous portal is never sent to the new one.
        StalkerThread.auth = null;
    }

    public static String getMac() {
        return mac;
    }

    /**
     * Host, port and path of the portal, without scheme, e.g. "portal.tv:8080".
     */
    public static String getHost() {
        return host;
    }

    /**
     * The token from the last handshake; null before the first one.
     */
    public static String getAuth() {
        return auth;
    }

    public static void setAuth(String token) {
        auth = token;
    }

    public static Server getActiveServer() {
        return activeServer;
    }
}
