/*
 * Builds a display summary of a content asset: id, URLs, poster, seasons and localized text. The
 * three resolve methods share one rule: look up the asset's titles map by
 * LocaleHelper.getCurrentCountryCode() and use that entry's field when both entry and field are
 * non-null, else fall back to the asset's base title object, or an empty string when that is null
 * too.
 */
package com.lanrorio;

import com.app.util.LocaleHelper;

import java.io.Serializable;
import java.util.List;

public class ContentSummary implements Serializable {
    private String dashUrl;
    private String detailsUrl;
    public String title;
    public String subTitle;
    public String description;
    private int id;
    private String posterUrl;
    private List<String> tvSeasonUrls;
    private List<Integer> seasonIds;

    public ContentSummary(ContentAsset content) {
        super();
        this.id = content.getId();
        title = resolveTitle(content);
        subTitle = resolveSubTitle(content);
        // Unchecked chain: an asset with no movie throws NullPointerException before description
        // and the later fields are set.
        dashUrl = content.getMovie().getHlsUrl();
        description=resolveDescription(content);
        this.detailsUrl = content.getDetailUrl();
        this.posterUrl = content.getPosterUrl();
        // These fields stay null when the asset has no season URLs or ids.
        if (content.getTvSeasonUrls() != null) {
            this.tvSeasonUrls = content.getTvSeasonUrls();
        }
        if (content.getSeasonIds() != null) {
            this.seasonIds = content.getSeasonIds();
        }
    }

    public String resolveDescription(ContentAsset content) {
        if (content.getTitles() != null
                && content.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null
                && content.getTitles().get(LocaleHelper.getCurrentCountryCode()).getSummaryLong() != null) {
            return content.getTitles().get(LocaleHelper.getCurrentCountryCode()).getSummaryLong();
        } else {
            // The description falls back to the base title text, not a summary, so a missing
            // localized summary shows the title instead.
            return content.getTitle() != null
                    ? content.getTitle().getTitle()
                    : "";
        }
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public String resolveTitle(ContentAsset content) {
        if (content.getTitles() != null
                && content.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null
                && content.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle() != null) {
            return content.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitle();
        } else {
            return content.getTitle() != null
                    ? content.getTitle().getTitle()
                    : "";
        }
    }

    public String resolveSubTitle(ContentAsset content) {
        if (content.getTitles() != null
                && content.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null
                && content.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitleBrief() != null) {
            return content.getTitles().get(LocaleHelper.getCurrentCountryCode()).getTitleBrief();
        } else {
            // Unlike the other fallbacks this takes the brief title, which may itself be null.
            return content.getTitle() != null
                    ? content.getTitle().getTitleBrief()
                    : "";
        }
    }
}
