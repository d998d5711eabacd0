/*
 * Shows a list of locations that can be searched. An empty query loads up to 6 recent locations
 * from the SQL store. Any other query merges results from SearchManager and from the
 * SessionManager region and POI lookups, ordered by the app UI type. Each load runs on a
 * BackgroundTask2 and then fills the shared `locations` list on the main thread. Swipe-to-refresh
 * and scrolling to the end append further pages while SearchManager.isNext() is true.
 * onViewCreated must run first, because the other methods use refreshLayout and adapter.
 */
package app.call.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.call.ui2.SearchLocationAdapter;
import app.callorder.EndlessScrollListener;
import app.core2.Logger;
import app.core2.Params;
import app.fragment.BaseFragment;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.widget2.LocationListener;
import app.widget2.SearchListener;

import com.lantevik.smartapp.util.LocationTracker;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SearchManager;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationFragment2 extends BaseFragment implements SearchListener {
    /**
     * Passed to the adapter; it is read back from the arguments in onViewCreated, so the argument
     * value is the one used.
     */
    public boolean editable;
    /**
     * The last query passed to search; loadNextPage and reloadLocations reuse it.
     */
    public String query = null;
    /**
     * It reaches the adapter only in onViewCreated, so setOnSearchLocationListener must be called
     * before the view is created.
     */
    public LocationListener listener;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public SearchLocationAdapter adapter;
    /**
     * The adapter holds this same list instance, so each change here is followed by a notify call;
     * code that changes it locks on it.
     */
    public final ArrayList<Params> locations = new ArrayList<>();

    /** Used when the system restores the fragment; editable comes back from the arguments. */
    public SearchLocationFragment2() {
        super();
    }

    /**
     * Stores editable in the arguments as well, so an instance rebuilt through the no-argument
     * constructor gets it back in onViewCreated.
     */
    public SearchLocationFragment2(boolean editable) {
        super();
        this.editable = editable;
        Bundle args = new Bundle();
        args.putBoolean("Key_ValueKey_BOOLEAN", editable);
        setArguments(args);
    }

    /**
     * Runs as the adapter's callback. The row leaves the list only when the delete by nType
     * removes more than zero rows, so a failed delete leaves the list as it was.
     */
    private void removeLocation(Params location) {
        synchronized (locations) {
            try {
                if (SessionManager.I().getSqlManager().deleteLocation(location.GetInt("Key_SearchLocationKey_nType"), location) > 0L) {
                    locations.remove(location);
                    adapter.notifyDataSetChanged();
                    // An empty list shows the c_f5f5f5 background and a non-empty one shows white;
                    // the same rule recurs after every load.
                    refreshLayout.setBackgroundResource(locations.size() > 0 ? ColorRes.white : ColorRes.c_f5f5f5);
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Runs on swipe-to-refresh. With entries already shown, it asks for the next page instead of
     * searching again. For example, with 6 recent entries and isNext() false, it only stops the
     * spinner. With an empty list, it reruns search(query).
     */
    private void reloadLocations() {
        try {
            if (locations.size() > 0) loadNextPage();
            else search(query);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void foreground() {
        try {
            refreshLayout.setBackgroundResource(locations.size() > 0 ? ColorRes.white : ColorRes.c_f5f5f5);
            if (locations.size() > 0) adapter.notifyDataSetChanged();
            else search(query);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        foreground();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentType = CallFragments.CallRecentLocation;
        // Each new view starts over with an empty query and an empty list, which drops any rows
        // from an earlier view.
        query = "";
        locations.clear();
        SearchManager.I().initialized(getContext());
        refreshLayout = view.findViewById(ResourceIds.refresh);
        refreshLayout.setColorSchemeResources(ColorRes.refreshColorScheme);
        refreshLayout.setBackgroundResource(locations.size() > 0 ? ColorRes.white : ColorRes.c_f5f5f5);
        recyclerView = view.findViewById(ResourceIds.recycler);
        // requireArguments throws if the fragment has no arguments, so an instance needs arguments
        // set before this point.
        editable = requireArguments().getBoolean("Key_ValueKey_BOOLEAN");
        adapter = new SearchLocationAdapter(getContext(), locations, editable);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setListener(listener);
        adapter.setCallback(this::removeLocation);
        refreshLayout.setOnRefreshListener(this::reloadLocations);
        // Near the end of the list, the 30 ms post is cancelled and posted again. A burst of
        // scroll events therefore ends in one loadNextPage, and nothing is loaded while the list
        // is empty.
        recyclerView.addOnScrollListener(new EndlessScrollListener(((LinearLayoutManager) recyclerView.getLayoutManager())) {
            @Override
            public void onLoadMore(int page, int total, RecyclerView view) {
                if (total <= 0) return;
                getView().removeCallbacks(refreshRunnable);
                getView().postDelayed(refreshRunnable, 30L);
            }
        });
    }

    @Override
    public void search(final String query) {
        try {
            this.query = query;
            new BackgroundTask2<String, ArrayList<Params>>(disposable()) {
                @Override
                public ArrayList<Params> doInBackground(String... params) {
                    // This local list shadows the fragment's list, so the fragment's list stays
                    // unchanged until onPostExecute.
                    ArrayList<Params> locations = new ArrayList<>();
                    try {
                        String query = params[0];
                        ArrayList<Params> list;
                        List<Params> objects;
                        // An empty or null query reads the recent-location history, capped at 6
                        // entries.
                        if (TextUtils.isEmpty(query)) { // NOTE: 최근위치 기록
                            list = SessionManager.I().getSqlManager().getLocations(6);
                            if (list != null && list.size() > 0) {
                                locations.addAll(list);
                            }
                        } else {
                            // With UI type "B", SearchManager results come first, then region and
                            // POI results. With type "A", the check at the end appends them after
                            // region and POI.
                            if (SessionManager.I().getApp_ui_type().equals("B")) {
                                // SearchManager state is cleared before each new non-empty search.
                                SearchManager.I().clear();
                                if (!SearchManager.I().isEmpty(query) && SearchManager.I().isQuery(query)) {
                                    objects = SearchManager.I().search(query);
                                    if (objects != null && objects.size() > 0) {
                                        locations.addAll(objects);
                                    }
                                }
                            }
                            LocationTracker lbs = SessionManager.I().getLbs();
                            // Region and POI lookups both get the tracker's current X/Y position
                            // along with the query.
                            objects = SessionManager.I().d2md_select_region_data(query, lbs.getPosX(), lbs.getPosY());
                            if (objects != null && objects.size() > 0) {
                                locations.addAll(objects);
                            }
                            objects = SessionManager.I().d2md_select_search_poi(query, lbs.getPosX(), lbs.getPosY());
                            if (objects != null && objects.size() > 0) {
                                locations.addAll(objects);
                            }
                        }
                        if (SessionManager.I().getApp_ui_type().equals("A") && !SearchManager.I().isEmpty(query) && SearchManager.I().isQuery(query)) {
                            objects = SearchManager.I().search(query);
                            if (objects != null && objects.size() > 0) {
                                locations.addAll(objects);
                            }
                        }
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                    return locations;
                }

                @Override
                public void onPostExecute(ArrayList<Params> locations) {
                    try {
                        refreshLayout.setRefreshing(false);
                        adapter.setRefresh(false);
                        // Clear, refill and notify run under the list lock, so they cannot
                        // interleave with a page append or a removal.
                        synchronized (SearchLocationFragment2.this.locations) {
                            SearchLocationFragment2.this.locations.clear();
                            if (locations != null && locations.size() > 0)
                                SearchLocationFragment2.this.locations.addAll(locations);
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.setBackgroundResource(SearchLocationFragment2.this.locations.size() > 0 ? ColorRes.white : ColorRes.c_f5f5f5);
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                }

                @Override
                public void onPreExecute() {
                    refreshLayout.setRefreshing(true);
                }
            }.execute(query);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * When SearchManager reports no further page, only the refresh indicators and the background
     * are reset, and no task starts.
     */
    public final synchronized void loadNextPage() {
        try {
            if (!SearchManager.I().isNext()) {
                refreshLayout.setRefreshing(false);
                adapter.setRefresh(false);
                refreshLayout.setBackgroundResource(SearchLocationFragment2.this.locations.size() > 0 ? ColorRes.white : ColorRes.c_f5f5f5);
                adapter.notifyDataSetChanged();
                return;
            }
            new BackgroundTask2<String, List<Params>>(disposable()) {
                @Override
                public List<Params> doInBackground(String... params) {
                    // At this point `locations` is still the fragment's list, so the lock is held
                    // while next() reads the rows already shown.
                    synchronized (locations) {
                        String query = params[0];
                        List<Params> locations = new ArrayList<>();
                        try {
                            // next() gets the current rows and the query and returns only the rows
                            // to append.
                            List<Params> objects = SearchManager.I().next(SearchLocationFragment2.this.locations, query);
                            if (objects != null && objects.size() > 0) {
                                locations.addAll(objects);
                            }
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                        return locations;
                    }
                }

                @Override
                public void onPostExecute(List<Params> locations) {
                    synchronized (SearchLocationFragment2.this.locations) {
                        try {
                            refreshLayout.setRefreshing(false);
                            adapter.setRefresh(false);
                            if (locations != null && locations.size() > 0) {
                                // Only the new range is announced. For example, with 20 rows shown
                                // and 10 returned, positions 20 to 29 are inserted.
                                int oldCnt = SearchLocationFragment2.this.locations.size();
                                int newCnt = locations.size();
                                SearchLocationFragment2.this.locations.addAll(locations);
                                adapter.notifyContentItemRangeInserted(oldCnt, newCnt);
                            }
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                }

                @Override
                public void onPreExecute() {
                    // Marks the adapter as refreshing; onPostExecute clears the flag again.
                    adapter.setRefresh(true);
                }
            }.execute(query);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Kept as a field so that onLoadMore can remove the same pending instance before posting it
     * again.
     */
    public final Runnable refreshRunnable = () -> loadNextPage();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_search_location, container, false);
    }

    /**
     * Must run before onViewCreated to reach the adapter.
     */
    public void setOnSearchLocationListener(LocationListener listener) {
        this.listener = listener;
    }
}
