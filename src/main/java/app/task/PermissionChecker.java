/*
 * Runs Android runtime permission requests for a set of PackageEntry items, each carrying a
 * permission name and the lowest SDK level at which it applies. The constructor keeps only the
 * entries relevant to the running SDK. checkSelfPermissions finds those not yet granted, may show
 * a message dialog, and asks the system. The host must forward its onRequestPermissionsResult
 * here, and the outcome is reported through PermissionCallback. deniedPermissions is the state
 * shared between the two steps, so a result only means something after a check on the same
 * instance.
 */
package app.task;

public class PermissionChecker {

    /**
     * At most one of these methods runs per check or result, and it always receives this checker's
     * requestCode.
     */
    public interface PermissionCallback {
        void onPermissionDenied(int requestCode);

        void onPermissionGranted(int requestCode);
    }

    public final java.util.ArrayList<app.task.PackageEntry> requestPermissions = new java.util.ArrayList<app.task.PackageEntry>();
    /**
     * checkSelfPermissions fills this list with entries not yet granted, and
     * onRequestPermissionsResult shrinks it as grants arrive.
     */
    public final java.util.ArrayList<app.task.PackageEntry> deniedPermissions = new java.util.ArrayList<app.task.PackageEntry>();

    public final app.task.PermissionChecker.PermissionCallback callback;
    public final int requestCode;

    public PermissionChecker(app.task.PermissionChecker.PermissionCallback callback, int requestCode, app.task.PackageEntry... values) {
        super();
        this.callback = callback;
        this.requestCode = requestCode;
        synchronized (requestPermissions) {
            requestPermissions.clear();
            int versionCode = android.os.Build.VERSION.SDK_INT;
            for (app.task.PackageEntry value : values) {
                if (value == null) {
                    continue;
                }
                // Example: an entry with versionCode 33 is dropped on a device with SDK_INT 31 and
                // is never checked or requested; duplicates are skipped through contains, which
                // depends on PackageEntry's equals.
                if (versionCode >= value.versionCode) {
                    if (!requestPermissions.contains(value)) {
                        requestPermissions.add(value);
                    }
                }
            }
            deniedPermissions.clear();
        }
    }

