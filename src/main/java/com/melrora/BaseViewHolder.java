/*
 * Looks up the common child views of a content list item once, when the holder is created, and
 * exposes them as public fields for the carousel and movie adapters to fill on each bind;
 * subclasses add their own lookups after this constructor returns.
 */
package com.melrora;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.elviren.tv.R;
import com.app.util.ViewUtils;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public View watchedIcon;
    public RoundedImageView imageView;
    public TextView titleView;
    public TextView subtitleView;
    public View loadingView;
    public BaseViewHolder(Context context, View v) {
        super(v);
        rootView = v;

        // Fetch the loading spinner so that we can hide it later
        loadingView = v.findViewById(R.id.loading_view);
        imageView = (RoundedImageView) v.findViewById(R.id.movie_image);
        watchedIcon = v.findViewById(R.id.watched_icon);
        titleView = (TextView) v.findViewById(R.id.movie_title);
        subtitleView = (TextView) v.findViewById(R.id.movie_subtitle);
        RoundedImageView focus = v.findViewById(R.id.focus_movie_image);
        // Runs last, once every field above has been assigned; subclasses read the root's focus
        // listener only after this call.
        ViewUtils.setupViewHolder(this);
    }
}
