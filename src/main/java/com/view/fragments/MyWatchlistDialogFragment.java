/*
 * Shows a small dialog for one watchlist asset with two cards. The play card opens the asset
 * through MainActivity and closes the dialog. The delete card removes the asset from favorites
 * through BackendApi and, on success, shows the watchlist grid. The asset arrives as a
 * serializable argument that onAttach reads back, and onAttach also runs the component injection
 * before any other callback. ButterKnife binds both cards in onCreateView and unbinds them in
 * onDestroyView. The fragment is the focus and click listener for both cards: focus recolours the
 * card, and a click is dispatched by view id.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.ContentAsset;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.view.activities.MainActivity;
import com.viewmodel.MyWatchlistViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyWatchlistDialogFragment extends DialogFragment
        implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Returned by ButterKnife.bind in onCreateView; unbinding clears both card fields, so they are
     * null after onDestroyView.
     */
    private Unbinder unbinder;

    ApiClient apiClient;
    @BindView(R.id.play_card_view)
    CardView playCardView;
    @BindView(R.id.delete_card_view)
    CardView deleteCardView;

    private ContentAsset asset;

    /**
     * Deletes the asset from favorites by its id. Only when response.isSuccessful() holds and the dialog is
     * still added does it open the watchlist grid and close this dialog; after a failure the dialog stays open.
     */
    private void deleteAsset(){
        // A new service is created on each delete. The request runs asynchronously, so the
        // callback can arrive after the dialog is gone, which is why onResponse checks isAdded().
        BackendApi backendApi = apiClient.createService(BackendApi.class);
        // The id is sent as its decimal string, for example id 42 becomes "42".
        backendApi.deleteFavorites(String.valueOf(asset.getId())).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful() && isAdded()) {
                    ((MainActivity) getActivity()).addFragment(MyWatchlistVerticalGridFragment.newInstance(),
                            "MyWatchlistVerticalGridFragment");
                    getDialog().dismiss();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Failures are only logged; nothing is shown to the user and both cards stay
                // usable.
                t.printStackTrace();
            }
        });
    }

    /**
     * Both cards share this fragment as listener; onClick tells them apart by id, and
     * onFocusChange works on whichever card is passed in.
     */
    private void bindListeners() {
        playCardView.setOnFocusChangeListener(this);
        deleteCardView.setOnFocusChangeListener(this);
        playCardView.setOnClickListener(this);
        deleteCardView.setOnClickListener(this);
    }

    /**
     * The asset is stored under "asset_vod_extra"; onAttach reads it back under the same key, so the two
     * must match.
     */
    public static MyWatchlistDialogFragment newInstance(ContentAsset asset) {
        MyWatchlistDialogFragment fragment = new MyWatchlistDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("asset_vod_extra", asset);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A focused card turns red_1 and an unfocused one black_1; getContext() must be non-null,
     * which holds while the view is attached.
     */
    public void applyCardFocus(boolean show, CardView card) {
        if (show) {
            card.setCardBackgroundColor(getContext().getResources()
                    .getColor(R.color.red_1, null));
        }else {
            card.setCardBackgroundColor(getContext().getResources()
                    .getColor(R.color.black_1, null));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyWatchlistViewModel viewModel = ViewModelProviders.of(this).get(MyWatchlistViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so injected members are set before any later
        // lifecycle callback or click.
        ComponentHolder.getComponent().injectMyWatchlistDialogFragment(this);
        super.onAttach(context);
        if (getArguments() != null) {
            // Stays null when no arguments were set, so the play and delete actions both depend on
            // newInstance having been used.
            asset = (ContentAsset) getArguments().getSerializable("asset_vod_extra");
        }
    }

    @Override
    public void onClick(View view) {
        // Any other id is ignored.
        switch (view.getId()) {
            case R.id.delete_card_view:
                deleteAsset();
                break;
            // Both calls cast getContext() to MainActivity, so this dialog must be hosted by that
            // activity.
            case R.id.play_card_view:
                ((MainActivity) getContext()).setSkipBackIntent(true);
                ((MainActivity) getContext()).openAsset(asset, null);
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the two cards register this listener, so the cast holds.
        CardView card = (CardView) view;
        applyCardFocus(hasFocus, card);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mywatchlist_fragment_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        bindListeners();
        // Play gets the initial focus, which fires onFocusChange and paints it red.
        playCardView.setFocusable(true);
        playCardView.requestFocus();
        getDialog().show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super; a second call would throw from the binding, so it must pair with
        // exactly one bind.
        unbinder.unbind();
    }
}
