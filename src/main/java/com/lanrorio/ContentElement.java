/*
 * Models one item shown in a carousel or dashboard row: title, images, links and play state. It is
 * filled either through the empty constructor or by one of three converting constructors, from a
 * schedule item, a content asset or a schedule slot. A nonzero channel id marks the element as
 * tied to a program event: getDetailsUrl then swaps in the event URL, which the asset and slot
 * constructors set equal to the details URL, and getUrl goes through the same path. Many accessors
 * near the end are aliases that forward to another getter or setter.
 */
package com.lanrorio;

import com.app.model.ScheduleItem;
import com.app.model.ScheduleSlot;
import com.network.ApiClient;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ContentElement implements Serializable {

    private List<String> tvSeasonUrls;

    /**
     * Zero means no channel; getDetailsUrl tests this value to choose between the stored details
     * URL and the event URL.
     */
    private int channelId;
    /**
     * getDetailsUrl overwrites this field with epgEventUrl whenever the channel id is nonzero.
     */
    private String detailsUrl;
    private String detailURL;
    private String eventStartTime;
    private String epgEventUrl;
    private String episodeVodAssetsUrl;
    private int epgEventId;
    private ContentAsset.PlayStatus playStatus;

    private int bookmarkSeconds;

    private String hlsUrl;
    private int id;
    public enum ContentType {VOD_ASSET, TV_SERIES, BANNER, VOD_CATEGORY, VOD_BOOKMARK,EPG_BOOKMARK, CHANNEL, CATCHUP}
    private List<Integer> seasonIds;
    private ContentType type;
    public enum PlaybackMode {PLAY, PLAY_WITH_ADS, PREVIEW}

    private boolean favorite = false;

    private CarouselEntry.ContentSize dashboardType;
    private int dashboardId;
    private boolean isSeeMore;

    private String clipVodAssetsUrl;
    private ContentAsset firstElementInCategoryOrTvShow;
    private String title;
    private TitleDetails assetTitle;
    private String liveVodAssetsUrl;
    private String subTitle;
    private String customTitle;
    private String description;
    private String imageUrl;
    private Map<String, String> imageUrls;

    public enum VisibilityStatus {
        OK,
        NOT_AUTHENTICATED,
        GEO_BLOCKED,
        MISSING_SUBSCRIPTION,
        NEW_CUSTOMER,
        CHURNED_CUSTOMER,
        SUSPENDED_NONPAYMENT,
        NOT_CONFIRMED_COUNTRY_RESIDENCE
    }

    private Map<String, String> titles;//for title in various languages

    private Map<String, String> subTitles;
    /**
     * Copied from the asset in the asset constructor; the other constructors leave it null.
     */
    private VisibilityStatus visibilityDetails;
    /**
     * Holds the enum name of the asset's visibility rights, or null, so the value stays a plain
     * string.
     */
    private String visibilityRights;

    private int position;
    private boolean isPremium;
    private int targetId;
    private boolean watched;
    private int runTimeInSeconds;
    private int seasonNumber;
    private String contentUrl;
    private String vodAssetsUrl;
    private String tvSeriesUrl;
    private int tvSeriesCount;

    /**
     * Leaves every field at its default, with ints zero, booleans false and references null; with
     * channel id zero, getDetailsUrl returns the stored details URL.
     */
    public ContentElement() {
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public List<String> getTvSeasonUrls() {
        return tvSeasonUrls;
    }

    public ContentType getType() {
        return type;
    }

    public ContentElement.VisibilityStatus getVisibilityDetails() {
        return visibilityDetails;
    }

    public String getVisibilityRights() { return visibilityRights; }

    public String getVodAssetsUrl() {
        return vodAssetsUrl;
    }

    //region --Accessors-
    public boolean isFavorite() { return favorite; }

    public boolean isSeeMore() {
        return isSeeMore;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setDashboardId(int id) {
        this.dashboardId = id;
    }

    public void setDashboardType(CarouselEntry.ContentSize dashboardType) {
        this.dashboardType = dashboardType;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public void setFirstElementInCategoryOrTvShow(ContentAsset firstElementInCategoryOrTvShow) {
        this.firstElementInCategoryOrTvShow = firstElementInCategoryOrTvShow;
    }

    public void setHlsUrl(String url) {
        this.hlsUrl = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlayStatus(ContentAsset.PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public void setPremium(boolean premium) {
        this.isPremium = premium;
    }

    public void setSeeMore(boolean seeMore) {
        isSeeMore = seeMore;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    public void setVodAssetsUrl(String vodAssetsUrl) {
        this.vodAssetsUrl = vodAssetsUrl;
    }

    public int getBookmarkSeconds() {
        return bookmarkSeconds;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getClipVodAssetsUrl() {
        return clipVodAssetsUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getDashboardId() {
        return dashboardId;
    }

    public CarouselEntry.ContentSize getDashboardType() {
        return dashboardType;
    }

    public String getDetailsUrl() {
        // Channel id zero keeps the stored URL; any other value writes the event URL into the
        // field before returning, so the overwrite persists for later calls even when the event
        // URL is null.
        if (getChannelId() != 0) {
            detailsUrl = getEpgEventUrl();
        }
        // The chosen URL, which may be null, is passed through ApiClient.withPreviewParams rather
        // than returned raw.
        return ApiClient.withPreviewParams(detailsUrl);
    }

    public int getEpgEventId() {
        return epgEventId;
    }

    public String getEpgEventUrl() {
        return epgEventUrl;
    }

    public String getEpisodeVodAssetsUrl() {
        return episodeVodAssetsUrl;
    }

    public String getEventStartTime() {
        // A missing start time reads as the string "0", so callers never get null here.
        return eventStartTime == null ? "0" : eventStartTime;
    }

    public ContentAsset getFirstElementInCategoryOrTvShow() {
        return firstElementInCategoryOrTvShow;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map<String, String> getImageUrls() {
        return imageUrls;
    }

    public String getLiveVodAssetsUrl() {
        return liveVodAssetsUrl;
    }

    public ContentAsset.PlayStatus getPlayStatus() {
        return playStatus;
    }

    public int getRunTimeInSeconds() {
        return runTimeInSeconds;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Map<String, String> getSubTitles() {
        return subTitles;
    }

    public String getSubTitleForDisplay() {
        // Returns the single stored subtitle; the per-language map in subTitles is not consulted.
        return subTitle;
    }

    public Map<String, String> getSubTitleMap() {
        return subTitles;
    }

    public int getTargetId() {
        return targetId;
    }

    /** The channel this element points at: its target id. */
    public int getSrcId() {
        return getTargetId();
    }

    public Map<String, String> getLocalizedTitles() {
        return getTitles();
    }

    public String getUrl() {
        // Goes through getDetailsUrl, so it shares the channel-based URL swap and its write to the
        // field.
        return getDetailsUrl();
    }

    /** The element's own video; null or empty when it only points at a channel. */
    public String getVideoUrl() {
        return getContentUrl();
    }

    public ContentAsset getAsset() {
        return getFirstElementInCategoryOrTvShow();
    }

    public void setFirstEpisode(ContentAsset firstEpisode) {
        setFirstElementInCategoryOrTvShow(firstEpisode);
    }

    public void setPosterUrl(String posterUrl) {
        setImageUrl(posterUrl);
    }

    public void setPreviewOnly(boolean previewOnly) {
        // Preview-only is recorded in the premium flag; the class has no separate field for it.
        setPremium(previewOnly);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    //endregion


    public ContentElement(ScheduleItem scheduleItem) {
        // No channel id is copied here, so it stays zero and getDetailsUrl keeps this item's
        // details URL.
        this.id = scheduleItem.getId();
        this.targetId = scheduleItem.getTargetId();
        this.title = scheduleItem.getTitle();
        this.titles = scheduleItem.getTitles();
        this.eventStartTime = scheduleItem.getEventStartTime();
        this.detailsUrl = scheduleItem.getDetailsUrl();
    }

    public ContentElement(ContentAsset content) {
        id = content.getId();
        // The asset's title and movie are dereferenced without checks, so an asset lacking either
        // throws NullPointerException here.
        title = content.getTitle().getTitle();
        imageUrl = content.getPosterUrl();
        hlsUrl = content.getMovie().getHlsUrl();
        detailsUrl = content.getDetailUrl();
        subTitle = content.getSubTitle();
        subTitles = content.getSubTitles();
        visibilityDetails = content.getVisibilityDetails();
        visibilityRights = content.getVisibilityRights() == null ? null : content.getVisibilityRights().name();

        // When the asset wraps a program event, its id, channel, start time and details URL
        // replace the asset's values; epgEventUrl gets the same URL, so a nonzero channel id in
        // getDetailsUrl still yields that link.
        if (content.getEpgEvent() != null) {
            id = content.getEpgEvent().getId();
            channelId = content.getEpgEvent().getChannel().getId();
            eventStartTime = content.getEpgEvent().getStartTime();
            detailsUrl = content.getEpgEvent().getDetailsUrl();
            epgEventUrl = detailsUrl;
        }
    }

    public ContentElement(ScheduleSlot scheduleSlot) {
        this.id = scheduleSlot.getId();
        // The slot's channel is dereferenced unchecked; a slot without one throws
        // NullPointerException.
        this.channelId = scheduleSlot.getChannel().getId();
        this.eventStartTime = scheduleSlot.getStartTime();
        this.detailsUrl = scheduleSlot.getDetailsUrl();
        // Kept equal to the details URL so getDetailsUrl returns the same link once it switches on
        // the nonzero channel id.
        this.epgEventUrl = this.detailsUrl;
    }

}
