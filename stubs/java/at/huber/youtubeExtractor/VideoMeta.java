// Stand-in for the YouTube extractor library (at.huber.youtubeExtractor): a video's details.
package at.huber.youtubeExtractor;

/**
 * The details of the extracted video. The app reads none of them, so the stand-in carries none.
 */
public class VideoMeta {
    VideoMeta() {
    }
}
