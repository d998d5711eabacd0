/*
 * Lists the call boards and opens the messages of the board the user picks. The list either comes
 * through show(), which puts it in the launching Bundle and is read back in onResume() from the
 * popped Intent, or is fetched from SessionManager by foreground(). A tap reported by the
 * adapter's callback reaches onBoard(), which opens CallBoardBodyFragment for that board.
 * Swipe-to-refresh fetches the list again.
 */
package app.call.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylador.app.SubActivity;
import com.lantevik.smartapp.util.SessionManager;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.call.ui2.CallBoardAdapter;
import app.fragment.BaseFragment;
import app.res.ColorRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.widget.ToolbarHolder;
import app.core2.Logger;
import app.core2.Params;

public class CallBoardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CallBoardAdapter.CallBoardCallback {
	private BaseActivity activity;
	private ToolbarHolder toolbar;

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private CallBoardAdapter adapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
	 */
	private final ArrayList<Params> items = new ArrayList<>();

	public static void show(BaseActivity activity, ArrayList<Params> items) {
		try {
			Bundle data = new Bundle();
			data.putParcelableArrayList("Key_ValueKey_CDATA", items);
			SubActivity.startActivityRL(activity, CallFragments.CallBoard, data, 0);
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			activity = (BaseActivity) getActivity();
			toolbar = activity.getToolbar();

			toolbar.iconL().setImageResource(Drawables.btn_top_back);
			toolbar.groupL().setVisibility(View.VISIBLE);
			toolbar.btnL().setOnClickListener(this);

			toolbar.title().setText(getString(StringRes.word_notice));
			toolbar.title().setVisibility(View.VISIBLE);

			toolbar.layoutR().removeAllViews();
			toolbar.layoutR().setVisibility(View.GONE);
			toolbar.groupR().setVisibility(View.GONE);

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onBoard(Params board) {
		try {
			CallBoardBodyFragment.show(activity, board);
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == toolbar.btnL())
				activity.finishActivityLR();
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Unlike the body screen, this call sits outside a try block.
		Intent intent = activity.popIntent();
		if (intent != null) {
			ArrayList<Params> boards = intent.getParcelableArrayListExtra("Key_ValueKey_CDATA");
			// A non-empty list that was passed in is shown as it is, with no fetch. A missing or
			// empty list falls through to foreground().
			if (boards != null && boards.size() > 0) {
				items.clear();
				items.addAll(boards);
				adapter.notifyDataSetChanged();

				return;
			}
		}

		foreground();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_call_board, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Clears rows left from an earlier view before the adapter is rebuilt on the same list.
		items.clear();

		try {
			refreshLayout = view.findViewById(ResourceIds.refresh_board);
			refreshLayout.setColorSchemeResources(ColorRes.refreshColorScheme);

			recyclerView = view.findViewById(ResourceIds.recycler_board);
			adapter = new CallBoardAdapter(getContext(), items);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setHasFixedSize(true);
			recyclerView.setAdapter(adapter);

			refreshLayout.setOnRefreshListener(this);

			adapter.setCallback(this);
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onRefresh() {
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
				public ArrayList<Params> doInBackground(Void... voids) {
					try {
						return SessionManager.getInstance().d2md_select_smart_call_board();
					} catch (Throwable e) {
						Logger.e(e);
					}
					return null;
				}

				@Override
				public void onPostExecute(ArrayList<Params> boards) {
					synchronized (items) {
						try {
							refreshLayout.setRefreshing(false);
							// The list is cleared before the null check, so a failed or empty
							// fetch leaves the screen empty rather than showing old boards.
							items.clear();
							if (boards != null && boards.size() > 0)
								items.addAll(boards);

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
}
