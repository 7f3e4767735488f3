/*
 * Describes a TV series: ids, name, titles keyed by string, season ids and URLs, licensing window
 * strings and catalogue URLs. Only name, season ids, titles, season URLs and VOD assets URL have
 * getters.
 */
package com.lanrorio;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SeriesInfo implements Serializable {
    List<String> allowedCountries;
    List<String> allowedOnDeviceTypes;
    List<Integer> categoryIds;
    int id;
    String name;
    int posterId;
    int ref;
    List<Integer> seasonIds;
    Map<String, TitleDetails> titles;
    List<String> tvSeasonUrls;
    String vodAssetsPublicUrl;
    String vodAssetsUrl;
    List<String> vodCategoryPublicUrls;
    List<String> vodCategoryUrls;
    String licensingWindowStart;
    String licensingWindowEnd;


    public String getName() {
        return name;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public Map<String, TitleDetails> getTitles() {
        return titles;
    }

    public List<String> getTvSeasonUrls() {
        return tvSeasonUrls;
    }

    public String getVodAssetsUrl() {
        return vodAssetsUrl;
    }
}