    public static android.app.Dialog showConfirmDialog(final android.content.Context context, final java.lang.CharSequence message, final boolean cancel, boolean cancelable, final java.lang.Runnable positiveCallback, final java.lang.Runnable negativeCallback) {
        try {
            // Returns the shown dialog, or null if building or showing it throws.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            // 대화상자의 설정
            builder.setTitle(context.getString(app.core.AppStrings.notice));
            // 대화상자에 출력할 메시지를 설정
            builder.setMessage(message);
            // 취소-버튼 클릭 이벤트 처리 리스너 설정
            if (cancel) {
                // The cancel button exists only when cancel is true; it dismisses rather than
                // cancels, so negativeCallback runs once from here and not again from the cancel
                // listener.
                builder.setNegativeButton(context.getString(app.core.AppStrings.cancel), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (negativeCallback != null) {
                            negativeCallback.run();
                        }
                    }
                });
            }
            // 확인-버튼 클릭 이벤트 처리 리스너 설정
            builder.setPositiveButton(context.getString(app.core.AppStrings.ok), new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (positiveCallback != null) {
                        positiveCallback.run();
                    }
                }
            });
            // 대화상자를 취소할 수 있는지 설정
            builder.setCancelable(cancelable);
            // 대화상자가 취소될 경우
            builder.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(android.content.DialogInterface dialog) {
                    dialog.dismiss();
                    if (negativeCallback != null) {
                        negativeCallback.run();
                    }
                }
            });
            // 대화상자를 화면에 출력
            android.app.Dialog dialog = builder.create();
            dialog.show();
            return dialog;
        } catch (java.lang.Throwable e) {
            return null;
        }
    }

    public static boolean isGrantedPermissions(android.content.Context context, app.task.PackageEntry... values) {
        try {
            // A null array gives false, an empty array gives true, and entries above the running
            // SDK count as granted; a null entry throws and gives false.
            if (values != null) {
                for (app.task.PackageEntry value : values) {
                    if (android.os.Build.VERSION.SDK_INT >= value.versionCode) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(context, value.packageName) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        } catch (java.lang.Throwable e) {
            return false;
        }
    }

    /**
     * 퍼미션 확인
     */
    public synchronized void checkSelfPermissions(final android.app.Activity activity, final java.lang.String message) {
        synchronized (deniedPermissions) {
            try {
                int versionCode = android.os.Build.VERSION.SDK_INT;
                // With nothing to request, the callback reports success at once.
                if (requestPermissions.size() > 0) {
                    deniedPermissions.clear();
                    java.util.ArrayList<app.task.PackageEntry> shouldDenied = new java.util.ArrayList<app.task.PackageEntry>();
                    for (app.task.PackageEntry item : requestPermissions) {
                        if (versionCode < item.versionCode) {
                            continue;
                        }
                        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, item.packageName) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(item);
                            // If ActivityCompat says any denied entry needs a rationale, the
                            // message dialog comes before the system prompt.
                            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, item.packageName)) {
                                shouldDenied.add(item);
                            }
                        }
                    }
                    if (deniedPermissions.size() > 0) {
                        if (shouldDenied.size() > 0) {
                            // The dialog cannot be cancelled by back-press. OK requests every
                            // denied entry, not only those needing a rationale, and Cancel reports
                            // denial without asking the system.
                            showConfirmDialog(activity, message, true, false, new java.lang.Runnable() {

                                @Override
                                public void run() {
                                    // deniedPermissions is read when OK is tapped, after this
                                    // method has returned.
                                    androidx.core.app.ActivityCompat.requestPermissions(activity, app.task.PackageEntry.toStringArray(deniedPermissions), requestCode);
                                }
                            }, new java.lang.Runnable() {

                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onPermissionDenied(requestCode);
                                    }
                                }
                            });
                        } else {
                            // The answer arrives asynchronously in the activity's
                            // onRequestPermissionsResult, which must pass it to this checker.
                            androidx.core.app.ActivityCompat.requestPermissions(activity, app.task.PackageEntry.toStringArray(deniedPermissions), requestCode);
                        }
                    } else {
                        if (callback != null) {
                            // Everything is already granted, so success is reported without a
                            // system prompt.
                            callback.onPermissionGranted(requestCode);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionGranted(requestCode);
                    }
                }
            } catch (java.lang.Throwable e) {
            }
        }
    }

    public java.util.ArrayList<app.task.PackageEntry> getDeniedPermissions() {
        // Returns the live list, not a copy, so callers see this checker's state and can change
        // it.
        return deniedPermissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public java.util.ArrayList<app.task.PackageEntry> getRequestPermissions() {
        return requestPermissions;
    }

    /**
     * 퍼미션 요청에 대한 결과 처리
     */
    public synchronized void onRequestPermissionsResult(int requestCode, java.lang.String[] permissions, int[] grantResults) {
        synchronized (deniedPermissions) {
            try {
                // Results for other request codes are ignored, which lets one host route results
                // to several checkers.
                if (this.requestCode == requestCode) {
                    // Example: denied holds camera and location, and grantResults grants only
                    // camera. Camera is passed to PackageEntry.remove, one entry is left, and
                    // onPermissionDenied runs. An empty grantResults removes nothing.
                    for (int index = 0; index < grantResults.length; index++) {
                        if (grantResults[index] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            app.task.PackageEntry.remove(deniedPermissions, permissions[index]);
                        }
                    }
                    if (deniedPermissions.size() > 0) {
                        if (callback != null) {
                            callback.onPermissionDenied(requestCode);
                        }
                    } else {
                        if (callback != null) {
                            callback.onPermissionGranted(requestCode);
                        }
                    }
                }
            } catch (java.lang.Throwable e) {
            }
        }
    }

    public synchronized void checkSelfPermissions(final androidx.fragment.app.Fragment fragment, final java.lang.String message) {
        synchronized (deniedPermissions) {
            try {
                int versionCode = android.os.Build.VERSION.SDK_INT;
                if (requestPermissions.size() > 0) {
                    deniedPermissions.clear();
                    java.util.ArrayList<app.task.PackageEntry> shouldDenied = new java.util.ArrayList<app.task.PackageEntry>();
                    for (app.task.PackageEntry item : requestPermissions) {
                        if (versionCode < item.versionCode) {
                            continue;
                        }
                        // Same flow as the Activity version, but checks use fragment.getContext()
                        // and the request goes through the fragment, so the answer reaches the
                        // fragment's onRequestPermissionsResult.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.getContext(), item.packageName) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(item);
                            if (fragment.shouldShowRequestPermissionRationale(item.packageName)) {
                                shouldDenied.add(item);
                            }
                        }
                    }
                    if (deniedPermissions.size() > 0) {
                        if (shouldDenied.size() > 0) {
                            showConfirmDialog(fragment.getContext(), message, true, false, new java.lang.Runnable() {

                                @Override
                                public void run() {
                                    // Like the Activity version, this runnable reads
                                    // deniedPermissions only when OK is tapped.
                                    fragment.requestPermissions(app.task.PackageEntry.toStringArray(deniedPermissions), requestCode);
                                }
                            }, new java.lang.Runnable() {

                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onPermissionDenied(requestCode);
                                    }
                                }
                            });
                        } else {
                            fragment.requestPermissions(app.task.PackageEntry.toStringArray(deniedPermissions), requestCode);
                        }
                    } else {
                        if (callback != null) {
                            callback.onPermissionGranted(requestCode);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionGranted(requestCode);
                    }
                }
            } catch (java.lang.Throwable e) {
            }
        }
    }
}
