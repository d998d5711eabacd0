/*
 * Computes a charge quote for a route on a background thread and reports progress to a Listener on
 * the handler's looper thread. start() resets the flags and launches RcpTask on a new thread. The
 * task copies the route from LocationStore and runs a route search if distance or count is
 * missing. It then asks for the charge and, for routes with more than two enabled stops, may
 * register an order and poll its charge for up to sixty seconds. stop(), release() and
 * cancelQuery() clear the volatile flags that the task checks between steps, and results travel as
 * Messages that the handler maps onto Listener callbacks.
 */
package com.lantevik.smartapp.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.call.DialogHelper;
import app.core2.Logger;
import app.core2.Params;
import app.rallator.CardKeys;
import app.rallator.RouteKeys;
import app.task.DeviceUtils;

import java.util.ArrayList;

public class AlbumSpinnerAdapter {
	/**
	 * These constants serve both as handler message codes and as the action passed to
	 * Listener.finish. As message codes, 1 calls start, 3 calls queryStart, 4 calls queryTime, 5
	 * calls queryFinish and 2 calls finish.
	 */
	public static final int ACTION_FAIL = 0;
	public static final int ACTION_RCP = 1;
	public static final int ACTION_SUCCESS_QUERY = 2;
	public static final int ACTION_TIMEOUT_QUERY = 3;
	public static final int ACTION_CANCEL_QUERY = 4;
	public static final int ACTION_FAIL_QUERY = 5;

