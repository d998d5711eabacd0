/*
 * Lists saved bookmark locations read through SessionManager's SQL manager, and lets the user
 * delete one or open the map screen to add one. A load runs on every onResume and every swipe,
 * replacing the shared locations list that the adapter displays. The adapter reports delete and
 * add taps back through BookmarkCallback, and it is also given the listener set through
 * setOnSearchLocationListener.
 */
package app.call.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantevik.smartapp.app.CallSearchMapActivity;
import com.lantevik.smartapp.util.SessionManager;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.call.ui2.BookmarkLocationAdapter;
import callback.Callback;
import app.core2.Logger;
import app.core2.Params;
import app.fragment.BaseFragment;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.widget2.LocationListener;

public class SearchLocationFragment extends BaseFragment implements BookmarkLocationAdapter.BookmarkCallback {

  /**
   * Must be set before onViewCreated: it is handed to the adapter only there, so a later
   * setOnSearchLocationListener call does not reach the adapter.
   */
  public LocationListener listener;
  public BookmarkLocationAdapter adapter;
  public SwipeRefreshLayout refreshLayout;
  public RecyclerView recycler;
  public final ArrayList<Params> locations = new ArrayList<>();
  private final Object fetchLock = new Object();

  public SearchLocationFragment() {
    super();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Marks this fragment as CallBookmarkLocation in the fragmentType field inherited from
    // BaseFragment.
    fragmentType = CallFragments.CallBookmarkLocation;

    locations.clear();

    refreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.refresh);
    refreshLayout.setColorSchemeResources(ColorRes.refreshColorScheme);
    refreshLayout.setBackgroundResource(ColorRes.c_eeeeee);

    recycler = (RecyclerView) view.findViewById(ResourceIds.recycler);

    adapter = new BookmarkLocationAdapter(getContext(), locations);

    recycler.setLayoutManager(new LinearLayoutManager(getContext()));
    recycler.setHasFixedSize(true);
    recycler.setAdapter(adapter);

    // Passes whatever listener is held at this moment, which may be null.
    adapter.setListener(listener);
    adapter.setCallback(this);

    refreshLayout.setOnRefreshListener(this::reloadLocations);
  }

  private void reloadLocations() {
    foreground();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(LayoutRes.fragment_search_location, container, false);
  }

  public void setOnSearchLocationListener(LocationListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResume() {
    super.onResume();

    foreground();
  }

  @Override
  public void foreground() {
    try {
      new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {

        @Override
        public void onPreExecute() {
          refreshLayout.setRefreshing(true);
        }

        @Override
        public ArrayList<Params> doInBackground(Void... params) {
          // Queries share a separate lock, not the list, so an overlapping pull-to-refresh and
          // onResume load take turns without the UI update waiting.
          synchronized (fetchLock) {
            try {
              // Uses the same 5 that deleteLocation receives in deleteBookmark.
              return SessionManager.I().getSqlManager().getLocations(5);
            } catch (Throwable e) {
              Logger.e(e);
            }
          }

          return null;
        }

        @Override
        public void onPostExecute(ArrayList<Params> ret) {
          synchronized (locations) {
            try {
              refreshLayout.setRefreshing(false);

              // Replaces the whole list on each load; a null result from a failed query empties
              // it.
              locations.clear();

              if (ret != null && ret.size() > 0) {
                locations.addAll(ret);
              }

              adapter.notifyDataSetChanged();
            } catch (Throwable e) {
              Logger.e(e);
            }
          }
        }
      }.execute();
    } catch (Throwable e) {
      Logger.e(e);
    }
  }

  @Override
  public void deleteBookmark(final Params bookmark) {
    try {
      // Deletion runs only inside the Callback given to the confirmation dialog, so nothing
      // changes until the dialog invokes it.
      DialogHelper.showMessage(getContext(), getString(StringRes.message_delete_selected_bookmark), getString(StringRes.yes), getString(StringRes.no), true, true, new Callback() {
        @Override
        public void run(Object... objects) {
          try {
            // The in-memory list changes only when the database reports at least one row deleted,
            // so a failed delete leaves the entry shown; ArrayList.remove(Object) finds the entry
            // by equals.
            if (SessionManager.I().getSqlManager().deleteLocation(5, bookmark) > 0) {
              locations.remove(bookmark);
              adapter.notifyDataSetChanged();
            }
          } catch (Throwable e) {
            Logger.e(e);
          }
        }
      }, null);
    } catch (Throwable e) {
      Logger.e(e);
    }
  }

  @Override
  public void addBookmark() {
    try {
      // When this fragment resumes after the map screen, onResume reloads the list, so a bookmark
      // saved there shows up without a swipe.
      CallSearchMapActivity.show((BaseActivity) getActivity(), 0, 5, null, 13);
    } catch (Throwable e) {
      Logger.e(e);
    }
  }
}
