/*
 * Serializable base model shared by ProgramGuide and ScheduleItem, holding ids, URLs, ISO-8601
 * time strings and per-locale title and description maps. Several getters do more than return a
 * field. getTitle and getDescription pick a locale entry before falling back to a plain field.
 * getImageUrl prefers a vertical image and prefixes the base URL onto root paths. The millisecond
 * getters parse the stored time strings.
 */
package com.app.model;

import com.lanrorio.ContentElement;
import com.AppConfig;
import com.app.util.LocaleHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.Instant;

public class MediaItem implements Serializable {
    /**
     * These protected fields are read directly by the ScheduleItem copy constructor, so their
     * values travel into any copy made from this item.
     */
    protected String mThumbnailUrl;
    protected String mContentId;
    protected boolean mIsEncrypted;
    protected String mUri;
    protected String mUrl;
    private String bannerExternalUrl;
    private String cuTvUrl;
    private int id;
    private int number;
    private int channelId;
    /**
     * Fallback text that getDescription returns when the descriptions map has no matching key;
     * ScheduleItem writes it through setDescription.
     */
    public String description;
    /**
     * Keyed by language code and starting empty, not null; setDescriptions must not be given null,
     * because getDescription calls size() on the map.
     */
    private Map<String, String> descriptions = new HashMap<>();
    private Map<String, String> titles = new HashMap<>();
    private String detailURL;
    /**
     * ISO-8601 instant strings read by parseTime; either may be null, and the millisecond getters
     * then return 0.
     */
    private String startTime;
    private String endTime;
    private String hlsUrl;
    private String logoUrl;
    private int position;
    private int targetId;
    private String title;
    private String type;
    private String name;
    private String imageUrl;
    /**
     * Image URLs keyed by orientation, of which getImageUrl reads only the "Vertical" entry.
     */
    private Map<String, String> imageUrls;
    private ContentElement.VisibilityStatus visibilityDetails;
    private String visibilityRights;
    private boolean selected;

    public void setDescriptions(Map<String, String> descriptions) {
        this.descriptions = descriptions;
    }

    public void setDetailUrl(String detailUrl){
        this.detailURL = detailUrl;
    }

    public void setHlsUrl(String hlsUrl){
        this.hlsUrl = hlsUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogoUrl(String logoUrl){
        this.logoUrl = logoUrl;
    }


    public void setName(String name){
        this.name = name;
    }

    public void setNumber(int number){
        this.number = number;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public void setTargetId(int targetId){
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitles(Map<String, String> titles) {
        this.titles = titles;
    }

    public void setType(String type){
        this.type = type;
    }

    /**
     * Takes the Vertical entry from imageUrls when it is present and non-null, otherwise the plain
     * imageUrl, then resolves a path that starts with '/' against the base URL. For example, a
     * Vertical entry of /img/a.jpg becomes AppConfig.baseUrl followed by /img/a.jpg. A full URL
     * beginning with a scheme does not start with '/', so File treats it as relative and leaves it
     * unchanged.
     */
    public String getImageUrl() {
        String url;

        if (imageUrls != null && imageUrls.containsKey("Vertical") && imageUrls.get("Vertical") != null) {
            url = imageUrls.get("Vertical");
        } else {
            url = imageUrl;
        }

        // A path starting at the root is served from the base URL
        if (url != null && new File(url).isAbsolute()) {
            url = AppConfig.baseUrl + url;
        }

        // The resolved value is cached in imageUrl. If AppConfig.baseUrl does not itself start
        // with '/', a later call that falls back to this field finds a non-root path and does not
        // prefix it a second time.
        imageUrl = url;
        return url;
    }

    /**
     * Gives an empty string instead of null, so getCatchupUrl in ScheduleItem never returns null.
     */
    public String getCuTvUrl() {
        if (cuTvUrl == null) {
            return "";
        }
        return cuTvUrl;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getIdString() {
        return String.valueOf(id);
    }

    /**
     * Looks up the lower-cased current country code first, then the key "ES", then the plain
     * description field; an empty map goes straight to the field. Because only the lookup key is
     * lower-cased, a country code of "ES" becomes "es", misses an "ES" key, and then matches it on
     * the second check. The country code must be non-null, or toLowerCase throws.
     */
    public String getDescription() {
        String code = LocaleHelper.getCurrentCountryCode().toLowerCase();
        if (descriptions.size() > 0) {
            if (descriptions.containsKey(code)) {
                return descriptions.get(code);
            }
            if (descriptions.containsKey("ES")) {
                return descriptions.get("ES");
            }
        }

        return description;
    }

    public Map<String, String> getDescriptions() {
        return descriptions;
    }

    public String getDetailUrl(){
        return detailURL;
    }

    /**
     * Returns 0 when no end time is stored; a malformed string makes parseTime throw.
     */
    public long getEndMillis() {
        return endTime != null ? parseTime(endTime) : 0;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public int getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Parses an ISO-8601 instant with Joda-Time and returns epoch milliseconds; for example, one
     * second after the epoch in UTC gives 1000. Text that does not parse raises
     * IllegalArgumentException.
     */
    public static long parseTime(String time) {
        Instant date = Instant.parse(time);
        return date.getMillis();
    }

    public long getStartMillis() {
        return startTime != null ? parseTime(startTime) : 0;
    }

    /**
     * Returns the raw string, or an empty string when unset, while getStartMillis gives 0 in that
     * case.
     */
    public String getStartTime() {
        return startTime != null ? startTime : "";
    }

    public int getTargetId() {
        return targetId;
    }

    /**
     * Uses the same lookup order as getDescription: the lower-cased country code, then "ES", then
     * the title field, which is used directly when the map is empty.
     */
    public String getTitle() {
        String code = LocaleHelper.getCurrentCountryCode().toLowerCase();
        if (titles.size() > 0) {
            if (titles.containsKey(code)) {
                return titles.get(code);
            }
            if (titles.containsKey("ES")) {
                return titles.get("ES");
            }
        }

        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public String getType(){
        return type;
    }

    public String getUrl() {
        return mUrl;
    }

    public ContentElement.VisibilityStatus getVisibilityDetails(){
        return visibilityDetails;
    }
    public String getVisibilityRights(){
        return visibilityRights;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCuTvUrl(String cuTvUrl) {
        this.cuTvUrl = cuTvUrl;
    }
}
