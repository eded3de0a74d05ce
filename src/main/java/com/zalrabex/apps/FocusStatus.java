package com.zalrabex.apps;

/**
 * The area of the player's on-screen controls that D-pad up and down move between, top to bottom.
 */
public enum FocusStatus {
    seekBar, play, features, episodes
}
