/*
 * Drives the order screen. checkAppInstallMileage decides from the user and a local database row
 * whether to publish install-mileage dialog data. showNextPageProcess chooses the next page and
 * trip number in a background task from user flags and recent order lists.
 * exitProgramByDoubleCount counts back presses so that two presses in a row signal exit. nextPage
 * is shared state that stops repeated taps from launching overlapping background tasks. Results
 * reach the UI through openInstallMileageDlg, currentOrderPage and exitProgram.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.rallator.AppConstants;
import app.task.BackgroundTask2;

import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppDbHelper;
import com.lantevik.smartapp.util.AppManager;

import jb.InstallMileageInfo;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core2.Logger;
import app.core2.Params;

public class OrderViewModel extends BaseViewModel {

    /**
     * A Runnable bound to this instance. Running it sets exitCount back to 0, so the next press
     * counts as the first one again.
     */
    public Runnable exitCountReset = this::resetExitCount;   // 종료 횟수 초기화

    public final MutableLiveData<InstallMileageInfo> openInstallMileageDlg;  // 설치 마일리지 지급 다이얼로그를 띄우는데 사용할 데이터

    // 다음 보여줄 화면을 전달하기 위한 LiveData
    public final MutableLiveData<Pair<NextPageType, Integer>> currentOrderPage;

    public final MutableLiveData<Boolean> exitProgram;                  // 종료 상태에 따른 UI변경을 처리하기 위해서

    public int exitCount;
    /**
     * nextPage is reset to false only on the disabled-order-time path. After a task has been
     * launched, later calls on this instance return at once.
     */
    public boolean nextPage = false;

    /**
     * Pair Type으로 첫번째 항목은 다음 보여줄 페이지 타입, 두번째 항목은 보여줄 운행번호
     *
     */
    public enum NextPageType{
        NONE,
        MOVE_APP, MOVE_HISTORY;
    }

    public OrderViewModel(Application application) {
        super(application);
        this.openInstallMileageDlg = new MutableLiveData<>();
        this.currentOrderPage = new MutableLiveData<>();

        this.exitProgram = new MutableLiveData<>();

        this.exitCount = 0;
    }

    /**
     * 설치 마일리지 지급 다이얼로그를 띄울것인지 파악
     *
     */
    public void checkAppInstallMileage(){
        Params info = SessionManager.I().getUser();
        // Both conditions must hold: the install-mileage flag is set and the expected mileage is
        // greater than 0.
        if(info.GetBoolean("Key_CallKey_bAppInstallMileage") && info.GetInt("Key_CallKey_nExpectedInstallMileage") > 0){
            // The user's flag is overwritten before the database check, even when db turns out
            // null and nothing is published.
            info.Set("Key_CallKey_bAppInstallMileage", AppConstants.MileageDialogState.HIDE_DIALOG.get());
            SmartAppDbHelper db = SessionManager.I().getSqlManager();

            if(db == null) return;

            Params param = db.getAppInstallMileage(info.GetInt("Key_LoginKey_nCNo"), "Key_CallKey_bAppInstallMileage");

            InstallMileageInfo mileageInfo = new InstallMileageInfo();
            // With no stored row, a row is created with the ABLE_DIALOG value and the dialog data
            // uses it. Otherwise the stored row's number and flag are used.
            if(param == null){
                mileageInfo.setNCNo(info.GetInt("Key_LoginKey_nCNo"));
                mileageInfo.setBDisableInstallMileageDlg(AppConstants.MileageDialogState.ABLE_DIALOG.get());
                db.setAppInstallMileage(info.GetInt("Key_LoginKey_nCNo"), AppConstants.MileageDialogState.ABLE_DIALOG.get());
            }else{
                mileageInfo.setNCNo(param.GetInt("Key_LoginKey_nCNo"));
                mileageInfo.setBDisableInstallMileageDlg(param.GetBoolean("Key_CallKey_bAppInstallMileage"));
            }
            openInstallMileageDlg.setValue(mileageInfo);
        }
    }

    /**
     * 다음 보여줄 페이지 정보를 불러옴
     *
     */
    public void showNextPageProcess(){
        try{

            // 다음 페이지 처리작업을 진행하면 다시 처리하지 않게 하기 위해서
            if(nextPage) return;

            // nextPage는 여러번 반복해서 클릭된 상황에서 백그라운드 작업이 동시에 실행되는 케이스를 파악하기 위한 변수
            nextPage = true;
            // While order time is disabled, the guard is released and no progress or task is
            // started.
            if(AppManager.I().isDisableOrderTime()){
                nextPage = false;
                return;
            }

            new BackgroundTask2<Void, Pair<NextPageType, Integer>>(getCompositeDisposable()) {
                @Override
                public void onPreExecute() {
                    showProgress();
                }

                @Override
                public Pair<NextPageType, Integer> doInBackground(Void... voids) {
                    try {
                        // 전화콜 이용시 처리 플래그
                        NextPageType nextPageType = NextPageType.NONE;
                        Params user = SessionManager.I().getUser();

                        // 최근 2개월 접수 중 상태가 35인 접수가 있으면 앱 화면으로 이동
                        Calendar from = Calendar.getInstance();
                        // The search window runs from two months before now up to now.
                        from.add(Calendar.MONTH, -2);
                        Calendar to = Calendar.getInstance();
                        // The phone exception flag alone picks MOVE_APP. Otherwise, only when
                        // direct app orders are enabled, the first order in the window with state
                        // 35 picks MOVE_APP.
                        if (user.GetBoolean("Key_CallKey_bPhoneRcpException")) {
                            nextPageType = NextPageType.MOVE_APP;
                        } else if (user.GetBoolean("Key_CallKey_UseDirect_AppOrder")) {
                            for (Params order : SessionManager.I().d2md_select_order_list(from, to)) {
                                if (order.GetInt("Key_CallRcpKey_nState") == 35) {
                                    nextPageType = NextPageType.MOVE_APP;
                                    break;
                                }
                            }
                        }

                        // 당일 접수가 없으면 -1
                        int tno = -1;
                        // tno stays -1 when the user has no order today.
                        boolean hasTodayRcp = user.GetBoolean("Key_CallKey_bTodayHasRcp"); // 당일콜 여부
                        if(hasTodayRcp) {
                            // 당일 운행접수정보 가져오기
                            List<Params> orders = new ArrayList();
                            // Passing to as both bounds limits the query to today's orders.
                            List<Params> todayOrders = SessionManager.I().d2md_select_order_list(to, to);

                            // 상태가 40, 35인 콜은 제외
                            for(Params order : todayOrders) {
                                int state = order.GetInt("Key_CallRcpKey_nState");
                                // Orders with state 40 or 35 are skipped, and the rest count as
                                // remaining orders.
                                if(state != 40 && state != 35) {
                                    orders.add(order);
                                }
                            }

                            // The unfiltered list decides this, so MOVE_HISTORY replaces MOVE_APP
                            // even when every order today is excluded.
                            if(!todayOrders.isEmpty()) {
                                nextPageType = NextPageType.MOVE_HISTORY;
                            }

                            // 남은 운행접수정보가 1개이면 운행번호, 아니면 0
                            tno = orders.size() == 1 ? orders.get(0).GetInt("Key_CallRcpKey_nTNo") : 0;
                        }

                        // Example: today's states are 40 and 10, so one order remains and tno is
                        // its trip number. With states 10 and 20, tno is 0. With only state 40,
                        // the page is MOVE_HISTORY and tno is 0.
                        return new Pair<>(nextPageType, tno);
                    }catch (Throwable t){
                        Logger.e(t);
                    }
                    // On an exception the task returns null. onPostExecute then hides progress and
                    // publishes nothing.
                    return null;
                }

                @Override
                public void onPostExecute(Pair<NextPageType, Integer> result) {
                    hideProgress();
                    if(result == null) return;

                    currentOrderPage.setValue(result);
                }
            }.execute();
        }catch (Throwable t){
            Logger.e(t);
        }
    }

    private void resetExitCount() {
        exitCount = 0;
    }

    /**
     * 1회, 2회 연달아 종료를 누르면 종료를 하는 로직입니다.
     *
     */
    public void exitProgramByDoubleCount() {
        // The pre-increment means the first press posts false (1 > 1 fails) and the second posts
        // true, unless exitCountReset has run in between.
        exitProgram.setValue(++exitCount > 1);
    }

    public int getExitCount(){
        return exitCount;
    }

    public Runnable getExitCountReset() {
        return exitCountReset;
    }

    /**
     * Returns the same object as isExitProgram, but typed as MutableLiveData so callers can also
     * set it.
     */
    public MutableLiveData<Boolean> get_isExitProgram(){
        return exitProgram;
    }

    public MutableLiveData<InstallMileageInfo> get_isOpenInstallMileageDlg(){
        return openInstallMileageDlg;
    }

    public MutableLiveData<Pair<NextPageType, Integer>> get_isShowCurrentOrderPage(){
        return currentOrderPage;
    }

    /**
     * 앱 종료를 알려주는 LiveData를 반환합니다.
     *
     */
    public LiveData<Boolean> isExitProgram(){
        return exitProgram;
    }

    public boolean isNextPage(){
        return nextPage;
    }

    public LiveData<InstallMileageInfo> isOpenInstallMileageDlg(){
        return openInstallMileageDlg;
    }

    /**
     * 다음 보여줄 페이지 정보를 전달
     */
    public LiveData<Pair<NextPageType, Integer>> isShowNextPage(){
        return currentOrderPage;
    }

}
