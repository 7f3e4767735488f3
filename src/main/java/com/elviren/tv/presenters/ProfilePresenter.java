/*
 * Leanback presenter for profile-section cards, each showing one of five items chosen by row
 * position: change password, channel lists, change PIN, locked channels or the logout button.
 * Cards are created focusable around the inflated profile layout. The holder keeps the button's
 * layout text so binding can switch between it and the login string, depending on whether the
 * fragment's view model has a user profile.
 */
package com.elviren.tv.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.elviren.tv.R;
import com.network.response.account.UserProfile;
import com.view.fragments.SettingsFragment;
import com.obrora.SettingItemView;
import com.obrora.SettingsCardView;

public class ProfilePresenter extends Presenter {
    private SettingsFragment fragment;

    public ProfilePresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The profile is read before the holder check and only decides the button text further
        // down.
        UserProfile userProfile = fragment.settingsViewModel.getUserProfile();
        ProfileHolder holder = (ProfileHolder) viewHolder;
        if (holder != null) {
            // All five items are hidden first since holders are recycled and may still show an
            // earlier position's item.
            holder.changePassItem.setVisibility(View.GONE);
            holder.channelListsItem.setVisibility(View.GONE);
            holder.changePinItem.setVisibility(View.GONE);
            holder.lockedChannelsItem.setVisibility(View.GONE);
            holder.logoutButton.setVisibility(View.GONE);
            // The item must be a non-null Integer; position 4 shows the logout button, and values
            // outside 0 to 4 show nothing.
            Integer itemPresenterPosition = (Integer) item;
            if (itemPresenterPosition == 0) {
                holder.changePassItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 1) {
                holder.channelListsItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 2) {
                holder.changePinItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 3) {
                holder.lockedChannelsItem.setVisibility(View.VISIBLE);
            } else if (itemPresenterPosition == 4) {
                holder.logoutButton.setVisibility(View.VISIBLE);
            }
        }

        // With no user profile, the logout button shows the login text. Otherwise it shows the
        // text from the layout.
        if (userProfile == null) {
            if (holder != null) {
                holder.logoutButton.setText(R.string.fragment_settings_login_button);
            }
        } else if (holder != null) {
            // Restoring the saved text matters because a recycled holder may still carry the login
            // string from a bind made without a profile.
            holder.logoutButton.setText(holder.logoutText);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mView = inflater.inflate(R.layout.settings_profile, parent, false);

        SettingsCardView cardView = new SettingsCardView(fragment.requireContext());
        cardView.addView(mView);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        ProfileHolder view = new ProfileHolder(cardView);
        return view;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Views are looked up once per card and reused on every bind.
     */
    class ProfileHolder extends Presenter.ViewHolder {
        SettingItemView changePassItem;
        SettingItemView channelListsItem;
        SettingItemView changePinItem;
        SettingItemView lockedChannelsItem;
        TextView logoutButton;
        CharSequence logoutText;

        public ProfileHolder(View view) {
            super(view);
            this.changePassItem = view.findViewById(R.id.settings_item_change_pass);
            this.channelListsItem = view.findViewById(R.id.settings_item_channel_lists);
            this.changePinItem = view.findViewById(R.id.settings_item_change_pin);
            this.lockedChannelsItem = view.findViewById(R.id.settings_item_locked_channels);
            this.logoutButton = view.findViewById(R.id.settings_logout_button);
            // This is captured at creation, before any bind can overwrite the button text, so it
            // keeps the layout's original label.
            this.logoutText = this.logoutButton.getText();
        }
    }
}
