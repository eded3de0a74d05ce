package com.zalrabex.Stalker;

/**
 * Values the MAC (Stalker) portal reported for this session. Every member is static and mutable;
 * nothing here is persisted.
 */
public class StalkerConstants {

    /**
     * The account's expiry as the portal gave it in get_profile (end_date), shown as is; "" until
     * a profile has been read.
     */
    public static String deviceExpiryDate = "";

    /**
     * Time zone id used to show programme times; "" means the device zone. Never null, callers
     * compare it with "".
     */
    public static String timezone = "";

    /**
     * Paging counters of the last EPG table page read (CatchupModel.fromPagedJSON).
     */
    public static int totalItems;
    /**
     * Both counters are static, so each EPG page read replaces the counts of the page read before
     * it.
     */
    public static int maxPageItems;

    /**
     * Link id of the last create_link answer, sent back with the play log; 0 when the portal gave
     * none.
     */
    public static int tvplay_linkid;
}
