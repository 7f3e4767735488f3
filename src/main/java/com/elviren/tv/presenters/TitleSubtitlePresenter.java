/*
 * Details description presenter that copies a ContentSummary's title, subTitle and description
 * fields straight into the title, subtitle and body views.
 */
package com.elviren.tv.presenters;

import com.lanrorio.ContentSummary;

public class TitleSubtitlePresenter extends androidx.leanback.widget.AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(androidx.leanback.widget.AbstractDetailsDescriptionPresenter.ViewHolder vh, Object o) {
        ContentSummary summary = (ContentSummary) o;

        vh.getTitle().setText(summary.title);
        vh.getSubtitle().setText(summary.subTitle);
        vh.getBody().setText(summary.description);
    }

}
