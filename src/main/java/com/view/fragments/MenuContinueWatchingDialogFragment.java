/*
 * Shows a full-screen dialog with a horizontal list of content cards fed by a MenuViewModel.
 * onCreateView binds the views, styles the dialog window and builds the list. onActivityCreated
 * then attaches LiveData observers and asks the view model to load or refresh. The item observer
 * pushes non-empty lists into the adapter, the empty-state observer swaps the list for a message,
 * and both hide the progress bar. Scroll positions flow back to the view model through onScroll,
 * and pressing D-pad up dismisses the dialog.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.ContentAsset;
import com.melrora.MovieCardAdapter;
import com.elviren.tv.R;
import com.app.util.ViewUtils;
import com.viewmodel.MenuViewModel;

import java.util.List;

public class MenuContinueWatchingDialogFragment extends DialogFragment {

    private MenuViewModel viewModel;

    private Unbinder unbinder;

    @BindView(R.id.channel_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_message)
    TextView emptyMessage;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private MovieCardAdapter adapter;

    /**
     * Holds the activity context from onAttach until onCreate, which runs next and replaces it
     * with the application context; the layout manager and the background color read whichever
     * value is current.
     */
    private Context context;

    /**
     * A null or false value only hides the spinner and leaves the list visible.
     */
    private Observer<Boolean> emptyStateObserver = isEmpty -> {
        progressBar.setVisibility(View.GONE);
        if (isEmpty == Boolean.TRUE) {
            showEmptyState();
        }
    };

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.VISIBLE);
    }

    /**
     * A null list leaves the adapter's current items untouched.
     */
    private void showItems(List<ContentAsset> items) {
        if (items != null) {
            adapter.setItems(items);
        }
    }

    public static MenuContinueWatchingDialogFragment newInstance() {
        return new MenuContinueWatchingDialogFragment();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MovieCardAdapter(R.layout.list_item_carousel_menu, getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setNestedScrollingEnabled(false);


        recyclerView.setAdapter(adapter);
        // Forwards the child count, total count and first visible position on every scroll event
        // and leaves any paging decision to the view model; it reads viewModel, which
        // onActivityCreated assigns after this view already exists.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                viewModel.onScroll(visibleItemCount, totalItemCount, firstVisibleItemPosition);
            }
        });

        ViewUtils.prepareView(getActivity(), recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.viewModel = ViewModelProviders.of(this).get(MenuViewModel.class);
        // Both observers are registered before the load below starts, so its result reaches them;
        // they follow this fragment's lifecycle.
        viewModel.getEmptyState().observe(this, emptyStateObserver);

        viewModel.getItems().observe(this, items -> {
            progressBar.setVisibility(View.GONE);
            if (items != null) {
                if (!items.isEmpty()) {
                    showItems(items);
                }
            }
        });

        // Both branches show the spinner; an empty cache starts a full load while an existing
        // cache asks for a refresh, and either result arrives through the observers above.
        if (viewModel.getCachedItems().size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.loadItems();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.refreshItems();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so from here on context holds the application context.
        this.context = this.getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_channels_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);

        this.recyclerView = view.findViewById(R.id.channel_recycler_view);

        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.black_blend_light));

        this.getDialog().getWindow().setBackgroundDrawable(colorDrawable);
        this.getDialog().requestWindowFeature(STYLE_NO_TITLE);

        this.getDialog().setContentView(R.layout.menu_channels_dialog);
        Window win = this.getDialog().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Clears only the blur-behind bit and keeps every other window flag.
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        win.setAttributes(winParams);

        // MATCH_PARENT in both directions makes the dialog cover the whole screen.
        this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.getDialog().show();

        setupRecyclerView();

        // Returning false for every key, D-pad up included, leaves the event to the dialog's
        // default handling after the dismiss call.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    dismiss();
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView, setting the three bound views to
        // null.
        unbinder.unbind();
    }
}
