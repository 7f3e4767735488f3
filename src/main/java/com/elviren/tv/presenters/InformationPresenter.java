/*
 * Leanback presenter for information-section cards: position 0 shows the app version label and
 * position 1 shows the login button. Each card wraps the inflated information layout in a
 * focusable card, and binding decides which of the two views appears and whether the card can take
 * focus.
 */
package com.elviren.tv.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.app.util.PlaybackSession;
import com.elviren.tv.R;
import com.view.fragments.SettingsFragment;
import com.obrora.SettingsCardView;

import java.util.Objects;

public class InformationPresenter extends Presenter {
    private SettingsFragment fragment;

    public InformationPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        fragment.settingsViewModel.getUserProfile();
        InformationHolder holder = (InformationHolder) viewHolder;
        if (holder != null) {
            // Both views are hidden first because holders are recycled; a position other than 0 or
            // 1 shows neither.
            holder.versionLabel.setVisibility(View.GONE);
            holder.loginButton.setVisibility(View.GONE);
            Integer itemPresenterPosition = (Integer) item;
            if (itemPresenterPosition == 0) {
                holder.versionLabel.setVisibility(View.VISIBLE);
                // The version text is the app version prefixed with V, so version 2.3 shows V2.3;
                // requireNonNull throws if the fragment has no context.
                String version = "V" + PlaybackSession.getAppVersion(Objects.requireNonNull(fragment.getContext()));
                holder.versionLabel.setText(version);

                // The version card is made unfocusable so D-pad focus skips it.
                holder.view.setFocusable(false);
                holder.view.setFocusableInTouchMode(false);
            }
            else if (itemPresenterPosition == 1) {
                holder.loginButton.setVisibility(View.VISIBLE);

                // Focus is turned back on because a recycled holder may still carry the
                // unfocusable setting from a version row.
                holder.view.setFocusable(true);
                holder.view.setFocusableInTouchMode(true);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mView = inflater.inflate(R.layout.settings_information, parent, false);

        SettingsCardView cardView = new SettingsCardView(fragment.requireContext());
        cardView.addView(mView);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        InformationHolder view = new InformationHolder(cardView);
        return view;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public class InformationHolder extends Presenter.ViewHolder {
        public TextView versionLabel;
        public TextView loginButton;
        public InformationHolder(View view) {
            super(view);
            this.versionLabel = view.findViewById(R.id.settings_version_label);
            this.loginButton = view.findViewById(R.id.settings_login_button);
        }
    }
}