	public final Context context;
	public final boolean forceQuery;
	public final Listener listener;
	public final LocationStore routeSource;
	/**
	 * running gates each step of RcpTask, activity is true while a task body executes, and
	 * querying keeps the poll loop in waitForCharge alive.
	 */
	public volatile boolean running;
	public volatile boolean activity;
	public volatile boolean querying;
	public volatile boolean success;
	public volatile boolean ok;
	public volatile boolean queryTimeout;
	public volatile boolean stopped;
	public Thread thread;
	/**
	 * Because the lock is static, RcpTask bodies from every instance run one at a time.
	 */
	public static final Object lock = new Object();
	/**
	 * Built on DeviceUtils.getLooper(), so listener callbacks and toasts run on that looper's
	 * thread rather than on the worker, and any exception from the listener is logged and
	 * swallowed.
	 */
	public final Handler handler = new Handler(DeviceUtils.getLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			try {
				if ( msg.what == ACTION_RCP ) {
					listener.start();
				} else if ( msg.what == ACTION_TIMEOUT_QUERY ) {
					listener.queryStart();
				} else if ( msg.what == ACTION_CANCEL_QUERY ) {
					final Bundle data = msg.getData();
					if ( data != null ) {
						// -1 is used as the missing-value sentinel, so a time of exactly -1 is
						// never forwarded.
						final long time = data.getLong("KEY_TIME", -1L);
						if ( time != -1L )
							listener.queryTime(time);
					}
				} else if ( msg.what == ACTION_FAIL_QUERY ) {
					listener.queryFinish();
				} else if ( msg.what == ACTION_SUCCESS_QUERY ) {
					final Bundle data = msg.getData();
					// Without a Bundle, finish receives ACTION_FAIL and a null result.
					final int action = data != null ? data.getInt("KEY_ACTION", ACTION_FAIL): ACTION_FAIL;
					final Params result = data != null ? data.<Params>getParcelable("KEY_RESULT"): null;
					listener.finish(action, result);
				}
			} catch ( final Throwable e ) {
				Logger.e(e);
			}
		}
	};

	public interface Listener {
		void start();
		void queryStart();
		void queryTime(final long time);
		void queryFinish();
		void finish(final int action, final Params result);
	}

	public AlbumSpinnerAdapter(
		final Context context
		, final boolean forceQuery
		, final Listener listener
		, final LocationStore routeSource
	) {
		this.context = context;
		this.forceQuery = forceQuery;
		this.listener = listener;
		this.routeSource = routeSource;
		running = false;
		activity = false;
		querying = false;
		success = false;
		ok = false;
		queryTimeout = false;
		stopped = false;
		thread = null;
	}

	private void showToast(final String message) {
		try {
			DialogHelper.showToast(context, message, Toast.LENGTH_SHORT);
		} catch ( final Throwable e ) {
			Logger.e(e);
		}
	}

	/**
	 * Only ends the poll loop while running stays true, so waitForCharge returns
	 * ACTION_CANCEL_QUERY unless a charge or a failure arrives first, and run() still reports it
	 * with the route.
	 */
	public synchronized void cancelQuery() {
		try {
			if (
				running
				&& querying
			)
				querying = false;
		} catch ( final Throwable e ) {
			Logger.e(e);
		}
	}

	// An action of -1 without a result sends an empty message
	public final void sendResult(final int message, final int action, final Params result) {
		// Locking on the handler serializes message building with sendQueryTime.
		synchronized ( handler ) {
			try {
				if (
					action == -1
					&& result == null
				)
					handler.sendEmptyMessage(message);
				else {
					final Bundle data = new Bundle();
					data.putInt(
						"KEY_ACTION"
						, action
					);
					if ( result != null )
						data.putParcelable(
							"KEY_RESULT"
							, result
						);
					final Message msg = handler.obtainMessage();
					msg.what = message;
					msg.setData(data);
					handler.sendMessage(msg);
				}
			} catch ( final Throwable e ) {
				Logger.e(e);
			}
		}
	}

	/**
	 * Works like stop() but also interrupts the worker, waits up to 100 ms for it and drops the
	 * reference. With thread null, the task's finally block still clears activity and running when
	 * it exits.
	 */
	public synchronized void release() {
		try {
			running = false;
			querying = false;
			stopped = true;
			if ( thread != null ) {
				try {
					thread.interrupt();
					thread.join(100L);
				} catch ( final Throwable e ) {
					Logger.e(e);
				}
				thread = null;
			}
		} catch ( final Throwable e ) {
			Logger.e(e);
		}
	}

	/**
	 * The remaining milliseconds go out under code ACTION_CANCEL_QUERY, which the handler routes
	 * to queryTime.
	 */
	public final void sendQueryTime(final long time) {
		synchronized ( handler ) {
			try {
				final Bundle data = new Bundle();
				data.putLong("KEY_TIME", time);
				final Message msg = handler.obtainMessage();
				msg.what = ACTION_CANCEL_QUERY;
				msg.setData(data);
				handler.sendMessage(msg);
			} catch ( final Throwable e ) {
				Logger.e(e);
			}
		}
	}

	/**
	 * A previous worker gets running set to false, an interrupt and up to one second to finish
	 * before all flags are reset. The new task then blocks on the static lock until any older body
	 * still inside it leaves.
	 */
	public synchronized void start() {
		try {
			if ( thread != null ) {
				running = false;
				try {
					thread.interrupt();
					thread.join(1000L);
				} catch ( final Throwable e ) {
					Logger.e(e);
				}
				thread = null;
			}
			running = true;
			activity = false;
			querying = false;
			success = false;
			ok = false;
			queryTimeout = false;
			stopped = false;
			// The finally block in run() clears flags only if this thread is still the current
			// one, so a stale task cannot clear a newer run's state.
			thread = new Thread(new RcpTask());
			thread.start();
		} catch ( final Throwable e ) {
			Logger.e(e);
		}
	}

	/**
	 * Does not interrupt the worker, which notices at its next running check or poll step and then
	 * sends its result without the route.
	 */
	public synchronized void stop() {
		try {
			running = false;
			querying = false;
			stopped = true;
		} catch ( final Throwable e ) {
			Logger.e(e);
		}
	}

	/**
	 * Posting to the handler lets the worker thread trigger a toast on the looper thread.
	 */
	public final void postToast(final String message) {
		try {
			handler.post(
				() -> AlbumSpinnerAdapter.this.showToast(message)
			);
		} catch ( final Throwable e ) {
			Logger.e(e);
		}
	}

	public boolean isActivity() { return activity; }
	public boolean isOk() { return ok; }
	public boolean isQuery() { return querying; }
	public boolean isQueryTimeout() { return queryTimeout; }
	public boolean isRun() { return running; }
	public boolean isStop() { return stopped; }
	public boolean isSuccess() { return success; }

	public class RcpTask implements Runnable {
		/**
		 * Skipped for a tNo of 0 or less and when the user's Key_CallKey_bCancelRcp is false. An
		 * empty reply message updates the user's Key_MileageKey_nUser; otherwise the message is
		 * only logged.
		 */
		public final void cancelRcp(final int nTNo) {
			if ( nTNo <= 0 ) return;
			try {
				final Params user = SessionManager.getInstance().getUser();
				if ( !user.GetBoolean("Key_CallKey_bCancelRcp") ) return;
				final Params result = SessionManager.getInstance().d2md_update_order_state_cancel(nTNo);
				if ( result != null ) {
					final String message = result.GetString("Key_ValueKey_STRING");
					if ( TextUtils.isEmpty(message) )
						user.Set("Key_MileageKey_nUser", result.GetInt("Key_MileageKey_nUser"));
					else
						Logger.d(message);
				}
			} catch ( final Throwable e ) {
				Logger.e(e);
			}
		}

		// Registers a query order, polls its charge for up to a minute and cancels the order afterwards
		public final int waitForCharge(final Params rcp, final ArrayList<Params> locations) {
			// tNo is declared outside the try so finally can cancel the registered order on every
			// exit.
			int tNo = 0;
			int ret;
			try {
				final Params result = SessionManager.getInstance().d2md_insert_dordertoday_logi_app(rcp, locations, true);
				if ( result == null )
					ret = ACTION_FAIL_QUERY;
				else {
					final int cNo = result.GetInt("Key_LoginKey_nCNo");
					tNo = result.GetInt("Key_CallRcpKey_nTNo");
					final String message = result.GetString("Key_ValueKey_STRING");
					if (
						tNo == 0
						|| !TextUtils.isEmpty(message)
					) {
						if ( !TextUtils.isEmpty(message) )
							postToast(message);
						ret = ACTION_FAIL_QUERY;
					} else {
						final Params user = SessionManager.getInstance().getUser();
						// Switches the session's cNo when the server assigned a different,
						// non-zero one.
						if (
							cNo != 0
							&& cNo != user.GetInt("Key_LoginKey_nCNo")
						)
							SessionManager.getInstance().app_change_cno(
								user.GetInt("Key_LoginKey_nCompanyId")
								, cNo
							);
						final long start = System.currentTimeMillis();
						// Polling starts only if the run was not stopped in the meantime.
						querying = running;
						long time = 0L;
						ret = ACTION_CANCEL_QUERY;
						while ( querying ) {
							// For example, 25,000 ms after start, queryTime receives 35,000. Once
							// past 60,000 ms the loop exits with ret still ACTION_CANCEL_QUERY.
							time = Math.abs(System.currentTimeMillis() - start);
							if ( time > 60000L )
								break;
							sendQueryTime(60000L - time);
							final Params temp = SessionManager.getInstance().d2md_select_request_charge_result(tNo);
							// A null reply cancels the order at once and fails, and finally then
							// calls cancelRcp again with the same tNo.
							if ( temp == null ) {
								cancelRcp(tNo);
								ret = ACTION_FAIL_QUERY;
								break;
							} else if (
								temp.GetInt("Key_ValueKey_INT") == 0
								&& TextUtils.isEmpty(temp.GetString("Key_ValueKey_STRING"))
								&& temp.GetInt("Key_CallRcpChargeKey_nCharge") > 0
							) {
								rcp.Set("Key_CallRcpChargeKey_nCharge", temp.GetInt("Key_CallRcpChargeKey_nCharge"));
								rcp.Set("Key_CallRcpChargeKey_nMinCharge", temp.GetInt("Key_CallRcpChargeKey_nMinCharge"));
								rcp.Set("Key_CallRcpChargeKey_nMaxCharge", temp.GetInt("Key_CallRcpChargeKey_nMaxCharge"));
								rcp.Set("Key_CallRcpChargeKey_bAbleChange", temp.GetBoolean("Key_CallRcpChargeKey_bAbleChange"));
								rcp.Set("Key_CallRcpChargeKey_sEtc", temp.GetString("Key_CallRcpChargeKey_sEtc"));
								rcp.Set("Key_CallRcpChargeKey_nType", temp.GetInt("Key_CallRcpChargeKey_nType"));
								ret = ACTION_SUCCESS_QUERY;
								break;
							} else
								DeviceUtils.sleep(100L);
						}
						// A timeout is reported only while querying is still true, so a
						// cancelQuery just before the limit yields ACTION_CANCEL_QUERY instead.
						if (
							ret == ACTION_CANCEL_QUERY
							&& querying
							&& time > 60000L
						)
							ret = ACTION_TIMEOUT_QUERY;
					}
				}
			} catch ( final Throwable e ) {
				Logger.e(e);
				ret = ACTION_FAIL_QUERY;
			} finally {
				querying = false;
				cancelRcp(tNo);
			}
			return ret;
		}

		@Override
		public void run() {
			// The finally block clears activity and running on every exit of the current task,
			// including the early returns.
			synchronized ( lock ) {
				try {
					activity = true;
					// Builds a new Params from routeSource.rcp with the CardKeys entries cleared,
					// and merges the server replies below into it.
					final Params rcp = new Params();
					rcp.Set(routeSource.rcp);
					CardKeys.clear(rcp);
					final ArrayList<Params> locations = new ArrayList<>();
					locations.addAll(routeSource.getEnabledLocations());
					// Fewer than two enabled locations end with finish(ACTION_FAIL, null).
					if ( locations.size() < 2 ) {
						success = false;
						running = false;
						sendResult(ACTION_SUCCESS_QUERY, ACTION_FAIL, null);
						return;
					} else if (
						rcp.GetInt("Key_RouteKey_nTotalDistance") <= 0
						|| rcp.GetInt("Key_RouteKey_nCount") <= 0
					) {
						if ( !running ) {
							success = false;
							running = false;
							sendResult(ACTION_SUCCESS_QUERY, ACTION_FAIL, null);
							return;
						}
						Params result = SessionManager.getInstance().app_sync_search_route(locations, 1);
						if ( result == null ) {
							if ( !running ) {
								success = false;
								running = false;
								sendResult(ACTION_SUCCESS_QUERY, ACTION_FAIL, null);
								return;
							}
							result = SessionManager.getInstance().app_sync_search_route(locations, 0);
						}
						if ( result == null ) {
							success = false;
							running = false;
							sendResult(ACTION_SUCCESS_QUERY, ACTION_FAIL, null);
							return;
						}
						RouteKeys.clear(rcp);
						result.Set(result);
						rcp.Set(result);
					}
					// running is rechecked before each server call, so stop() or a newer start()
					// ends the task between calls.
					if ( !running ) {
						success = false;
						running = false;
						sendResult(ACTION_SUCCESS_QUERY, ACTION_FAIL, null);
						return;
					}
					final Params result = SessionManager.getInstance().d2md_select_charge(rcp, locations);
					if ( result == null ) {
						success = false;
						running = false;
						sendResult(ACTION_SUCCESS_QUERY, ACTION_FAIL, null);
						return;
					} else if (
						result.GetInt("Key_CallRcpChargeKey_nMinCharge") != rcp.GetInt("Key_CallRcpChargeKey_nMinCharge")
						|| result.GetInt("Key_CallRcpChargeKey_nMaxCharge") != rcp.GetInt("Key_CallRcpChargeKey_nMaxCharge")
						|| result.GetInt("Key_CallRcpChargeKey_nType") != rcp.GetInt("Key_CallRcpChargeKey_nType")
					)
						rcp.Set(result);
					else {
						final int charge = rcp.GetInt("Key_CallRcpChargeKey_nCharge");
						rcp.Set(result);
						if ( charge > 0 )
							rcp.Set("Key_CallRcpChargeKey_nCharge", charge);
					}
					AppManager.getInstance().setRcpCharge(rcp);
					final Params user = SessionManager.getInstance().getUser();
					int action = ACTION_RCP;
					// The extra query runs only with three or more locations, when not forced,
					// when the user has not disabled it, and when Key_CallRcpKey_bGNo is false.
					// The listener sees queryStart before it and queryFinish after.
					if (
						!forceQuery
						&& locations.size() > 2
						&& !user.GetBoolean("Key_CallKey_bDisableViaQuery")
						&& !rcp.GetBoolean("Key_CallRcpKey_bGNo")
					) {
						sendResult(ACTION_TIMEOUT_QUERY, -1, null);
						action = waitForCharge(rcp, locations);
						if ( action < 0 ) action = ACTION_FAIL_QUERY;
						sendResult(ACTION_FAIL_QUERY, -1, null);
					}
					if ( running ) {
						// success covers a direct quote or a polled charge, while ok also accepts
						// cancel and timeout. A stopped run still sends its action, but without
						// rcp.
						success = action == ACTION_RCP || action == ACTION_SUCCESS_QUERY;
						ok = action != ACTION_FAIL && action != ACTION_FAIL_QUERY;
						queryTimeout = action == ACTION_TIMEOUT_QUERY;
						sendResult(ACTION_SUCCESS_QUERY, action, rcp);
					} else
						sendResult(ACTION_SUCCESS_QUERY, action, null);
				} catch ( final Throwable e ) {
					// Any exception ends with finish(ACTION_FAIL, null) and clears the result
					// flags.
					Logger.e(e);
					success = false;
					ok = false;
					queryTimeout = false;
					try {
						sendResult(ACTION_SUCCESS_QUERY, ACTION_FAIL, null);
					} catch ( final Throwable inner ) {
						Logger.e(inner);
					}
				} finally {
					// Holds the same monitor as start() and release(), so the thread check and the
					// flag reset cannot interleave with them.
					synchronized ( AlbumSpinnerAdapter.this ) {
						if ( thread == null || thread == Thread.currentThread() ) {
							activity = false;
							running = false;
						}
					}
				}
			}
		}
	}
}
