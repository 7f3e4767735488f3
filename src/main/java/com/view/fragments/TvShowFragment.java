/*
 * Shows a TV show screen built from either a carousel element or a content asset passed in the
 * arguments. onAttach reads those arguments. onActivityCreated then loads the image and either
 * asks TvShowViewModel for details (carousel) or binds the asset directly. detailsObserver fills
 * the texts for each Outcome kind and prepares an episodes view. onEpisodesFetched adds that view
 * to the layout when an EpisodesFetched event arrives; the fragment is registered on the default
 * EventBus between onStart and onDestroyView.
 */
package com.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.AppConfig;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.SeriesInfo;
import com.lanrorio.TitleDetails;
import com.app.events.Outcome;
import com.events.EpisodesFetched;
import com.elviren.tv.R;
import com.app.util.ImageLoader;
import com.app.util.LocaleHelper;
import com.view.activities.MainActivity;
import com.viewmodel.TvShowViewModel;
import com.obrora.TvShowEpisodesView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TvShowFragment extends BaseFragment {

  @BindView(R.id.movie_title)
  TextView movieTitle;
  @BindView(R.id.summary_text)
  TextView summaryText;
  @BindView(R.id.movie_subtitle)
  TextView movieSubtitle;
  @BindView(R.id.movie_image)
  ImageView movieImage;
  @BindView(R.id.loading_view)
  View loadingView;
  @BindView(R.id.main_layout)
  LinearLayout mainLayout;

  private Unbinder unbinder;
  private ContentAsset assetVod;
  private ContentElement carouselElement;
  private TvShowViewModel tvShowViewModel;
  private TvShowEpisodesView episodesView;

  /**
   * Handles three cases. Single supplies the asset and its title fields. ItemsOnly uses only the
   * carousel element's title. Any other outcome is cast to Restricted and shows series info
   * without setting up episodes. Titles come from a map keyed by the current country code, and the
   * plain name or title is the fallback.
   */
  private Observer<Outcome> detailsObserver = new Observer<Outcome>() {
    @Override public void onChanged(Outcome outcome) {
      if (outcome instanceof Outcome.Single) {
        assetVod = ((Outcome.Single) outcome).getItem();
        movieTitle.setText(assetVod.getTitle().getTitle());
        movieSubtitle.setText(assetVod.getTitle().getTitleBrief());
        summaryText.setText(assetVod.getTitle().getSummaryShort());
        setupEpisodes();
      } else if (outcome instanceof Outcome.ItemsOnly) {
        // The localized value is cast to CharSequence here but to TitleDetails in the Restricted
        // branch below.
        if (carouselElement.getTitles() != null && carouselElement.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null){
          movieTitle.setText((CharSequence) carouselElement.getTitles().get(LocaleHelper.getCurrentCountryCode()));
        } else {
          movieTitle.setText(carouselElement.getTitle());
        }
        setupEpisodes();
      } else {
        SeriesInfo tvShow = ((Outcome.Restricted) outcome).getRestriction();

        if (tvShow.getTitles() != null && tvShow.getTitles().get(LocaleHelper.getCurrentCountryCode()) != null){
          movieTitle.setText(((TitleDetails) tvShow.getTitles().get(LocaleHelper.getCurrentCountryCode())).getTitle());
          summaryText.setText(((TitleDetails) tvShow.getTitles().get(LocaleHelper.getCurrentCountryCode())).getSummaryShort());
        } else {
          movieTitle.setText(tvShow.getName());
        }
      }
    }
  };

  /**
   * A carousel assets URL takes priority over the asset. Only the asset path asks the view model
   * to load episodes. The view is not attached here; onEpisodesFetched adds it. With neither
   * source, episodesView is left unchanged.
   */
  private void setupEpisodes() {
    if (carouselElement != null && carouselElement.getVodAssetsUrl() != null) {
      episodesView = new TvShowEpisodesView(getContext());
      episodesView.setup(carouselElement.getVodAssetsUrl());
    } else if (assetVod != null) {
      episodesView = new TvShowEpisodesView(getContext());
      episodesView.setup(assetVod);
      tvShowViewModel.loadEpisodes(assetVod);
    }
  }

  /**
   * Used when no carousel element was given; unlike the Single branch it does not set the
   * subtitle.
   */
  private void bindAssetDetails() {
    movieTitle.setText(assetVod.getTitle().getTitle());
    summaryText.setText(assetVod.getTitle().getSummaryShort());
    setupEpisodes();
  }

  private void loadMovieImage(String url) {
    // Requests the image at 400 by 225 through ImageLoader, which also receives loadingView.
    ImageLoader.loadImage(url, 400, 225, loadingView).into(movieImage);
  }

  /**
   * Does nothing until assetVod is known. Title and subtitle are copied from the texts currently
   * on screen, and the long summary comes from the asset.
   */
  private void showReadMoreDialog() {
    if (assetVod != null) {
      Dialog dialog = new Dialog(getContext());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_read_more);

      ScrollView scrollView = dialog.findViewById(R.id.scroll_view);

      TextView title = dialog.findViewById(R.id.title);
      TextView subtitle = dialog.findViewById(R.id.subtitle);
      TextView summary = dialog.findViewById(R.id.summary);
      TextView close = dialog.findViewById(R.id.close_button);
      AppCompatImageView ratingImage = dialog.findViewById(R.id.rating_image_view);

      title.setText(movieTitle.getText().toString());
      subtitle.setText(movieSubtitle.getText().toString());
      summary.setText(assetVod.getTitle().getSummaryLong());

      // The rating icon is set only when the view model reports rating info: rating R shows the
      // 18+ icon, and any other rating shows the unknown icon.
      if (tvShowViewModel.getRatingInfo() != null) {
        ratingImage.setImageResource(
          assetVod.getTitle().getRating() == TitleDetails.Rating.R ? R.drawable.ic_18_plus : R.drawable.ic_rating_unknown);
      }

      close.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();
        }
      });

      // Runs on every layout pass of the dialog. When the text scrolls in either direction, the
      // close button gets equal padding on three sides and double at the bottom. The values are
      // absolute, so repeated passes give the same result.
      scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          if (scrollView.canScrollVertically(-1) ||
            scrollView.canScrollVertically(1)) {
            close.setPadding((int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                             (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                             (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                             (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding) * 2);
          }
        }
      });

      dialog.show();
    }
  }

  /**
   * The isRegistered check matters because onStart can run again while still registered, and
   * EventBus rejects registering the same subscriber twice.
   */
  @Override public void onStart() {
    super.onStart();
    ((MainActivity) getActivity()).showFragmentForTag("TvShowFragment");
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Nullable @Override public View onCreateView(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
  ) {
    View rootView = inflater.inflate(R.layout.fragment_tv_show, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    hideKeyboard(rootView);
    return rootView;
  }

  /**
   * The else branch assumes onAttach found an asset; with neither argument assetVod is null there.
   */
  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    tvShowViewModel = ViewModelProviders.of(this).get(TvShowViewModel.class);
    tvShowViewModel.getDetails().observe(this, detailsObserver);

    if (carouselElement != null) {
      loadMovieImage(AppConfig.imageBaseUrl + carouselElement.getImageUrl());
      tvShowViewModel.loadDetails(carouselElement);
    } else {
      loadMovieImage(AppConfig.imageBaseUrl + assetVod.getPosterUrl());
      bindAssetDetails();
    }
  }

  /**
   * A carousel element is preferred; the asset is read only when the bundle has no carousel
   * element.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Bundle bundle = getArguments();

    if (bundle != null) {
      carouselElement = (ContentElement) bundle.getSerializable("carousel_element_extra");

      if (carouselElement == null) {
        assetVod = (ContentAsset) bundle.getSerializable("asset_vod_extra");
      }
    }
  }

  /**
   * Unregistering here pairs with the registration in onStart and stops events reaching a fragment
   * whose views are unbound.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    EventBus.getDefault().unregister(this);
  }

  @Override public boolean isAccessRestricted() {
    return true;
  }

  /**
   * Each posted event adds episodesView to mainLayout again; it relies on setupEpisodes having
   * created the view first.
   */
  @Subscribe public void onEpisodesFetched(EpisodesFetched episodesFetched) {
    mainLayout.addView(episodesView);
  }

  /**
   * Butter Knife click methods without ids; TvShowFragment_ViewBinding attaches them to their
   * views.
   */
  @OnClick public void onNavigationClicked() {
    getActivity().getSupportFragmentManager().popBackStack();
  }

  /**
   * In the carousel path assetVod is set only after a Single outcome, so until then a tap does
   * nothing.
   */
  @OnClick public void onPlayMovieClicked() {
    if (assetVod != null) {
      ((MainActivity) getActivity()).showContentFragment(OpenVideoFragment.newInstance(assetVod),
      "OpenVideoFragment");
    }
  }

  @OnClick public void onReadMoreClicked() {
    showReadMoreDialog();
  }
}
