/*
 * Holds the display text of a title (names, summaries, run time, genres, rating) and its licensing
 * window as strings. The two licensing-window getters parse the stored value as a UTC timestamp
 * and reformat it to minute precision in the device's default time zone; the other getters return
 * fields, often under alias names. Each call builds its own formatters, so no SimpleDateFormat
 * instance is shared between calls.
 */
package com.lanrorio;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TitleDetails implements Serializable {
    List<Integer> categories;
    String displayRunTime;
    List<String> genres;
    String language;
    String licensingWindowEnd;
    String licensingWindowStart;
    Rating rating;
    String runTime;
    String summaryLong;
    String summaryShort;
    String title;
    String titleBrief;
    List<String> vodCategoryPublicUrls;
    List<String> vodCategoryUrls;

    public String getLicensingWindowEnd() {
        // A null end is replaced in the field itself before parsing; if parsing fails, the catch
        // leaves date at the current time, so an unparsable end reads as the moment of the call.
        licensingWindowEnd = (licensingWindowEnd == null) ? "" : licensingWindowEnd;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        try {
            // parse(String) needs only a matching prefix, so any text after the seconds, such as a
            // zone suffix, is ignored and the value is always read as UTC.
            date = inputFormat.parse(licensingWindowEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        // Output drops the seconds and uses the device's zone, so the same stored value prints
        // differently in different zones.
        pstFormat.setTimeZone(TimeZone.getDefault());
        pstFormat.format(date.getTime());
        return pstFormat.format(date.getTime());
    }
    /**
     * A null start returns null and leaves the field untouched; a failed parse still falls back to
     * the current time.
     */
    public String getLicensingWindowStart() {
        String _licensingWindowStart = null;
        if (licensingWindowStart != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = new Date();
            try {
                date = inputFormat.parse(licensingWindowStart);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            pstFormat.setTimeZone(TimeZone.getDefault());
            pstFormat.format(date.getTime());
            _licensingWindowStart = pstFormat.format(date.getTime());
        }
        return _licensingWindowStart;
    }

    public Rating getRating() {
        return rating;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getSummaryLong() {
        return summaryLong;
    }

    public String getSummaryShort() {
        return summaryShort;
    }

    /** The long description is the bulk of the details; null clears it. */
    public void setData(String summaryLong) {
        this.summaryLong = summaryLong;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleBrief() {
        return titleBrief;
    }

    public void setLicensingWindowEnd(String licensingWindowEnd) {
        this.licensingWindowEnd = licensingWindowEnd;
    }

    public void setLicensingWindowStart(String licensingWindowStart) {
        this.licensingWindowStart = licensingWindowStart;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainTitle() {
        return getTitle();
    }

    public String getName() {
        return getTitle();
    }

    public String getSubtitle() {
        return getTitleBrief();
    }

    public String getSubTitle() {
        return getTitleBrief();
    }

    public String getShortDescription() {
        return getSummaryShort();
    }

    public String getDescription() {
        return getSummaryLong();
    }

    /** The running time as "HH:mm:ss". */
    public String getDuration() {
        return getRunTime();
    }

    /**
     * Returns the formatted licensing-window start, so it is null when no start is stored.
     */
    public String getStartTime() {
        return getLicensingWindowStart();
    }

    public enum Rating {
        UNKNOWN, R
    }
}
