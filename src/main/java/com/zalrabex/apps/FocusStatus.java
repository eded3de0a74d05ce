package com.zalrabex.apps;

/**
 * Which part of the player overlays holds the focus: the seek bar, the play controls, the feature
 * buttons or the episode strip.
 */
public enum FocusStatus {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    seekBar, play, features, episodes
}
