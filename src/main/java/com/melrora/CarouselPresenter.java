/*
 * Turns one carousel entry into row items. When the entry's carousel has content elements, each
 * element becomes a ContentAsset stamped with the page index and content size, and a see-more
 * element is appended when the list is full. Otherwise the carousel's ready-made content assets
 * are rebuilt and added as they are.
 */
package com.melrora;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.elviren.tv.R;

import java.util.List;

/**
 * Fills a carousel row with the assets of a carousel entry.
 */
public class CarouselPresenter extends ArrayObjectAdapter {
    /**
     * Exactly this many elements marks a list as full and earns a see-more item: 20 elements give
     * 21 assets, while 19 or 21 elements get no extra item.
     */
    private int maxItems = 20;
    public CarouselPresenter(Presenter rowPresenter) {
        super(rowPresenter);
    }

    private void appendSeeMore(CarouselEntry entry, Context context, int pageIdx) {
        List<ContentElement> elements = entry.getCarousel().getContentElements();
        if(elements.size() == maxItems) {
            ContentElement seeMore = new ContentElement();
            seeMore.setDashboardId(pageIdx);
            seeMore.setTitle(context.getResources().getString(R.string.carousel_view_see_more_text));
            seeMore.setDetailsUrl("");
            seeMore.setSeeMore(true);
            elements.add(elements.size(), seeMore);
        }
        ContentAsset asset;
        for (ContentElement element: elements) {
            asset = new ContentAsset(element);

            // Large rows use the vertical image as the poster when one exists; otherwise the asset
            // keeps whatever poster the ContentAsset constructor gave it.
            if (entry.getContentSize() == CarouselEntry.ContentSize.LARGE && element.getImageUrls() != null) {
                if (element.getImageUrls().get("Vertical") != null) {
                    asset.setPosterUrl(element.getImageUrls().get("Vertical"));
                }
            }

            asset.setDashboardId(pageIdx);
            asset.setContentSize(entry.getContentSize());
            add(asset);
        }
    }

    public void presentRow(CarouselEntry entry, Context context, int pageIdx) {
        List<ContentElement> elements = entry.getCarousel().getContentElements();
        boolean hasContentElements = elements != null;
        boolean hasContentAssets = entry.getCarousel().getContentAssets() != null;

        // Items are only appended and never cleared, so with both lists null the adapter keeps
        // what it already held; when both lists are present, the elements win.
        if(!hasContentElements && !hasContentAssets) {
            return;
        }

        if (hasContentElements) {
            appendSeeMore(entry, context, pageIdx);
        } else {
            for (ContentAsset content : entry.getCarousel().getContentAssets()) {
                content.rebuildCarouselElement();
                add(content);
            }
        }
    }
}
