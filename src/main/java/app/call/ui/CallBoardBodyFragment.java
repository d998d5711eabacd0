/*
 * Shows the messages of one call board as a paged list. show() puts the chosen board in a Bundle
 * and opens this fragment in a SubActivity. onResume() reads the board back from the popped Intent
 * into currentItem. If the board's index is not positive it closes the screen; otherwise it calls
 * foreground(), which reloads from the first page. Swipe-to-refresh also reloads, and scrolling
 * toward the end calls fetchPage() to append the next rows. Both loaders run on BackgroundTask2
 * and update items and totalCount under the items lock, and totalCount is taken from the item
 * count carried on the first returned row.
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
import app.call.DialogHelper;
import app.call.ui2.CallBoardAdapter2;
import app.callorder.EndlessScrollListener;
import app.fragment.BaseFragment;
import app.res.ColorRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import callback.Callback;
import app.widget.ToolbarHolder;
import app.core2.Logger;
import app.core2.Params;

public class CallBoardBodyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private BaseActivity activity;
	private ToolbarHolder toolbar;

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private CallBoardAdapter2 adapter;
	/**
	 * The board whose messages are listed. It is cleared in onViewCreated and filled in onResume,
	 * and its nIndex picks the rows that every query asks for.
	 */
	private final Params currentItem = new Params();
	/**
	 * This is the same list object the adapter was built with, so it is only changed in place and
	 * each change is followed by notifyDataSetChanged().
	 */
	private final ArrayList<Params> items = new ArrayList<>();
	private final int pageSize = 20;
	/**
	 * Total number of messages the query reports. It stays 0 until a load returns rows, so
	 * hasMoreItems() is false before the first reload.
	 */
	private int totalCount = 0;

	public static void show(BaseActivity activity, Params board) {
		try {
			Bundle data = new Bundle();
			data.putParcelable("Key_ValueKey_CDATA", board);
			SubActivity.startActivityRL(activity, CallFragments.CallBoardBody, data, 0);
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

			// Generic title shown until onResume replaces it with the board's own title.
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
		try {
			// The board is read from the popped Intent rather than from the fragment arguments.
			// When no Intent is waiting, the board already held in currentItem is kept.
			Intent intent = activity.popIntent();
			if (intent != null) {
				Params board = intent.getParcelableExtra("Key_ValueKey_CDATA");
				if (board != null) {
					currentItem.clear();
					currentItem.Set(board);

					toolbar.title().setText(currentItem.GetString("Key_CallBoardKey_sTitle"));
				}
			}
			// Covers both a missing board, since currentItem was cleared in onViewCreated, and a
			// non-positive index: the screen closes instead of querying.
			if (currentItem.GetInt("Key_CallBoardKey_nIndex") <= 0) {
				activity.finishActivityLR();
				return;
			}

			foreground();

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_call_board_body, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		resetItems();
		currentItem.clear();

		refreshLayout = view.findViewById(ResourceIds.refresh_body);
		refreshLayout.setColorSchemeResources(ColorRes.refreshColorScheme);

		recyclerView = view.findViewById(ResourceIds.recycler_body);
		adapter = new CallBoardAdapter2(getContext(), items);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(null);

		refreshLayout.setOnRefreshListener(this);

		// Only appends later pages; the first page always comes from reloadFirstPage() through
		// onResume or a refresh.
		recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// 더이상 더보기상태.
				if (totalItemsCount <= 0 || !hasMoreItems())
					return;

				fetchPage();
			}
		});
	}

	/**
	 * Done under the items lock because the loaders' onPostExecute also changes items and
	 * totalCount while holding that lock.
	 */
	private void resetItems() {
		synchronized (items) {
			items.clear();
			totalCount = 0;
		}
	}

	private synchronized void fetchPage() {
		new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {
			@Override
			public void onPreExecute() {
				adapter.setRefresh(true);
			}

			@Override
			public ArrayList<Params> doInBackground(Void... voids) {
				try {
					// The page index comes from what is already loaded and a full page of 20 is
					// requested. With 47 rows, page = 2 and the first 7 returned rows are dropped.
					int page = items.size() / pageSize;
					int skip = items.size() % pageSize;
					// length is used only as a guard. With totalCount 47 and 40 loaded, length =
					// 7, yet the request below still asks for a full page of 20.
					int length = Math.min(totalCount - items.size(), pageSize);
					if (length <= 0) return null;

					ArrayList<Params> rows = SessionManager.getInstance().d2md_select_smart_call_board_message_all(currentItem.GetInt("Key_CallBoardKey_nIndex"), page, pageSize);
					// Rows that are already in the list are cut from the front. Math.min keeps the
					// cut inside a shorter page.
					if (rows != null && skip > 0)
						rows = new ArrayList<>(rows.subList(Math.min(skip, rows.size()), rows.size()));
					return rows;
				} catch (Throwable e) {
					Logger.e(e);
				}
				return null;
			}

			@Override
			public void onPostExecute(ArrayList<Params> items) {
				synchronized (CallBoardBodyFragment.this.items) {
					try {
						refreshLayout.setRefreshing(false);
						adapter.setRefresh(false);
						if (items != null && items.size() > 0) {
							CallBoardBodyFragment.this.items.addAll(items);
							// totalCount is refreshed from the first row of each new batch, so a
							// changed server count takes effect on the next hasMoreItems() check.
							totalCount = items.get(0).GetInt("Key_CallBoardKey_nItemCount");
							adapter.notifyDataSetChanged();
						}
					} catch (Throwable e) {
						Logger.e(e);
					}
				}
			}

		}.execute();
	}

	private synchronized void reloadFirstPage() {
		try {
			new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {
				@Override
				public void onPreExecute() {
					refreshLayout.setRefreshing(true);
				}

				@Override
				public ArrayList<Params> doInBackground(Void... voids) {
					try {
						// A refresh keeps the depth already loaded: with 47 rows, one request of
						// max(47, 20) = 47 rows starts at page 0. A first load asks for 20.
						if (totalCount > 0 && items.size() > 0)
							return SessionManager.getInstance().d2md_select_smart_call_board_message_all(currentItem.GetInt("Key_CallBoardKey_nIndex"), 0, Math.max(items.size(), pageSize));
						else
							return SessionManager.getInstance().d2md_select_smart_call_board_message_all(currentItem.GetInt("Key_CallBoardKey_nIndex"), 0, pageSize);

					} catch (Throwable e) {
						Logger.e(e);
					}
					return null;
				}

				@Override
				public void onPostExecute(ArrayList<Params> items) {
					synchronized (CallBoardBodyFragment.this.items) {
						try {
							refreshLayout.setRefreshing(false);
							adapter.setRefresh(false);
							// A null or empty result leaves the old rows in place.
							if (items != null && items.size() > 0) {
								CallBoardBodyFragment.this.items.clear();
								CallBoardBodyFragment.this.items.addAll(items);
								totalCount = items.get(0).GetInt("Key_CallBoardKey_nItemCount");
								adapter.notifyDataSetChanged();
							}
							// The empty-board message appears only when no rows are loaded at all,
							// and dismissing it closes the screen.
							if (CallBoardBodyFragment.this.items.size() <= 0) {
								// 소식판 데이터가 없습니다.
								DialogHelper.showMessage(getContext(), getString(StringRes.message_empty_notice_board_body), false, false,
									new Callback() {
										@Override
										public void run(Object... objects) {
											try {
												activity.finishActivityLR();
											} catch (Throwable e) {
												Logger.e(e);
											}
										}
									}, null
								);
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

	@Override
	public void onRefresh() {
		reloadFirstPage();
	}

	@Override
	public void foreground() {
		reloadFirstPage();
	}

	private boolean hasMoreItems() {
		// Example: totalCount 47 with 40 loaded gives true; with 47 loaded it gives false and
		// scrolling stops fetching.
		return (totalCount > items.size());
	}

}
