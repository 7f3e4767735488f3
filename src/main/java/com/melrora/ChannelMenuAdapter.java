/*
 * Lists the guide controller's channels as a vertical menu, with each row showing the logo, name,
 * on-air programme title and a lock icon for channels missing a subscription. The row for the
 * controller's current channel takes focus and the selected colour. Focus changes switch between
 * the accent, selected and transparent backgrounds through setChannelFocus, and then call the
 * row's original focus listener. Clicking a row opens a ChannelsFragment through MainActivity,
 * with the on-air programme queued as its pending request. The item count and row data are read
 * from the controller on every call rather than copied.
 */
package com.melrora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AppConfig;
import com.lanrorio.ContentElement;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syvitra.epg.ProgramGuideController;
import com.elviren.tv.R;
import com.app.util.ImageLoader;
import com.view.activities.MainActivity;
import com.view.fragments.ChannelsFragment;
import com.obrora.ContinueWatchingImageView;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

public class ChannelMenuAdapter extends RecyclerView.Adapter<ChannelMenuAdapter.ChannelMenuHolder> {

    /**
     * Bitmaps already decoded by the guide view, keyed by logo path; a hit is shown at once and is
     * also used as the Glide placeholder.
     */
    private Map<String, Bitmap> channelImageCache;
    ProgramGuideController epgManager;
    private Dictionary<View, Drawable> focusBackgrounds;

    private Context context;
    private int focusedPosition;

    public ChannelMenuAdapter(ProgramGuideController epgManager, Context context) {
        this.focusBackgrounds = new Hashtable<>();
        this.epgManager = epgManager;
        this.channelImageCache = epgManager.getEpgView().getChannelImageCache();
        this.context = context;
    }

    /**
     * Gaining focus stores the previous background for this view and paints the accent colour.
     * Losing focus restores the selected colour for the current channel, or a transparent, fully
     * opaque background for any other channel.
     */
    public void setChannelFocus(boolean hasFocus, View itemView, ProgramGuide channel) {
        if (hasFocus) {
            ColorDrawable highlight = new ColorDrawable(context.getResources().getColor(R.color.colorAccent));

            Drawable restoreDrawable = itemView.getBackground();
            if (restoreDrawable != null) {
                focusBackgrounds.put(itemView, restoreDrawable);
            }
            itemView.setBackground(highlight);
        } else {
            if(channel.getId() == epgManager.getCurrentChannel().getId()) {
                setSelectedBackground(itemView);
            } else {
                ColorDrawable transBackground = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
                itemView.setBackground(transBackground);
                itemView.setAlpha(1f);
            }
        }
    }

    @Override
    public void onBindViewHolder(ChannelMenuHolder holder, final int position) {
        // An empty controller list binds nothing. This return and the early returns below leave a
        // recycled row showing whatever its previous binding set.
        if(epgManager.getChannels().size() == 0) {
            return;
        }

        final ProgramGuide channel = epgManager.getChannels().get(position);
        ScheduleItem onAirEvent;

        String channelLogoSrc = channel.getLogoUrl();
        if (channelLogoSrc == null || channelLogoSrc.isEmpty()) {
            return;
        }

        RoundedImageView logoView = holder.logoView;
        if (logoView == null) {
            return;
        }

        // A null visibility status counts as unlocked. INVISIBLE rather than GONE keeps the icon's
        // space, so the titles do not shift.
        boolean isLocked = (channel.getVisibilityStatus() != null && channel.getVisibilityStatus() == ContentElement.VisibilityStatus.MISSING_SUBSCRIPTION);

        if(isLocked) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
        } else {
            holder.premiumIcon.setVisibility(View.INVISIBLE);
        }

        holder.titleText.setText(channel.getName());

        // Each on-air schedule overwrites the subtitle, so the last one in the list wins; when
        // nothing is on air, the subtitle is not touched.
        for (ScheduleItem event : channel.getChannelSchedules()) {
            onAirEvent = event.isOnAir() ? event : null;
            if (onAirEvent != null) {
                String title = onAirEvent.getTitle();
                holder.subtitleText.setText(title);
            }
        }

        // Logo paths are relative: "/logos/7.png" loads from AppConfig.baseUrl + "/logos/7.png" at
        // 400x225, skipping Glide's memory cache and keeping the source data on disk.
        if (channelImageCache != null && channelImageCache.containsKey(channelLogoSrc)) {
            Bitmap cachedTempBitmap = channelImageCache.get(channelLogoSrc);
            logoView.setImageBitmap(cachedTempBitmap);

            ImageLoader.loadImage(AppConfig.baseUrl + channelLogoSrc, 400, 225)
                    .apply(new RequestOptions().error(R.drawable.image_not_found).placeholder(new BitmapDrawable(cachedTempBitmap)).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).into(logoView);
        } else {
            ImageLoader.loadImage(AppConfig.baseUrl + channelLogoSrc, 400, 225)
                    .apply(new RequestOptions().error(R.drawable.image_not_found).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).into(logoView);
        }

