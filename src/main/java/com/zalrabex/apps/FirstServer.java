package com.zalrabex.apps;

/**
 * The portal slot in use. Its value is appended to the per-server preference keys, so each slot
 * keeps its own login, PIN, app info and positions.
 */
public enum FirstServer {
    first("first"),
    second("second"),
    third("third"),
    fourth("fourth"),
    fifth("fifth");

    private final String value;

    FirstServer(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the slot for a 0-based portal index. An index outside the slots gives first, so
     * portals past the last slot share the first slot's keys.
     */
    public static FirstServer find(int index) {
        // values() returns a fresh array in declaration order; index 0 is first.
        FirstServer[] servers = values();
        // find(-1) and find(5) both give first.
        if (index < 0 || index >= servers.length) {
            return first;
        }
        return servers[index];
    }
}
