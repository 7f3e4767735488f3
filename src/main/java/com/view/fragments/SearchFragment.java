/*
 * Runs a TV search screen: each edit to the search bar, typed through the on-screen Keyboard,
 * calls search(), which resets the SearchViewModel, asks it for suggestions and a first page of
 * results, and shows a progress overlay. Three LiveData observers registered in onActivityCreated
 * fill the suggestions grid, fill the results grid with a category row and a card row, and show a
 * no-results row. resultsByCategory is the shared state: buildResultRow fills it, and
 * resultsObserver and ResultsLoadListener read it to fill the card row at position 1 of
 * resultsAdapter. Clicking a card opens the asset, or opens a grid of the current category for the
 * see-more entry; clicking a suggestion searches for it. onCreate must run before onCreateView,
 * because the grids are attached there to adapters that onCreate builds.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.CursorObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.CarouselEntry.ContentSize;
import com.lanrorio.ContentAsset;
import com.lanrorio.HomeCategory;
import com.app.model.ScheduleSlot;
import com.app.events.TypedItems;
import com.elviren.tv.R;
import com.elviren.tv.presenters.ContentPresenter;
import com.elviren.tv.presenters.ProgramGridPresenter;
import com.elviren.tv.presenters.SearchMenuPresenter;
import com.elviren.tv.presenters.TextPresenter;
import com.view.activities.MainActivity;
import com.viewmodel.SearchViewModel;
import com.obrora.CorrectedForcusWrapper;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;
import com.obrora.StatefulViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class SearchFragment extends BaseFragment
{
    public static String currentQuery;
    /**
     * Used only as the item adapter of the no-results rows, where it is paired with a HeaderItem
     * built from the query text.
     */
    private final CursorObjectAdapter cardPresenter = new CursorObjectAdapter(new ContentPresenter(getContext()));
    @BindView(R.id.dimmed_overlay) View dimmedOverlay;
    @BindView(R.id.kb) Keyboard keyboard;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.resultsGrid) VerticalGridView resultsGrid;
    @BindView(R.id.resultsGrid_wrapper) CorrectedForcusWrapper resultsGridWrapper;
    @BindView(R.id.search_bar) EditText searchBar;
    @BindView(R.id.search_bar_wrapper) KeyEditWrapper searchBarWraopper;
    @BindView(R.id.suggestions) VerticalGridView suggestions;
    @BindView(R.id.suggestions_wrapper) CorrectedForcusWrapper suggestionsWrapper;
    private Context context;
    /**
     * Items of the category last matched in ResultsLoadListener; ItemClickListener copies this
     * list for the see-more grid, and it stays null until a category has been selected.
     */
    private List<ContentAsset> currentResults;
    /**
     * search() sets this to 0 and sends it with the request; nothing in this class increments it.
     */
    private int pageIndex;
    /**
     * Row returned by the most recent buildResultRow call; it covers every category recorded since
     * the last search(), not only the last one.
     */
    private StatefulViewHolder lastRow;
    /**
     * Number of true values received from getNoResults since the last search() or the last time
     * the no-results row was shown.
     */
    private int pendingLoadCount = 0;
    private ArrayObjectAdapter resultsAdapter;
    /**
     * Keyed by the name of each TypedItems header, or "" when the header is null; a HashMap, so
     * the iteration order in the loops below is not fixed.
     */
    private Map<String, List<ContentAsset>> resultsByCategory;
    private ArrayObjectAdapter suggestionsAdapter;
    /**
     * Text of the current query; it is inserted into the no-results message and starts from the
     * "search_type" intent extra, if present.
     */
    private String searchType = "";
    /**
     * Set by search() and cleared when a no-results row is shown; hasResults() needs it to be
     * true.
     */
    private boolean searchPending = false;
    private ItemClickListener itemClickListener;
    private SuggestionClickListener suggestionClickListener;
    private ResultsLoadListener resultsLoadListener;
    private SearchViewModel viewModel;
    private Unbinder unbinder;
    
    /**
     * Counts true signals only; false values fall through to the check, which they can never pass
     * because the count is reset to 0 whenever it reaches 4.
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>()
    {
        @Override public void onChanged(Boolean isLoading)
        {
            if (isLoading)
            {
                pendingLoadCount++;
            }
            // Example: after search() resets the count, the first three true values only increment
            // it; the fourth clears every row, adds the no-results header with the query text and
            // sets the count back to 0.
            if (pendingLoadCount == 4)
            {
                searchPending = false;
                HeaderItem row = new HeaderItem(getString(R.string.no_search_results, searchType));
                resultsAdapter.clear();
                StatefulViewHolder holder = new StatefulViewHolder(row, cardPresenter);
                resultsAdapter.add(holder);
                pendingLoadCount = 0;
            }
        }
    };
    
    private Observer<List<TypedItems>> resultsObserver = new Observer<List<TypedItems>>()
    {
        // Each emission discards all rows and rebuilds them from this batch together with the
        // categories already stored in resultsByCategory.
        @Override public void onChanged(List<TypedItems> rowItems)
        {
            resultsAdapter.clear();
            if (rowItems != null)
            {
                for (TypedItems items : rowItems)
                {
                    // Besides returning the row, buildResultRow records this category in
                    // resultsByCategory, so the row kept after the loop lists every recorded
                    // category.
                    lastRow = buildResultRow(items, items.getItems());
                }
                // The combined category row and the CHANNELS cards are added only while
                // resultsAdapter.size() is below 1. The CHANNELS cards go to position 1, directly
                // under the category row.
                if (resultsAdapter.size() < 1)
                {
                    // buildResultRow never adds to resultsAdapter, so after the clear above this
                    // branch is taken on every non-null list, and the category row always lands at
                    // position 0.
                    resultsAdapter.add(0, lastRow);
                    ArrayObjectAdapter cardAdapter = createCardAdapter();
                    for (Map.Entry<String, List<ContentAsset>> entry : resultsByCategory.entrySet())
                    {
                        // The CHANNELS category is matched without regard to case, and its cards
                        // are shown at once without waiting for a category selection.
                        if (entry.getKey().equalsIgnoreCase("CHANNELS"))
                        {
                            for (ContentAsset item : entry.getValue())
                            {
                                // Every card in this row is switched to the large size before it
                                // is added.
                                item.setContentSize(ContentSize.LARGE);
                                cardAdapter.add(item);
                            }
                            
                            StatefulViewHolder adapterHolder = new StatefulViewHolder(cardAdapter);
                            resultsAdapter.add(1, adapterHolder);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * This also hides the progress bar that search() showed, whether or not any suggestions
     * arrived. A null or empty list adds nothing after suggestionsAdapter.clear().
     */
    private Observer<List<String>> suggestionsObserver = new Observer<List<String>>()
    {
        @Override public void onChanged(List<String> suggestionsList)
        {
            showProgress(false);
            suggestionsAdapter.clear();
            
            if (suggestionsList != null && suggestionsList.size() > 0)
            {
                // At most the first five suggestions are shown; subList returns a view over the
                // received list, not a copy.
                if (suggestionsList.size() > 5)
                {
                    suggestionsList = suggestionsList.subList(0, 5);
                }
                for (String suggestion : suggestionsList)
                {
                    // Each suggestion gets its own one-item adapter, so each becomes a separate
                    // row in the suggestions grid; SuggestionClickListener acts only on String
                    // items.
                    ArrayObjectAdapter adapter = new ArrayObjectAdapter(
                            new TextPresenter(getContext()));
                    adapter.add(suggestion);
                    suggestionsAdapter.add(
                            new StatefulViewHolder(adapter));
                }
            }
        }
    };
    
    /**
     * Stores the type under "search_type" in the fragment arguments. readSearchTypeExtra reads the
     * same key, but from the extras of getActivity().getIntent().
     */
    public static SearchFragment newInstance(String searchType)
    {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * getContext() is cast to MainActivity, so the cast throws if the fragment is hosted by any
     * other activity; the new grid is shown under the tag "VerticalGridFragment".
     */
    private void openResultsGrid(List<ContentAsset> contentAssets)
    {
        ((MainActivity) getContext()).showFragment(
                CarouselGridFragment.newSearchInstance(contentAssets),
                "VerticalGridFragment");
    }
    
    @Override public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setCurrentScreen("SearchTVFragment");
    }
    
    @Override public void onViewCreated(View view,
                                        Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
    
    /**
     * False on a new fragment, because searchPending starts false, and false again once a
     * no-results row has been shown.
     */
    public boolean hasResults()
    {
        return resultsAdapter.size() > 0 && searchPending;
    }
    
    public void clearResults()
    {
    }
    
    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment, and each observer is tied to the fragment's
        // lifecycle, so updates arrive only while it is started.
        this.viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        this.viewModel.getSearchResults().observe(this, resultsObserver);
        this.viewModel.getSuggestions().observe(this, suggestionsObserver);
        this.viewModel.getNoResults().observe(this, loadingObserver);
    }
    
    /**
     * Called on every text change, so each keystroke starts a new request; it always returns true.
     */
    public boolean search(String query)
    {
        // The view model, the no-results count and the stored categories are all reset before the
        // new requests go out, so the category rows and the count start from this query alone.
        viewModel.reset();
        pendingLoadCount = 0;
        searchPending = true;
        resultsByCategory.clear();
        viewModel.loadSuggestions(query);
        // Because searchType is assigned right after, it ends up equal to query in every case,
        // including an empty query or "nil".
        applySearchType(query);
        searchType = query;
        showProgress(true);
        pageIndex = 0;
        viewModel.search(searchType, pageIndex);
        return true;
    }
    
    /**
     * Runs on the keyboard's Done action; it only updates searchType and sends no new request, and
     * it always returns true.
     */
    public boolean submitSearch(String query)
    {
        applySearchType(query);
        return true;
    }
    
    private void applySearchType(String query)
    {
        // Empty text and the literal "nil" leave searchType as it was.
        if (TextUtils.isEmpty(query) || query.equals("nil"))
        {
            return;
        }
        searchType = query;
    }
    
    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept so that ItemClickListener can cast it to MainActivity when a card is opened.
        this.context = context;
    }
    
    /**
     * Both views are null before binding and after onDestroyView() unbinds them. Observers can still fire at
     * those times, so each view is checked first.
     */
    public void showProgress(boolean show)
    {
        if (progressBar != null)
        {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (dimmedOverlay != null)
        {
            dimmedOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.itemClickListener = new ItemClickListener();
        this.suggestionClickListener = new SuggestionClickListener();
        this.resultsLoadListener = new ResultsLoadListener();
        ProgramGridPresenter gridPresenter = new ProgramGridPresenter();
        // The top and bottom paddings from resources apply only to the results grid; the
        // suggestions presenter gets none.
        int fragmentPaddingTop = getResources().getDimensionPixelOffset(
                R.dimen.search_card_extra_space_top);
        int fragmentPaddingBottom = getResources()
                .getDimensionPixelOffset(R.dimen.search_card_extra_space_bottom);
        gridPresenter.setPaddingTop(fragmentPaddingTop);
        gridPresenter.setPaddingBottom(fragmentPaddingBottom);
        // Card clicks in the results grid go to ItemClickListener, and clicks in the suggestions
        // grid go to SuggestionClickListener.
        gridPresenter.setItemPresenter(itemClickListener);
        this.resultsAdapter = new ArrayObjectAdapter(gridPresenter);
        ProgramGridPresenter suggestionGridPresenter = new ProgramGridPresenter();
        suggestionGridPresenter.setItemPresenter(suggestionClickListener);
        this.suggestionsAdapter = new ArrayObjectAdapter(suggestionGridPresenter);
        this.resultsByCategory = new HashMap<>();
        // Reads the search type from the activity's intent; getActivity() is non-null here because
        // onAttach has already run.
        readSearchTypeExtra();
    }
    
    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState)
    {
        View root = inflater
                .inflate(R.layout.fragment_custom_search_tv, container, false);
        // Fills the @BindView fields. The returned Unbinder is released in onDestroyView().
        unbinder = ButterKnife.bind(this, root);
        // Focus chain for D-pad navigation: results up to suggestions, suggestions right to the
        // keyboard, down to the results and up to the search bar.
        resultsGridWrapper.setNextFocusUp(R.id.suggestions);
        suggestionsWrapper.setNextFocusRight(R.id.kb);
        suggestionsWrapper.setNextFocusDown(R.id.resultsGrid);
        suggestionsWrapper.setNextFocusUp(R.id.search_bar);
        
        ArrayList<View> editTexts = new ArrayList<>();
        editTexts.add(searchBar);
        
        // The keyboard types into searchBar; the callback passed here does nothing.
        this.keyboard.attach(searchBar, editTexts, v -> {
        });
        keyboard.hideNavigation();
        // setText calls, including the one in SuggestionClickListener, also trigger this watcher,
        // because it reacts to every change in the text.
        searchBar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
    
            }
    
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
    
            }
    
            @Override
            public void afterTextChanged(Editable editable)
            {
                search(searchBar.getText().toString());
            }
        });
    
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done action is handled here; any other action returns false, so its default
            // handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                submitSearch(searchBar.getText().toString());
                return true;
            }
            return false;
        });
        searchBarWraopper.setBackgroundColor(
                getResources().getColor(R.color.transparent));
        // ItemBridgeAdapter lets each VerticalGridView display the rows held by the leanback
        // ObjectAdapter.
        ItemBridgeAdapter resultsAdapterItems = new ItemBridgeAdapter(resultsAdapter);
        resultsGrid.setAdapter(resultsAdapterItems);
        ItemBridgeAdapter suggestionsAdapterItems = new ItemBridgeAdapter(suggestionsAdapter);
        suggestions.setAdapter(suggestionsAdapterItems);
        return root;
    }
    
    @Override public void onDestroyView()
    {
        super.onDestroyView();
        // After this call every bound view field is null, which is why showProgress checks its
        // views; calling it a second time throws.
        unbinder.unbind();
    }
    
    /**
     * Expects a card row at position 1, which ResultsLoadListener places just before calling this;
     * a category with zero video items swaps that row for the no-results header.
     */
    private void showNoResultsIfEmpty(HomeCategory category)
    {
        if (category.getVideoItemSize() == 0)
        {
            searchPending = false;
            HeaderItem row = new HeaderItem(getString(R.string.no_search_results, searchType));
            resultsAdapter.replace(1, new StatefulViewHolder(row, cardPresenter));
        }
    }
    
    private void readSearchTypeExtra()
    {
        // This reads the activity's intent extras, not this fragment's arguments; a missing bundle
        // or key leaves searchType as "".
        Bundle arguments = getActivity().getIntent().getExtras();
        if (arguments != null)
        {
            if (arguments.containsKey("search_type"))
            {
                searchType = arguments.getString("search_type");
            }
        }
    }
    
    /**
     * A later TypedItems with the same header replaces the earlier list in resultsByCategory. The
     * row holds one HomeCategory per map entry, and selecting one of them calls
     * ResultsLoadListener.
     */
    private StatefulViewHolder buildResultRow(TypedItems items,
                                              List contentAssets)
    {
        String header =
                items.getHeader() != null ? items.getHeader().name() : "";
        
        resultsByCategory.put(header, items.getItems());
        List<HomeCategory> searchRows = HomeCategory.buildCategories(resultsByCategory);
        SearchMenuPresenter presenter = new SearchMenuPresenter(getContext());
        
        presenter.setListener(resultsLoadListener);
        ArrayObjectAdapter rows = new ArrayObjectAdapter(presenter);
        for (HomeCategory category : searchRows)
        {
            rows.add(category);
        }
        StatefulViewHolder resultsRow = new StatefulViewHolder(rows);
        return resultsRow;
    }
    
    /**
     * Builds a card adapter whose cards are always activated, have their info area set to
     * search_card_info_height and, when the item has a schedule slot, show its start time.
     */
    private ArrayObjectAdapter createCardAdapter()
    {
        return new ArrayObjectAdapter(
                new ContentPresenter(getContext())
                {
                    @Override
                    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item)
                    {
                        super.onBindViewHolder(viewHolder, item);
                        viewHolder.view.setActivated(true);
                        View view = viewHolder.view;
                        if (view instanceof ImageCardView)
                        {
                            ImageCardView cardView = (ImageCardView) view;
                            View infoField = cardView
                                    .findViewById(R.id.info_field);
                            if (infoField != null)
                            {
                                ViewGroup.LayoutParams lp =
                                        infoField.getLayoutParams();
                                if (lp != null)
                                {
                                    lp.height = SearchFragment.this.getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.search_card_info_height);
                                    infoField.setLayoutParams(lp);
                                }
                            }
                            
                            // Any earlier date is cleared first, so a reused card bound to an item
                            // without a schedule slot shows no leftover text.
                            View dateView = cardView
                                    .findViewWithTag("date_text_view");
                            if (dateView != null
                                    && dateView instanceof TextView)
                            {
                                ((TextView) dateView).setText("");
                            }
                            // Start date of the scheduled event, if the item has one
                            if (item instanceof ContentAsset)
                            {
                                ContentAsset asset = (ContentAsset) item;
                                ScheduleSlot scheduleSlot = asset.getEpgEvent();
                                if (scheduleSlot != null)
                                {
                                    // The start time is formatted as "dd MMM HH:mm" in the
                                    // device's default time zone.
                                    DateTime utc = new DateTime(scheduleSlot.getStartTime());
                                    String localTime = DateFormat
                                            .format("dd MMM HH:mm", utc.toDate()).toString();
                                    
                                    Context context = SearchFragment.this.requireContext();
                                    if (context != null)
                                    {
                                        TextView textView = (TextView) cardView
                                                .findViewWithTag(
                                                        "date_text_view");
                                        // The date view is created only on the first bind of a
                                        // card with a scheduled item, and only when the info field
                                        // is a RelativeLayout; its tag lets later binds find it
                                        // and reuse it.
                                        if (textView == null)
                                        {
                                            textView = new TextView(context);
                                            
                                            if (infoField != null
                                                    && infoField instanceof RelativeLayout)
                                            {
                                                ViewGroup.LayoutParams lp = infoField
                                                        .getLayoutParams();
                                                if (lp != null)
                                                {
                                                    lp.height = SearchFragment.this.getResources().getDimensionPixelSize(
                                                            R.dimen.search_card_info_height_with_start_date);
                                                    infoField.setLayoutParams(lp);
                                                }
                                                
                                                RelativeLayout layout = (RelativeLayout) infoField;
                                                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                                // Placed below the title text inside the info field,
                                                // which was first made taller to fit it.
                                                rlp.addRule(RelativeLayout.BELOW,
                                                        R.id.title_text);
                                                textView.setText(localTime);
                                                textView.setTag("date_text_view");
                                                layout.addView(textView, rlp);
                                            }
                                        }
                                        if (textView != null)
                                        {
                                            textView.setText(localTime);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    @Override public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent)
                    {
                        // Cards are marked activated as soon as they are created as well as on
                        // each bind.
                        Presenter.ViewHolder holder = super.onCreateViewHolder(parent);
                        holder.view.setActivated(true);
                        return holder;
                    }
                });
    }
    
    /**
     * True only when the item has a carousel element and that element is the see-more entry.
     */
    private boolean isLiveItem(ContentAsset item)
    {
        return item.getCarouselElement() != null && item.getCarouselElement()
                .isSeeMore();
    }
    
    @Override public boolean isAccessRestricted()
    {
        return true;
    }
    
    /**
     * Handles clicks on result cards; any item that is not a ContentAsset is ignored.
     */
    private final class ItemClickListener implements OnItemViewClickedListener
    {
        @Override public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                Object item,
                                RowPresenter.ViewHolder rowViewHolder,
                                Row row)
        {
            if (item instanceof ContentAsset)
            {
                ContentAsset asset = (ContentAsset) item;
                if (isLiveItem(asset))
                {
                    // The copy drops the final element whatever it is: a category of 6 items whose
                    // last one is the see-more entry opens a grid of 5.
                    List<ContentAsset> gridResults = new ArrayList<>(currentResults);
                    gridResults
                            .remove(gridResults.size() - 1);
                    openResultsGrid(gridResults);
                } else
                {
                    // Uses the context saved in onAttach, which must be a MainActivity.
                    MainActivity activity = (MainActivity) context;
                    activity.openAsset(asset, null);
                }
            }
        }
    }
    
    /**
     * Copies the clicked suggestion into the search bar, moves the cursor to the end and searches
     * for it.
     */
    private final class SuggestionClickListener implements OnItemViewClickedListener
    {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row)
        {
            Log.d("SearchTVFragment", "SuggestionClickedListener onItemClicked");
            if (item != null)
            {
                if (item instanceof String)
                {
                    searchBar.setText((String) item);
                    searchBar.setSelection(searchBar.getText().length());
                    search((String) item);
                }
            }
        }
    }
    
    /**
     * Runs when a category is selected in the results grid, and fills the card row at position 1
     * with that category's items.
     */
    private final class ResultsLoadListener implements SearchMenuPresenter.SearchMenuListener
    {
        @Override public void onItemSelected(Object item)
        {
            // Changing the adapter while the grid is computing its layout would make RecyclerView
            // throw, so the selection is dropped then; it is also dropped when there is no
            // category row yet.
            if (resultsGrid != null && resultsGrid.isComputingLayout())
            {
                return;
            }
            
            if (resultsAdapter != null && resultsAdapter.size() < 1)
            {
                return;
            }
            ArrayObjectAdapter adapter = createCardAdapter();
            if (item != null && item instanceof HomeCategory)
            {
                // Cards come only from the entry whose key matches the category title, but
                // position 1 is written on every pass. Example: with 3 entries and size 1, the
                // first pass adds at 1, and the next two replace it with new holders around the
                // same adapter.
                for (Map.Entry<String, List<ContentAsset>> entry : resultsByCategory
                        .entrySet())
                {
                    if (((HomeCategory) item).title
                            .equalsIgnoreCase(entry.getKey()))
                    {
                        currentResults = entry.getValue();
                        for (ContentAsset cardItem : entry.getValue())
                        {
                            // Cards are switched to the large size here as well, the same as the
                            // CHANNELS cards in resultsObserver.
                            cardItem.setContentSize(ContentSize.LARGE);
                            adapter.add(cardItem);
                        }
                    }
                    if (resultsAdapter.size() == 1)
                    {
                        StatefulViewHolder rowHolder = new StatefulViewHolder(
                                adapter);
                        resultsAdapter.add(1, rowHolder);
                    } else
                    {
                        resultsAdapter.replace(1, new StatefulViewHolder(adapter));
                    }
                }
                // Runs after the loop, so a category with no video items ends with the no-results
                // header at position 1 instead of an empty card row.
                showNoResultsIfEmpty((HomeCategory) item);
            }
        }
    }
}
