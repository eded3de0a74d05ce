// Stand-in for the YouTube extractor library (at.huber.youtubeExtractor): one stream of a video.
package at.huber.youtubeExtractor;

/**
 * The URL of one stream of a video.
 */
public class YtFile {
    /**
     * Only the URL is kept; the library's YtFile also carries its Format (getFormat).
     */
    private final String url;

    YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
