/*
 * Lets the user file an accident report against a call record, or cancel a saved one, with up to
 * three attached photos. show() packs the call and report Params into a bundle. onResume copies
 * them into the final callRcp and report objects, which CallReportAdapter shares by reference, so
 * edits made in the list land directly in the report that is submitted. While running is true and
 * the call's bToday flag holds, load refetches the call by its order number and reschedules itself
 * on appHandler every three seconds; onPause and onBackPressed end that chain. Photos come from
 * the camera (request 18) or the gallery (request 19), and the OK button submits or cancels
 * depending on whether the report already has an id.
 */
package app.call.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call.ui2.CallReportAdapter;
import com.lantevik.smartapp.R;
import app.base.BaseActivity;
import app.rallator.AppConstants;
import app.rallator.CallFragments;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.call.DialogHelper;
import app.fragment.BaseFragment;
import gallery.MediaItem;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.task.PermissionChecker;
import callback.Callback;
import app.widget.ToolbarHolder;

import com.cylador.app.FragmentActivity;
import com.lantevik.smartapp.app.GalleryActivity;
import com.lantevik.smartapp.app.PhotoActivity;
import com.lantevik.smartapp.util.ImageUploader;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class CallReportFragment extends BaseFragment
        implements PermissionChecker.PermissionCallback,
        CallReportAdapter.ReportCallback, View.OnClickListener {
    /**
     * Both records are final and handed to the adapter in onViewCreated, so this fragment and the
     * adapter always work on the same objects; later updates use clear and Set instead of new
     * instances, which keeps the adapter bound to current data.
     */
    public final Params callRcp = new Params();
    public final Params report = new Params();
    /**
     * Attached image URIs, shared with the adapter; onActivityResult and onDeleteImage lock on
     * this list while changing it, and pickImages limits gallery additions to the slots left out
     * of three.
     */
    public final ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Read from refreshTask and from load's post step to decide whether to keep polling; onResume
     * sets it, and onPause and onBackPressed clear it.
     */
    public volatile boolean running = false;
    public PermissionChecker cameraPermission;
    public PermissionChecker albumPermission;
    /**
     * Output location of the pending camera capture, set by captureImage and consumed when the
     * result with request code 18 arrives.
     */
    public Uri cameraUri = null;
    public BaseActivity activity;
    // 사진을 보여주기 위한 어답터
    public RecyclerView recyclerView;
    public CallReportAdapter photoAdapter;
    public Button okButton;
    /**
     * Taken from the host activity in onActivityCreated; load reschedules a poll only when this is
     * non-null.
     */
    public Handler appHandler;
    /**
     * A single shared Runnable, so removeCallbacks in onPause and onBackPressed can find and
     * cancel the pending poll.
     */
    public final Runnable refreshTask = () -> refreshIfRunning();

    /**
     * Fires three seconds after a load; once running is false the poll chain ends here without
     * another fetch.
     */
    private void refreshIfRunning() {
        try {
            if (running) {
                load(true);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public static void show(BaseActivity activity, Params callRcp, Params report) {
        try {
            Bundle bundle = new Bundle();
            // These keys must match the ones onResume reads back from the intent.
            bundle.putParcelable("Key_CallReportFragmentKey_Rcp", callRcp);
            bundle.putParcelable("Key_CallReportFragmentKey_Report", report);

            // Opens the CallReport screen in a new FragmentActivity with request code 0.
            FragmentActivity.startActivityRL(activity, CallFragments.CallReport, bundle, 0);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Called after a non-poll load. An nID of 0 means the report has not been saved yet, so the
     * button offers filing; any other id switches it to cancelling, matching the branch in
     * onClick.
     */
    public final synchronized void refreshView() {
        try {
            // 어답터의 내용 변경
            this.photoAdapter.notifyDataSetChanged();

            // 신고인지 취소 인지 확인 합니다.
            boolean isReport = this.report.GetInt("Key_ReportKey_nID") == 0;
            this.okButton.setText(getString(isReport ? R.string.word_report_accident : R.string.word_cancel_accident));
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_report, container, false);
    }

    /**
     * Checks type, then images, then phone; the first missing one shows a toast and returns, so no
     * upload starts until all three are present.
     */
    public final synchronized void submitReport() {
        try {
            // 신고 유형 체크 합니다.
            if (TextUtils.isEmpty(this.report.GetString("Key_ReportKey_sType"))) {
                DialogHelper.showToast(getContext(), "신고유형을 선택 하세요.", 0);
                return;
            }

            // 첨부된 이미지가 있는지 확인 합니다.
            if (this.imageUris.size() <= 0) {
                DialogHelper.showToast(getContext(), "이미지를 첨부하세요.", 0);
                return;
            }

            // 신고인 전화번호 체크 합니다.
            if (TextUtils.isEmpty(this.report.GetString("Key_ReportKey_sPhone"))) {
                DialogHelper.showToast(getContext(), "고객님의 연락처를 입력하세요. 첨부하세요.", 0);
                return;
            }

            // Runs the uploads and the insert off the main thread, with a progress dialog opened
            // in onPreExecute and closed in onPostExecute.
            new BackgroundTask2<Void, String>(disposable()) {
                @Override
                public String doInBackground(Void... params) {
                    synchronized (CallReportFragment.this.report) {
                        try {
                            // 신고하기

                            ArrayList<String> imageUrls = new ArrayList<>();
                            // Uploads in list order. The first null result or non-200 status
                            // aborts the whole report, so the insert never runs with a partial
                            // set. For example, if the second of three uploads returns status 500,
                            // its message is returned and nothing is inserted.
                            for (Uri uri : CallReportFragment.this.imageUris) {
                                // 이미지를 업로드 한다.
                                ImageUploader.UploadResult result = ImageUploader.upload(CallReportFragment.this.getContext(), uri);
                                if (result == null) {
                                    return "사진업로드 중 오류가 발생 하였습니다.";
                                } else if (result.getStatus() == 200) {
                                    // On status 200 the returned message is turned into the stored
                                    // accident image URL.
                                    imageUrls.add(SessionManager.getInstance().getAccidentUrl(result.getMessage()));
                                } else {
                                    return result.getMessage();
                                }
                            }

                            // 이미지 Url 을 저장한다.
                            for (int i = 0, size = imageUrls.size(); i < size; i++) {
                                String sImageUrl = null;
                                if (i == 0) {
                                    sImageUrl = "Key_ReportKey_sImageUrl1";
                                } else if (i == 1) {
                                    sImageUrl = "Key_ReportKey_sImageUrl2";
                                } else if (i == 2) {
                                    sImageUrl = "Key_ReportKey_sImageUrl3";
                                } else {
                                    break;
                                }
                                CallReportFragment.this.report.Set(sImageUrl, imageUrls.get(i));
                            }

                            // Links the report to the call through the call's order number.
                            CallReportFragment.this.report.Set("Key_ReportKey_nTNo", CallReportFragment.this.callRcp.GetInt("Key_CallRcpKey_nTNo"));

                            // A false result from the insert becomes null, which onPostExecute
                            // turns into the generic server-failure message.
                            boolean success = SessionManager.getInstance().d2md_insert_accident_rcp(CallReportFragment.this.report);
                            if (success) {
                                return "";
                            } else {
                                return null;
                            }

                        } catch (Throwable e) {
                            Logger.error(e);
                            return null;
                        }
                    }
                }

                @Override
                public void onPostExecute(String message) {
                    synchronized (CallReportFragment.this.report) {
                        DialogHelper.dismissProgress();

                        // Substituting a message for null leaves the empty string as the only
                        // success case below.
                        if (message == null) {
                            message = CallReportFragment.this.getString(R.string.app_message_fail_connect_server);
                        }

                        if (TextUtils.isEmpty(message)) {
                            // Closing the success dialog leaves the screen through onBackPressed,
                            // which also stops polling.
                            DialogHelper.showMessage(CallReportFragment.this.getContext(), CallReportFragment.this.getString(R.string.message_success_report_accident), false, false, new Callback() {
                                @Override
                                public void run(Object... values) {
                                    CallReportFragment.this.onBackPressed();
                                }
                            }, null);
                        } else {
                            DialogHelper.showMessage(CallReportFragment.this.getContext(), message, false, true, null, null);
                        }
                    }
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(CallReportFragment.this.getContext());
                }
            }.execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Every time the screen comes to the front it does a full load, not a poll.
     */
    @Override
    public void foreground() {
        load(false);
    }

    /**
     * poll is true only when called from refreshTask; foreground passes false.
     */
    private void load(final boolean poll) {
        try {
            // Reloads the call by its order number in the background, then redraws, and
            // reschedules itself while bToday holds. A poll redraws only the call header, so the
            // form being typed in is not rebound.
            new BackgroundTask2<Void, Void>(disposable()) {
                @Override
                public Void doInBackground(Void... params) {
                    synchronized (CallReportFragment.this.callRcp) {
                        try {
                            // A record fetched by nTNo is merged into callRcp with Set, and its
                            // bToday value is kept as returned.
                            Params tnoRcp = SessionManager.getInstance().d2md_order_list_tno_select(CallReportFragment.this.callRcp.GetInt("Key_CallRcpKey_nTNo"));
                            if (tnoRcp != null) {
                                CallReportFragment.this.callRcp.Set(tnoRcp);
                            } else if (CallReportFragment.this.callRcp.GetBoolean("Key_CallRcpKey_bToday")) {

                                // 접수일이 오늘 이후인지 확인 합니다.
                                boolean realtime = false;
                                try {

                                    String callDate = CallReportFragment.this.callRcp.GetString("Key_CallRcpKey_sDate");
                                    if (!TextUtils.isEmpty(callDate)) {
                                        Calendar todayCalendar = Calendar.getInstance();

                                        Calendar callDateCalendar = Calendar.getInstance();
                                        callDateCalendar.setTime(AppConstants.DateFormats.DashDateTimeMin.parse(callDate));

                                        // Compares the days as integers built from year*10000 +
                                        // month*100 + day, with the 0-based Calendar month. Year
                                        // Y, month index 4, day 7 gives Y*10000+407. Months stay
                                        // at 11 or below and days at 31 or below, so the integer
                                        // order matches calendar order, and a call dated today or
                                        // later keeps the flag true.
                                        realtime = callDateCalendar.get(Calendar.YEAR) * 10000 + callDateCalendar.get(Calendar.MONTH) * 100 + callDateCalendar.get(Calendar.DAY_OF_MONTH)
                                                >= todayCalendar.get(Calendar.YEAR) * 10000 + todayCalendar.get(Calendar.MONTH) * 100 + todayCalendar.get(Calendar.DAY_OF_MONTH);
                                    }
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }

                                CallReportFragment.this.callRcp.Set("Key_CallRcpKey_bToday", realtime);
                            }
                        } catch (Throwable e) {
                            Logger.error(e);
                        }

                        return null;
                    }
                }

                @Override
                public void onPostExecute(Void result) {
                    synchronized (CallReportFragment.this.callRcp) {
                        try {
                            // The payload keeps the header's holder, so it is not cross-faded.
                            if (poll)
                                CallReportFragment.this.photoAdapter.notifyItemChanged(0, CallReportFragment.this.callRcp);
                            else
                                CallReportFragment.this.refreshView();
                        } catch (Throwable e) {
                            Logger.error(e);
                        } finally {
                            try {
                                // Placed in finally so the next poll is still scheduled when the
                                // redraw throws. It needs bToday, running and a handler all to
                                // hold.
                                if (CallReportFragment.this.callRcp.GetBoolean("Key_CallRcpKey_bToday")) {
                                    if (CallReportFragment.this.running && CallReportFragment.this.appHandler != null) {
                                        CallReportFragment.this.appHandler.postDelayed(CallReportFragment.this.refreshTask, DateUtils.SECOND_IN_MILLIS * 3);
                                    }
                                }
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                    }
                }
            }.execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Clears anything left from an earlier view, so the records and images are filled
            // again only by onResume and later user actions.
            this.callRcp.clear();
            this.report.clear();
            this.imageUris.clear();
            this.running = false;

            // Request codes 3 and 2 are the values onRequestPermissionsResult and
            // onPermissionGranted dispatch on.
            this.cameraPermission = new PermissionChecker(this, 3, AppConstants.PermissionGroups.Camera);
            this.albumPermission = new PermissionChecker(this, 2, AppConstants.PermissionGroups.Album);

            this.cameraUri = null;

            this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_report);
            // The adapter gets the same three objects this fragment mutates, rather than copies.
            this.photoAdapter = new CallReportAdapter(getContext(), this.callRcp, this.report, this.imageUris);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            this.recyclerView.setAdapter(this.photoAdapter);

            this.okButton = (Button) view.findViewById(R.id.btn_ok);

            view.findViewById(R.id.btn_back).setOnClickListener(this);
            view.findViewById(R.id.btn_call_center).setOnClickListener(this);
            view.findViewById(R.id.btn_ok).setOnClickListener(this);

            // Routes the adapter's add, show and delete image events back to this fragment.
            this.photoAdapter.setCallback(this);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host must be a BaseActivity. A failed cast is only logged, and activity and
            // appHandler stay null.
            this.activity = (BaseActivity) getActivity();
            this.appHandler = this.activity.getAppHandler();

            ToolbarHolder toolbarHolder = this.activity.getToolbar();
            if (toolbarHolder != null) {
                // Hides the host's toolbar for this screen.
                toolbarHolder.view().setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Bound as the camera and album choices of the add-photo dialog; the dialog's arguments are
     * ignored.
     */
    private void onCameraRequest(final Object[] arguments) {
        captureImage();
    }

    private void onAlbumRequest(final Object[] arguments) {
        pickImages();
    }

    public final synchronized void pickImages() {

        try {
            // Without album permission it asks for it and returns. A grant comes back through
            // onPermissionGranted with code 2, which calls this method again.
            if (!PermissionChecker.isGrantedPermissions(getContext(), AppConstants.PermissionGroups.Album)) {
                albumPermission.checkSelfPermissions(this, getString(R.string.message_permission_album));
                return;
            }

            // 사진 선택 화면을 호출 합니다.
            if (this.imageUris.size() >= 3) {
                return;
            }

            // Asks the gallery for at most the remaining slots. With one image attached the limit
            // is 3 - 1 = 2, and the result returns with request code 19.
            GalleryActivity.show(this.activity, MediaItem.MediaType.IMAGE, 3 - this.imageUris.size(), 19);

        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final synchronized void captureImage() {

        try {
            // Hides the keyboard before the camera app covers the screen.
            DeviceUtils.hideSoftInputFromWindow(getContext(), getView().getWindowToken(), 0);

            if (!PermissionChecker.isGrantedPermissions(getContext(), AppConstants.PermissionGroups.Camera)) {
                this.cameraPermission.checkSelfPermissions(this, getString(R.string.message_permission_camera));
                return;
            }

            // 사진 촬영 하기 위한 임시 이미지 파일 생성
            File imageFile = SmartAppUtil.createTempFile(getContext(), ".jpg");
            if (imageFile == null) {
                // 이미지 파일을 생성하지 못한 경우 오류 표시를 한다.
                DialogHelper.showToast(getContext(), getString(R.string.message_fail_create_file), 0);
                return;
            }

            this.cameraUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(getContext(), getString(R.string.file_provider), imageFile);
            } else {
                cameraUri = Uri.fromFile(imageFile);
            }

            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // The result comes back to onActivityResult with request code 18.
            startActivityForResultRL(camera, 18);
        } catch (Throwable e) {
            Logger.error(e);
            // Resetting cameraUri on failure keeps a later result from attaching a stale location.
            this.cameraUri = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A resultCode of -1 is Activity.RESULT_OK. A camera result adds the URI only when it
            // is not already listed, and a cancelled capture adds nothing. Nothing notifies the
            // adapter here; the redraw comes from onResume's load(false), which calls refreshView.
            if (requestCode == 18) {
                // 카메라 이미지 요청
                if (resultCode == -1 && this.cameraUri != null) {
                    // 사진촬영을 완료하여 사진을 만도록 한다.
                    synchronized (this.imageUris) {
                        if (!this.imageUris.contains(this.cameraUri)) {
                            Uri uri = Uri.parse(this.cameraUri.toString());
                            this.imageUris.add(uri);
                        }
                    }
                }
                return;
            } else if (requestCode == 19) {
                // 이미지 선택 요청
                if (resultCode == -1) {
                    synchronized (this.imageUris) {
                        // The gallery returns its URIs under Key_ValueKey_URI. Each new one is
                        // appended and duplicates are skipped, and a missing or empty list changes
                        // nothing.
                        ArrayList<Uri> parcelables = data.getParcelableArrayListExtra("Key_ValueKey_URI");
                        if (parcelables != null && parcelables.size() > 0) {
                            for (Uri uri : parcelables) {
                                if (!this.imageUris.contains(uri)) {
                                    this.imageUris.add(uri);
                                }
                            }
                        }
                    }
                }
                // Both handled codes return before super; any other code falls through to the base
                // class.
                return;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {

            // The code is decoded before it is compared with the 3 and 2 given to the checkers in
            // onViewCreated; unmatched codes go to super.
            requestCode = decodeRequestCode(requestCode);
            if (requestCode == 3) {
                cameraPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            } else if (requestCode == 2) {
                this.albumPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }

        } catch (Throwable e) {
            Logger.error(e);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

        // After a grant, retries whichever action asked for the permission.
        if (requestCode == 3) {
            captureImage();
        } else if (requestCode == 2) {
            pickImages();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onAddImage() {
        try {
            // The dialog offers camera or album through the two request methods above.
            DialogHelper.showAddPhoto(getContext(), this::onCameraRequest, this::onAlbumRequest);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onShow(int position, ArrayList<String> photoUrls) {
        try {
            // Opens the full-screen viewer at the tapped position within the adapter's URL list.
            PhotoActivity.show(activity, position, photoUrls);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the host hands back the opening intent, the passed records replace the current
            // contents in place, keeping the adapter's references valid.
            Intent intent = this.activity.popIntent();
            if (intent != null) {
                Params callRcp = intent.getParcelableExtra("Key_CallReportFragmentKey_Rcp");
                if (callRcp != null) {
                    this.callRcp.clear();
                    this.callRcp.Set(callRcp);
                }

                Params report = intent.getParcelableExtra("Key_CallReportFragmentKey_Report");
                if (report != null) {
                    this.report.clear();
                    this.report.Set(report);
                } else {

                    // 신고인 전화번호가 없으면 기본 전화번호를 설정 해준다.
                    if (TextUtils.isEmpty(this.report.GetString("Key_ReportKey_sPhone"))) {
                        this.report.Set("Key_ReportKey_sPhone", SessionManager.getInstance().getPhone());
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }

        // running is set only after the records are restored, and foreground then starts the load
        // and poll chain.
        this.running = true;
        foreground();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops polling while paused and drops any pending refresh.
            this.running = false;

            if (this.appHandler != null) {
                this.appHandler.removeCallbacks(this.refreshTask);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onDeleteImage(Uri uri) {
        try {
            // Deletion waits for the user's confirmation; the URI is removed and the adapter
            // notified only inside the callback.
            DialogHelper.showMessage(getContext(), getString(R.string.message_delete_selected_image), getString(R.string.word_delete), getString(R.string.cancel), true, true, new Callback() {
                @Override
                public void run(Object... values) {
                    synchronized (CallReportFragment.this.imageUris) {
                        try {
                            if (CallReportFragment.this.imageUris.contains(uri)) {
                                CallReportFragment.this.imageUris.remove(uri);

                                // 어답터 변경 알림 요청
                                CallReportFragment.this.photoAdapter.notifyDataSetChanged();
                            }
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                }
            }, null);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View v) {

        try {
            // Hides the keyboard before any button action.
            DeviceUtils.hideSoftInputFromWindow(getContext(), getView().getWindowToken(), 0);

            if (v.getId() == R.id.btn_back) {
                // 이전 화면으로 이동
                onBackPressed();
            } else if (v.getId() == R.id.btn_call_center) {
                // 회사전화
                String phone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone").replace("-", "");
                if (TextUtils.isEmpty(phone)) {
                    return;
                }

                DialogHelper.showMessage(getContext(), getString(R.string.message_call_phone_company), true, true, new Callback() {
                    @Override
                    public void run(Object... values) {
                        try {
                            // Read again at confirmation time, then dialed through MakeCall.
                            String phone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone").replace("-", "");
                            if (TextUtils.isEmpty(phone)) {
                                return;
                            }

                            AppUtils.MakeCall(CallReportFragment.this.getContext(), phone);
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                }, null);
            } else if (v.getId() == R.id.btn_ok) {
                // Uses the same nID rule as the button label in refreshView.
                if (this.report.GetInt("Key_ReportKey_nID") != 0) {
                    // 신고 취소
                    cancelReport();
                } else {
                    // 신고하기
                    submitReport();
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final synchronized void cancelReport() {
        try {
            // A report with no saved id has nothing to cancel.
            if (this.report.GetInt("Key_ReportKey_nID") == 0) {
                return;
            }

            new BackgroundTask2<Void, Boolean>(disposable()) {
                @Override
                public Boolean doInBackground(Void... params) {
                    // Cancels the saved report by its id on the background thread.
                    return SessionManager.getInstance().d2md_update_accident_rcp_cancel(CallReportFragment.this.report.GetInt("Key_ReportKey_nID"));
                }

                @Override
                public void onPostExecute(Boolean success) {
                    try {
                        DialogHelper.dismissProgress();

                        // On success the confirmation dialog leaves the screen when closed; on
                        // failure a message is shown and the screen stays.
                        if (success) {
                            DialogHelper.showMessage(CallReportFragment.this.getContext(), CallReportFragment.this.getString(R.string.message_success_cancel_accident), false, false, new Callback() {
                                @Override
                                public void run(Object... values) {
                                    CallReportFragment.this.onBackPressed();
                                }
                            }, null);
                        } else {
                            DialogHelper.showMessage(CallReportFragment.this.getContext(), CallReportFragment.this.getString(R.string.message_fail_cancel_accident), false, true, null, null);
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(CallReportFragment.this.getContext());
                }
            }.execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        try {
            // Stops polling before finishing, so no refresh runs after the screen is closed.
            this.running = false;

            if (this.appHandler != null) {
                this.appHandler.removeCallbacks(this.refreshTask);
            }

            this.activity.finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
        // Reports the back press as handled even when finishing throws.
        return true;
    }
}
