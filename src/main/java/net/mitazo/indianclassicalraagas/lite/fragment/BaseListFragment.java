/*
 * Provides a base list screen that loads items into a shared list, shows them in a RecyclerView or
 * an empty view, and opens an item on click, optionally after an interstitial ad. onCreateView
 * sets up the view, builds the subclass adapter (which must be an UndoAdapter), loads the
 * unfiltered items through applyFilter and then starts the ads. When a subclass turns swiping on,
 * a swiped row first shows an undo view and is removed three seconds later unless undone; removals
 * still pending when the view is destroyed run at once. Click handling shares clickLocked,
 * awaitingResult and pendingView with ItemClickListener, so only one item opens until the fragment
 * resumes.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.base.app.util.AppUtils;
import common.core.app.utils.InterstitialAdHelper;
import net.mitazo.indianclassicalraagas.lite.MainApplication;
import net.mitazo.indianclassicalraagas.lite.NavigationActivity;
import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;
import net.mitazo.indianclassicalraagas.lite.util.TransitionUtils;

/**
 * T is the item type; subclasses supply createAdapter, loadItems and onItemClick and may override
 * searchItems and the other hooks.
 */
public abstract class BaseListFragment<T> extends Fragment {

    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;
    /**
     * Filled by initDependencies; read it through getRepository, which fills it again if it is
     * still null.
     */
    private RecordScoreDatabase repository;
    protected LinearLayout emptyView;
    /**
     * Captured in onCreate so getHostActivity still has an activity to return once getActivity
     * gives null.
     */
    private FragmentActivity activity;

    //view that was clicked before interstitial
    protected View pendingView;
    //blocks further item clicks until the fragment resumes
    protected boolean clickLocked;
    //interstitial was shown for a clicked item, keeps clicks blocked on resume
    protected boolean awaitingResult;
    //interstitial ad shown before opening a clicked item
    protected InterstitialAdHelper interstitialAd;
    private LinearLayout adContainer;
    private AdView bannerAd;
    /**
     * Shared list: applyFilter replaces its contents in place, and RecordFavoritesFragment passes
     * this same list to its adapter, so changes made by either side show in both.
     */
    protected List<T> items = new ArrayList<>();

