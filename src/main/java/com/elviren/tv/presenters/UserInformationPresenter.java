/*
 * Leanback presenter for the user-information cards, each showing one item picked by row position:
 * privacy policy, terms and conditions, cookie policy or frequently asked questions. Each card
 * wraps the inflated layout in a focusable card built from the fragment's context. Binding only
 * toggles visibility and sets no text or listeners.
 */
package com.elviren.tv.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.elviren.tv.R;
import com.view.fragments.SettingsFragment;
import com.obrora.SettingItemView;
import com.obrora.SettingsCardView;

public class UserInformationPresenter extends Presenter {
    private SettingsFragment fragment;

    public UserInformationPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        UserInformationHolder holder = (UserInformationHolder) viewHolder;
        if (holder != null) {
            // Every item is hidden first because holders are recycled; otherwise a reused card
            // could show two items.
            holder.privacyPolicyItem.setVisibility(View.GONE);
            holder.termsItem.setVisibility(View.GONE);
            holder.cookieItem.setVisibility(View.GONE);
            holder.faqItem.setVisibility(View.GONE);
            // The item must be a non-null Integer or unboxing throws; position 3 shows only the
            // FAQ item, and any value outside 0 to 3 leaves the card with nothing visible.
            Integer itemPresenterPosition = (Integer) item;
            if (itemPresenterPosition == 0) {
                holder.privacyPolicyItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 1) {
                holder.termsItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 2) {
                holder.cookieItem.setVisibility(View.VISIBLE);
            }
            else if (itemPresenterPosition == 3) {
                holder.faqItem.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mView = inflater.inflate(R.layout.settings_user_information, parent, false);

        // The card uses the fragment's context instead of the parent's.
        SettingsCardView cardView = new SettingsCardView(fragment.requireContext());
        cardView.addView(mView);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        UserInformationHolder view = new UserInformationHolder(cardView);
        return view;
    }

    /**
     * Binding attaches no listeners here, so unbinding has nothing to release.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        
    }

    public class UserInformationHolder extends Presenter.ViewHolder {
        public SettingItemView privacyPolicyItem;
        public SettingItemView termsItem;
        public SettingItemView cookieItem;
        public SettingItemView faqItem;

        /**
         * All four item views are looked up once per card and reused across binds.
         */
        public UserInformationHolder(View view) {
            super(view);
            this.privacyPolicyItem = view.findViewById(R.id.settings_item_privacy_policy);
            this.termsItem = view.findViewById(R.id.settings_item_terms_and_conditions);
            this.cookieItem = view.findViewById(R.id.settings_item_cookie_policy);
            this.faqItem = view.findViewById(R.id.settings_item_frequently_asked_questions);
        }
    }
}
