/*
 * Shows the list of events as pages with tabs and lets the user take part in one. On each resume
 * it loads the event list in the background into a list shared with the pager adapter, then
 * refreshes the pages. The adapter calls back into onEvent when an event is chosen, which sends a
 * participation request. Depending on the server's result code, it opens the event body screen,
 * either directly or after a message dialog.
 */
package app.call.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.cylador.app.SubActivity;
import com.google.android.material.tabs.TabLayout;
import com.lantevik.smartapp.util.SessionManager;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.call.ui2.CallEventPagerAdapter;
import app.core2.Logger;
import app.core2.Params;
import app.fragment.BaseFragment;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import callback.Callback;
import app.widget.ToolbarHolder;

public class EventFragment extends BaseFragment implements View.OnClickListener, CallEventPagerAdapter.OnEventListener
{
	/**
	 * The pager adapter is built over this same list instance, so refilling the list and notifying
	 * the adapter redraws the pages.
	 */
	public final ArrayList<Params> events = new ArrayList<>();

	public BaseActivity      activity;
	public ToolbarHolder     toolbar;
	public ViewPager         viewPager;
	public TabLayout         tabLayout;
	public CallEventPagerAdapter adapter;

	public static void show(BaseActivity activity)
	{
		try {
			SubActivity.startActivityRL(activity, CallFragments.Event, null, 0);

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void foreground()
	{
		try {
			new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {
				@Override
				public void onPreExecute()
				{
					DialogHelper.showProgress(EventFragment.this.getContext());
				}

				@Override
				public ArrayList<Params> doInBackground(Void... voids)
				{
					try {
						return SessionManager.getInstance().d2md_select_event_page();
					} catch (Throwable e) {
						Logger.e(e);
						return null;
					}
				}

				@Override
				public void onPostExecute(ArrayList<Params> data)
				{
					// The list is cleared and refilled while its monitor is held.
					synchronized(events) {
						try {
							DialogHelper.dismissProgress();

							// A failed load shows a toast, and the list is still cleared below, so
							// the pager ends up empty.
							if (data == null) {
								DialogHelper.showToast(getContext(), getString(StringRes.app_message_fail_connect_server), Toast.LENGTH_SHORT);
							}

							events.clear();

							// no events are listed for this one phone number
							if (!DeviceUtils.phoneNumber(activity).equals("01000000000")) {
								if (data != null && data.size() > 0) {
									events.addAll(data);
								}
							}

							// Tabs appear only when there are two or more events.
							tabLayout.setVisibility(events.size() > 1 ? View.VISIBLE : View.GONE);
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

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutRes.fragment_event, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Cleared before the adapter is created so that a recreated view does not start with the
		// previous load's items.
		events.clear();

		viewPager = view.findViewById(ResourceIds.view_pager);
		tabLayout = view.findViewById(ResourceIds.tab_layout);

		adapter = new CallEventPagerAdapter(getContext(), events);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setVisibility(events.size() > 1 ? View.VISIBLE : View.GONE);

		// Registers this fragment so that event selections from the adapter reach onEvent.
		adapter.setCallback(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		try {
			activity = (BaseActivity)getActivity();

			toolbar = activity.getToolbar();

			toolbar.iconL().setImageResource(Drawables.btn_top_back);
			toolbar.groupL().setVisibility(View.VISIBLE);
			toolbar.btnL().setOnClickListener(this);

			toolbar.title().setText(getString(StringRes.word_event));
			toolbar.title().setVisibility(View.VISIBLE);

			toolbar.layoutR().removeAllViews();
			toolbar.layoutR().setVisibility(View.GONE);
			toolbar.groupR().setVisibility(View.GONE);

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		foreground();
	}

	@Override
	public void onClick(final View view)
	{
		try {
			if (view == toolbar.btnL()) {
				// Finishes the sub-activity without setting a result.
				activity.finishActivityLR();
			}

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onEvent(final Params event)
	{
		try {
			new BackgroundTask2<Void, Params>(disposable()) {
				@Override
				public void onPreExecute()
				{
					DialogHelper.showProgress(EventFragment.this.getContext());
				}

				@Override
				public Params doInBackground(Void... voids)
				{
					try {
						return SessionManager.getInstance().d2md_request_event_ok(event.GetInt("Key_EventKey_nID"));

					} catch (Throwable e) {
						Logger.e(e);
						return null;
					}
				}

				@Override
				public void onPostExecute(final Params data)
				{
					try {
						DialogHelper.dismissProgress();

						if (data == null) {
							DialogHelper.showToast(getContext(), getString(StringRes.app_message_fail_connect_server), Toast.LENGTH_SHORT);
							return;
						}

						// Copies the user name and address from the reply onto the event before it
						// is passed to the body screen.
						event.Set("Key_EventKey_sUserName", data.GetString("Key_EventKey_sUserName"));
						event.Set("Key_EventKey_sUserAddress", data.GetString("Key_EventKey_sUserAddress"));

						// Only result codes 0, 1 and 2 count as success; the code is stored on the
						// event as its participation state.
						int nResult = data.GetInt("Key_ValueKey_INT");
						if (nResult == 0
								|| nResult == 1
								|| nResult == 2) {

							event.Set("Key_EventKey_nParticipation", nResult);

							Callback callback = new Callback() {
								@Override
								public void run(Object... args)
								{
									try {
										EventBodyFragment.show(activity, event);

									} catch (Throwable e) {
										Logger.e(e);
									}
								}
							};

							// results 0 and 1 are confirmed by the user before the event is shown
							if (nResult == 0
									|| nResult == 1) {
								Context ctx = getContext();
								// Code 0 shows the already-participating message and code 1 shows
								// the participation-added message; the callback opens the event
								// body.
								DialogHelper.showMessage(ctx, getString(nResult == 0 ? StringRes.message_already_participate_in_event : StringRes.message_add_participate_in_event),
										true, true, callback, null);
							} else {
								// Code 2 opens the event body at once, with no dialog.
								callback.run();
							}
						} else {
							// Any other code shows a request-failed toast and leaves the event's
							// participation field unchanged.
							DialogHelper.showToast(getContext(), getString(StringRes.message_fail_request_event), Toast.LENGTH_SHORT);
						}

					} catch (Throwable e) {
						Logger.e(e);
					}
				}
			}.execute();

		} catch (Throwable e) {
			Logger.e(e);
		}
	}
}
