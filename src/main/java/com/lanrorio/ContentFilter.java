package com.lanrorio;

public class ContentFilter {



    public enum ContentSource {EPG_EVENTS, CHANNELS, MOVIES, TV_SERIES}

    public ContentMetadata.ContentScope contentType;
    public String typeFilter;

    /**
     * Each resolve method also assigns its field directly, so the assignments here repeat that
     * work.
     */
    public ContentFilter(ContentSource source) {
        contentType = resolveContentType(source);
        typeFilter = resolveTypeFilter(source);
    }

    /**
     * There is no default branch. TV_SERIES and CHANNELS give a null filter. A null source throws
     * NullPointerException at the switch.
     */
    private String resolveTypeFilter(ContentSource source) {
        switch (source) {
            case MOVIES:
                typeFilter = "MOVIE,CLIP,LIVE";
                break;
            case TV_SERIES:
                typeFilter = null;
                break;
            case CHANNELS:
                typeFilter = null;
                break;
            case EPG_EVENTS:
                typeFilter = "EPG_EVENT";
                break;
        }
        return typeFilter;
    }

    /**
     * CHANNELS and EPG_EVENTS map to VOD_ASSET, the same as MOVIES. Only TV_SERIES yields
     * TV_SERIES.
     */
    public ContentMetadata.ContentScope resolveContentType(ContentSource source) {
        switch (source) {
            case MOVIES:
                contentType = ContentMetadata.ContentScope.VOD_ASSET;
                break;
            case TV_SERIES:
                contentType = ContentMetadata.ContentScope.TV_SERIES;
                break;
            case CHANNELS:
                contentType = ContentMetadata.ContentScope.VOD_ASSET;
                break;
            case EPG_EVENTS:
                contentType = ContentMetadata.ContentScope.VOD_ASSET;
                break;
            default:
                contentType = null;
                break;
        }
        return contentType;
    }
}
