/*
 * Wraps an object that lives in a native library behind a Java handle: the int refnum names that
 * object, and the remaining methods are declared native, so each call runs inside the library
 * against it. The public constructor asks the library for a new object, while the package-private
 * one adopts a handle that already exists. Both register the wrapper with Seq's reference
 * tracking. Methods that reach a server declare Exception, so callers must handle failures from
 * those calls.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class ApiClient implements Seq.Proxy {
    /**
     * Handle of the native object and the only state this class holds; it is final, so one wrapper
     * refers to the same native object for its whole life.
     */
    private final int refnum;

    // Make sure the native library is initialized before any use
    static {
        Jalriren.touch();
    }

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return (refnum);
    }

    /**
     * Creates the native object first and then tracks the handle it returns; tracking has to
     * follow the assignment because it registers that number.
     */
    public ApiClient() {
        this.refnum = __NewApiClient();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Adopts a handle that already exists, so no new native object is created and only tracking
     * happens.
     */
    ApiClient(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof ApiClient)) {
            return false;
        }
        return true;
    }

    /**
     * Hashing an empty array gives every instance the same constant value, which matches equals,
     * since equals compares no fields.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ApiClient").append("{");
        return b.append("}").toString();
    }

    /**
     * Allocates the native object and returns its handle; only the public constructor calls it.
     */
    private static native int __NewApiClient();

    public native boolean setUrl(String url);

    public native String getToken();

    public native String getShakUrl();

    public native String getUrl();

    public native String authenticate(String username, String password) throws Exception;

    public native String getAppSetting(String server) throws Exception;

    public native String login(String server) throws Exception;

    public native String auth1(String server) throws Exception;

    public native String auth2(String server) throws Exception;

    public native String streaminyXML(String server) throws Exception;

    public native String macPortal(String server) throws Exception;

    public native String macGetTokenApi(String serverApi, String token) throws Exception;

    public native String macCmd(String serverApi) throws Exception;

    public native String macVodCmd(String serverApi) throws Exception;

    public native String macSeriesCmd(String serverApi, String seriesId) throws Exception;

    public native String macGetVodOrderedList(String server) throws Exception;

    public native String macGetOrderedList(String server) throws Exception;

    public native String macGetVodCategory() throws Exception;

    public native String getExpired();

    public native String getLiveCategories(String server, String token) throws Exception;

    public native String getLiveStreamsForCategory(String server, String token, String categoryId) throws Exception;

    public native String getLiveStreams(String server, String token) throws Exception;

    public native String getMovieCategories(String server, String token) throws Exception;

    public native String getMoviesForCategory(String server, String token, String categoryId) throws Exception;

    public native String getMovies(String server, String token) throws Exception;

    public native String getVodInfo(String server, String token, String vodId) throws Exception;

    public native String m3UXtreamApi(String server, String token) throws Exception;

    public native String m3UPlaylist(String server) throws Exception;

    /**
     * The build*URL methods declare no checked exception, unlike the server calls, so callers need
     * no try block for them.
     */
    public native String buildMovieStreamURL(String basePath, String username, String password, String movieID);

    public native String buildSeriesStreamURL(String basePath, String username, String password, String movieID);

    public native String getSeriesCategories(String server, String token) throws Exception;

    public native String getSeriesForCategory(String server, String token, String categoryId) throws Exception;

    public native String getSeries(String server, String token) throws Exception;

    public native String getSeriesInfo(String server, String token, String seriesID) throws Exception;

    public native String getShortEPG(String server, String token, String channelID, long epgLimit) throws Exception;

    public native String getAllEPG(String server, String token) throws Exception;

    public native String getAllEPGOfStream(String username, String password, String streamID) throws Exception;

    public native String buildLiveStreamURL(String basePath, String username, String password, String streamId);

    /**
     * durationMinutes is passed through as a long.
     */
    public native String buildCatchupStreamURL(String username, String password, String streamId, String start, long durationMinutes);

    public native String buildXmlURL(String basePath, String username);

}
