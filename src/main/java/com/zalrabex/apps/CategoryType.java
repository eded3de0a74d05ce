/*
 * Lists the three content kinds: live, vod and series.
 */
package com.zalrabex.apps;

public enum CategoryType {
    live,
    vod,
    series
}
