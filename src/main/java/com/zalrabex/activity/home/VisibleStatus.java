/*
 * Three constants with no fields or behavior, compared only by identity.
 */
package com.zalrabex.activity.home;

public enum VisibleStatus {
    ChannelLayout, VideoLayout, TransLayout
}
