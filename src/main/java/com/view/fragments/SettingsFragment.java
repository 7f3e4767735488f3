/*
 * Builds a settings screen as a Leanback browse list of rows and sends each click to a dialog, a
 * view model call or another screen through MainActivity. The rows are subscriptions and profile
 * (both only when the view model has a user profile), app settings, info and logout. onAttach
 * injects appConfig and casts the host to MainActivity. onCreate creates the view models, builds
 * the rows and installs the click listener, and onCreateView derives tenantId from appConfig.
 * onActivityCreated then attaches observers that open web pages, show the subscription dialog,
 * append subscription items and restart the app, and asks the view model to load settings.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanrorio.ChannelGroup;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.network.response.account.Contact;
import com.network.response.account.UserProfile;
import com.elviren.tv.presenters.AppSettingsPresenter;
import com.elviren.tv.presenters.HeaderPresenter;
import com.elviren.tv.presenters.InformationPresenter;
import com.elviren.tv.presenters.ProfilePresenter;
import com.elviren.tv.presenters.ProgramGridPresenter;
import com.elviren.tv.presenters.SubscriptionPresenter;
import com.elviren.tv.presenters.SwitchHolder;
import com.elviren.tv.presenters.UserInformationPresenter;
import com.app.util.BrowserLauncher;
import com.app.util.Dialogs;
import com.app.util.LocaleHelper;
import com.app.util.PlaybackSession;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.viewmodel.CodeViewModel;
import com.viewmodel.PinViewModel;
import com.viewmodel.SettingsViewModel;
import com.obrora.PinDialog;
import com.obrora.StatefulViewHolder;

import java.util.ArrayList;

public class SettingsFragment extends BrowseSupportFragment {

    /**
     * Assigned in onCreate with this fragment as owner; the observers attached in
     * onActivityCreated depend on onCreate having run first.
     */
    public SettingsViewModel settingsViewModel;
    /**
     * Obtained with this fragment as owner; onActivityCreated observes its subscription URL
     * through errorObserver, and trackScreen sends it requests.
     */
    private CodeViewModel sharedViewModel;
    private PinViewModel lockedChannelsViewModel;
    private MainActivity mainActivity;
    PlaybackSession appConfig;
    /**
     * Holds 0 until onCreateView sets it, so a legal page opened before that would use suffix 0.
     */
    private int tenantId;

    /**
     * The click listener tells rows apart by reference (row == field), so each field must be the
     * very object added to mainAdapter; onCreate builds a row only while its field is null and
     * otherwise reuses the existing object.
     */
    private StatefulViewHolder subscriptionsRow,
            appSettingsRow,
            notificationsRow,
            logoutRow,
            infoRow;

    /**
     * Outer list of rows, in the order subscriptions, app settings, profile, info, logout; for a
     * guest the subscriptions and profile rows are left out.
     */
    private ArrayObjectAdapter mainAdapter;
    private StatefulViewHolder profileRow;
    /**
     * First item is the UserProfile, rendered by HeaderPresenter; the String items that follow
     * come from addItem and use SubscriptionPresenter. Stays null when there was no user profile
     * in onCreate.
     */
    private ArrayObjectAdapter subscriptionAdapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Every String from the view model's added-items stream, recorded whether or not a
     * subscriptions row exists.
     */
    private ArrayList<String> addedItems = new ArrayList<>();

    /**
     * Items 0 to 3 each pick a page key with tenantId appended: item 0 with tenantId 7 loads
     * "PRIVACY_TENANT_ID_7". Any other value loads nothing. A null item throws on unboxing.
     */
    private void openLegalPage(UserInformationPresenter.UserInformationHolder holder, Integer item) {
        if (item == 0) settingsViewModel.loadWebPage("PRIVACY_TENANT_ID_" + tenantId);
        else if (item == 1) settingsViewModel.loadWebPage("TERMS_TENANT_ID_" + tenantId);
        else if (item == 2) settingsViewModel.loadWebPage("COOKIE_TENANT_ID_" + tenantId);
        else if (item == 3) settingsViewModel.loadWebPage("FAQ_TENANT_ID_" + tenantId);
    }

    /**
     * The item is recorded in addedItems even when no subscription adapter exists, which is the
     * case when there was no user profile in onCreate. mainAdapter is only assigned in onCreate, so this must
     * not run before it.
     */
    private void addItem(String item) {
        addedItems.add(item);
        if (subscriptionAdapter != null) {
            subscriptionAdapter.add(item);
        }
        // Refreshes rows at positions 0 and 1. With a profile these are subscriptions and app
        // settings; for a guest they are app settings and info.
        mainAdapter.notifyItemRangeChanged(0, 2);
    }

    /**
     * At click time the OK action checks getActivity() again instead of reusing an earlier result, so a null
     * there just skips the back call.
     */
    private void showPremiumDialog(int messageResId,
                                   final DialogInterface.OnClickListener onClickListener) {
        // The OK button dismisses the dialog and then calls onBackPressed, which leaves this
        // screen.
        Dialogs.showCancelableDialog(getActivity(), true,
                R.string.fragment_settings_subscriptions_popup_title,
                R.string.fragment_settings_subscriptions_popup_message,
                R.string.dialog_premium_content_button_ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (getActivity() != null) getActivity().onBackPressed();
                });
    }

    public Contact getAccount() {
        return settingsViewModel.getAccount();
    }

    @Override
    public void onResume() {
        // Each resume tells MainActivity to show the fragment under the "SettingsFragment" tag,
        // the same tag used when UpdateProtectedChannelsBrowseFragment adds a new SettingsFragment
        // after saving. The cast throws if the host is not a MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).showFragmentForTag("SettingsFragment");
    }

    public boolean isUpdating() {
        return updating;
    }

    public UserProfile getSubscriptionInfo() {
        return settingsViewModel.getUserProfile();
    }

    public void pickLanguage(AppSettingsPresenter.AppSettingsHolder holder) {
        // Preselects the position of the current audio language in getLanguages(); indexOf yields
        // -1 when that value is not in the list. On a choice, the holder shows the new value at
        // once and the view model then stores it.
        Dialogs.showSingleChoiceDialog(getActivity(),
                settingsViewModel.getLanguages(),
                settingsViewModel.getLanguages().indexOf(holder.audioLanguageItem.getValue()), (dialog, which) -> {
                    final String chosenLanguage = (String) settingsViewModel.getLanguages().get(which);
                    holder.audioLanguageItem.setValue(chosenLanguage);
                    dialog.dismiss();

                    settingsViewModel.setAudioLanguage(chosenLanguage);
                });
    }

    public void openAddPassword() {
        ((MainActivity) getActivity()).showContentFragment(AddNewPasswordFragment.newInstance(), "AddNewPasswordFragment");
    }

    public void openChangePin() {
        ((MainActivity) getActivity()).addFragment(ChangePinFragment.newInstance(), "ChangePinFragment");
    }

    public void openChannelLists() {
        ((MainActivity) getActivity()).addFragment(ChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    public void openLockedChannels() {
        // A guest with no user profile gets no reaction. Otherwise the navigation runs only once
        // PinDialog's runIfUnlocked calls the lambda.
        UserProfile profile = settingsViewModel.getUserProfile();
        final Context context = requireContext();
        if (profile == null || context == null) {
            return;
        }

        new PinDialog(profile, lockedChannelsViewModel, context).runIfUnlocked(() -> {
            // The group with id "-1" is the fallback used when the view model returns null, so
            // newInstance never receives a null group.
            ChannelGroup lockedList = new ChannelGroup("-1", "Locked channels", new ArrayList<>());
            if (context != null) {
                lockedList = lockedChannelsViewModel.getLockedChannels(context);
                if (lockedList == null) {
                    lockedList = new ChannelGroup("-1", "Locked channels", new ArrayList<>());
                }
            }

            ((MainActivity) getActivity()).addFragment(UpdateProtectedChannelsBrowseFragment.newInstance(lockedList), UpdateProtectedChannelsBrowseFragment.fragmentTag);
        });
    }

    public void pickRegion(AppSettingsPresenter.AppSettingsHolder holder) {
        // Follows the pickLanguage flow over the interface-language list. After the choice is
        // stored, MainActivity.restartWithLanguage is called; this throws if the fragment is no
        // longer attached.
        Dialogs.showSingleChoiceDialog(getActivity(),
                settingsViewModel.getInterfaceLanguages(),
                settingsViewModel.getInterfaceLanguages().indexOf(holder.interfaceLanguageItem.getValue()), (dialog, which) -> {
                    final String chosenItem = (String) settingsViewModel.getInterfaceLanguages().get(which);
                    holder.interfaceLanguageItem.setValue(chosenItem);
                    dialog.dismiss();

                    settingsViewModel.setInterfaceLanguage(chosenItem);
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.restartWithLanguage();
                });
    }

    /**
     * No dialog is shown when requireActivity() gives null.
     */
    public void confirmLogout() {
        final androidx.fragment.app.FragmentActivity activity = requireActivity();
        if (activity == null) return;

        Dialogs.showConfirmDialog(activity, true,
                R.string.empty, R.string.logout_confirmation,
                R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    // Confirming logs out a signed-in user through the view model; a guest who
                    // confirms is sent to LoginActivity instead.
                    if (settingsViewModel.getUserProfile() != null) {
                        settingsViewModel.logout();
                    } else {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                },
                R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();

                });
    }

    public void trackScreen() {
        // Runs when a String item in the subscriptions row is clicked. It requests the id of
        // sessionManager's current subscription, so getSubscription() must not return null at this
        // point.
        this.sharedViewModel.requestSubscription(mainActivity.sessionManager.getSubscription().getId());
    }

    public void pickTheme(AppSettingsPresenter.AppSettingsHolder holder) {
        // Works like pickLanguage and uses the same language list, but reads and writes the
        // holder's subtitle language item and calls setSubtitleLanguage.
        Dialogs.showSingleChoiceDialog(getActivity(),
                settingsViewModel.getLanguages(),
                settingsViewModel.getLanguages().indexOf(holder.subtitleLanguageItem.getValue()), (dialog, which) -> {
                    final String chosenItem = (String) settingsViewModel.getLanguages().get(which);
                    holder.subtitleLanguageItem.setValue(chosenItem);
                    dialog.dismiss();

                    settingsViewModel.setSubtitleLanguage(chosenItem);
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isPremium == Boolean.TRUE turns a null value into false. Each observer here is bound to
        // this fragment's lifecycle through observe(this, ...).
        settingsViewModel.getPremium().observe(this, isPremium -> onPremiumChanged(isPremium == Boolean.TRUE));
        settingsViewModel.getAddedItems().observe(this, this::addItem);
        // Non-null subscription URLs reach errorObserver, which shows the premium dialog.
        sharedViewModel.getSubscriptionUrl().observe(this, errorObserver);

        settingsViewModel.getRestartEvent().observe(this, x -> {
            // LoginActivity is not used here: a restart event starts SplashScreenActivity and
            // finishes getActivity().
            startActivity(new Intent(getContext(), SplashScreenActivity.class));
            getActivity().finish();
        });

        settingsViewModel.loadSettings();

        settingsViewModel.getWebUrl().observe(this, webUrlObserver);
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    private boolean updating = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injection fills appConfig, which onCreateView reads later. The cast below fails with
        // ClassCastException unless the context is a MainActivity.
        ComponentHolder.getComponent().injectSettingsFragment(SettingsFragment.this);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2 + 1 is 3, BrowseSupportFragment.HEADERS_DISABLED, so the headers column is not shown.
        setHeadersState(2 + 1);
        setTitle(getString(R.string.navigation_drawer_settings));

        // All three view models use this fragment as owner, so they live as long as this fragment
        // and are not shared with the activity.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        sharedViewModel = ViewModelProviders.of(this).get(CodeViewModel.class);
        lockedChannelsViewModel = ViewModelProviders.of(this).get(PinViewModel.class);
        mainActivity = (MainActivity) getActivity();

        mainAdapter = new ArrayObjectAdapter(new ProgramGridPresenter());

        final UserProfile userProfile = settingsViewModel.getUserProfile();
        // Whether the subscriptions and profile rows exist is decided once, here; a later change
        // of profile does not add or remove them on this instance.
        if (userProfile != null) {
            if (subscriptionsRow == null) {
                final ClassPresenterSelector presenter = new ClassPresenterSelector();
                presenter.addClassPresenter(UserProfile.class, new HeaderPresenter(this));
                presenter.addClassPresenter(String.class, new SubscriptionPresenter(this));

                subscriptionAdapter = new ArrayObjectAdapter(presenter);
                // The profile is added first, so the strings that addItem appends come after it.
                subscriptionAdapter.add(settingsViewModel.getUserProfile());

                subscriptionsRow = new StatefulViewHolder(new HeaderItem(getString(R.string.fragment_settings_subscriptions)), subscriptionAdapter);
            }
            mainAdapter.add(subscriptionsRow);
        }

        if (appSettingsRow == null) {
            final ArrayObjectAdapter appSettingsAdapter = new ArrayObjectAdapter(new AppSettingsPresenter(this));
            // In the click listener, positions 0, 1 and 2 open the audio-language,
            // subtitle-language and interface-language pickers.
            appSettingsAdapter.add(0);
            appSettingsAdapter.add(1);
            appSettingsAdapter.add(2);
            appSettingsRow = new StatefulViewHolder(new HeaderItem(getString(R.string.fragment_settings_section_app_settings)), appSettingsAdapter);
        }
        mainAdapter.add(appSettingsRow);

        if (userProfile != null) {
            if (profileRow == null) {
                final ArrayObjectAdapter profileAdapter = new ArrayObjectAdapter(new ProfilePresenter(this));
                // In the click listener these map to add password (0), channel lists (1), change
                // PIN (2), locked channels (3) and logout confirmation (4).
                profileAdapter.add(0);
                profileAdapter.add(1);
                profileAdapter.add(2);
                profileAdapter.add(3);
                profileAdapter.add(4);

                profileRow = new StatefulViewHolder(new HeaderItem(getString(R.string.fragment_settings_section_profile)), profileAdapter);
            }
            mainAdapter.add(profileRow);
        }

        if (infoRow == null) {
            final ArrayObjectAdapter infoAdapter = new ArrayObjectAdapter(new UserInformationPresenter(this));
            // openLegalPage maps these to the privacy, terms, cookie and FAQ pages of the current
            // tenant.
            infoAdapter.add(0);
            infoAdapter.add(1);
            infoAdapter.add(2);
            infoAdapter.add(3);
            infoRow = new StatefulViewHolder(new HeaderItem(getString(R.string.fragment_settings_section_info)), infoAdapter);
        }
        mainAdapter.add(infoRow);

        if (logoutRow == null) {
            final ArrayObjectAdapter logoutAdapter = new ArrayObjectAdapter(new InformationPresenter(this));
            logoutAdapter.add(0);
            // This is the only row without a HeaderItem, and it is disabled through
            // setEnabled(false). Its single item is 0.
            logoutRow = new StatefulViewHolder(logoutAdapter);
            logoutRow.setEnabled(false);
        }

        mainAdapter.add(logoutRow);

        setAdapter(mainAdapter);

        // Rows are matched by reference, and item is treated as the Integer position added in
        // onCreate, except in the subscriptions row. A click that arrives after mainAdapter is
        // cleared does nothing.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (mainAdapter != null) {
                if (row == subscriptionsRow) {
                    // Only String items react, so clicking the UserProfile header item does
                    // nothing.
                    if (item instanceof String) {
                        trackScreen();
                    }
                } else if (row == profileRow) {
                    final Integer profileHolderItem = (Integer) item;
                    // Unboxing an Integer item compares its value; a null item would throw here.
                    if (profileHolderItem == 0) {
                        openAddPassword();
                    } else if (profileHolderItem == 1) {
                        openChannelLists();
                    } else if (profileHolderItem == 2) {
                        openChangePin();
                    } else if (profileHolderItem == 3) {
                        openLockedChannels();
                    } else if (profileHolderItem == 4) {
                        confirmLogout();
                    }
                } else if (row == notificationsRow) { // notifications
                    final SwitchHolder holder = (SwitchHolder) itemViewHolder;
                    holder.switchItem.requestFocus();
                    final boolean willBeEnabled = !holder.enabled;
                    holder.switchItem.setSwitched(willBeEnabled);
                    holder.enabled = willBeEnabled;
                } else if (row == appSettingsRow) {
                    final AppSettingsPresenter.AppSettingsHolder holder = (AppSettingsPresenter.AppSettingsHolder) itemViewHolder;
                    final Integer selectedIndex = (Integer) item;
                    if (selectedIndex == 0) {
                        pickLanguage(holder);
                    } else if (selectedIndex == 1) {
                        pickTheme(holder);
                    } else if (selectedIndex == 2) {
                        pickRegion(holder);
                    } else if (selectedIndex == 3) {
                        // Flips only the holder's mobile-data switch and flag; no setting is
                        // passed to the view model.
                        holder.mobileDataSwitch.requestFocus();
                        final boolean willBeEnabled = !holder.mobileDataOn;
                        holder.mobileDataSwitch.setSwitched(willBeEnabled);
                        holder.mobileDataOn = willBeEnabled;
                    }
                } else if (row == logoutRow) {
                    final InformationPresenter.InformationHolder holder = (InformationPresenter.InformationHolder) itemViewHolder;
                    if ((Integer) item == 1) {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                } else if (row == infoRow) {
                    openLegalPage((UserInformationPresenter.UserInformationHolder) itemViewHolder, (Integer) item);
                }
            }
        });

        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
        });
    }

    private void onPremiumChanged(boolean isPremium) {
    }

    /**
     * Opens WebActivity for each URL emitted by getWebUrl(), passing it under the extra
     * "EXTRA_WEB_URL".
     */
    private Observer<String> webUrlObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            Intent intent = new Intent(SettingsFragment.this.getContext(), WebActivity.class);
            intent.putExtra("EXTRA_WEB_URL", s);
            SettingsFragment.this.startActivity(intent);
        }
    };

    private Observer<String> errorObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            // A null value is skipped, so a cleared URL shows no dialog.
            if (s == null) return;

            final String url = s;
            showPremiumDialog(R.string.dialog_premium_content_button_open_web, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BrowserLauncher.open(SettingsFragment.this.getActivity(), url);
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tenantId is read before the view is built and is used by openLegalPage. appConfig must
        // already have been injected in onAttach; a guest has no subscription and uses the country's.
        tenantId = appConfig.getSubscription() != null ? appConfig.getSubscription().getId() : LocaleHelper.getCountryCodeIndex(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
