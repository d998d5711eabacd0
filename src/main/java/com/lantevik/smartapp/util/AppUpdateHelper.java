/*
 * Runs an in-app update check through Play's AppUpdateManager, and falls back to comparing version
 * codes and sending the user to the store listing. start asks Play for update info.
 * onAppUpdateInfo then picks a flow and shows a yes/no dialog, and startUpdateFlow launches that
 * flow. For the flexible type, an install listener feeds each status into handleInstallStatus.
 * Failures along the way route to promptMarketUpdate, which compares the market and installed
 * version codes off the main thread. The singleton's manager, listener and chosen update type are
 * shared across these calls and are reset together by release; outcomes reach the caller as an
 * UpdateResult through its callback.
 */
package com.lantevik.smartapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.core2.Logger;
import app.res.StringRes;
import app.task.BackgroundTask;
import app.task.DeviceUtils;
import app.task.VersionChecker;

public class AppUpdateHelper {
    public enum UpdateType {
        /**
         * Integer.MAX_VALUE matches no Play update type. NONE is never handed to Play, because
         * startUpdateFlow sends it to the market fallback first and onAppUpdateInfo only tries
         * FLEXIBLE and IMMEDIATE.
         */
        NONE(Integer.MAX_VALUE),
        FLEXIBLE(AppUpdateType.FLEXIBLE),
        IMMEDIATE(AppUpdateType.IMMEDIATE);

        /**
         * Play AppUpdateType constant passed to isUpdateTypeAllowed and startUpdateFlowForResult.
         */
        final int value;

        UpdateType(int value) {
            this.value = value;
        }
    }

    /**
     * Complete follows an installed flexible update. Update means the user accepted the market
     * page. Process means a developer-triggered update is running with no remembered type. Cancel
     * is a decline or a cancelled install. Force is a market decline with a version gap of 3 or
     * more. None means no update or a failure.
     */
    public enum UpdateResult {
        Complete, Update, Process, Cancel, Force, None
    }

    public interface UpdateCallback {
        void finish(UpdateResult result);
    }

    public volatile AppUpdateManager appUpdateManager = null;
    public volatile InstallStateUpdatedListener installStateListener = null;
    /**
     * Remembered by startUpdateFlow so that a later check which finds a developer-triggered update
     * in progress can resume the same kind of flow. It is NONE until then and again after release.
     */
    public volatile UpdateType updateType = UpdateType.NONE;

    public static AppUpdateHelper instance;

    public static AppUpdateHelper getInstance() {
        if(instance == null)
            instance = new AppUpdateHelper();
        return instance;
    }

    public static AppUpdateHelper I() {
        return getInstance();
    }

    /**
     * Unregisters the install listener if one is held. The finally block clears all three fields
     * even when unregistering throws, so the next start creates a fresh manager.
     */
    public synchronized void release() {
        try {
            // 설치 완료 리스너 해제
            if(appUpdateManager != null && installStateListener != null)
                appUpdateManager.unregisterListener(installStateListener);
        }
        catch (Throwable exception) {
            Logger.e(exception);
        } finally {
            installStateListener = null;
            appUpdateManager = null;
            updateType = UpdateType.NONE;
        }
    }

