/*
 * Leanback presenter for the settings header card, which shows the user's login and name taken
 * from the owning fragment. onCreateViewHolder wraps the inflated header layout in a focusable
 * card. onBindViewHolder reads the fragment's subscription info and account on each bind, and a
 * bind that finds the fragment's updating flag false requests focus for the card and then sets
 * that flag.
 */
package com.elviren.tv.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.elviren.tv.R;
import com.network.response.account.Contact;
import com.network.response.account.UserProfile;
import com.view.fragments.SettingsFragment;
import com.obrora.SettingsCardView;

public class HeaderPresenter extends Presenter {
    private SettingsFragment fragment;
    public HeaderPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        UserProfile container = fragment.getSubscriptionInfo();
        HeaderHolder headerHolder = (HeaderHolder) viewHolder;

        // Only a bind that finds the flag false takes focus and then sets it true, so later
        // rebinds leave focus where it is until the fragment clears the flag.
        if (!fragment.isUpdating()) {
            headerHolder.view.requestFocus();
            fragment.setUpdating(true);
        }

        // With no subscription info, all texts keep whatever they showed before.
        if (container != null) {
            if (headerHolder != null) {
                headerHolder.emailText.setText(container.getLogin());
                headerHolder.phoneText.setText(container.getLogin());
                Contact account = fragment.getAccount();
                if (account != null) {
                    // Each name part that is null or equals N/A is skipped, but the space is
                    // always added: first name Ann with last name N/A gives "Ann ", and both
                    // skipped give a single space.
                    String name = "";

                    if (account.getFirstName() != null && !account.getFirstName().equals("N/A")) {
                        name += account.getFirstName();
                    }
                    name += " ";

                    if (account.getLastName() != null && !account.getLastName().equals("N/A")) {
                        name += account.getLastName();
                    }
                    headerHolder.nameText.setText(name);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mView = inflater.inflate(R.layout.settings_header, parent, false);

        SettingsCardView cardView = new SettingsCardView(parent.getContext());
        cardView.addView(mView);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        HeaderHolder headerHolder = new HeaderHolder(cardView);
        return headerHolder;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    class HeaderHolder extends Presenter.ViewHolder {
        TextView emailText;
        TextView nameText;
        TextView phoneText;
        /**
         * The text views are looked up once here and reused on every bind.
         */
        public HeaderHolder(View view) {
            super(view);
            view.findViewById(R.id.settings_header_layout);
            ImageView avatarImageView = view.findViewById(R.id.settings_avatar_image_view);
            nameText = view.findViewById(R.id.settings_name_text_view);
            emailText = view.findViewById(R.id.settings_email_text_view);
            phoneText = view.findViewById(R.id.settings_phone_text_view);
        }
    }
}
