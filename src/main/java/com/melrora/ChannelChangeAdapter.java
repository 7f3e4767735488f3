/*
 * Fills a channel-switcher strip from the guide controller's channel list, padded by headerCount
 * invisible slots at the start and two at the end. headerCount is read from a resource in
 * onCreateViewHolder, so it is 0 until the first holder exists. Logos are loaded through the image
 * loader, and a bitmap already cached by the guide view serves as the immediate image and
 * placeholder.
 */
package com.melrora;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.AppConfig;
import com.app.model.MediaItem;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvitra.epg.ProgramGuideController;
import com.elviren.tv.R;
import com.app.util.ImageLoader;

import java.util.Map;

public class ChannelChangeAdapter extends RecyclerView.Adapter<ChannelChangeAdapter.ChannelChangeViewHolder>
{
    Map<String, Bitmap> channelImageCache;
    ProgramGuideController epgManager;
    private int headerCount;

    public ChannelChangeAdapter(ProgramGuideController mgr) {
        epgManager = mgr;
        channelImageCache = epgManager.getEpgView().getChannelImageCache();
    }

    @Override
    public void onBindViewHolder(final ChannelChangeViewHolder vh, int position) {
        // Padding slots hide the logo, the number and the root with INVISIBLE, so they still take
        // up space in the strip.
        if (position < headerCount) {
            vh.logoView.setVisibility(View.INVISIBLE);
            vh.numberView.setVisibility(View.INVISIBLE);
            vh.rootView.setVisibility(View.INVISIBLE);

            return;
        }

        int idx = position - headerCount;
        // For example, headerCount 2 and 10 channels give 14 items: positions 0–1 and 12–13 are
        // blank, and 2–11 show channels 0–9.
        if (idx-epgManager.getChannels().size() >= 0) {
            vh.logoView.setVisibility(View.INVISIBLE);
            vh.numberView.setVisibility(View.INVISIBLE);
            vh.rootView.setVisibility(View.INVISIBLE);

            return;
        }

        vh.logoView.setVisibility(View.VISIBLE);
        vh.numberView.setVisibility(View.VISIBLE);
        vh.rootView.setVisibility(View.VISIBLE);

        MediaItem channel = epgManager.getChannels().get(position - headerCount);

        String thumbUrl = channel.getLogoUrl();
        // With no logo URL, the rest of the binding, including the number label, is skipped.
        if(thumbUrl==null || thumbUrl.isEmpty())
            return;

        AppCompatImageView iv = vh.logoView;

        if(iv == null)
            return;

        // A logo already cached by the guide view is shown at once and kept as the placeholder
        // while the request runs. Both branches skip Glide's memory cache and store only the
        // original data on disk.
        if (channelImageCache != null && channelImageCache.containsKey(thumbUrl)) {
            Bitmap bitmap = channelImageCache.get(thumbUrl);
            iv.setImageBitmap(bitmap);
            RequestOptions options = new RequestOptions().error(R.drawable.image_not_found)
                .placeholder(new BitmapDrawable(bitmap))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

            ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + thumbUrl, 400, 225)
                .apply(options)
                .into(iv);
        }
        else  {
            RequestOptions options = new RequestOptions().error(R.drawable.image_not_found)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
            ImageLoader.loadImage(AppConfig.IMAGE_BASE_URL + thumbUrl, 400, 225)
                .apply(options)
                .into(iv);
        }

        // Zero-padded to two digits, so 7 becomes "07", while larger numbers print in full.
        vh.numberView.setText(String.format("%02d", channel.getNumber()));
    }

    @Override
    public ChannelChangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.channel_change_channel_item, parent, false);

        ChannelChangeViewHolder vh = new ChannelChangeViewHolder(v);

        headerCount = parent.getContext().getResources().getInteger(R.integer.small_epg_channel_items_header_count);

        return vh;
    }

    @Override
    public int getItemCount() {
        // Two trailing padding slots follow the channels and the header slots.
        return epgManager.getChannels().size() + headerCount + 2;
    }

    static class ChannelChangeViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView logoView;
        public TextView numberView;
        private final View rootView;

        public ChannelChangeViewHolder(View v) {
            super(v);
            rootView = v;

            bindViews();
        }

        public void bindViews() {
            logoView = (AppCompatImageView) itemView.findViewById(R.id.image);
            numberView =  (TextView) itemView.findViewById(R.id.lblChannelNum);
        }
    }
}
