/*
 * Holds the main screen's startup state. The permission-popup flag and the registered company
 * values are read and written through Prefs under fixed keys. The login and auth counters and the
 * version, location and service-message fields are plain fields kept only in memory.
 * connectedOnNetwork reports connectivity. onBuildCheck downloads a build list from the server in
 * the background and turns on session build mode when the app's versionName contains a listed
 * name. Whatever the outcome, it then sets isBuildCheck and posts true on onBuildCheck.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.rallator.AppConstants;
import app.task.BackgroundTask2;
import app.task.PermissionChecker;

import com.lantevik.smartapp.util.SessionManager;

import network.NetworkLiveData;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.core2.Logger;
import app.core2.Prefs;

public class MainViewModel extends BaseViewModel {
    public static final int MAX_LOGIN_COUNT = 30;
    public static final int MAX_AUTH_COUNT = 10;

    /**
     * onBuildCheck's task returns RESULT_SUCCESS, RESULT_FAIL or null, and onPostExecute ignores
     * which one it got.
     */
    public enum BuildCheckResult{
        RESULT_SUCCESS,
        RESULT_FAIL,
        RESULT_USER_LOCATION_FAIL,
        RESULT_USER_INFO_LOAD_FAIL,
        RESULT_USER_INFO_INVALIDATE_FAIL;
    }


    /**
     * These fields are not LiveData, so changing them does not notify observers, and their values
     * last only as long as this ViewModel.
     */
    public String appServiceMessage;                                       // 앱 점검
    public int loginCount;
    public int authCount;

    public boolean checkVersion = false;                                   // 버전 체크
    public boolean enableLocation = false;                                 // 위치 사용 가능 여부

    // 네트워크
    public final NetworkLiveData connectedOnNetwork;

    // 빌드 정보
    public boolean isBuildCheck;
    public final MutableLiveData<Boolean> onBuildCheck;


    public MainViewModel(Application application) {
        super(application);

        // The network LiveData is built from the application context, so it is not tied to any
        // activity.
        connectedOnNetwork = new NetworkLiveData(application.getApplicationContext());

        isBuildCheck = false;
        onBuildCheck = new MutableLiveData<>();
    }

    /**
     * 권한 설정하기 위해서
     *
     */
    public boolean isAllowPermission(){
        // Both conditions must hold. Example: the popup flag is true but a permission was revoked,
        // so the result is false. The flag defaults to false when it was never stored.
        boolean popupShown = Prefs.GetValue(getApplicationContext(), "Key_SettingKey_bInitialPermissionPopup", false);
        boolean granted = PermissionChecker.isGrantedPermissions(getApplicationContext(), AppConstants.PermissionGroups.AppInitialize);
        return popupShown && granted;
    }

    /**
     * 빌드 체크 검사 백그라운드
     *
     */
    public void onBuildCheck(String versionName){
        try{
            new BackgroundTask2<Void, BuildCheckResult>(getCompositeDisposable()){
                @Override
                public BuildCheckResult doInBackground(Void... voids) {
                    try{

                        // HttpUrl.parse returns null for a malformed URL. newBuilder then throws,
                        // the catch logs it, and the task returns RESULT_FAIL.
                        HttpUrl.Builder urlBuilder = HttpUrl.parse(AppConstants.HttpBaseUrl + "/app/build_info.json").newBuilder();
                        String url = urlBuilder.build().toString();

                        // A new OkHttpClient is created for every check, and execute() blocks this
                        // background thread until the response arrives.
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().url(url)
                                .addHeader("Accept", "application/json")
                                .build();
                        Response response = client.newCall(request).execute();

                        // For a non-2xx status the response is closed and null is returned, not
                        // RESULT_FAIL.
                        if (!response.isSuccessful()) {
                            response.close();
                            return null;
                        }

                        // string() reads the whole body and closes it.
                        String json_ = response.body().string();
                        if(json_ == null){ return null; }

                        Logger.d("response body = " + json_);

                        JSONObject jsonObject = new JSONObject(StringEscapeUtils.unescapeJava(json_));

                        // When build_name is absent or null, buildNames is null and length()
                        // throws. The catch logs it and RESULT_FAIL is returned.
                        JSONArray buildNames = jsonObject.has("build_name") && !jsonObject.isNull("build_name")? jsonObject.getJSONArray("build_name") : null;
                        for(int i=0;i<buildNames.length();i++){
                            String buildName = buildNames.getString(i);
                            // This is a substring test. Example: versionName "1.4.0-beta" contains
                            // the listed name "beta", so build mode is turned on.
                            if(versionName.contains(buildName)){
                                // The first match ends the loop. When nothing matches, build mode
                                // is left as it was and is not set to false.
                                SessionManager.I().setBuildMode(true);
                                break;
                            }
                        }
                        return BuildCheckResult.RESULT_SUCCESS;
                    }catch (Throwable t){
                        Logger.e(t);
                    }
                    return BuildCheckResult.RESULT_FAIL;
                }

                @Override
                public void onPostExecute(BuildCheckResult result) {
                    // These run for success, failure and null alike, so observers learn only that
                    // the check finished, not how it went.
                    isBuildCheck = true;
                    onBuildCheck.setValue(true);
                }
            }.execute();
        }catch (Throwable t){
            Logger.e(t);
        }
    }


    /**
     * 앱 서비스 메시지
     *
     */
    public String getAppServiceMessage(){
        return appServiceMessage;
    }


    /**
     * 인증 시도 횟수
     *
     */
    public int getAuthCount() {
        return authCount;
    }

    /**
     * 앱 로그인 시도 횟수
     *
     */
    public int getLoginCount(){
        return loginCount;
    }

    /**
     * 앱에 등록된 회사 키값
     *
     */
    public int getRegistryCompanyCNo(){
        // Returns 0 when no company key has been stored.
        return Prefs.GetValue(getApplicationContext(), "Key_SettingKey_nCallCNo", 0);
    }

    /**
     * 앱에 등록된 회사 아이디
     *
     */
    public int getRegistryCompanyId(){
        return Prefs.GetValue(getApplicationContext(), "Key_SettingKey_nCallCompanyId", 0);
    }

    /**
     * 인증 시도 횟수 증가
     *
     */
    public void increaseAuthCount() {
        // There is no upper bound here, and only resetLoginCount clears a counter (the login one).
        authCount++;
    }

    /**
     * 앱 로그인 시도 횟수 증가
     *
     */
    public void increaseLoginCount(){
        loginCount++;
    }

    /**
     * 네트워크 연결 상태
     *
     */
    public LiveData<Boolean> isConnectedOnNetwork(){
        return connectedOnNetwork;
    }


    /**
     * 위치 완료 상태
     *
     */
    public boolean isEnableLocation(){
        return enableLocation;
    }

    /**
     * 빌드정보 저장 완료된 결과 주는 용도
     *
     */
    public LiveData<Boolean> isOnBuildCheck(){
        return onBuildCheck;
    }


    /**
     * 버전 체크 상태
     *
     */
    public boolean isVersionCheck(){
        return checkVersion;
    }

    /**
     * 로그인 시도 횟수 초기화
     *
     */
    public void resetLoginCount(){
        this.loginCount = 0;
    }

    /**
     * 권한 설정 유무 저장
     *
     */
    public void setAllowPermission(boolean allow){
        // Writes the same key that isAllowPermission reads.
        Prefs.SetValue(getApplicationContext(), "Key_SettingKey_bInitialPermissionPopup", allow);
    }


    /**
     * 앱 점검 메시지
     *
     */
    public void setAppServiceMessage(String message){
        this.appServiceMessage = message;
    }


    /**
     * 버전 체크 여부
     *
     */
    public void setCheckVersion(boolean check){
        this.checkVersion = check;
    }


    /**
     * 위치 사용 가능 여부 설정
     *
     */
    public void setEnableLocation(boolean ok){
        this.enableLocation = ok;
    }

    /**
     * 앱에 등록된 회사 키값
     *
     */
    public void setRegistryCNo(int cno){
        Prefs.SetValue(getApplicationContext(), "Key_SettingKey_nCallCNo", cno);
    }

    /**
     * 앱에 등록된 회사 아이디
     *
     */
    public void setRegistryCompanyId(int companyId){
        Prefs.SetValue(getApplicationContext(), "Key_SettingKey_nCallCompanyId", companyId);
    }

}
