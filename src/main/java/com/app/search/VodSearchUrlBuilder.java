/*
 * Builds the relative URL for a video content search from a ContentFilter, a free-text query, a
 * tenant id and a page. The same query text is offered under eight fields covering title,
 * summaries, language, country, actors and genres. The filter's content type decides both the
 * extra type filter and the sort order.
 */
package com.app.search;

import com.lanrorio.ContentFilter;
import com.lanrorio.ContentMetadata;
import com.app.util.NetworkUtils;

public class VodSearchUrlBuilder {
    private boolean authenticated;
    private ContentFilter filter;
    private String query;
    private int tenantId;
    private int page;

    public VodSearchUrlBuilder(boolean authenticated, ContentFilter filter, String query, int tenantId, int page) {
        this.authenticated = authenticated;
        this.filter = filter;
        this.query = query;
        this.tenantId = tenantId;
        this.page = page;
    }

    public String buildUrl() {
        StringBuilder url = new StringBuilder();
        if (authenticated) {
            url.append("/sb/videoContent/search?type=");
        } else {
            url.append("sb/public/videoContent/search?type=");
        }
        // The content type is appended in its string form right after type=.
        url.append(filter.contentType);
        url.append("&size=20");
        // TV series skip the metadata contentType filter and sort by relevance; other types filter
        // by typeFilter and sort by licensing window start in ascending order.
        if (filter.contentType != ContentMetadata.ContentScope.TV_SERIES) {
            url.append("&f_metadata.contentType=").append(filter.typeFilter);
            url.append("&sort=vodPackages.licensingWindowStart,ASC");
        } else {
            url.append("&sort=relevance");
        }
        // Each field goes through NetworkUtils.appendParam with the same query text, so one search
        // term is matched against all eight fields.
        NetworkUtils.appendParam(url, "f_title.title", query);
        NetworkUtils.appendParam(url, "f_title.titleBrief", query);
        NetworkUtils.appendParam(url, "f_title.summaryShort", query);
        NetworkUtils.appendParam(url, "f_title.summaryLong", query);
        NetworkUtils.appendParam(url, "f_originalLanguages.title", query);
        NetworkUtils.appendParam(url, "f_countriesOfOrigin.title", query);
        NetworkUtils.appendParam(url, "f_actors.title", query);
        NetworkUtils.appendParam(url, "f_genres.title", query);
        // Example: tenantId=7 and page=0 end the URL with
        // &f_tenants.id=7&detailed=true&searchMetadata=true&deviceType=STB&vf=dash&visibilityRights=PREVIEW&page=0.
        url.append("&f_tenants.id=").append(tenantId);
        url.append("&detailed=true");
        url.append("&searchMetadata=true");
        url.append("&deviceType=STB").append("&vf=dash").append("&visibilityRights=PREVIEW");
        url.append("&page=").append(page);
        return url.toString();
    }
}