        // This listener is captured once per holder in its constructor, so each new wrapper chains
        // to that base listener and not to the previous wrapper.
        final View.OnFocusChangeListener onFocusChangeListener = holder.baseFocusListener;

        holder.itemRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusedPosition = position;

                setChannelFocus(hasFocus, v.findViewById(R.id.selectionLayout), channel);

                onFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });

        // Every rebind of the current channel's row requests focus for it again. Other rows are
        // reset only when they are not focused, so the focused row keeps its accent colour.
        if (channel.getId() == epgManager.getCurrentChannel().getId()) {
            holder.itemRoot.setFocusable(true);
            holder.itemRoot.requestFocus();
            holder.itemRoot.setSelected(true);
            View selectionLayout = holder.itemRoot.findViewById(R.id.selectionLayout);
            setSelectedBackground(selectionLayout);
        } else {
            holder.itemRoot.setSelected(false);
            if (!holder.itemRoot.hasFocus()) {
                setChannelFocus(false, holder.itemRoot.findViewById(R.id.selectionLayout), channel);
            }
        }

        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every on-air schedule builds its own element and fragment. The details URL joins
                // the element id, so id 42 gives "/sb/epg/42".
                for (ScheduleItem schedule : channel.getChannelSchedules()) {
                    if (schedule.isOnAir()) {
                        ContentElement contentElement = new ContentElement(schedule);
                        contentElement.setHlsUrl(channel.getHlsUrl());
                        contentElement.setDetailsUrl("/sb/epg/" + contentElement.getId());

                        ChannelsFragment channelsFragment = ChannelsFragment.newInstance();
                        channelsFragment.setPendingEpgRequest(contentElement);

                        // These navigation steps run only when the adapter was created with a
                        // MainActivity context; with any other context the click does nothing
                        // visible.
                        if (ChannelMenuAdapter.this.context instanceof MainActivity) {
                            ((MainActivity) ChannelMenuAdapter.this.context).dismissMenuDialogs();
                            ((MainActivity) ChannelMenuAdapter.this.context).setSelectedMenuIndex(channelsFragment.getDefaultMode());
                            ((MainActivity) ChannelMenuAdapter.this.context).showContentFragment(channelsFragment, "ChannelsFragment");
                        }
                    }
                }
            }
        });
    }

    @Override
    public ChannelMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_channel_item, parent, false);
        ChannelMenuHolder holder = new ChannelMenuHolder(context, itemView);

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // Ten dp on every side, converted for the screen density; for example, this is 20 px
            // at density 2.0.
            int spacePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, itemView.getContext().getResources().getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) params).setMargins(spacePx, spacePx, spacePx, spacePx); // left, top, right, bottom
        }

        return holder;
    }

    /**
     * Used both for the current channel at bind time and when that channel loses focus, so its row
     * keeps this colour while unfocused.
     */
    public void setSelectedBackground(View targetView) {
        ColorDrawable highlight = new ColorDrawable(context.getResources().getColor(R.color.red_1_light_blend));

        targetView.setBackground(highlight);
    }

    @Override
    public int getItemCount() {
        return epgManager.getChannels().size();
    }

    /**
     * Caches the row's child views. baseFocusListener is read after the base constructor and
     * bindViews have run, so it is whatever listener the root carries at that point.
     */
    static class ChannelMenuHolder extends BaseViewHolder {
        public ContinueWatchingImageView logoView;
        public TextView premiumIcon;
        public TextView titleText;
        public TextView subtitleText;
        private final View itemRoot;
        private final View.OnFocusChangeListener baseFocusListener;

        ChannelMenuHolder(Context context, View itemRoot) {
            super(context, itemRoot);
            this.itemRoot = itemRoot;

            bindViews();
            this.baseFocusListener = itemRoot.getOnFocusChangeListener();
        }

        public void bindViews() {
            this.logoView = (ContinueWatchingImageView) rootView.findViewById(R.id.image);
            TextView tvChannelNumber = (TextView) rootView.findViewById(R.id.lblChannelNum);
            this.titleText = (TextView) rootView.findViewById(R.id.channel_title);
            this.subtitleText = (TextView) rootView.findViewById(R.id.channel_sub_title);
            this.premiumIcon = (TextView) rootView.findViewById(R.id.premium_icon);
        }
    }
}
