package m3u.iptv.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads extended M3U playlists:
 * <pre>
 * #EXTM3U url-tvg="..."
 * #EXTINF:-1 tvg-id="a.b" tvg-name="A" tvg-logo="http://..." group-title="News",A HD
 * http://host:port/live/user/pass/1.ts
 * </pre>
 * A broken entry is skipped and the rest of the file still loads: an "#EXTINF" whose URL line never
 * comes is dropped when the next "#EXTINF" (or the end of the file) arrives, an "#EXTINF" with a
 * quote left open is dropped with its URL, and a line that is neither a directive nor a URL
 * following an "#EXTINF" is ignored.
 */
public final class M3UToolSet {
    private static final String EXTM3U = "#EXTM3U";
    private static final String EXTINF = "#EXTINF:";
    private static final String EXTGRP = "#EXTGRP:";
    /**
     * Kept apart from -1 (no comma) and from any comma index, which is 0 or more.
     */
    private static final int UNCLOSED_QUOTE = -2;
    /**
     * A stream line must start with a scheme, e.g. "http://", "https://", "rtmp://" or "udp://".
     */
    private static final Pattern URL_LINE = Pattern.compile("[A-Za-z][A-Za-z0-9+.\\-]*://.+");

    private M3UToolSet() {
    }

