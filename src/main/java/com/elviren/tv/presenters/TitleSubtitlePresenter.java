package com.elviren.tv.presenters;

import com.lanrorio.ContentSummary;

public class TitleSubtitlePresenter extends androidx.leanback.widget.a {

    /**
     * The item must be a ContentSummary; any other type throws ClassCastException.
     */
    @Override
    protected void k(androidx.leanback.widget.a.a_2 vh, Object o) {
        ContentSummary summary = (ContentSummary) o;

        vh.f().setText(summary.title);
        vh.e().setText(summary.subTitle);
        vh.c().setText(summary.description);
    }

}
