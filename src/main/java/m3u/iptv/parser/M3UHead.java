package m3u.iptv.parser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "#EXTM3U" header line; keeps its attributes (e.g. url-tvg) in the order they appeared.
 */
public class M3UHead {
    private final Map<String, String> mAttributes;

    /**
     * Package-private: only M3UToolSet builds headers.
     */
    M3UHead(Map<String, String> attributes) {
        // A given map is kept as is, not copied, so its insertion order is the order toString
        // writes.
        mAttributes = attributes == null ? new LinkedHashMap<>() : attributes;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("#EXTM3U");
        for (Map.Entry<String, String> entry : mAttributes.entrySet()) {
            buf.append(' ').append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
        }
        return buf.toString();
    }
}