    private void initAds() {
        // The interstitial helper is built before the banner check, so clicks can show ads even in
        // layouts that have no adView.
        interstitialAd = new InterstitialAdHelper(getString(R.string.inters_admob_key), getHostActivity(), 10);
        if (bannerAd == null)
            return;

        bannerAd.loadAd(AppUtils.createAdRequest());
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The container is hidden when no banner loads and made visible only once one has
                // loaded.
                adContainer.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    private void setupRecyclerView() {
        // The adapter is cast to UndoAdapter just below, so any other adapter type fails with a
        // ClassCastException; the swipe flag is copied in before any swipe can arrive.
        adapter = createAdapter();
        ((UndoAdapter) adapter).setSwipeEnabled(isSwipeEnabled());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(createItemDecoration());
        if (isSwipeEnabled()) {
            attachSwipeToDismiss();
            // The gap decoration is only needed while swiped rows animate out.
            addGapDecoration();
        }
    }

    private void initDependencies() {
        // Runs from onCreate, from onCreateView and lazily from getRepository, always with the
        // application context rather than the activity.
        PrefsStore.init(MainApplication.getAppContext());
        this.repository = RecordScoreDatabase.getInstance(MainApplication.getAppContext());

    }

    //fills the gap left by items that are animating after a swipe
    private void addGapDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            Drawable divider;
            boolean initialized;

            private void ensureDivider() {
                // Created on the first draw; the initialized flag keeps it from being rebuilt on
                // later draws.
                divider = new ColorDrawable(ContextCompat.getColor(BaseListFragment.this.getContext(), R.color.main_color_200));
                initialized = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initialized)
                    ensureDivider();
                // Paints only while the item animator runs; otherwise only the default drawing
                // happens.
                if (parent.getItemAnimator().isRunning()) {
                    final int size = parent.getWidth();
                    final int count = parent.getLayoutManager().getChildCount();
                    View exitingChild = null;
                    View otherChild = null;
                    // A row moving up (negative translationY) marks the top of the gap, and the
                    // last such row wins; the first row moving down marks its bottom.
                    for (int i = 0; i < count; i++) {
                        final View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0)
                            exitingChild = child;
                        else if (child.getTranslationY() > 0 && otherChild == null)
                            otherChild = child;
                    }
                    int top = 0, bottom = 0;
                    // With both rows, the gap runs from the shifted bottom of the upper row to the
                    // shifted top of the lower one: a bottom of 300 shifted by -100 and a top of
                    // 500 shifted by +50 fill 200 to 550.
                    if (exitingChild != null && otherChild != null) {
                        top = exitingChild.getBottom() + (int) exitingChild.getTranslationY();
                        bottom = otherChild.getTop() + (int) otherChild.getTranslationY();
                    } else if (exitingChild != null) {
                        // Only an upward row: fill from its shifted bottom down to where its
                        // bottom rests.
                        top = exitingChild.getBottom() + (int) exitingChild.getTranslationY();
                        bottom = exitingChild.getBottom();
                    } else if (otherChild != null) {
                        // Only a downward row: fill from its resting top to its shifted top.
                        top = otherChild.getTop();
                        bottom = otherChild.getTop() + (int) otherChild.getTranslationY();
                    }
                    // With neither row found both edges stay 0, so the drawable covers an empty
                    // area.
                    divider.setBounds(0, top, size, bottom);
                    divider.draw(c);
                }
                super.onDraw(c, parent, state);
            }
        });
    }

    private void attachSwipeToDismiss() {
        TouchHelperCallback helperCallback = new TouchHelperCallback();
        new ItemTouchHelper(
                helperCallback
        ).attachToRecyclerView(recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dependencies are set up before inflation so the repository exists for the loadItems call
        // below.
        initDependencies();

        View view = inflater.inflate(getLayoutRes(), container, false);
        emptyView = view.findViewById(android.R.id.empty);
        recyclerView = view.findViewById(R.id.item_list);
        TextView emptyIcon = view.findViewById(R.id.emptyIcon);
        // Layouts without emptyIcon skip setting the icon.
        if (emptyIcon != null)
            emptyIcon.setText(getEmptyIconRes());
        adContainer = view.findViewById(R.id.adContainer);
        bannerAd = view.findViewById(R.id.adView);
        // The subclass hook runs after the common views are found and before the adapter is
        // created.
        onViewReady(view);

        setupRecyclerView();
        // An empty query loads every item through loadItems, then refreshes visibility and the
        // adapter.
        applyFilter("");
        initAds();
        return view;
    }

    /**
     * Runs the pending swipe removals before the view goes, so their delayed callbacks cannot fire
     * later.
     */
    @Override
    public void onDestroyView() {
        ((UndoAdapter) adapter).runPendingRemovals();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a click that showed an interstitial, clicks stay locked past this resume;
        // launchActivity and launchActivityForResult clear awaitingResult, so the resume after
        // returning unlocks them.
        if (!awaitingResult)
            clickLocked = false;
        // Refreshes only visibility and the adapter; the items are not reloaded here.
        refreshList();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Lets a list change the host's menu; the default keeps it as it is.
     */
    public void configureMenu(Menu menu) {
    }

    protected void onViewReady(View view) {

    }

    public final FragmentActivity getHostActivity() {
        return getActivity() == null ? activity : getActivity();
    }

    protected final void launchActivity(Intent intent) {
        // Clearing awaitingResult lets the next onResume unlock clicks.
        awaitingResult = false;
        TransitionUtils.startActivityWithTransition(getHostActivity(), intent);
    }

    protected final void launchActivityForResult(Intent intent, int requestCode) {
        awaitingResult = false;
        TransitionUtils.startActivityForResultWithTransition(getHostActivity(), intent, requestCode);
    }

    protected final RecordScoreDatabase getRepository() {
        if (this.repository == null)
            initDependencies();
        return repository;
    }

    /**
     * Returning false makes clicks open items directly, without the interstitial.
     */
    public boolean shouldShowAd() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDependencies();
        activity = getActivity();
        setHasOptionsMenu(true);
    }

    /**
     * Read in setupRecyclerView; returning true adds swipe-to-dismiss, the gap decoration and the
     * undo view.
     */
    public boolean isSwipeEnabled() {
        return false;
    }

    public abstract RecyclerView.Adapter createAdapter();

    protected int getEmptyIconRes() {
        return R.string.material_icon_record;
    }

    public abstract List<T> loadItems();

    public void onDataRefreshed() {
    }

    protected void onAfterRefresh() {

    }

    /**
     * Each view is checked for null because this can run before onCreateView; an empty items list
     * hides the RecyclerView and shows emptyView. onDataRefreshed runs only when an adapter
     * exists, onAfterRefresh always.
     */
    protected final void refreshList() {
        if (recyclerView != null)
            recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);

        if (emptyView != null)
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            onDataRefreshed();
            adapter.notifyDataSetChanged();
        }
        onAfterRefresh();
    }

    protected int getLayoutRes() {
        return R.layout.fragment_list_views;
    }

    /**
     * The default ignores the query and returns the full list.
     */
    public List<T> searchItems(String query) {
        return loadItems();
    }

    public final void applyFilter(String query) {
        // Clears and refills the list in place, so the adapter keeps seeing the same list object.
        items.clear();
        items.addAll(TextUtils.isEmpty(query) ? loadItems() : searchItems(query));
        // A new filter also unlocks clicks.
        clickLocked = false;
        refreshList();
    }

    public abstract void onItemClick(View view, int position);

    protected DividerItemDecoration createItemDecoration() {

        // Assumes the layout manager is a GridLayoutManager; the divider follows its orientation.
        return new DividerItemDecoration(recyclerView.getContext(), ((GridLayoutManager) recyclerView.getLayoutManager()).getOrientation());

    }

    private class TouchHelperCallback extends ItemTouchHelper.SimpleCallback {

        public TouchHelperCallback() {
            // No drag directions; rows can be swiped left or right.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //moving items is not supported
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int swipedPosition = viewHolder.getAdapterPosition();
            UndoAdapter adapter = (UndoAdapter) recyclerView.getAdapter();
            boolean swipeEnabled = adapter.isSwipeEnabled();
            // With undo on, the row is scheduled and shows its undo view; otherwise it is removed
            // at once.
            if (swipeEnabled) {
                adapter.scheduleRemoval(swipedPosition);
            } else {
                adapter.removeItem(swipedPosition);
            }
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            UndoAdapter adapter = (UndoAdapter) recyclerView.getAdapter();
            // A row already showing its undo view cannot be swiped again.
            if (adapter.isSwipeEnabled() && adapter.isPendingRemoval(position)) {
                return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
        }
    }

    /**
     * normalView and undoView come from the row layout; bindViews runs from the constructor, so
     * the subclass views are found as soon as the holder exists.
     */
    protected abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {

        public View normalView;
        public View undoView;
        public T item;

        public ItemViewHolder(View view) {
            super(view);
            normalView = view.findViewById(R.id.normalView);
            undoView = view.findViewById(R.id.undoView);
            bindViews(view);
        }

        public abstract void bindViews(View view);
    }

    /**
     * Tracks pending removals twice: pendingKeys holds the keys of rows showing the undo view, and
     * pendingRemovals maps each item to its delayed runnable; undo and the timeout both clear the
     * entries.
     */
    protected abstract class UndoAdapter<T, VH extends ItemViewHolder<T>> extends RecyclerView.Adapter<VH> {

        private List<T> items;
        private List<String> pendingKeys;
        /**
         * Bound to the looper of the thread that builds the adapter; the delayed removals run
         * there.
         */
        private Handler handler = new Handler();
        private Map<T, Runnable> pendingRemovals = new HashMap<>();
        private boolean swipeEnabled;

        public UndoAdapter(List<T> data) {
            // Keeps the caller's list by reference.
            this.items = data;
            pendingKeys = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected String getKey(T item) {
            // Pending-removal checks compare items by this key.
            return "";
        }

        protected int getItemLayout() {
            return R.layout.list_item_record;
        }

        /**
         * Returning false makes ItemClickListener ignore clicks on that row.
         */
        protected boolean canDismiss(VH holder) {
            return true;
        }

        protected abstract void bindView(VH holder);

        public final void bindItem(VH holder, int position) {
            bindView(holder);
            attachClickListener(holder, position);
        }

        private void attachClickListener(final VH holder, final int position) {
            // The listener keeps the position from bind time, and onItemClick later receives that
            // position.
            holder.itemView.setOnClickListener(new ItemClickListener(BaseListFragment.this, this, holder, position));
        }

        public void setSwipeEnabled(boolean swipeEnabled) {
            this.swipeEnabled = swipeEnabled;
        }

        public boolean isSwipeEnabled() {
            return swipeEnabled;
        }

        protected void onItemRemoved(T item) {

        }

        @Override
        public void onBindViewHolder(final VH holder, int position) {
            holder.item = items.get(position);
            // Rows without an undoView skip the undo handling.
            if (holder.undoView != null) {
                final String key = getKey(holder.item);
                if (pendingKeys.contains(key)) {
                    holder.undoView.setVisibility(View.VISIBLE);
                    holder.normalView.setVisibility(View.GONE);
                    // The row's own click listener is cleared while undo shows, so only the undo
                    // view responds.
                    holder.itemView.setOnClickListener(null);
                    holder.undoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Undo cancels the delayed removal, drops the key and rebinds the row
                            // at its current index so it shows its normal view again.
                            Runnable pendingRemovalRunnable = pendingRemovals.get(holder.item);
                            pendingRemovals.remove(holder.item);
                            if (pendingRemovalRunnable != null)
                                handler.removeCallbacks(pendingRemovalRunnable);
                            pendingKeys.remove(key);
                            notifyItemChanged(items.indexOf(holder.item));
                        }
                    });
                    // Returns before bindItem, so the normal content is not bound while undo
                    // shows.
                    return;
                } else {
                    // A recycled row may have shown undo for another item, so both views are reset
                    // here.
                    holder.undoView.setVisibility(View.GONE);
                    holder.undoView.setOnClickListener(null);
                    holder.normalView.setVisibility(View.VISIBLE);
                }
            }
            bindItem(holder, position);
        }

        public boolean isPendingRemoval(int position) {
            T item = items.get(position);
            String key = getKey(item);
            return pendingKeys.contains(key);
        }

        public void scheduleRemoval(int position) {
            final T item = items.get(position);
            // A second swipe on a row that is already pending does nothing.
            if (!pendingKeys.contains(getKey(item))) {
                pendingKeys.add(getKey(item));
                notifyItemChanged(position);
                Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        pendingRemovals.remove(item);
                        // The index is looked up again because other removals may have shifted the
                        // item since it was swiped.
                        removeItem(items.indexOf(item));
                    }
                };
                // The undo window is 3000 ms.
                handler.postDelayed(pendingRemovalRunnable, 3000);
                pendingRemovals.put(item, pendingRemovalRunnable);
            }
        }

        /**
         * Removes at once the rows still waiting for their undo time, so no removal outlives the
         * view.
         */
        public void runPendingRemovals() {
            // Iterates over a copy because each runnable removes its own entry from
            // pendingRemovals while the loop runs.
            for (Runnable pendingRemovalRunnable : new ArrayList<>(pendingRemovals.values())) {
                handler.removeCallbacks(pendingRemovalRunnable);
                pendingRemovalRunnable.run();
            }
        }

        public void removeItem(int position) {
            final T item = items.get(position);
            final String key = getKey(items.get(position));
            // Called before the list changes, so a subclass still sees the item in items.
            onItemRemoved(item);
            if (pendingKeys.contains(key)) {
                pendingKeys.remove(key);
            }

            items.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from position onward, since their click listeners hold positions
            // that have now shifted.
            notifyItemRangeChanged(position, items.size());

            // refreshList shows the empty view once the last row is gone.
            refreshList();
            // The category count is refreshed only when the host is a NavigationActivity.
            if (getHostActivity() instanceof NavigationActivity) {
                ((NavigationActivity) getHostActivity()).updateCategoryCount();
            }
        }

    }
}
