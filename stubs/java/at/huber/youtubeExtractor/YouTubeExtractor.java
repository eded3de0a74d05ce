// Stand-in for the YouTube extractor library (at.huber.youtubeExtractor), which no registry here serves.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a YouTube watch page and hands its stream URLs, keyed by itag, to onExtractionComplete on
 * the main thread; null when the page cannot be read or lists no plain stream URL (formats that
 * need deciphering are left out). The page is asked at the link's own address, or at {@link #host}
 * when that is set.
 */
public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    /** Scheme and host that replace the link's own, e.g. "http://127.0.0.1:8080"; null keeps the link's. */
    public static String host;

    private VideoMeta videoMeta;

    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * parseDashManifest and includeWebM are ignored here, while the library uses them to parse the
     * DASH manifest and to keep WebM formats.
     */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        execute(youtubeLink);
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        try {
            Uri link = Uri.parse(params[0]);
            String videoId = link.getQueryParameter("v");
            if (videoId == null) {
                videoId = link.getLastPathSegment();
            }
            String base = host != null ? host : link.getScheme() + "://" + link.getAuthority();
            String page = get(base + "/watch?v=" + Uri.encode(videoId));
            JSONObject player = playerResponse(page);
            if (player == null) {
                return null;
            }
            videoMeta = new VideoMeta();
            JSONObject streaming = player.optJSONObject("streamingData");
            if (streaming == null) {
                return null;
            }
            SparseArray<YtFile> files = new SparseArray<>();
            add(files, streaming.optJSONArray("formats"));
            add(files, streaming.optJSONArray("adaptiveFormats"));
            return files.size() == 0 ? null : files;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, videoMeta);
    }

    private static void add(SparseArray<YtFile> files, JSONArray formats) {
        if (formats == null) {
            return;
        }
        for (int i = 0; i < formats.length(); i++) {
            JSONObject format = formats.optJSONObject(i);
            if (format != null && format.has("url")) {
                files.put(format.optInt("itag"), new YtFile(format.optString("url")));
            }
        }
    }

    /** The JSON object assigned to ytInitialPlayerResponse in the page, or null. */
    private static JSONObject playerResponse(String page) throws Exception {
        int at = page.indexOf("ytInitialPlayerResponse");
        int start = at < 0 ? -1 : page.indexOf('{', at);
        if (start < 0) {
            return null;
        }
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < page.length(); i++) {
            char c = page.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return new JSONObject(page.substring(start, i + 1));
            }
        }
        return null;
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