    /**
     * Parses the UTF-8 playlist file at path. The first "#EXTM3U" line becomes the header; a file
     * without one has a null header.
     */
    public static M3UFile load(String path) throws IOException {
        final M3UFile file = new M3UFile();
        // The reader is closed even when parsing throws; the IOException still reaches the caller.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            parse(reader, new M3UHandler() {
                @Override
                public void onReadEXTM3U(M3UHead head) {
                    // Only the first header counts; a later #EXTM3U line is parsed and dropped.
                    if (file.getHeader() == null)
                        file.setHeader(head);
                }

                @Override
                public void onReadEXTINF(M3UItem item) {
                    file.addItem(item);
                }
            });
        }
        return file;
    }

    /**
     * Reports the header and every complete entry, in file order, to handler.
     */
    private static void parse(BufferedReader reader, M3UHandler handler) throws IOException {
        // The EXTINF read most recently whose URL line has not come yet.
        M3UItem pending = null;
        boolean firstLine = true;
        String line;
        while ((line = reader.readLine()) != null) {
            // Done before trim(), which leaves U+FEFF in place because it only strips characters
            // up to a space.
            if (firstLine) {
                firstLine = false;
                // A UTF-8 byte order mark survives decoding as U+FEFF.
                if (line.startsWith("\uFEFF"))
                    line = line.substring(1);
            }
            line = line.trim();
            if (line.isEmpty())
                continue;

            // Directives match in any case, so "#extinf:" is read too.
            if (startsWithIgnoreCase(line, EXTM3U)) {
                Map<String, String> attributes = new LinkedHashMap<>();
                readAttributes(line, EXTM3U.length(), attributes);
                handler.onReadEXTM3U(new M3UHead(attributes));
            } else if (startsWithIgnoreCase(line, EXTINF)) {
                // Replaces, and so drops, an earlier EXTINF that never got its URL. A malformed
                // EXTINF gives null, so its URL line is skipped too.
                pending = parseExtInf(line);
            } else if (startsWithIgnoreCase(line, EXTGRP)) {
                // Only fills a missing group-title, and only for the entry still waiting for its
                // URL; an empty #EXTGRP leaves it null.
                if (pending != null && pending.getGroupTitle() == null)
                    pending.setGroupTitle(emptyToNull(line.substring(EXTGRP.length()).trim()));
            } else if (line.startsWith("#")) {
                // Other directives (#EXTVLCOPT, #KODIPROP, ...) and comments carry nothing used here.
            } else if (pending != null && isUrl(line)) {
                // The item is reported once, complete, then forgotten, so a second URL line
                // without a new #EXTINF is skipped.
                pending.setStreamURL(line);
                handler.onReadEXTINF(pending);
                pending = null;
            }
            // Anything else (a URL with no EXTINF before it, or a stray text line) is skipped.
        }
    }

    /**
     * Builds an item from "#EXTINF:&lt;duration&gt; key="value" ...,&lt;display name&gt;". The name falls
     * back to tvg-name when the text after the comma is missing or empty. Returns null when a quoted
     * value is never closed, since the name and later attributes cannot be told apart.
     */
    private static M3UItem parseExtInf(String line) {
        // Example: in #EXTINF:-1 tvg-id="a",A HD the loop skips "-1" and attributes start at the
        // space; in #EXTINF:0,A it stops on the comma.
        int i = EXTINF.length();
        int n = line.length();
        // Skip the duration, e.g. "-1" or "0".
        while (i < n && !Character.isWhitespace(line.charAt(i)) && line.charAt(i) != ',')
            i++;

        Map<String, String> attributes = new LinkedHashMap<>();
        int comma = readAttributes(line, i, attributes);
        if (comma == UNCLOSED_QUOTE)
            return null;
        // Without a comma there is no display name, so tvg-name is the only source left.
        String title = comma >= 0 ? line.substring(comma + 1).trim() : "";

        M3UItem item = new M3UItem();
        // Empty attributes come back as null, so callers only need a null check.
        item.setChannelName(!title.isEmpty() ? title : emptyToNull(attributes.get("tvg-name")));
        item.setTvgId(emptyToNull(attributes.get("tvg-id")));
        item.setLogoURL(emptyToNull(attributes.get("tvg-logo")));
        item.setGroupTitle(emptyToNull(attributes.get("group-title")));
        return item;
    }

    /**
     * Reads key=value pairs (value in double or single quotes, or bare) from line starting at from,
     * with keys lower-cased. Returns the index of the first comma outside quotes, which starts the
     * display name, -1 when there is none, or UNCLOSED_QUOTE when a quoted value is left open (its
     * value, up to the end of the line, is still stored).
     */
    private static int readAttributes(String line, int from, Map<String, String> out) {
        // Each pass consumes at least one character or returns, so the loop always ends.
        int i = from;
        int n = line.length();
        while (i < n) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == ',')
                return i;

            int keyStart = i;
            while (i < n && line.charAt(i) != '=' && line.charAt(i) != ',' && !Character.isWhitespace(line.charAt(i)))
                i++;
            // Locale.ROOT keeps TVG-ID as tvg-id even under a Turkish default locale, which would
            // give a dotless i.
            String key = line.substring(keyStart, i).toLowerCase(Locale.ROOT);
            // The token is already consumed, so the loop goes on; if it stopped at a comma, the
            // next pass returns that comma.
            if (i >= n || line.charAt(i) != '=')
                // A bare token without a value is ignored.
                continue;
            i++;

            String value;
            // A quoted value may hold spaces and commas: group-title="News, World" stays one
            // value.
            if (i < n && (line.charAt(i) == '"' || line.charAt(i) == '\'')) {
                char quote = line.charAt(i);
                // Only the same quote character closes it, so 'it"s' is one value.
                int end = line.indexOf(quote, i + 1);
                if (end < 0) {
                    // The rest of the line is stored, so a header with an open quote still keeps
                    // that value.
                    if (!key.isEmpty())
                        out.put(key, line.substring(i + 1).trim());
                    return UNCLOSED_QUOTE;
                } else {
                    value = line.substring(i + 1, end);
                    i = end + 1;
                }
            } else {
                int valueStart = i;
                // A bare value ends at a comma or whitespace: tvg-id=a.b,Name gives a.b, then the
                // name.
                while (i < n && line.charAt(i) != ',' && !Character.isWhitespace(line.charAt(i)))
                    i++;
                value = line.substring(valueStart, i);
            }
            // A repeated key overwrites the value but keeps the first one's place in the map
            // order.
            if (!key.isEmpty())
                out.put(key, value.trim());
        }
        // Reached when no comma lies outside quotes, as on most header lines.
        return -1;
    }

    private static boolean isUrl(String line) {
        // matches() needs the whole line, so a plain path such as /media/a.ts is not a stream
        // line.
        return URL_LINE.matcher(line).matches();
    }

    private static boolean startsWithIgnoreCase(String line, String prefix) {
        return line.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
