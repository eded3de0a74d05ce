package com.zalrabex.models;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One programme of a channel's EPG. Filled by setters from the Xtream "epg_listings" JSON (id,
 * epg_id, title, start, end, description, channel_id, start_timestamp, stop_timestamp) or from the
 * bulk EPG service (channel_id, start, stop, title, desc).
 */
public class EPGEvent {
    /**
     * Text forms tried in order by parseText; a pattern must consume the whole text to match.
     */
    private static final String[] TEXT_PATTERNS = {
            "yyyyMMddHHmmss Z",
            "yyyyMMddHHmmss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss Z",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyyMMddHHmm Z",
            "yyyyMMddHHmm",
    };

    private String id;
    private String epg_id;
    private String channel_id;
    /**
     * Title and description start empty, so a blank event shows "" rather than null.
     */
    private String title = "";
    private String description = "";
    /**
     * Start and end as text: "start"/"end" of Xtream, "start"/"stop" of the EPG service.
     */
    private String t_time;
    private String t_time_to;
    /**
     * Epoch seconds as text, set only on the Xtream path.
     */
    private String start_timestamp;
    private String stop_timestamp;

    /**
     * Neighbours in the channel's event ring. Transient so Gson does not walk the ring, which loops
     * back on itself. Only the next link is read back.
     */
    private transient EPGEvent previousEvent;
    private transient EPGEvent nextEvent;

    /**
     * Parsed start and end, cached until a time field changes; null means not parsed yet.
     */
    private transient Long startMillis;
    private transient Long endMillis;

    public void setId(String id) {
        this.id = id;
    }

    public void setEpg_id(String epg_id) {
        this.epg_id = epg_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setT_time(String t_time) {
        this.t_time = t_time;
        // Each time setter clears its cached value, so the next get parses again.
        startMillis = null;
    }

    public void setT_time_to(String t_time_to) {
        this.t_time_to = t_time_to;
        endMillis = null;
    }

    /**
     * The start_timestamp when set; otherwise the start time in epoch seconds derived from t_time,
     * so events of the EPG service sort the same way. Null when neither is known.
     */
    public String getStart_timestamp() {
        // A blank timestamp counts as unset.
        if (start_timestamp != null && !start_timestamp.trim().isEmpty())
            return start_timestamp;
        Date start = getStartTime();
        // Example: t_time "2024-03-05 20:00:00" is read in the device zone, and its milliseconds
        // are divided by 1000 to give seconds.
        return start == null ? null : String.valueOf(start.getTime() / 1000L);
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
        // A timestamp change also clears the start cache, because the timestamp wins over t_time.
        startMillis = null;
    }

    public void setStop_timestamp(String stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
        endMillis = null;
    }

    /**
     * From start_timestamp when it is a number, else parsed from t_time. Null when neither gives a
     * time.
     */
    public Date getStartTime() {
        // An unreadable time caches -1, so it is not parsed again until a setter resets the cache.
        if (startMillis == null)
            startMillis = toMillis(start_timestamp, t_time);
        return startMillis < 0 ? null : new Date(startMillis);
    }

    /**
     * From stop_timestamp when it is a number, else parsed from t_time_to. Null when neither gives a
     * time.
     */
    public Date getEndTime() {
        if (endMillis == null)
            endMillis = toMillis(stop_timestamp, t_time_to);
        return endMillis < 0 ? null : new Date(endMillis);
    }

    public void setPreviousEvent(EPGEvent previousEvent) {
        this.previousEvent = previousEvent;
    }

    public EPGEvent getNextEvent() {
        return nextEvent;
    }

    public void setNextEvent(EPGEvent nextEvent) {
        this.nextEvent = nextEvent;
    }

    /**
     * Returns epoch milliseconds, or -1 when no time can be read.
     */
    private static long toMillis(String timestamp, String text) {
        long millis = parseEpoch(timestamp);
        // A numeric timestamp wins. The text is used only when the timestamp gives nothing.
        if (millis >= 0)
            return millis;
        return parseText(text);
    }

    /**
     * Reads epoch seconds, or milliseconds when the number has 13 or more digits.
     */
    private static long parseEpoch(String value) {
        if (value == null)
            return -1;
        value = value.trim();
        // Only digits are accepted. A sign, a point or inner spaces give -1 and leave the text to
        // decide.
        if (!value.matches("\\d+"))
            return -1;
        try {
            long number = Long.parseLong(value);
            // Example: "1709665200" (10 digits) gives 1709665200000, while "1709665200000" (13
            // digits) is kept as milliseconds.
            return value.length() >= 13 ? number : number * 1000L;
        } catch (NumberFormatException e) {
            // This is reached when the digits exceed the long range.
            return -1;
        }
    }

    /**
     * Accepts epoch numbers and the usual EPG text forms: XMLTV "20240305200000 +0100", Xtream
     * "2024-03-05 20:00:00" and ISO 8601 "2024-03-05T20:00:00+01:00". A time without a zone is read
     * in the device zone, which is the zone the EPG service is asked for.
     */
    private static long parseText(String text) {
        if (text == null)
            return -1;
        text = text.trim();
        if (text.isEmpty())
            return -1;
        long epoch = parseEpoch(text);
        // 14 and 12 digits are the XMLTV forms yyyyMMddHHmmss and yyyyMMddHHmm. Read as epoch
        // seconds, "20240305200000" would land far in the future, so these texts go to the
        // patterns.
        if (epoch >= 0 && text.length() != 14 && text.length() != 12)
            return epoch;

        for (String pattern : TEXT_PATTERNS) {
            SimpleDateFormat format;
            try {
                // A new format is made for each pattern and call, since SimpleDateFormat is not
                // thread-safe and none is shared.
                format = new SimpleDateFormat(pattern, Locale.US);
            } catch (IllegalArgumentException e) {
                // The ISO zone letter X needs API 24; older devices skip those patterns.
                continue;
            }
            // Non-lenient, so a month 13 or an hour 25 fails instead of rolling over.
            format.setLenient(false);
            // Only zone-less patterns use this zone. Z and XXX take the zone from the text.
            format.setTimeZone(TimeZone.getDefault());
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // The whole text must be used, so "20240305200000 +0100" is not read as zone-less.
            if (date != null && position.getIndex() == text.length())
                return date.getTime();
        }
        return -1;
    }

    @Override
    public String toString() {
        return "EPGEvent{" +
                "id='" + id + '\'' +
                ", epg_id='" + epg_id + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", t_time='" + t_time + '\'' +
                ", t_time_to='" + t_time_to + '\'' +
                ", start_timestamp='" + start_timestamp + '\'' +
                ", stop_timestamp='" + stop_timestamp + '\'' +
                '}';
    }
}
