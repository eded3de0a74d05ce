/*
 * Receives the parsed playlist header and each parsed entry as callbacks.
 */
package m3u.iptv.parser;

public interface M3UHandler {
    void onReadEXTM3U(M3UHead head);
    void onReadEXTINF(M3UItem item);
}
