/*
 * Shows the smart call order log as a scrolling list with pull-to-refresh. The messages list is
 * shared by reference with the adapter, so each load clears and refills it in place and then
 * notifies the adapter. foreground() runs on every onResume and every swipe, fetching the log in
 * the background through SessionManager. The toolbar is set up in onActivityCreated, and its left
 * button is the only click this fragment handles.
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

import com.cylador.app.SubActivity;
import com.lantevik.smartapp.util.SessionManager;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.call.ui2.CallLogAdapter;
import app.widget.ToolbarHolder;
import app.core2.Logger;
import app.core2.Params;
import app.fragment.BaseFragment;
import app.res.ColorRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;

public class MessageFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

  public BaseActivity activity;
  public ToolbarHolder toolbar;
  public SwipeRefreshLayout refreshLayout;
  public RecyclerView recycler;
  public CallLogAdapter adapter;
  /**
   * The adapter reads this same instance; it is never replaced, only cleared and refilled, so the
   * adapter always sees the current entries.
   */
  public final ArrayList<Params> messages = new ArrayList<>();

  public MessageFragment() {
    super();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(LayoutRes.fragment_call_message, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A recreated view reuses this fragment's list, so it is emptied here; the next load then
    // counts as a first load and scrolls to the end.
    messages.clear();

    refreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.refresh_message);
    refreshLayout.setColorSchemeResources(ColorRes.refreshColorScheme);

    recycler = (RecyclerView) view.findViewById(ResourceIds.recycler_message);

    adapter = new CallLogAdapter(getContext(), messages);

    recycler.setLayoutManager(new LinearLayoutManager(getContext()));
    // setHasFixedSize tells RecyclerView that changes to the content do not resize the list view
    // itself, so it can skip a full relayout on updates.
    recycler.setHasFixedSize(true);
    recycler.setAdapter(adapter);

    refreshLayout.setOnRefreshListener(this);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    try {
      activity = (BaseActivity) getActivity();
      toolbar = activity.getToolbar();
      toolbar.iconL().setImageResource(Drawables.btn_top_back);
      toolbar.groupL().setVisibility(View.VISIBLE);
      toolbar.btnL().setOnClickListener(this);

      toolbar.title().setText(getString(StringRes.word_message));
      toolbar.title().setVisibility(View.VISIBLE);
      toolbar.layoutR().removeAllViews();
      toolbar.layoutR().setVisibility(View.GONE);
      toolbar.groupR().setVisibility(View.GONE);
    } catch (Throwable e) {
      Logger.e(e);
    }
  }

  @Override
  public void onClick(View v) {
    try {
      if (v == toolbar.btnL()) {
        activity.finishActivityLR();
      }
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
  public void foreground() {
    try {
      new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {

        @Override
        public void onPreExecute() {
          refreshLayout.setRefreshing(true);
        }

        @Override
        public ArrayList<Params> doInBackground(Void... params) {
          try {
            // Any exception is logged and yields null, which onPostExecute treats as an empty log.
            return SessionManager.I().d2md_select_smart_call_order_log();
          } catch (Throwable e) {
            Logger.e(e);
          }

          return null;
        }

        @Override
        public void onPostExecute(ArrayList<Params> ret) {
          synchronized (messages) {
            try {
              refreshLayout.setRefreshing(false);

              // jump to the newest entry only when the list was empty before this load
              boolean scroll = messages.size() <= 0;

              // A null or empty result clears the list, so a failed fetch shows no entries rather
              // than the previous ones.
              messages.clear();

              if (ret != null && ret.size() > 0) {
                messages.addAll(ret);
              }

              adapter.notifyDataSetChanged();

              // For example, a first load of 12 entries scrolls to position 11, while a later
              // refresh that returns 13 finds scroll false and keeps the user's position.
              if (scroll && messages.size() > 0) {
                // Posted with a 10 ms delay so the scroll runs after this callback has returned
                // and the adapter change has been handed to the RecyclerView.
                recycler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    try {
                      // messages.size() is read again when the runnable fires, so a reload in
                      // between moves the target to the new last index.
                      recycler.scrollToPosition(messages.size() - 1);
                    } catch (Throwable e) {
                      Logger.e(e);
                    }
                  }
                }, 10);
              }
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

  public static void show(BaseActivity activity) {
    try {
      SubActivity.startActivityRL(activity, CallFragments.CallMessage, null, 0);
    } catch (Throwable e) {
      Logger.e(e);
    }
  }

  @Override
  public void onRefresh() {
    // A swipe reloads the same way as resuming, and onPreExecute sets the spinner that
    // SwipeRefreshLayout has already shown.
    foreground();
  }
}
