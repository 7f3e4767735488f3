/*
 * Runs the main TV screen. It shows a side menu built from the dashboard list in the launching
 * intent, and one content container whose fragment is swapped as the user picks menu entries,
 * opens assets or presses Back. The static currentFragmentTag records which screen is shown:
 * addFragment, showSearchFragment and showFragmentForTag set it, and the back, key and header
 * logic all branch on it. The drawer's visibility status is the menu-open flag, 0 for open and 1
 * for closed. While the menu is open, remote keys drive it and its preview dialogs; while it is
 * closed, keys are posted as RemoteKeyEvent through EventBus. onCreate binds views and injects
 * fields before building the menu, onStart and onStop run a five-minute session keep-alive timer,
 * and onResume and onPause register for EventBus and hold a partial wake lock.
 */
package com.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.DashboardItem;
import com.lanrorio.ImageItem;
import com.lanrorio.epg.EventData;
import com.app.model.MediaItem;
import com.app.model.TimedCallback;
import com.di.ComponentHolder;
import com.events.ClosePlayerEvent;
import com.events.ControlsInteractionEvent;
import com.events.EpgUpdateEvent;
import com.events.HideChromeEvent;
import com.events.OpenAssetEvent;
import com.events.RegistrationCompleteEvent;
import com.events.RemoteKeyEvent;
import com.events.ShouldChangePasswordEvent;
import com.events.ShowChangeScreenEvent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.syvitra.epg.ProgramGuideController;
import com.syvitra.epg.drm.DrmSessionLoader;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.app.auth.AuthDataSource;
import com.network.model.PlaybackEvent;
import com.elviren.tv.presenters.NavigationDrawerPresenter;
import com.receivers.ConnectivityReceiver;
import com.app.util.ApiErrorHelper;
import com.app.util.BrowserLauncher;
import com.utils.ChannelState;
import com.app.util.Dialogs;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.NetworkUtils;
import com.app.util.PlaybackSession;
import com.app.util.Preferences;
import com.app.util.VideoAnalytics;
import com.view.fragments.AddUpdateFavoriteChannelsBrowseFragment;
import com.view.fragments.BaseFragment;
import com.view.fragments.ChannelListsFragment;
import com.view.fragments.ChannelsDialogFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.ContinueWatchingVerticalGridFragment;
import com.view.fragments.DashboardFragment;
import com.view.fragments.LeanbackDashboardFragment;
import com.view.fragments.MenuContinueWatchingDialogFragment;
import com.view.fragments.MenuDashboardDialogFragment;
import com.view.fragments.MyWatchlistVerticalGridFragment;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.SearchFragment;
import com.view.fragments.SettingsFragment;
import com.view.fragments.UpdateProtectedChannelsBrowseFragment;
import com.viewmodel.CodeViewModel;
import com.viewmodel.DashboardViewModel;
import com.viewmodel.GridDrawerLayout;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.CustomHorizontalGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements TimedCallback<MediaItem> {

    /**
     * Static, so it is shared by every instance of this activity; onResume clears it.
     */
    public static boolean isPaused;
    public static boolean startupFlag = true;
    public static boolean resumeFlag;
    @BindView(R.id.navigationDrawer)
    public RelativeLayout navigationDrawer;
    /**
     * Its visibility status is read throughout this class as the menu state: 0 means the menu is
     * open and 1 means it is closed.
     */
    @BindView(R.id.driftLayout)
    public GridDrawerLayout drawerLayout;
    @BindView(R.id.contentLayout)
    FrameLayout contentLayout;
    @BindView(R.id.recyclerView)
    CustomHorizontalGridView menuRecyclerView;
    /**
     * Injected in onCreate after ButterKnife.bind, so it is null before that point; it supplies
     * the account and the asset status that gate Live TV.
     */
    @Inject
    public PlaybackSession sessionManager;
    /**
     * Shared EPG controller: it holds the channel preview toast, the EPG view, the selected
     * program and the last-interaction time that onKeyDown records.
     */
    @Inject
    public ProgramGuideController epgManager;
    @Inject
    AuthDataSource analyticsTracker;
    protected CodeViewModel viewModel;
    /**
     * Built in setupMenu in the same order as menuItemsData, so one adapter position indexes both
     * lists.
     */
    ArrayList<ImageItem> menuItemViews;
    @Inject
    ApiClient retrofit;
    @BindView(R.id.backButtonMenu)
    TextView backButtonMenu;
    @BindView(R.id.backButtonMenuIcon)
    ImageView backButtonMenuIcon;
    @BindView(R.id.menuDashboardTitle)
    TextView menuDashboardTitle;
    @BindView(R.id.menuDashboardLogo)
    ImageView menuDashboardLogo;
    @BindView(R.id.menuBlackLine)
    RelativeLayout menuBlackLine;
    /**
     * Static and shared: it holds the fragment tag that getCurrentFragment looks up, and many
     * checks below compare it against the known screen tags.
     */
    public static String currentFragmentTag = "";
    /**
     * Only one timer exists at a time; startRefreshTimer cancels the previous one and onStop
     * cancels and clears it.
     */
    private Timer refreshTimer;
    private ContentAsset assetItem;
    private ContentElement carouselElement;
    /**
     * Title of the last dashboard picked from the menu; onBackPressed and showFragmentForTag
     * restore the header from it after leaving the player or a dashboard.
     */
    private String currentMenuTitle;
    /**
     * Replaced by a fresh receiver in onCreate just before registration, and unregistered in
     * onDestroy.
     */
    private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * After setupMenu, index 0 is Search, the last index is Exit and the one before it is
     * Settings; the server dashboards sit between them.
     */
    private List<DashboardItem> menuItemsData = new ArrayList<>();
    /**
     * Filled by initEpgSource at the end of onCreate.
     */
    public DrmSessionManager epgResult;
    /**
     * Acquired in onResume and released and cleared in onPause, so at most one lock is held per
     * resume.
     */
    private PowerManager.WakeLock wakeLock;
    private NavigationDrawerPresenter menuAdapter;
    /**
     * Menu position of the screen currently shown; comparing it with the adapter's selected
     * position tells whether the user re-picked the open screen.
     */
    private int selectedMenuIndex = 0;
    /**
     * When set, leaving the player does not put EXTRA_BACK_BUTTON on the intent; onBackPressed
     * clears it again once the player is popped.
     */
    private boolean skipBackIntent = false;
    /**
     * The three menu preview dialogs are kept in fields so dismissMenuDialogs can close whichever
     * ones were shown.
     */
    private MenuDashboardDialogFragment dashboardMenuDialog;
    private MenuContinueWatchingDialogFragment continueWatchingDialog;
    private ChannelsDialogFragment channelsDialog;

    /**
     * Builds the menu cell for one dashboard. The title comes from the localized titles map keyed
     * by the current country code, falling back to the plain title. The icon comes first from the
     * home and TV-shows title strings, then from the dashboard tag, and otherwise defaults to the
     * TV-shows icon. For example, tag "SPORT" with a title that is not home or TV shows gets
     * ic_sports.
     */
    private ImageItem buildMenuItem(DashboardItem subItem) {
        ImageItem imageItem = new ImageItem();
        String title = "";
        if (subItem.getTitles() != null) {
            title = subItem.getTitles().get(LocaleHelper.getCurrentCountryCode());
        }
        // A missing map entry or an empty localized string both fall back to getTitle().
        if (title == null || title.isEmpty()) {
            title = subItem.getTitle();
        }
        imageItem.setTitle(title);
        String dashboardTag = subItem.getDashboardTag();
        imageItem.setImageUrl(subItem.getImageUrl());
        // Title matches are tested before tags, so an item whose title equals the home string gets
        // the home icon whatever its tag is.
        if (title.equalsIgnoreCase(getString(R.string.navigation_drawer_home))) {
            imageItem.setImageRes(R.drawable.ic_home);
        } else if (title.equalsIgnoreCase(getString(R.string.navigation_drawer_tv_shows))) {
            imageItem.setImageRes(R.drawable.ic_tv_shows);
        } else if (dashboardTag != null && dashboardTag.equalsIgnoreCase("MOVIES")) {
            imageItem.setImageRes(R.drawable.ic_movies);
        } else if (dashboardTag != null && dashboardTag.equalsIgnoreCase("SPORT")) {
            imageItem.setImageRes(R.drawable.ic_sports);
        } else if (dashboardTag != null && dashboardTag.equalsIgnoreCase("LIVE_TV")) {
            imageItem.setImageRes(R.drawable.ic_live_tv);
        } else if (dashboardTag != null && dashboardTag.equalsIgnoreCase("MY_WATCHLIST")) {
            imageItem.setImageRes(R.drawable.ic_favorite_white);
        } else if (dashboardTag != null && dashboardTag.equalsIgnoreCase("CONTINUE_WATCHING")) {
            imageItem.setImageRes(R.drawable.ic_watching);
        } else if (dashboardTag != null && dashboardTag.equalsIgnoreCase("EXIT")) {
            imageItem.setImageRes(R.drawable.ic_power_settings);
        } else if (dashboardTag != null && dashboardTag.equalsIgnoreCase("SETTINGS")) {
            imageItem.setImageRes(R.drawable.ic_settings);
        } else if (dashboardTag != null && dashboardTag.equalsIgnoreCase("SEARCH")) {
            imageItem.setImageRes(R.drawable.ic_search);
        } else {
            imageItem.setImageRes(R.drawable.ic_tv_shows);
        }
        return imageItem;
    }

    /**
     * Returns true when the asset may not be played here and a dialog has been shown instead;
     * false lets openAsset continue. The status and rights are read from the asset first and then
     * from its carousel element.
     */
    private boolean handleLockedAsset(ContentAsset asset) {
        ContentElement.VisibilityStatus visibilityStatus = null;
        if (asset.getVisibilityDetails() != null) {
            visibilityStatus = asset.getVisibilityDetails();
        } else if (asset.getCarouselElement() != null) {
            visibilityStatus = asset.getCarouselElement().getVisibilityDetails();
        }
        String visibilityRights = "";
        if (asset.getVisibilityRights() != null) {
            // The asset's rights are an enum, so its constant name is compared with "preview"
            // below, case-insensitively.
            visibilityRights = asset.getVisibilityRights().name();
        } else if (asset.getCarouselElement() != null) {
            visibilityRights = asset.getCarouselElement().getVisibilityRights();
        }
        // Preview rights are checked before the subscription status, so a preview asset gets the
        // countdown dialog even when its status is also missing or suspended.
        if (visibilityRights != null && visibilityRights.equalsIgnoreCase("preview")) {
            Dialogs.showPremiumCountdownDialog(this, asset);
            return true;
        }
        // Only these two statuses block playback; any other status, or none, falls through to
        // false.
        if (visibilityStatus != null &&
                (visibilityStatus == ContentElement.VisibilityStatus.MISSING_SUBSCRIPTION ||
                        visibilityStatus == ContentElement.VisibilityStatus.SUSPENDED_NONPAYMENT)
        ) {
            Dialogs.showCancelableDialog(this, false, R.string.dialog_premium_content_title, R.string.dialog_premium_content_subtitle, R.string.dialog_premium_content_button_ok,
                    (dialog, which) -> {
                        dialog.dismiss();
                    }
            );
            return true;
        }
        return false;
    }

    /**
     * Restarts the keep-alive schedule: any earlier timer is cancelled first so two never run at
     * once.
     */
    private void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        // Without an account the new timer is created but nothing is scheduled, so no keep-alive
        // call is made.
        if (sessionManager.getAccount() != null) {
            // The task runs on the Timer's own thread; checkSessionStatus only enqueues an
            // asynchronous Retrofit call.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkSessionStatus();
                }
            }, 300000 /* 5 minutes */, 300000 /* 5 minutes */);
        }
    }

    /**
     * Null-safe: dialogs that were never shown are skipped, and the menu is hidden after each
     * dialog that is dismissed.
     */
    private void dismissFragment(androidx.fragment.app.DialogFragment fragment) {
        if (fragment != null) {
            fragment.dismiss();
            hideMenuDrawer();
        }
    }

    public void closeMenu() {
        hideMenuDrawer();
    }

    private void openSearch() {
        showSearchFragment(null);
    }

    /**
     * showContentFragment does not record this tag, so currentFragmentTag is set here before the
     * transaction.
     */
    private void showSearchFragment(String query) {
        currentFragmentTag = "SearchTVFragment";
        showContentFragment(SearchFragment.newInstance(""), "SearchTVFragment");
        hideMenuTitle();
        hideBackButton();
    }

    /**
     * Opens the screen for menu position pos. It records the selection, updates the header title,
     * and then dispatches on the entry's dashboard tag. pos indexes both menuItemsData and
     * menuItemViews, which setupMenu keeps parallel.
     */
    private void selectMenuItem(long pos, List<DashboardItem> menuItemsDatabaseData) {

        // setSelectedMenuIndex ignores Search at 0 and Exit at the last index, so picking those
        // keeps the previous screen as the selection.
        setSelectedMenuIndex(this.menuAdapter.getSelectedPosition());

        String dashboardTag = "";

        if (menuItemsDatabaseData.get((int) pos).getDashboardTag() != null) {
            dashboardTag = menuItemsDatabaseData.get((int) pos).getDashboardTag();
        }

        // Live TV and Settings show no header title; Exit and Search leave the header untouched;
        // every other entry shows its title over a black line.
        if (dashboardTag.equalsIgnoreCase("LIVE_TV") || dashboardTag.equalsIgnoreCase("SETTINGS")) {
            hideMenuTitle();
        } else if (!dashboardTag.equalsIgnoreCase("EXIT") && !dashboardTag.equalsIgnoreCase("SEARCH")) {
            currentMenuTitle = menuItemViews.get((int) pos).getTitle();
            menuBlackLine.setBackgroundColor(getResources().getColor(R.color.black_1));
            menuDashboardTitle.setVisibility(View.VISIBLE);
            menuDashboardTitle.setText(currentMenuTitle);
        }

        // dashboardTag starts as "" and is only replaced by a non-null value, so the else branch
        // below is not taken; untagged entries reach the final else of the inner chain.
        if (dashboardTag != null) {
            if (dashboardTag.equalsIgnoreCase("MY_WATCHLIST")) {
                addFragment(MyWatchlistVerticalGridFragment.newInstance(), "MyWatchlistVerticalGridFragment");
            } else if (dashboardTag.equalsIgnoreCase("SEARCH")) {
                hideMenuDrawer();
                openSearch();
            } else if (dashboardTag.equalsIgnoreCase("EXIT")) {
                // Confirming exit ends the process; cancelling closes the menu and, on the channel
                // screen, clears the header title again.
                Dialogs.showConfirmDialog(MainActivity.this, false, R.string.dialog_exit_title, R.string.dialog_exit_message, R.string.dialog_exit_button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                                finish();
                            }
                        },
                        R.string.dialog_exit_button_cancel,
                        (dialog, which1) -> {
                            hideMenuDrawer();
                            if (currentFragmentTag == "ChannelsFragment") {
                                hideMenuTitle();
                            }
                        }
                );
            } else if (dashboardTag.equalsIgnoreCase("SETTINGS")) {
                addFragment(SettingsFragment.newInstance(), "SettingsFragment");
            } else if (dashboardTag.equalsIgnoreCase("CONTINUE_WATCHING")) {
                addFragment(ContinueWatchingVerticalGridFragment.newInstance(), "ContinueWatchingVerticalGridFragment");
            } else if (dashboardTag.equalsIgnoreCase("LIVE_TV")) {
                // Already on the channel screen: the existing fragment refreshes its EPG and takes
                // focus instead of being replaced.
                if (currentFragmentTag == "ChannelsFragment") {
                    ChannelsFragment channelsFragment = (ChannelsFragment) getCurrentFragment();
                    channelsFragment.refreshEpgAndFocus();
                    return;
                }
                ChannelsFragment.eventDataVisible = true;
                String assetStatus = sessionManager.getAssetId();
                // Live TV opens only when sessionManager.getAssetId() returns "ACTIVE"; otherwise the
                // premium dialog is shown.
                if (assetStatus.equals("ACTIVE")) {
                    showContentFragment(ChannelsFragment.newInstance(), "ChannelsFragment");
                } else {
                    showPremiumDialog(R.string.dialog_premium_content_button_open_web, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.requestWebLink(sessionManager.getSubscription().getCode());
                        }
                    });
                }
            } else {
                // Tags with no screen of their own, including server dashboards and untagged
                // entries, open a generic dashboard for that item.
                openLeanbackDashboard(menuItemsDatabaseData.get((int) pos));
            }
        } else {
            openLeanbackDashboard(menuItemsDatabaseData.get((int) pos));
        }
    }

    private void hideBackButton() {
        if (backButtonMenu != null) {
            backButtonMenu.setVisibility(View.INVISIBLE);
            backButtonMenuIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the header: the black line becomes transparent and the title is removed from layout.
     */
    private void hideMenuTitle() {
        menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        menuDashboardTitle.setVisibility(View.GONE);
    }

    /**
     * Picks the EPG date label: the current-day string when the day of month of epochMillis equals
     * today's, otherwise the date formatted with the resource pattern in the default locale.
     */
    private void updateEpgDate(long epochMillis) {
        Calendar nowDate = Calendar.getInstance(Locale.getDefault());
        Calendar selectedDate = Calendar.getInstance(Locale.getDefault());
        selectedDate.setTimeInMillis(epochMillis);
        String dateText;
        if (nowDate.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH)) {
            dateText = getString(R.string.channel_fragment_date_picker_current);
        } else {
            dateText = new SimpleDateFormat(getString(R.string.format_calendar_epg_date), Locale.getDefault()).format(epochMillis);
        }
    }

    /**
     * Handles keys while the menu is open. It returns true when the key was consumed and null for
     * every key except D-pad down, so onKeyDown can go on handling the key itself.
     */
    private Boolean showMenuDialogForKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                int selec = menuAdapter.getSelectedPosition();

                String dashboardTag = "";

                if (menuItemsData.get(selec).getDashboardTag() != null) {
                    dashboardTag = menuItemsData.get(selec).getDashboardTag();
                }

                int type = -1;
                // The string switch matches tags case-sensitively, unlike the equalsIgnoreCase
                // checks elsewhere, so a tag in another case falls to the default case.
                switch (dashboardTag) {
                    case "LIVE_TV":
                        type = 0;
                        break;
                    case "CONTINUE_WATCHING":
                        type = 1;
                        break;
                    case "SETTINGS":
                        type = 2;
                        break;
                    case "EXIT":
                        type = 3;
                        break;
                    case "MY_WATCHLIST":
                        type = 4;
                        break;
                    case "SEARCH":
                        type = 5;
                        break;
                    default:
                        break;
                }
                // Live TV previews channels and Continue Watching previews its list. Settings,
                // Exit, Watchlist and Search show nothing but still consume the key. Any other
                // entry, such as a server dashboard, gets a dashboard preview dialog for that
                // item.
                switch (type) {
                    case 0:
                        channelsDialog = ChannelsDialogFragment.newInstance(epgManager);
                        channelsDialog.show(getSupportFragmentManager(), "menu_channels_fragment");
                        break;
                    case 1:
                        continueWatchingDialog = MenuContinueWatchingDialogFragment.newInstance();
                        continueWatchingDialog.show(getSupportFragmentManager(), "menu_continue_watching_fragment");
                        break;
                    case 0x2:
                    case 0x3:
                    case 0x4:
                        break;
                    case 5:
                        break;
                    default:
                        dashboardMenuDialog = MenuDashboardDialogFragment.newInstance(menuItemsData.get(selec));
                        dashboardMenuDialog.show(getSupportFragmentManager(), "menu_dashboard_fragment");
                        break;

                }
                return true;
            }
        }
        return null;
    }

    /**
     * Builds the menu from the server dashboards. The given list is stored and then extended in
     * place. For example, server entries [Home, Movies, LIVE_TV] become [Search, Home, Movies,
     * LIVE_TV, Settings, Exit], and index 3 becomes the selected menu index.
     */
    private void setupMenu(List<DashboardItem> menuItemsData) {
        this.menuItemViews = new ArrayList<>();
        this.menuItemsData = menuItemsData;
        // This runs before the Search, Settings and Exit entries are added, so the preload chain
        // covers only the server dashboards.
        selectFirstMenuItem();
        // Search is inserted at index 0, so every server entry moves up one position.
        DashboardItem item = new DashboardItem();
        item.setDashboardTag("SEARCH");

        item.setTitle(getString(R.string.dialog_search_title));
        this.menuItemsData.add(0, item);

        String settingsMenuString = getString(R.string.navigation_drawer_settings);
        DashboardItem dashboardItem = new DashboardItem();
        dashboardItem.setDashboardTag("SETTINGS");
        dashboardItem.setTitle(settingsMenuString);

        // Settings and then Exit are appended, so Exit ends up at size()-1, the index that
        // setSelectedMenuIndex refuses.
        this.menuItemsData.add(this.menuItemsData.size(), dashboardItem);

        String exitMenuString = getString(R.string.dialog_exit_title);
        DashboardItem exitDashboardItem = new DashboardItem();
        exitDashboardItem.setDashboardTag("EXIT");
        exitDashboardItem.setTitle(exitMenuString);
        this.menuItemsData.add(this.menuItemsData.size(), exitDashboardItem);
        // Lets focus land on the menu container before its children get it, so focus can move into
        // the menu row.
        this.menuRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The presenter is given menuItemViews while it is still empty; the loop below fills that
        // same list.
        this.menuAdapter = new NavigationDrawerPresenter(this, menuItemViews);
        androidx.leanback.widget.ArrayObjectAdapter rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(this.menuAdapter);
        for (DashboardItem subItem : this.menuItemsData) {

            String dashboardTag = "";

            if (subItem.getDashboardTag() != null) {
                dashboardTag = subItem.getDashboardTag();
            }
            // The Live TV entry becomes the selected screen; its index is taken after Search,
            // Settings and Exit were added.
            if (dashboardTag != null && dashboardTag.equalsIgnoreCase("LIVE_TV")) {
                this.setSelectedMenuIndex(this.menuItemsData.indexOf(subItem));
            }
            ImageItem imageItem = buildMenuItem(subItem);
            this.menuItemViews.add(imageItem);
            rowsAdapter.add(imageItem);
        }
        ItemBridgeAdapter mMenuAdapter = new ItemBridgeAdapter(rowsAdapter);
        this.menuRecyclerView.setAdapter(mMenuAdapter);
        // Real display metrics are read so the menu row can size its spacing for this screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.menuRecyclerView.updateSpacing(metrics);
    }

    private void showBackButton() {
        if (backButtonMenu != null) {
            backButtonMenu.setVisibility(View.VISIBLE);
            backButtonMenuIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the channel-change preview toast over the content, unless the channel fragment is
     * showing event data. The toast is created once and stored on epgManager so later calls reuse
     * it; show comes from the player's full-screen state.
     */
    private void showChannelPreview(ChannelsFragment channelsFragment, boolean show) {

        if (channelsFragment.isEventDataVisible()) {
            return;
        }

        ChannelChangePreviewToastView channelChangePreviewToastView = epgManager.getPreviewToast();
        if (channelChangePreviewToastView == null) {
            channelChangePreviewToastView = new ChannelChangePreviewToastView(getApplicationContext());
            epgManager.setPreviewToast(channelChangePreviewToastView);
        }

        channelChangePreviewToastView.show(contentLayout, show);
        channelChangePreviewToastView.refresh();
    }

    /**
     * Shows the premium-content dialog, whose OK button only dismisses it.
     */
    private void showPremiumDialog(int openWebStringId, DialogInterface.OnClickListener clickListener) {
        Dialogs.showCancelableDialog(MainActivity.this, false, R.string.dialog_premium_content_title, R.string.dialog_premium_content_subtitle, R.string.dialog_premium_content_button_ok,
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
    }

    /**
     * Blocks focus inside the content so D-pad keys stay in the menu, then marks the drawer open
     * and lets it take focus before its children.
     */
    public void openMenu() {
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        openNavigationDrawer();
        drawerLayout.setVisibilityStatus(0);
        drawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * Closes any menu preview dialog that was shown; each one also hides the menu.
     */
    public void dismissMenuDialogs() {
        dismissFragment(channelsDialog);
        dismissFragment(continueWatchingDialog);
        dismissFragment(dashboardMenuDialog);
    }

    /**
     * Shows a long red snackbar over the content for the given message resource.
     */
    public void showErrorSnackbar(int textResourceId) {
        Snackbar snackbar = Snackbar.make(contentLayout, textResourceId, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(MainActivity.this, R.color.red_1));
        snackbar.setActionTextColor(Color.WHITE);
        // Only the mobile-data message gets an action, and that action enables mobile data.
        if (textResourceId == R.string.fragment_open_video_disabled_mobile_data)
            snackbar.setAction(R.string.fragment_open_video_disabled_mobile_data_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preferences.setMobileDataEnabled(true);
                }
            });
        snackbar.show();
    }

    /**
     * Starts the preload chain at the first dashboard, with 1 as the next index; an empty or null
     * list preloads nothing.
     */
    public void selectFirstMenuItem() {
        if (menuItemsData == null || menuItemsData.size() == 0) {
            return;
        }
        // The chain runs over a copy, so the entries added to menuItemsData later are not preloaded.
        List<DashboardItem> serverDashboards = new ArrayList<>(menuItemsData);
        preloadItems(serverDashboards, serverDashboards.get(0), 1);
    }

    /**
     * Preloads one dashboard, and when it reports images loaded, or content loaded with true,
     * preloads the next one. For a list of 3, item 0 runs with next 1, item 1 with next 2, and
     * item 2 with next 3, which ends the chain because 3 equals the size. The observers are tied
     * to this activity's lifecycle.
     */
    private void preloadItems(final List<DashboardItem> items, DashboardItem dashboardSubMenuItem, final int nextItem) {
        DashboardViewModel dashboardViewModel = new DashboardViewModel(getApplication());
        dashboardViewModel.getImagesPreloaded().observe(MainActivity.this, preloadImagesCompleted -> {
            if (nextItem < items.size()) {
                preloadItems(items, items.get(nextItem), nextItem + 1);
            }
        });
        dashboardViewModel.getContentPreloaded().observe(MainActivity.this, preloadContentItemsCompleted -> {
            if (preloadContentItemsCompleted && nextItem < items.size()) {
                preloadItems(items, items.get(nextItem), nextItem + 1);
            }
        });
        dashboardViewModel.preload(dashboardSubMenuItem);
    }

    public TextView getBackButtonMenu() {
        return backButtonMenu;
    }

    public ImageView getBackButtonMenuIcon() {
        return backButtonMenuIcon;
    }

    /**
     * Alias for the back-button label.
     */
    public TextView getHeaderView() {
        return getBackButtonMenu();
    }

    /**
     * Alias for the back-button icon.
     */
    public ImageView getHeaderOverlay() {
        return getBackButtonMenuIcon();
    }

    /**
     * Entry point for switching the header and menu state to the screen with this tag.
     */
    public void setCurrentScreen(String fragmentTag) {
        showFragmentForTag(fragmentTag);
    }

    public void showFragment(Fragment fragment, String tag) {
        addFragment(fragment, tag);
    }

    public void showMessage(int textResourceId) {
        showErrorSnackbar(textResourceId);
    }

    /**
     * Looks up the fragment registered under the static tag; null when no fragment has that tag.
     * Callers below cast the result to the screen type the tag implies.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
    }

    public int getSelectedMenuIndex() {
        return selectedMenuIndex;
    }

    public GridDrawerLayout getMenuView() {
        return drawerLayout;
    }

    public NavigationDrawerPresenter getMenuController() {
        return menuAdapter;
    }

    /**
     * Closes the menu and returns focus to the content. updateMenuHeader hides the drawer and sets
     * the back button. On the channel screen with event data visible, focus and the previous
     * selection go back to the EPG view.
     */
    public void hideMenuDrawer() {
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        updateMenuHeader();
        drawerLayout.setVisibilityStatus(1);
        if (currentFragmentTag == "ChannelsFragment") {
            // The fragment under the "ChannelsFragment" tag is assumed to be a ChannelsFragment
            // with no null check.
            ChannelsFragment channelsFragment = (ChannelsFragment) getCurrentFragment();
            if (channelsFragment.isEventDataVisible()) {
                if (epgManager.getEpgView() != null) {
                    epgManager.getEpgView().setFocusable(true);
                    epgManager.getEpgView().requestFocus();
                    epgManager.getEpgView().restoreSelection();
                }
            }
        }
    }

    @Override
    public void onItemChanged(MediaItem item, int secondaryId) {
        final ContentAsset movie = new ContentAsset(item);

        org.joda.time.base.AbstractInstant now = new org.joda.time.DateTime();
        EventData eventData = (EventData) item;
        // An event that is not on air and whose start is now or earlier is treated as past; a
        // future event has now before its start and so takes the live channel branch.
        if (!eventData.isOnAir() && !now.isBefore(movie.getStartTime())) {
            if (!eventData.getCuTvUrl().isEmpty()) {
                movie.setVideoType(PlaybackEvent.VideoType.CATCHUP);
                movie.getMovie().setPlaybackUrl(eventData.getCuTvUrl());
                showContentFragment(OpenVideoFragment.newInstanceWithRotationFlag(movie, true), "OpenVideoFragment");
            } else {
                Dialogs.showMessageDialog(this, R.string.channel_fragment_old_event_message, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After the message is dismissed, event data is marked hidden when the
                        // preview toast is showing and visible otherwise.
                        if (epgManager.getPreviewToast().isShown()) {
                            ChannelsFragment.eventDataVisible = false;
                        } else {
                            ChannelsFragment.eventDataVisible = true;
                        }

                    }

                });
            }
        } else {
            movie.setVideoType(PlaybackEvent.VideoType.CHANNEL);
            movie.setChannelId(item.getChannelId());
            showContentFragment(OpenVideoFragment.newInstanceWithRotationFlag(movie, true), "OpenVideoFragment");
        }
    }

    /**
     * Back while the menu is open acts like pressing select on the highlighted entry. Re-picking
     * the screen already shown just closes the menu.
     */
    public void handleMenuBack() {
        updateMenuHeader();
        int selec = menuAdapter.getSelectedPosition();
        if (getSelectedMenuIndex() == selec) {
            hideMenuDrawer();
            return;
        }
        // The last entry is Exit, which goes straight to its confirm dialog without stopping
        // playback.
        int lastSelectedPosition = menuItemsData.size() - 1;
        if (menuAdapter.getSelectedPosition() == lastSelectedPosition) {
            selectMenuItem(selec, menuItemsData);
            return;
        }

        if (epgManager.getPreviewToast() != null && epgManager.getPreviewToast().isShown()) {
            epgManager.getPreviewToast().dismissToast();
        }

        // Leaving the channel screen for any entry but Search at index 0 stops and releases the
        // live player first.
        if (selec > 0 && currentFragmentTag == "ChannelsFragment") {
            ChannelsFragment channelsFragment = (ChannelsFragment) getCurrentFragment();
            if (channelsFragment != null
                    && channelsFragment.getVideoPlayer() != null) {
                channelsFragment.getVideoPlayer().stopPlayback();
                channelsFragment.getVideoPlayer().releasePlayer();
            }
        }

        selectMenuItem(selec, menuItemsData);
    }

    /**
     * Updates the menu and header state for the fragment with the given tag.
     *
     * @param fragmentTag tag of the fragment that is now shown
     */
    public void showFragmentForTag(String fragmentTag) {

        // The back label is reset here because the VerticalGridFragment case below changes it.
        backButtonMenu.setText(R.string.back_button_menu);

        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Undoes the keep-screen-on flag that onCreate sets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        closeMenu();

        menuDashboardLogo.setVisibility(View.GONE);

        dismissMenuDialogs();

        // A tag not listed here leaves currentFragmentTag unchanged, and only the common steps
        // above run.
        switch (fragmentTag) {
            case "TvShowFragment":
                currentFragmentTag = "TvShowFragment";
                break;

            case "EpisodesFragment":
                currentFragmentTag = "EpisodesFragment";
                break;

            case "DashboardFragment":
                currentFragmentTag = "DashboardFragment";

                // The fragment is looked up and used with no null check; a home dashboard shows
                // the logo in place of the title.
                DashboardFragment dashboardFragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);

                if (dashboardFragment.getTitle().equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_home))) {
                    menuDashboardTitle.setVisibility(View.GONE);
                    menuDashboardLogo.setVisibility(View.VISIBLE);
                }
                break;
            case "LeanbackDashboardFragment":
                // Restores the title of the dashboard picked in the menu.
                hideMenuDrawer();
                menuDashboardTitle.setVisibility(View.VISIBLE);
                menuDashboardTitle.setText(currentMenuTitle);

                currentFragmentTag = "LeanbackDashboardFragment";
                break;
            case "ContinueWatchingFragment":
                currentFragmentTag = "ContinueWatchingFragment";
                break;
            case "ChannelsFragment":
                // The previous tag is kept because the branches below depend on whether the user
                // was already on the channel screen.
                String tmpCurrentFragmentTag = currentFragmentTag;
                currentFragmentTag = "ChannelsFragment";

                // Already on channels: the shared channel state is reset and the EPG reloaded;
                // otherwise the fragment refreshes its EPG and takes focus.
                if (tmpCurrentFragmentTag == "ChannelsFragment") {
                    ChannelState.reset();
                    epgManager.refresh();
                } else {
                    ChannelsFragment channelsFragment = (ChannelsFragment) getCurrentFragment();
                    channelsFragment.refreshEpgAndFocus();
                }

                hideMenuDrawer();
                Calendar nowDate = Calendar.getInstance(Locale.getDefault());
                long nowTime = nowDate.getTimeInMillis();

                // Staying on channels resets and stops the player; arriving from another screen
                // starts playback through the EPG callback when an EPG view or a selected program
                // exists.
                if (tmpCurrentFragmentTag == currentFragmentTag) {
                    ChannelsFragment channelsFragment = (ChannelsFragment) getCurrentFragment();
                    channelsFragment.getVideoPlayer().resetPlayer();

                    ChannelsFragment channelsFragment1 = (ChannelsFragment) getCurrentFragment();
                    channelsFragment1.getVideoPlayer().stopPlayback();
                } else {
                    ProgramGuideController manager = epgManager;
                    if (manager.getEpgView() != null || manager.getSelectedProgram() != null) {
                        manager.getEpgCallback().play();
                    }
                }

                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);
                break;

            case "MyWatchlistVerticalGridFragment":
                currentFragmentTag = "MyWatchlistVerticalGridFragment";
                break;
            case "ContinueWatchingVerticalGridFragment":
                hideMenuDrawer();
                currentFragmentTag = "ContinueWatchingVerticalGridFragment";
                break;

            case "VerticalGridFragment":
                // The see-more grid changes the back label and shows a fixed header title.
                backButtonMenu.setText(R.string.back_button_text);
                menuDashboardTitle.setVisibility(View.VISIBLE);
                menuDashboardTitle.setText(R.string.carousel_view_see_more_text);
                currentFragmentTag = "VerticalGridFragment";
                break;
            case "OpenVideoFragment":

                currentFragmentTag = "OpenVideoFragment";
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);
                break;
            case "SettingsFragment":

                currentFragmentTag = "SettingsFragment";
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);
                break;
            case "TermsAndConditionsFragment":
                currentFragmentTag = "TermsAndConditionsFragment";
                break;
            case "FaqFragment":
                currentFragmentTag = "FaqFragment";
                break;
            case "SearchTVFragment":
                hideMenuDrawer();
                currentFragmentTag = "SearchTVFragment";
                hideMenuTitle();
                hideBackButton();
                break;
        }

    }

    /**
     * Opens the generic dashboard screen for one menu entry, on the back stack.
     */
    public void openLeanbackDashboard(DashboardItem dashboardSubMenuItem) {
        addFragment(LeanbackDashboardFragment.newInstance(dashboardSubMenuItem), "LeanbackDashboardFragment");
    }

    @Override
    public void onTimeChanged(long epochTime) {
        updateEpgDate(epochTime);
    }

    /**
     * Opens an asset from a carousel. Locked assets stop at a dialog. Anything with EPG
     * information, or any asset that is not a movie, opens the channel screen with a pending EPG
     * request. Otherwise the asset opens directly in the player.
     */
    public void openAsset(ContentAsset asset, ContentElement carouselElement) {
        if (asset != null && handleLockedAsset(asset)) {
            return;
        }

        // The carousel element is wrapped in a ContentAsset so the same lock checks apply to it.
        if (carouselElement != null && handleLockedAsset(new ContentAsset(carouselElement))) {
            return;
        }

        boolean flagForEpg = true;
        // Because && binds tighter than ||, the asset has EPG info when it has a channel id, a
        // non-empty EPG URL, or an EPG event id; a null asset has none.
        if (asset == null || !(asset.getChannelId() != 0 || asset.getEpgEventUrl() != null && !asset.getEpgEventUrl().isEmpty() || asset.getEpgEventId() != 0)) {
            flagForEpg = false;
        }
        boolean carouselHasValidInfo = true;
        if (carouselElement == null || !(carouselElement.getChannelId() != 0 || carouselElement.getEpgEventUrl() != null && !carouselElement.getEpgEventUrl().isEmpty() || carouselElement.getEpgEventId() != 0)) {
            carouselHasValidInfo = false;
        }
        // Only a non-null asset whose type is not MOVIES sets this.
        boolean flagForMovies = false;
        if (asset != null && asset.computeAppVideoType() != ContentAsset.AppVideoType.MOVIES) {
            flagForMovies = true;
        }
        if (flagForMovies || carouselHasValidInfo || flagForEpg) {
            ChannelsFragment channelsFragment = ChannelsFragment.newInstance();
            // Both asset flags need a non-null asset, so the asset's carousel element is used when
            // either is set, and the given carouselElement otherwise.
            channelsFragment.setPendingEpgRequest(flagForMovies || flagForEpg ? asset.getCarouselElement() : carouselElement);
            this.setSelectedMenuIndex(channelsFragment.getDefaultMode());
            this.showContentFragment(channelsFragment, "ChannelsFragment");
        } else {
            // Reached only for a movie asset, or a null asset, without EPG info; the stored
            // playback URL is cleared before the player opens. For example, a movie with channel
            // id 0, no EPG URL, event id 0 and no carousel element takes this path.
            if (asset != null) {
                asset.getMovie().setPlaybackUrl(null);
            }
            showContentFragment(OpenVideoFragment.newInstanceWithCarousel(asset, carouselElement, false), "OpenVideoFragment");
        }
    }

    /**
     * Replaces the content with fragment, puts it on the back stack under tag, and records tag as
     * the current screen. The back-button extra is dropped first so the new screen does not
     * inherit it.
     */
    public void addFragment(Fragment fragment, String tag) {
        getIntent().removeExtra("EXTRA_BACK_BUTTON");
        // currentFragmentTag is overwritten with tag further down in every case, so these blocks
        // only add the header clearing for these editor screens.
        if (tag.equalsIgnoreCase("ChannelListsFragment")) {
            currentFragmentTag = "ChannelListsFragment";
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }

        if (tag.equalsIgnoreCase(AddUpdateFavoriteChannelsBrowseFragment.TAG)) {
            currentFragmentTag = AddUpdateFavoriteChannelsBrowseFragment.TAG;
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }

        if (tag.equalsIgnoreCase(UpdateProtectedChannelsBrowseFragment.fragmentTag)) {
            currentFragmentTag = UpdateProtectedChannelsBrowseFragment.fragmentTag;
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_container, fragment, tag);
        transaction.addToBackStack(tag);
        currentFragmentTag = tag;
        transaction.commit();
    }

    /**
     * Replaces the content without recording the tag, except for the password and PIN screens,
     * which are both recorded as "AddNewPasswordFragment".
     */
    public void showContentFragment(BaseFragment fragment, String tag) {

        if (tag.equalsIgnoreCase("AddNewPasswordFragment") ||
                tag.equalsIgnoreCase("ChangePinFragment")
        ) {
            currentFragmentTag = "AddNewPasswordFragment";
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_container, fragment, tag);
        // Only restricted fragments, or calls where getBackStackEntryCount() is not 1, are added to the back stack.
        if (fragment.isAccessRestricted() || getSupportFragmentManager().getBackStackEntryCount() != 1) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Relaunches this activity with its own intent plus change_language_extra, which makes
     * onCreate open Settings instead of the channels. Both the intent flag and
     * overridePendingTransition suppress the transition animation.
     */
    public void restartWithLanguage() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("change_language_extra", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Sends a keep-alive request. Any response code other than 200 triggers a token login with the
     * current country index and the stored auto-provision token. A network failure is ignored, and
     * the login's result is used only to log an error message.
     */
    public void checkSessionStatus() {

        retrofit.createService(BackendApi.class).keepSessionAlive().enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {
                if (response.code() != 200) {
                    int countryId = LocaleHelper.getCountryCodeIndex(getApplication());
                    String tokenString = Preferences.getAutoProvisionToken();
                    analyticsTracker.loginWithToken(countryId, tokenString,
                            new androidx.core.util.Consumer<Response>() {
                                @Override
                                public void accept(Response response) {

                                }
                            },
                            new androidx.core.util.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                if(throwable != null && throwable.getMessage()!= null) {
                                    Logger.logInfo("MainActivity", throwable.getMessage());
                                }
                                }
                            }
                    );
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable throwable) {

            }
        });


    }

    public void setSkipBackIntent(boolean skip) {
        skipBackIntent = skip;
    }

    /**
     * Back goes through the rules in order: secondary screens pop, settings sub-screens return to
     * Settings, editors confirm first, menu state toggles, and the player pops while the header is
     * restored. On the channel screen none of these rules match, so Back does nothing there.
     */
    @Override
    public void onBackPressed() {

        // True when the menu is closed and the screen is neither channels nor the player; Back
        // then opens the menu.
        boolean fromMainScreen = false;
        if (currentFragmentTag == "ChannelsFragment" || currentFragmentTag == "OpenVideoFragment") {
            fromMainScreen = false;
        } else if (drawerLayout.getVisibilityStatus() == 1) {
            fromMainScreen = true;
        }

        // True when the menu is open on any screen other than channels or the player; Back then
        // closes it.
        boolean headerVisible = false;
        if (currentFragmentTag == "ChannelsFragment" || currentFragmentTag == "OpenVideoFragment") {
            headerVisible = false;
        } else if (drawerLayout.getVisibilityStatus() == 0) {
            headerVisible = true;
        }

        // The flag is stored on this activity's own intent: the screen below removes it, and
        // addFragment drops it before any new screen is opened.
        if (currentFragmentTag == "VerticalGridFragment" ||
                currentFragmentTag == "SearchTVFragment") {
            Intent i = getIntent();
            i.putExtra("EXTRA_BACK_BUTTON", true);
            super.onBackPressed();
            return;
        }
        // Top-level screens drop the back-button flag so it does not outlive the screen that set
        // it.
        if (currentFragmentTag == "LeanbackDashboardFragment" ||
                currentFragmentTag == "ContinueWatchingVerticalGridFragment" ||
                currentFragmentTag == "SettingsFragment" ||
                currentFragmentTag == "MyWatchlistVerticalGridFragment" ||
                currentFragmentTag == "ChannelsFragment") {
            Intent i = getIntent();
            i.removeExtra("EXTRA_BACK_BUTTON");
        }

        // The password, PIN and channel-list screens return to Settings instead of popping.
        if (currentFragmentTag.equalsIgnoreCase("AddNewPasswordFragment") || currentFragmentTag.equalsIgnoreCase("ChannelListsFragment") || currentFragmentTag.equalsIgnoreCase("ChangePinFragment")) {
            addFragment(SettingsFragment.newInstance(), "SettingsFragment");
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
            return;
        }

        // Leaving the favorite-list editor needs confirmation, and confirming opens the channel
        // lists.
        if (currentFragmentTag.equalsIgnoreCase(AddUpdateFavoriteChannelsBrowseFragment.TAG)) {
            Dialogs.showConfirmDialog(this, true, R.string.dialog_favorite_list_exit, R.string.dialog_favorite_list_exit_subtitle, R.string.yes,
                    (dialog, which) -> addFragment(ChannelListsFragment.newInstance(), "ChannelListsFragment"),
                    R.string.dialog_premium_content_button_cancel,
                    (dialog, which) -> {
                        dialog.dismiss();
                    }
            );
            return;
        }


        // Leaving the protected-channels editor needs confirmation, and confirming opens Settings.
        if (currentFragmentTag.equalsIgnoreCase(UpdateProtectedChannelsBrowseFragment.fragmentTag)) {
            Dialogs.showConfirmDialog(this, true, R.string.dialog_favorite_list_exit, R.string.dialog_favorite_list_exit_subtitle, R.string.yes,
                    (dialog, which) -> {
                        addFragment(SettingsFragment.newInstance(), "SettingsFragment");
                        menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        menuDashboardTitle.setVisibility(View.GONE);
                    },
                    R.string.dialog_premium_content_button_cancel,
                    (dialog, which) -> {
                        dialog.dismiss();
                    }
            );
            return;
        }

        if (fromMainScreen) {
            openMenu();
            return;
        }
        if (headerVisible) {
            hideMenuDrawer();
            return;
        }

        // The player screen: Back marks the intent unless skipBackIntent is set.
        if (currentFragmentTag == "OpenVideoFragment") {
            // back from player screen- set the flag
            if (!skipBackIntent) {
                Intent i = getIntent();
                i.putExtra("EXTRA_BACK_BUTTON", true);
            }

            // While the player's bottom controls are visible, Back posts ClosePlayerEvent and the
            // player stays on screen.
            if ((OpenVideoFragment) getCurrentFragment() != null && ((OpenVideoFragment) getCurrentFragment()).getVideoPlayerView().getBottomLayout().getVisibility() == View.VISIBLE) {
                EventBus.getDefault().post(new ClosePlayerEvent());
            } else {
                skipBackIntent = false;
                super.onBackPressed();
                // After popping, the header shows the logo for the home dashboard, or the saved
                // title for any dashboard other than Exit and Search.
                if (currentMenuTitle != null) {
                    if (currentMenuTitle.equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_home))) {
                        menuDashboardTitle.setVisibility(View.GONE);
                        menuDashboardLogo.setVisibility(View.VISIBLE);

                    } else if (!currentMenuTitle.equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_exit)) && !currentMenuTitle.equalsIgnoreCase(getResources().getString(R.string.dialog_search_title))) {
                        menuDashboardTitle.setVisibility(View.VISIBLE);
                        menuDashboardTitle.setText(currentMenuTitle);
                        menuDashboardLogo.setVisibility(View.GONE);
                    }
                }
                showBackButton();
            }
            return;
        }

    }

    /**
     * Sets up the screen in a fixed order. The locale is applied before inflation, views are bound
     * and fields injected, and the menu is built from the intent's dashboards. Channels or
     * Settings are shown, a pending asset is opened, and then the receiver, the web-link observer
     * and the EPG source are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkUtils.waitForNetwork(this);
        FirebaseInstanceId.getInstance().getId();
        VideoAnalytics.init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The saved interface language wins; without one the country's locale is used, and it is
        // applied to the resources before setContentView so the layout inflates in that language.
        String language = Preferences.getInterfaceLanguage() == null ? LocaleHelper.getCountryLocale(this) : Preferences.getInterfaceLanguage();
        Locale currentLocale = new Locale(language);
        Resources resources = getResources();
        Configuration conf = new Configuration(resources.getConfiguration());
        conf.locale = currentLocale;
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
        setContentView(R.layout.activity_main);
        // Views are bound and fields injected before anything below uses retrofit or sessionManager.
        ButterKnife.bind(this);
        ComponentHolder.getComponent().injectMainActivity(this);
        AppBarLayout.ScrollingViewBehavior scrollingBehavior = new AppBarLayout.ScrollingViewBehavior();

        // More than 3 API retries show a connection error, and its OK button sends the user back
        // to the login screen; for example, a fourth retry triggers it.
        retrofit.getRetryCount().observe(this, retryCount -> {
            if (retryCount == null) {
                return;
            }
            if (retryCount > 3) {
                Dialogs.showMessageDialog(this, R.string.connection_error, R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                });
            }
        });

        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            List<DashboardItem> publicDashboards = (List<DashboardItem>) bundleExtra.getSerializable("public_dashboard_list_extra");
            List<DashboardItem> publicDashboards1 = new ArrayList<>();
            // Without an account the Live TV dashboard is left out of the menu; with one, every
            // dashboard is kept.
            if (this.sessionManager.getAccount() == null) {
                for (DashboardItem item : publicDashboards) {
                    if (item.getDashboardTag() != null && item.getDashboardTag().equals("LIVE_TV")) {
                        continue;
                    }
                    publicDashboards1.add(item);
                }
            } else {
                publicDashboards1.addAll(publicDashboards);
            }

            setupMenu(publicDashboards1);
            // The menu starts closed.
            getMenuView().setVisibilityStatus(1);
            hideMenuTitle();
            List<ContentElement> carouselElementList = (List<ContentElement>) bundleExtra.getSerializable("dashboard_elements_list_extra");
            ChannelsFragment channelsFragment = ChannelsFragment.newInstance();

            // A language restart lands on Settings; otherwise the channel screen is the first
            // content.
            if (bundleExtra.getBoolean("change_language_extra")) {
                addFragment(SettingsFragment.newInstance(), "SettingsFragment");

            } else {
                showContentFragment(channelsFragment, "ChannelsFragment");
            }

            // A pending asset is opened after the first screen is in place, so it can replace that
            // screen.
            if (bundleExtra.containsKey("asset_title_extra")) {
                this.assetItem = (ContentAsset) bundleExtra.getSerializable("asset_title_extra");
                this.carouselElement = (ContentElement) bundleExtra.getSerializable("carousel_element_extra");
                this.openAsset(this.assetItem, this.carouselElement);
            }
            if (bundleExtra.containsKey("search_type")) {
                String searchType = bundleExtra.getString("search_type");
            }
        }
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);
        viewModel = ViewModelProviders.of(this).get(CodeViewModel.class);
        // A non-empty web link opens in the browser; an empty or null one shows the communication
        // error.
        viewModel.getWebLinkEvent().observe(MainActivity.this, event -> {
            if (!TextUtils.isEmpty(event)) {
                BrowserLauncher.open(MainActivity.this, event);
            } else {
                ApiErrorHelper.showCommunicationError(MainActivity.this);
            }
        });

        initEpgSource();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * An EPG update closes the menu and hides the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideToolbarEvent(EpgUpdateEvent event) {
        closeMenu();
        navigationDrawer.setVisibility(View.INVISIBLE);
        drawerLayout.setVisibilityStatus(1);

    }

    /**
     * Handles remote keys. Every key updates the EPG's last-interaction time, Search and Red are
     * handled first, and the rest go to the menu when it is open or are posted to subscribers when
     * it is closed. Digit keys are consumed here and never reach the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        epgManager.setLastInteractionTime(System.currentTimeMillis());
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            openSearch();
            return true;
        }

        // The red key toggles the menu.
        if (keyCode == KeyEvent.KEYCODE_PROG_RED) {
            if (drawerLayout.getVisibilityStatus() == 1) {
                openMenu();
            } else {
                hideMenuDrawer();
            }
            return true;
        }

        if (drawerLayout.getVisibilityStatus() != 0) {
            EventBus.getDefault().post(new RemoteKeyEvent(keyCode));
        } else {
            // A non-null result means the menu helper consumed the key, which here is D-pad down.
            Boolean returnValue = showMenuDialogForKey(keyCode);
            if (returnValue != null) return returnValue;
            // Select on a menu entry follows the same steps as handleMenuBack, except that Exit
            // also stops and releases the channel player.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                updateMenuHeader();
                int selec = menuAdapter.getSelectedPosition();
                if (getSelectedMenuIndex() == selec) {
                    hideMenuDrawer();
                    return true;
                }
                if (epgManager.getPreviewToast() != null && epgManager.getPreviewToast().isShown()) {
                    epgManager.getPreviewToast().dismissToast();
                }
                if (selec > 0 && currentFragmentTag == "ChannelsFragment") {
                    ChannelsFragment channelsFragment = (ChannelsFragment) getCurrentFragment();
                    if (channelsFragment != null
                            && channelsFragment.getVideoPlayer() != null) {
                        channelsFragment.getVideoPlayer().stopPlayback();
                        channelsFragment.getVideoPlayer().releasePlayer();
                    }
                }

                selectMenuItem(selec, menuItemsData);
            } else {
                EventBus.getDefault().post(new RemoteKeyEvent(keyCode));
            }
        }
        // Digits are consumed even after they were posted as RemoteKeyEvent.
        if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After registration completes, the app restarts from the splash screen in a new task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(RegistrationCompleteEvent event) {
        Intent i = new Intent(this, SplashScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Opening an asset restarts through the splash screen, carrying the asset under the same extra
     * keys that onCreate reads before calling openAsset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenAssetEvent(OpenAssetEvent event) {
        Intent i = new Intent(this, SplashScreenActivity.class);
        i.putExtra("asset_title_extra", event.getAsset());
        i.putExtra("carousel_element_extra", event.getCarouselElement());

        startActivity(i);
        finish();
    }

    @Override
    protected void onPause() {
        // The lock is cleared after release so onResume acquires a fresh one.
        super.onPause();
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    @Override
    protected void onResume() {
        // Registration is checked first so resuming does not subscribe twice; the partial wake
        // lock keeps the CPU running until onPause releases it.
        NetworkUtils.waitForNetwork(this);
        super.onResume();
        isPaused = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MediaApp::MainActivity");
        this.wakeLock.acquire();
    }

    /**
     * On the search screen, a search request with results opens a fresh search and one without
     * results clears the screen. The request is reported as handled on every screen.
     */
    @Override
    public boolean onSearchRequested() {
        if (currentFragmentTag.equalsIgnoreCase("SearchTVFragment")) {
            if (((SearchFragment) getCurrentFragment()).hasResults()) {
                showContentFragment(SearchFragment.newInstance(""), "SearchTVFragment");
            } else {
                ((SearchFragment) getCurrentFragment()).clearResults();
            }

        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldChangePasswordEvent(ShouldChangePasswordEvent event) {
        startActivity(new Intent(this, ShouldChangePasswordActivity.class));
        this.finish();
    }

    /**
     * Reselects the highlighted menu entry and reopens the menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowChangeScreenEvent(ShowChangeScreenEvent event) {
        event.getLevel();
        selectMenuItem(menuAdapter.getSelectedPosition(), menuItemsData);
        openNavigationDrawer();
    }

    /**
     * The fragment under the current tag is cast to ChannelsFragment, so this event is meant for
     * the channel screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSmallEpgEvent(ControlsInteractionEvent event) {
        showSmallEpg((ChannelsFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowToolbarEvent(HideChromeEvent event) {
        openNavigationDrawer();
    }

    /**
     * Resets the selected menu index and starts the keep-alive timer each time the activity
     * becomes visible; onStop cancels the timer.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.setSelectedMenuIndex(new ChannelsFragment().getDefaultMode());
        this.startRefreshTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Ignores index 0 (Search) and the last index (Exit); with 6 entries, 5 is ignored and 3 is
     * accepted. Before setupMenu the list is empty, so only 0 and -1 are refused.
     */
    public void setSelectedMenuIndex(int index) {
        if (index != 0 && index != menuItemsData.size() - 1) {
            selectedMenuIndex = index;
        }
    }

    /**
     * Hides the drawer and clears the menu selection, then sets the back button per screen. It is
     * hidden on the player, and on channels when event data is visible or an EPG request is
     * pending, and shown on other screens.
     */
    public void updateMenuHeader() {

        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        drawerLayout.setVisibilityStatus(1);
        navigationDrawer.setVisibility(View.INVISIBLE);
        menuAdapter.clearSelection();
        if (currentFragmentTag == "OpenVideoFragment") {
            backButtonMenu.setVisibility(View.INVISIBLE);
            backButtonMenuIcon.setVisibility(View.INVISIBLE);
        } else if (currentFragmentTag == "ChannelsFragment") {
            ChannelsFragment channelsFragment = (ChannelsFragment) getCurrentFragment();
            // When neither condition holds on channels, the back button keeps its current
            // visibility.
            if (channelsFragment.isEventDataVisible() && !channelsFragment.hasPendingEpgRequest()) {
                backButtonMenu.setVisibility(View.INVISIBLE);
                backButtonMenuIcon.setVisibility(View.INVISIBLE);
            }
            if ((channelsFragment).hasPendingEpgRequest()) {
                backButtonMenu.setVisibility(View.INVISIBLE);
                backButtonMenuIcon.setVisibility(View.INVISIBLE);
            }

        } else {
            backButtonMenu.setVisibility(View.VISIBLE);
            backButtonMenuIcon.setVisibility(View.VISIBLE);
        }
    }

    // Drawer visibility status: 0 shows the menu, 1 hides it
    public void openNavigationDrawer() {
        // Blocks focus inside the content, shows the drawer, restores the menu's focus and hides
        // the back button while the menu is open.
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        drawerLayout.setVisibilityStatus(0);
        navigationDrawer.setVisibility(View.VISIBLE);
        menuAdapter.restoreFocus();
        backButtonMenu.setVisibility(View.INVISIBLE);
        backButtonMenuIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the DRM session from this activity's intent and the session, and keeps it in
     * epgResult.
     */
    public void initEpgSource() {
        Intent i = getIntent();
        DrmSessionLoader drmSessionLoader = new DrmSessionLoader(i, getApplicationContext());
        drmSessionLoader.setPlaybackSession(sessionManager);
        epgResult = drmSessionLoader.getDrmSession();
    }

    /**
     * Shows the channel preview toast, passing the player's full-screen state as its show flag.
     */
    public void showSmallEpg(ChannelsFragment channelsFragment) {
        showChannelPreview(channelsFragment, channelsFragment.getVideoPlayer().isFullScreen());
    }
}
