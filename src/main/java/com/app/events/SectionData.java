/*
 * Groups the dashboard rows of one section with its carousel details. Rows are fixed at
 * construction, while details start as null and are filled in later through setDetails, so
 * getDetails can return null until then.
 */
package com.app.events;

import com.lanrorio.CarouselEntry;
import com.lanrorio.DashboardItem;

import java.util.List;

public class SectionData {

    private List<DashboardItem> rows;
    private List<CarouselEntry> details;

    public SectionData(List<DashboardItem> rows) {
        this.rows = rows;
    }

    public List<CarouselEntry> getDetails() {
        return details;
    }

    public List<DashboardItem> getRows() {
        return rows;
    }

    public void setDetails(List<CarouselEntry> details) {
        this.details = details;
    }
}