    /**
     * Creates the manager lazily from the application context and requests update info
     * asynchronously; the answer arrives in onAppUpdateInfo or onAppUpdateInfoFailure after this
     * method returns. A null manager, a null task or an exception falls back to promptMarketUpdate
     * with 0, which skips the in-progress shortcut there and goes straight to the version
     * comparison.
     */
    public void start(BaseActivity activity, int requestCode, UpdateCallback callback) {
        try {
            if(appUpdateManager == null)
                appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());

            if(appUpdateManager == null) {
                promptMarketUpdate(activity, 0, callback);
                return;
            }

            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            if(appUpdateInfoTask == null) {
                promptMarketUpdate(activity, 0, callback);
                return;
            }

            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> onAppUpdateInfo(activity, requestCode, callback, appUpdateInfo));
            appUpdateInfoTask.addOnFailureListener(exception -> onAppUpdateInfoFailure(activity, callback, exception));
        } catch (Throwable exception) {
            Logger.e(exception);
            promptMarketUpdate(activity, 0, callback);
        }
    }

    private void onAppUpdateInfo(BaseActivity activity, int requestCode, UpdateCallback callback, AppUpdateInfo appUpdateInfo) {
        try {
            int updateAvailability = appUpdateInfo.updateAvailability();
            if(updateAvailability == UpdateAvailability.UPDATE_AVAILABLE) {
                // FLEXIBLE is listed first, so when Play allows both types the flexible flow is
                // offered. If neither is allowed, the market fallback runs.
                UpdateType[] allValues = new UpdateType[]{ UpdateType.FLEXIBLE, UpdateType.IMMEDIATE };
                for(UpdateType type : allValues) {
                    if(appUpdateInfo.isUpdateTypeAllowed(type.value)) {
                        showUpdateDialog(appUpdateInfo, type, activity, requestCode, callback);
                        return;
                    }
                }

                promptMarketUpdate(activity, updateAvailability, callback);
            } else if(updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // Resumes an update started earlier in this process. A flexible one re-registers
                // the listener and handles the current status at once, so a finished download
                // shows the restart dialog again. An immediate one relaunches its flow. With no
                // remembered type, the fallback finishes with Process.
                if(updateType == UpdateType.FLEXIBLE) {
                    registerInstallListener(activity, callback);
                    handleInstallStatus(appUpdateInfo.installStatus(), activity, callback);
                } else if(updateType == UpdateType.IMMEDIATE)
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, requestCode);
                else
                    promptMarketUpdate(activity, updateAvailability, callback);
            } else
                promptMarketUpdate(activity, updateAvailability, callback);
        } catch (Throwable exception) {
            Logger.e(exception);
            promptMarketUpdate(activity, 0, callback);
        }
    }

    /**
     * A failed info request is logged and handled the same way as an unavailable manager.
     */
    private void onAppUpdateInfoFailure(BaseActivity activity, UpdateCallback callback, Exception exception) {
        Logger.e(exception);
        promptMarketUpdate(activity, 0, callback);
    }

    /**
     * Yes starts the Play flow and No or dismiss finishes with Cancel. If showing the dialog
     * throws, the exception is logged and the callback is finished with None.
     */
    public final void showUpdateDialog(AppUpdateInfo appUpdateInfo, UpdateType type, BaseActivity activity, int requestCode, UpdateCallback callback) {
        try {
            DialogHelper.showMessage(activity, activity.getString(StringRes.message_update), activity.getString(StringRes.yes), activity.getString(StringRes.no), true, true,
                params -> AppUpdateHelper.this.startUpdateFlow(activity, callback, type, appUpdateInfo, requestCode, params),
                params -> AppUpdateHelper.finishWithCancelOnDismiss(callback, params)
            );
        } catch (Throwable exception) {
            Logger.e(exception);
            if(callback != null) callback.finish(UpdateResult.None);
        }
    }

    /**
     * Runs when the user taps Yes. The manager is re-created if release cleared it between the
     * dialog and the tap. The type is stored before launching so a later in-progress check can
     * resume it. For a flexible update the listener is registered before the flow starts, so
     * reported statuses reach handleInstallStatus. On an exception, a flexible attempt is released
     * and the callback gets None.
     */
    private void startUpdateFlow(BaseActivity activity, UpdateCallback callback, UpdateType type, AppUpdateInfo appUpdateInfo, int requestCode, Object[] params) {
        try {
            if(appUpdateManager == null)
                appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());

            if(appUpdateManager == null) {
                promptMarketUpdate(activity, 0, callback);
                return;
            }

            updateType = type;
            if(type == UpdateType.NONE) {
                promptMarketUpdate(activity, 0, callback);
                return;
            }

            if(type == UpdateType.FLEXIBLE)
                registerInstallListener(activity, callback);

            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, type.value, activity, requestCode);
        } catch (Throwable exception) {
            Logger.e(exception);
            if(type == UpdateType.FLEXIBLE) release();
            if(callback != null) callback.finish(UpdateResult.None);
        }
    }

    /**
     * Keeps at most one listener registered: a previous one is unregistered and dropped before the
     * new one, which captures this activity and callback, is registered. appUpdateManager must
     * already be set; otherwise the exception is only logged and nothing is registered.
     */
    public final void registerInstallListener(BaseActivity activity, UpdateCallback callback) {
        try {
            if(installStateListener != null) {
                try {
                    appUpdateManager.unregisterListener(installStateListener);
                } catch (Throwable exception) {
                    Logger.e(exception);
                } finally {
                    installStateListener = null;
                }
            }

            installStateListener = state -> onInstallState(activity, callback, state);
            appUpdateManager.registerListener(installStateListener);
        } catch (Throwable exception) {
            Logger.e(exception);
        }
    }

    /**
     * Listener entry point; exceptions are logged here rather than propagating out of the
     * listener.
     */
    private void onInstallState(BaseActivity activity, UpdateCallback callback, InstallState state) {
        try {
            handleInstallStatus(state.installStatus(), activity, callback);
        } catch (Throwable exception) {
            Logger.e(exception);
        }
    }

    /**
     * Maps a Play install status to UI. Pending, downloading and installing only show a toast and
     * leave the callback unfinished, since later statuses arrive through the listener. DOWNLOADED
     * asks to restart. CANCELED, INSTALLED and every other status, such as FAILED, finish the
     * callback.
     */
    public final void handleInstallStatus(int installStatus, BaseActivity activity, UpdateCallback callback) {
        switch (installStatus) {
            case InstallStatus.PENDING:
                DialogHelper.showToast(activity, activity.getString(StringRes.message_wait_update), 0);
                break;
            case InstallStatus.DOWNLOADING:
                DialogHelper.showToast(activity, activity.getString(StringRes.message_downloading), 0);
                break;
            case InstallStatus.INSTALLING:
                DialogHelper.showToast(activity, activity.getString(StringRes.message_installing), 0);
                break;
            case InstallStatus.DOWNLOADED:
                // Restart calls completeUpdate to install the downloaded update, and Cancel
                // finishes with Cancel. Both flags are false here, whereas the update prompt
                // passes true.
                DialogHelper.showMessage(activity, activity.getString(StringRes.message_update_has_been_download), activity.getString(StringRes.word_restart), activity.getString(StringRes.cancel), false, false,
                     params -> completeFlexibleUpdate(params),
                     params -> AppUpdateHelper.finishWithCancel(callback, params));
                break;
            case InstallStatus.CANCELED:
                if(callback != null) callback.finish(UpdateResult.Cancel);
                break;
            case InstallStatus.INSTALLED:
                // Only unregisters the listener; the field itself is cleared by release.
                if(installStateListener != null && appUpdateManager != null)
                    appUpdateManager.unregisterListener(installStateListener);

                if(callback != null) callback.finish(UpdateResult.Complete);
                break;
            default:
                if(callback != null) callback.finish(UpdateResult.None);
                break;
        }
    }

    /**
     * Fallback when the in-app flow can't be used. result is an UpdateAvailability value or 0, and
     * only the developer-triggered-in-progress value short-circuits to Process.
     */
    public final void promptMarketUpdate(BaseActivity activity, int result, UpdateCallback callback) {
        try {
            if(result == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                if(callback != null) callback.finish(UpdateResult.Process);
                return;
            }

            // Compares the market version code with the installed one in the background
            new BackgroundTask<Void, Void, Integer>() {
                @Override
                public Integer doInBackground(Void... voids) {
                    try {
                        Context context = activity.getApplicationContext();
                        int localVersionCode = DeviceUtils.appVersionCode(context);
                        int remoteVersionCode = VersionChecker.versionCode(context);
                        // Positive only when the market has a newer version code; for example,
                        // market 105 and installed 102 give 3.
                        return remoteVersionCode - localVersionCode;
                    } catch (Throwable exception) {
                        Logger.e(exception);
                    }
                    // Any failure yields 0, which onPostExecute treats as no update.
                    return 0;
                }

                @Override
                public void onPostExecute(Integer remoteVersionCode_sub_localVersionCode)
                {
                    try {
                        // With a gap of 3, Yes finishes with Update and opens the market page,
                        // while No finishes with Force. A gap of 1 or 2 gives Cancel on No. A gap
                        // of 0 or less finishes with None and shows no dialog.
                        if(remoteVersionCode_sub_localVersionCode > 0) {
                            DialogHelper.showMessage(activity, activity.getString(StringRes.message_update),
                                    activity.getString(StringRes.yes), activity.getString(StringRes.no), true, true,
                                    params -> {
                                        try {
                                            // The callback is finished before the market activity
                                            // starts, so the caller sees Update even if launching
                                            // the store fails.
                                            if (callback != null) callback.finish(UpdateResult.Update);
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName())));
                                        } catch (Throwable exception) {
                                            Logger.e(exception);
                                        }
                                    },
                                    params -> {
                                        if(callback != null) callback.finish(remoteVersionCode_sub_localVersionCode >= 3 ? UpdateResult.Force : UpdateResult.Cancel);
                                    }
                            );
                        } else {
                            if(callback != null) callback.finish(UpdateResult.None);
                        }
                    } catch (Throwable exception) {
                        Logger.e(exception);
                        if(callback != null) callback.finish(UpdateResult.None);
                    }
                }
            }.execute();
        } catch (Throwable exception) {
            Logger.e(exception);
        }
    }

    /**
     * Restart handler; does nothing if release has cleared the manager.
     */
    private void completeFlexibleUpdate(Object[] params) {
        if(appUpdateManager != null)
            appUpdateManager.completeUpdate();
    }

    /**
     * Both cancel helpers ignore the dialog params. finishWithCancel serves the downloaded-update
     * dialog, and finishWithCancelOnDismiss serves the No or dismiss path of the update prompt.
     */
    public static void finishWithCancel(UpdateCallback callback, Object[] params) {
        if(callback != null)
            callback.finish(UpdateResult.Cancel);
    }

    public static void finishWithCancelOnDismiss(UpdateCallback callback, Object[] params) {
        if(callback != null)
            callback.finish(UpdateResult.Cancel);
    }
}
