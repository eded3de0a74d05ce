package com.zalrabex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * Small helpers shared by the screens: sizes, player times and the external players.
 */
public class Utils {

    /** An installed MX Player: its package and the activity that plays a video. */
    public static class MXPackageInfo {
        public final String packageName;
        public final String activityName;

        MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * Checked in this order, so the pro package wins when both are installed; both open the same
     * playing activity.
     */
    private static final String[] MX_PACKAGES = {"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad"};

    public static int dp2px(Context context, int dp) {
        // Rounded, not truncated: 10 dp at density 1.5 gives 15 px, 15 dp at 1.33 gives 20.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** h:mm:ss, or m:ss under an hour. */
    public static String milliSecondsToTimer(long milliseconds) {
        // Leftover milliseconds are dropped: 3,725,999 ms is 1:02:05, 65,000 ms is 1:05.
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** The share of the total, 0..100, that the current position has played. */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // A zero or negative total gives 0 instead of dividing by it.
        if (totalDuration <= 0) {
            return 0;
        }
        // Example: 30,000 of 120,000 ms is 25. Not clamped, so a position past the total gives
        // more than 100.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /** The position in ms that a seek bar's progress (0..100) stands for. */
    public static int progressToTimer(int progress, long totalDuration) {
        // Example: progress 25 of 120,000 ms is 30,000.
        return (int) (totalDuration * progress / 100);
    }

    /** The playlist's host, usable in a file name. */
    public static String getM3uDomain(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "playlist" : host.replaceAll("[^A-Za-z0-9.]", "_");
    }

    public static MXPackageInfo getMXPackageInfo(Context context) {
        for (String name : MX_PACKAGES) {
            if (getPackageInfo(context, name) != null) {
                return new MXPackageInfo(name, "com.mxtech.videoplayer.ActivityScreen");
            }
        }
        return null;
    }

    public static PackageInfo getVlcPackageInfo(Context context) {
        return getPackageInfo(context, "org.videolan.vlc");
    }

    /**
     * A package that is not installed gives null instead of an exception.
     */
    private static PackageInfo getPackageInfo(Context context, String name) {
        try {
            return context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
