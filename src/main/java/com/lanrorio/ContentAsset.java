/*
 * Models one playable catalogue item, built empty, from a carousel ContentElement, or from a
 * MediaItem that must be a ScheduleItem. Each constructor fills the title, stream URLs, metadata,
 * dates and channel data, then calls computeAppVideoType last, because that method reads those
 * fields to classify the item as a movie, live, reversed-live or catch-up entry. The result is
 * cached in appVideoType and is not refreshed by later setters. Each asset also keeps a
 * ContentElement for carousel display, and many getters are aliases that return the same objects
 * as the primary getters.
 */
package com.lanrorio;

import com.app.model.ContentRef;
import com.app.model.MediaItem;
import com.app.model.ScheduleItem;
import com.app.model.ScheduleSlot;
import com.network.model.PlaybackEvent;
import com.app.util.TimeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ContentAsset implements Serializable {
    /**
     * The values computeAppVideoType can assign; which one applies depends on the order of its
     * checks.
     */
    public enum AppVideoType {
        MOVIES,
        LIVE_NOW,
        LIVE_REVERSED,
        CATCHUP
    }

    /**
     * Every constructor sets OK; any other value comes only through setPlayStatus.
     */
    public enum PlayStatus {
        OK,
        NOT_AUTHENTICATED,
        MISSING_SUBSCRIPTION,
        NEW_CUSTOMER,
        CHURNED_CUSTOMER,
        SUSPENDED_NONPAYMENT,
        SUSPENDED_CUSTOMERREQ
    }

    private int id;
    private TitleDetails title;
    private boolean watched;
    private int watchedSeconds;
    private int totalSeconds;
    private boolean favorite;
    private PlayStatus playStatus;

    private StreamUrls movie;
    private ContentMetadata metadata;
    private String detailURL;
    private Bookmark bookmark;
    /**
     * Last result of computeAppVideoType; setChannelId, setMovie and setVideoType do not recompute
     * it, so call computeAppVideoType again after changing them.
     */
    private AppVideoType appVideoType;
    private String searchMoreUrl;
    private String posterUrl;
    private String name;
    private List<String> tvSeasonUrls;
    private List<Integer> seasonIds;
    private String episodeVodAssetsUrl;
    private String liveVodAssetsUrl;
    private String clipVodAssetsUrl;
    private int seasonNumber;

    private String subTitle;

    private Map<String, String> subTitles;

    private int channelId;

    private String vodAssetsUrl;

    private DateTime startDate;
    private DateTime endDate;

    private boolean isSelected;

    private Map<String, TitleDetails> titles;

    private Map<String, String> pgRating;

    /**
     * Starts as VOD; the MediaItem constructor switches it to CATCHUP when a catch-up URL exists,
     * and only CHANNEL makes computeAppVideoType report LIVE_NOW regardless of dates.
     */
    private PlaybackEvent.VideoType videoType = PlaybackEvent.VideoType.VOD;

    private int dashboardId;

    private int epgEventId;
    private String epgEventUrl;
    private String creationDate;
    private String catchupUrl;
    private ScheduleSlot epgEvent;
    private ContentElement.VisibilityStatus visibilityDetails;
    private ContentElement.PlaybackMode visibilityRights;
    private CarouselEntry.ContentSize contentSize;
    /**
     * Set by every constructor; wrapAsCarouselElement and rebuildCarouselElement replace it.
     */
    private ContentElement carouselElement;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Builds an empty asset: title, maps, stream URLs and metadata are non-null, id and channel id
     * are 0, dates are null. With no URLs, no channel and VOD type, computeAppVideoType yields
     * MOVIES.
     */
    public ContentAsset() {
        title = new TitleDetails();
        titles = new HashMap<String, TitleDetails>();
        pgRating = new HashMap<String, String>();
        movie = new StreamUrls();
        metadata = new ContentMetadata();
        setSelected(true);
        setPlayStatus(PlayStatus.OK);
        // The element is built from this asset before computeAppVideoType has run, so appVideoType
        // is still null at that moment.
        carouselElement = new ContentElement(this);
        computeAppVideoType();
    }

    /**
     * Copies ids, title, images, URLs and season data from a carousel element and keeps that
     * element. The titles and pgRating maps are not created here, so their getters return null for
     * such assets.
     */
    public ContentAsset(ContentElement contentElement) {
        carouselElement = contentElement;
        id = contentElement.getId();
        title = new TitleDetails();
        title.setTitle(contentElement.getTitle());
        title.setLicensingWindowStart(contentElement.getEventStartTime());
        title.setLicensingWindowEnd(contentElement.getEventStartTime());
        movie = new StreamUrls();
        // Both stream URLs come from the element's HLS URL, so computeAppVideoType sees the same
        // value for both; an empty string counts only for the HLS-URL check.
        movie.setContentUrl(contentElement.getHlsUrl());
        movie.setHlsUrl(contentElement.getHlsUrl());
        metadata = new ContentMetadata();
        if (contentElement.getTvSeasonUrls() != null) {
            tvSeasonUrls = contentElement.getTvSeasonUrls();
        }

        if (contentElement.getSeasonIds() != null) {
            seasonIds = contentElement.getSeasonIds();
        }

        if (contentElement.getEpisodeVodAssetsUrl() != null) {
            episodeVodAssetsUrl = contentElement.getEpisodeVodAssetsUrl();
        }

        if (contentElement.getLiveVodAssetsUrl() != null) {
            liveVodAssetsUrl = contentElement.getLiveVodAssetsUrl();
        }

        if (contentElement.getClipVodAssetsUrl() != null) {
            clipVodAssetsUrl = contentElement.getClipVodAssetsUrl();
        }

        // Absent values (null, or 0 for the season number) leave the fields at their defaults.
        if (contentElement.getSeasonNumber() != 0) {
            seasonNumber = contentElement.getSeasonNumber();
        }

        // Carousel elements get no content type, while the MediaItem constructor marks on-air
        // items LIVE.
        metadata.setContentType(null);
        setSelected(true);
        setPlayStatus(PlayStatus.OK);
        setPosterUrl(contentElement.getImageUrl());
        setDetailUrl(contentElement.getDetailsUrl());
        setSubTitle(contentElement.getSubTitle());
        setSubTitles(contentElement.getSubTitles());
        setDashboardId(contentElement.getDashboardId());

        // Joda's DateTime(Object) parses the start string, takes null as the current instant and
        // throws IllegalArgumentException on an unparsable value; endDate stays null here.
        startDate = new DateTime(contentElement.getEventStartTime());
        computeAppVideoType();
    }

    public ContentAsset(MediaItem mItem) {
        // A MediaItem that is not a ScheduleItem fails this cast with ClassCastException before
        // any field is set.
        ScheduleItem mediaItem = (ScheduleItem) mItem;
        carouselElement = new ContentElement(mediaItem);
        id = mItem.getId();
        title = new TitleDetails();
        title.setTitle(mItem.getTitle());
        title.setLicensingWindowStart(TimeUtils.formatIsoTimestamp(mItem.getStartMillis()));
        title.setLicensingWindowEnd(TimeUtils.formatIsoTimestamp(mItem.getEndMillis()));
        movie = new StreamUrls();
        // The content URL is the catch-up URL, so hasHlsUrl in computeAppVideoType is true only
        // for items with a non-empty catch-up URL.
        movie.setContentUrl(mItem.getCuTvUrl());
        movie.setHlsUrl(mItem.getHlsUrl());
        metadata = new ContentMetadata();
        metadata.setContentType(mediaItem.isOnAir()? ContentMetadata.ContentType.LIVE : null);

        catchupUrl = mItem.getCuTvUrl();
        // A catch-up item keeps channel id 0 and video type CATCHUP, so it classifies as
        // LIVE_REVERSED (inside its window with an HLS URL) or else MOVIES; an item without one
        // records its channel, which leads to LIVE_NOW or CATCHUP.
        if (catchupUrl != null) {
            setVideoType(PlaybackEvent.VideoType.CATCHUP);
        } else {
            setChannelId(mItem.getChannelId());
        }
        setSelected(true);
        setPlayStatus(PlayStatus.OK);
        setPosterUrl(mItem.getImageUrl());
        setDetailUrl(mItem.getDetailUrl());
        setVisibilityDetails(mItem.getVisibilityDetails());

        startDate = new DateTime(mItem.getStartMillis());
        endDate = new DateTime(mItem.getEndMillis());
        computeAppVideoType();
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public List<String> getTvSeasonUrls() {
        return tvSeasonUrls;
    }

    // A full page gets a trailing "see more" entry
    public static void appendSeeMore(List<ContentAsset> toAppend) {
        // Exactly 20 entries trigger it; 19 or 21 leave the list unchanged, so a second call on
        // the same list adds nothing. The list must accept add.
        if (toAppend.size() == 20) {
            ContentAsset seeMore = new ContentAsset();
            TitleDetails title = new TitleDetails();
            title.setTitle("SEE MORE");
            seeMore.setTitle(title);
            // The element is rebuilt after setTitle, so the new one is made from the asset that
            // already carries the SEE MORE title; the flag goes on that new element.
            seeMore.wrapAsCarouselElement(seeMore);
            seeMore.getCarouselElement().setSeeMore(true);
            toAppend.add(seeMore);
        }
    }

    public ScheduleSlot getEpgEvent() {
        return epgEvent;
    }

    public void setVideoType(PlaybackEvent.VideoType videoType) {
        this.videoType = videoType;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public void setWatchedSeconds(int watchedSeconds) {
        this.watchedSeconds = watchedSeconds;
    }

    public boolean isWatched() {
        return watched;
    }

    public int getDashboardId() {
        return dashboardId;
    }

    public void setDashboardId(int dashboardId) {
        this.dashboardId = dashboardId;
    }

    public PlaybackEvent.VideoType getVideoType() {
        return videoType;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public String getSearchMoreUrl() {
        return searchMoreUrl;
    }

    public void setSearchMoreUrl(String searchMoreUrl) {
        this.searchMoreUrl = searchMoreUrl;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getDetailUrl() {
        return detailURL;
    }

    public void setDetailUrl(String detailURL) {
        this.detailURL = detailURL;
    }

    public void rebuildCarouselElement() {
        // Builds the element from the EPG schedule slot rather than from this asset's own fields.
        this.carouselElement = new ContentElement(this.getEpgEvent());
    }

    public int getEpgEventId() {
        return epgEventId;
    }

    public String getEpgEventUrl() {
        return epgEventUrl;
    }

    /**
     * Classifies from dates, video type, stream URLs and channel id, stores the result and returns
     * it. Example: a MediaItem on channel 5 with no catch-up URL, started an hour ago and ending
     * in an hour, gives hasHlsUrl false, hasChannelId and between true, so LIVE_NOW; after it
     * ends, CATCHUP.
     */
    public AppVideoType computeAppVideoType() {
        org.joda.time.base.AbstractInstant startDate;
        org.joda.time.base.AbstractInstant endDate;
        // A missing date is replaced by a new DateTime only for this check; the fields themselves stay
        // null.
        startDate = getStartDate() != null ? getStartDate() : new DateTime();
        // A null end becomes the current instant, which is not after the current time when checked
        // unless the clock moves back, so between is false and such an asset never counts as
        // inside its window.
        endDate = getEndDate() != null ? getEndDate() : new DateTime();
        boolean between = startDate.isBeforeNow() && endDate.isAfterNow();
        boolean isChannel = getVideoType() != null && getVideoType() == PlaybackEvent.VideoType.CHANNEL;
        // The content URL must be non-null and non-empty, while the HLS URL only needs to be
        // non-null.
        boolean hasHlsUrl = movie.getContentUrl() != null && !movie.getContentUrl().isEmpty() ? true : false;
        boolean hasConsolidatedHlsUrl = movie.getHlsUrl() != null ? true : false;
        boolean hasChannelId = getChannelId() != 0 ? true : false;
        // LIVE_REVERSED is tested first, so an asset with both URLs and a channel inside its
        // window is not reported as LIVE_NOW; a CHANNEL video type gives LIVE_NOW whatever the
        // dates.
        if (hasConsolidatedHlsUrl && hasHlsUrl && between) {
            appVideoType = AppVideoType.LIVE_REVERSED;
        } else if ((hasChannelId && between) || isChannel) {
            appVideoType = AppVideoType.LIVE_NOW;
        } else if (hasChannelId && !between) {
            appVideoType = AppVideoType.CATCHUP;
        } else {
            appVideoType = AppVideoType.MOVIES;
        }
        return appVideoType;
    }

    public CarouselEntry.ContentSize getContentSize() {
        return contentSize;
    }

    public StreamUrls getMovie() {
        return movie;
    }

    public void setMovie(StreamUrls movie) {
        this.movie = movie;
    }

    public TitleDetails getTitle() {
        return title;
    }

    public void setTitle(TitleDetails title) {
        this.title = title;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public int getId() {
        return id;
    }

    public String getIdAsString() {
        return String.valueOf(this.id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
    }

    public void setContentSize(CarouselEntry.ContentSize contentSize) {
        this.contentSize = contentSize;
    }

    public Map<String, String> getPgRating() {
        return pgRating;
    }

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Map<String, String> getSubTitles() {
        return subTitles;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitles(Map<String, String> subTitles) {
        this.subTitles = subTitles;
    }

    public Map<String, TitleDetails> getTitles() {
        return titles;
    }

    public ContentMetadata getMetadata() {
        return metadata;
    }

    public ContentElement getCarouselElement() {
        return carouselElement;
    }

    /**
     * The wrapped asset need not be this one; appendSeeMore passes the asset itself.
     */
    public void wrapAsCarouselElement(ContentAsset contentAsset) {
        this.carouselElement = new ContentElement(contentAsset);
    }

    public ContentElement.VisibilityStatus getVisibilityDetails() {
        return visibilityDetails;
    }

    public void setVisibilityDetails(ContentElement.VisibilityStatus visibilityDetails) {
        this.visibilityDetails = visibilityDetails;
    }

    public ContentElement.PlaybackMode getVisibilityRights() {
        return visibilityRights;
    }

    public String getCatchupUrl() {
        return catchupUrl;
    }

    public TitleDetails getDetails() {
        return getTitle();
    }

    /** The title of the series the asset belongs to: its own title details. */
    public TitleDetails getSeries() {
        return getTitle();
    }

    /**
     * Returns the titles map, which only the no-argument constructor creates; the other
     * constructors leave it null.
     */
    public Map<String, TitleDetails> getTranslations() {
        return getTitles();
    }

    public Map<String, TitleDetails> getLocalizedDetails() {
        return getTitles();
    }

    /**
     * Returns pgRating, likewise null for assets built from an element or a MediaItem.
     */
    public Map<String, String> getAgeRatings() {
        return getPgRating();
    }

    public StreamUrls getPlayback() {
        return getMovie();
    }

    public String getDetailsUrl() {
        return getDetailUrl();
    }

    /** The channel of the asset's EPG event; the event must be set. */
    public ContentRef getChannel() {
        return getEpgEvent().getChannel();
    }

    /**
     * Returns the Joda start date, unlike TitleDetails.getStartTime, which returns a formatted
     * string.
     */
    public DateTime getStartTime() {
        return getStartDate();
    }
}
