/*
 * Builds the relative URL for a channel title search, using the public path when the user is not
 * authenticated.
 */
package com.app.search;

import com.app.util.NetworkUtils;

public class ChannelSearchUrlBuilder {
    private boolean authenticated;
    private int page;
    private String title;

    public ChannelSearchUrlBuilder(boolean authenticated, String title, int page) {
        this.authenticated = authenticated;
        this.title = title;
        this.page = page;
    }

    public String buildUrl(){
        StringBuilder url = new StringBuilder();
        if (authenticated) {
            url.append("/sb/channel/search?size=20");
        } else {
            url.append("/sb/public/channel/search?size=20");
        }

        NetworkUtils.appendParam(url, "f_title", title);
        // With authenticated=false and page=3, the URL starts /sb/public/channel/search?size=20
        // and ends &deviceType=STB&vf=dash&visibilityRights=PREVIEW&page=3, with the title
        // parameter in between.
        url.append("&deviceType=STB").append("&vf=dash").append("&visibilityRights=PREVIEW");
        url.append("&page=").append(page);
        return url.toString();
    }
}
