/*
 * Leanback presenter that turns an integer row position into one app-settings card, showing a
 * single item out of four: audio language, subtitle language, interface language or the mobile
 * data switch. onCreateViewHolder wraps the inflated layout in a focusable card and looks up all
 * four views once. onBindViewHolder hides all four, reveals the one for the position, fills the
 * values from the fragment's view model and wires the switch to Preferences. onUnbindViewHolder
 * clears the switch listener that binding set.
 */
package com.elviren.tv.presenters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.app.util.Preferences;
import com.elviren.tv.R;
import com.view.fragments.SettingsFragment;
import com.obrora.SettingItemView;
import com.obrora.SettingSwitchItemView;
import com.obrora.SettingsCardView;

public class AppSettingsPresenter extends Presenter {
    private SettingsFragment fragment;

    public AppSettingsPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        AppSettingsHolder holder = (AppSettingsHolder) viewHolder;
        if (holder != null) {
            // Holders are recycled, so every item is hidden first; without this, a card reused for
            // another position would still show the previous row's item.
            holder.audioLanguageItem.setVisibility(View.GONE);
            holder.subtitleLanguageItem.setVisibility(View.GONE);
            holder.interfaceLanguageItem.setVisibility(View.GONE);
            holder.mobileDataSwitch.setVisibility(View.GONE);
            // The item must be a non-null Integer, or unboxing throws; position 2 shows only the
            // interface language row, and any value outside 0 to 3 leaves all four hidden.
            Integer itemPresenterPosition = (Integer) item;
            if (itemPresenterPosition == 0) {
                holder.audioLanguageItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 1) {
                holder.subtitleLanguageItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 2) {
                holder.interfaceLanguageItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 3) {
                holder.mobileDataSwitch.setVisibility(View.VISIBLE);
            }

            // The interface language is written only when non-empty, so an empty value keeps
            // whatever the item already displays.
            if (!TextUtils.isEmpty(fragment.settingsViewModel.getInterfaceLanguage())) {
                holder.interfaceLanguageItem.setValue(fragment.settingsViewModel.getInterfaceLanguage());
            }
            // Values are set on all items regardless of which one is visible, so a card keeps
            // current text whichever position it is later bound to.
            holder.audioLanguageItem.setValue(fragment.settingsViewModel.getAudioLanguage());
            holder.subtitleLanguageItem.setValue(fragment.settingsViewModel.getSubtitleLanguage());

            // Preferences holds a disabled flag, so the switch shows its inverse: disabled true
            // gives the switch off.
            boolean mobileDataOn = !Preferences.isMobileDataDisabled();
            holder.mobileDataSwitch.setSwitched(mobileDataOn);
            holder.mobileDataOn = mobileDataOn;
            // Toggling writes isChecked straight back as the enabled setting.
            holder.mobileDataSwitch.setSwitchListener((buttonView, isChecked) -> {
                Preferences.setMobileDataEnabled(isChecked);
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mView = inflater.inflate(R.layout.settings_app_settings, parent, false);

        // The card uses the fragment's context rather than the parent's.
        SettingsCardView cardView = new SettingsCardView(fragment.requireContext());
        cardView.addView(mView);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        AppSettingsHolder view = new AppSettingsHolder(cardView);
        return view;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        AppSettingsHolder holder = (AppSettingsHolder)viewHolder;
        // The switch listener is detached from the recycled view.
        holder.mobileDataSwitch.clearSwitchListener();
    }

    public class AppSettingsHolder extends Presenter.ViewHolder {
        public SettingItemView audioLanguageItem;
        public SettingItemView subtitleLanguageItem;
        public SettingItemView interfaceLanguageItem;
        public SettingSwitchItemView mobileDataSwitch;

        /**
         * Copy of the switch state taken at bind time; false until the first bind.
         */
        public boolean mobileDataOn = false;
        public AppSettingsHolder(View view) {
            super(view);
            this.audioLanguageItem = view.findViewById(R.id.settings_item_audio_language);
            this.subtitleLanguageItem = view.findViewById(R.id.settings_item_subtitle_language);
            this.interfaceLanguageItem = view.findViewById(R.id.settings_item_interface_language);
            this.mobileDataSwitch = view.findViewById(R.id.settings_switch_item_mobile_data);
        }
    }
}
