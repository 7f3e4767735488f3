/*
 * Leanback presenter for the subscription card, bound with the subscription name as a String item.
 * Binding does nothing unless the fragment has subscription info. When it does, binding tints the
 * manage text's compound drawables and fills in the name and status.
 */
package com.elviren.tv.presenters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.app.util.ImageSpanHelper;
import com.elviren.tv.R;
import com.network.response.account.UserProfile;
import com.view.fragments.SettingsFragment;
import com.obrora.SettingsCardView;

public class SubscriptionPresenter extends Presenter {
    private SettingsFragment fragment;

    public SubscriptionPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        UserProfile container = fragment.getSubscriptionInfo();
        SubscriptionHolder holder = (SubscriptionHolder) viewHolder;
        // The item must be a String or null; any other type fails the cast.
        String subscriptionName = (String) item;
        if (container != null) {
            if (holder != null) {
                // The tint is reapplied on each bind, using the subscription text color resource.
                ImageSpanHelper.tintCompoundDrawables(holder.manageText, R.color.fragment_settings_subscription_text);
                // A non-empty name is shown with the active status string. A null or empty name
                // clears only the status, so a recycled card can still show a name from an earlier
                // bind.
                if (!TextUtils.isEmpty(subscriptionName)) {
                    holder.subscriptionName.setText(subscriptionName);
                    holder.subscriptionStatus.setText(R.string.active);
                }
                else {
                    holder.subscriptionStatus.setText("");
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mView = inflater.inflate(R.layout.settings_subscription, parent, false);

        // The card is built from the fragment's context and made focusable so D-pad navigation can
        // land on it.
        SettingsCardView cardView = new SettingsCardView(fragment.requireContext());
        cardView.addView(mView);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        SubscriptionHolder view = new SubscriptionHolder(cardView);
        return view;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public class SubscriptionHolder extends Presenter.ViewHolder {
        TextView subscriptionName;
        TextView subscriptionStatus;
        TextView manageText;

        /**
         * The three text views are found once here; binding only changes their content.
         */
        public SubscriptionHolder(View view) {
            super(view);
            view.findViewById(R.id.settings_subscription_layout);
            subscriptionName = view.findViewById(R.id.settings_subscription_name_text_view);
            subscriptionStatus = view.findViewById(R.id.settings_subscription_status_text_view);
            manageText = view.findViewById(R.id.settings_subscriptions_manage_text_view);
        }
    }
}
