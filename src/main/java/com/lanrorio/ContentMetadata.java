/*
 * Carries descriptive and ad data for a content item: air date, episode number, season and series
 * ids and URLs, ad status and content type, with alias getters such as getEpisode and getFormat
 * returning the same values.
 */
package com.lanrorio;

import java.io.Serializable;
import java.util.List;

public class ContentMetadata implements Serializable {
    public enum AdStatus {
        ALL_ADS, PREROLL, MIDROLL, POSTROLL, NO_ADS
    }

    public enum ContentKind {
        AVOD, LIVE
    }

    public enum ContentType {
        EPISODE, CLIP, LIVE, MOVIE, EPG_EVENT
    }

    public enum ContentScope {
        VOD_ASSET, TV_SERIES, ALL
    }

    String airDate;
    List<String> allowedCountries;
    List<Object> allowedOnDeviceTypes;
    int episodeNumber;
    String midrollCuepoints;
    int tvSeasonId;
    String tvSeasonPublicUrl;
    String tvSeasonUrl;
    int tvSeriesId;
    String tvSeriesUrl;
    boolean useDefaultCuepoints;
    String viewWindowStart;
    String title;
    String description;
    ContentType contentType;
    /**
     * type (AVOD or LIVE) and contentType are separate fields; only contentType has a setter, and
     * it is the one ContentAsset's constructors write.
     */
    ContentKind type;
    AdStatus adStatus;

    public AdStatus getAdStatus() {
        // A missing ad status reads as NO_ADS, so this getter never returns null.
        return (adStatus != null) ? adStatus : AdStatus.NO_ADS;
    }

    public String getAirDate() {
        return airDate;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public String getMidrollCuepoints() {
        return midrollCuepoints;
    }

    public int getTvSeasonId() {
        return tvSeasonId;
    }

    public String getTvSeasonUrl() {
        return tvSeasonUrl;
    }

    public String getTvSeriesUrl() {
        return tvSeriesUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The series this item belongs to, by its URL. */
    public String getId() {
        return getTvSeriesUrl();
    }

    public int getEpisode() {
        return getEpisodeNumber();
    }

    /**
     * Returns the season's numeric id, not a season number.
     */
    public int getSeason() {
        return getTvSeasonId();
    }

    /**
     * Null unless set; ContentAsset's constructors set it only for on-air schedule items.
     */
    public ContentType getFormat() {
        return getContentType();
    }

    public String getPublishDate() {
        return getAirDate();
    }
}
