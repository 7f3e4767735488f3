/*
 * Holds one dashboard tile's tag, title, per-language titles, image and details URL; only tag and
 * title can be set after loading.
 */
package com.lanrorio;

import java.io.Serializable;
import java.util.Map;

public class DashboardItem implements Serializable {

    String dashboardTag;
    String title;
    Map<String, String> titles;
    int id;
    String imageUrl;
    int position;
    String detailsUrl;

    public String getDashboardTag() {
        return dashboardTag;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    /**
     * Returns the same stored map as getTitles; no locale is chosen here.
     */
    public Map<String, String> getLocalizedTitles() {
        return getTitles();
    }

    public void setDashboardTag(String dashboardTag) {
        this.dashboardTag = dashboardTag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
