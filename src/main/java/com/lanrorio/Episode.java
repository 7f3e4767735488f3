/*
 * Describes one episode of a series: ids, position and season number, title details keyed by
 * string, rating, and URLs for its assets, clips and categories. Only position and the VOD assets
 * URL can be changed through setters.
 */
package com.lanrorio;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Episode implements Serializable {
    /**
     * Same two values as TitleDetails.Rating but a separate type, so values do not convert between
     * them.
     */
    public enum EpisodeRating {
        UNKNOWN, R
    }

    List<String> allowedCountries;
    List<String> allowedOnDeviceTypes;
    List<Integer> categoryIds;
    List<Integer> clipIds;
    List<String> clipUrls;
    String episodeVodAssetsUrl;
    int id;
    String name;
    int parentId;
    int position;
    int posterId;
    String posterUrl;
    EpisodeRating rating;
    int ref;
    int seasonNumber;
    TitleDetails title;
    Map<String, TitleDetails> titles;
    String tvSeriesUrl;
    List<Integer> vodAssetIds;
    List<String> vodAssetUrls;
    String vodAssetsPublicUrl;
    String vodAssetsUrl;
    List<String> vodCategoryPublicUrls;
    List<String> vodCategoryUrls;

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public EpisodeRating getRating() {
        return rating;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public TitleDetails getTitle() {
        return title;
    }

    public Map<String, TitleDetails> getTitles() {
        return titles;
    }

    public String getVodAssetsUrl() {
        return vodAssetsUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVodAssetsUrl(String vodAssetsUrl) {
        this.vodAssetsUrl = vodAssetsUrl;
    }

}
