/*
 * Saves a company name in the background and reports the outcome as a pair of a success flag and a
 * user message. onSaveCorporationName shows progress, runs the session update off the calling
 * thread, then hides progress and publishes the pair on corporationName, which
 * callbackSaveCorporationName exposes.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.task.BackgroundTask2;

import com.lantevik.smartapp.util.SessionManager;

import android.util.Pair;

import app.core2.Logger;

public class CorporationViewModel extends BaseViewModel {

    public final MutableLiveData<Pair<Boolean, String>> corporationName = new MutableLiveData<>();

    public CorporationViewModel(Application application){ super(application); }

    /**
     * 회사명 저장하는 작업 백그라운드
     *
     */
    public void onSaveCorporationName(String companyName){
        try{
            // The task receives this ViewModel's CompositeDisposable, which BaseViewModel disposes
            // in onCleared.
            new BackgroundTask2<String, Pair<Boolean, String>>(getCompositeDisposable()) {
                @Override
                public void onPreExecute() {
                    showProgress();
                }

                @Override
                public Pair<Boolean, String> doInBackground(String... strings) {
                    // strings[0] is the companyName passed to execute. A true result yields the
                    // success message and anything else yields the failure message.
                    if(SessionManager.I().d2md_update_customer_info_for_logi_app(strings[0])){
                        return new Pair<>(true, "회사명 입력 성공 하였습니다.");
                    }else{
                        return new Pair<>(false, "회사명 입력 실패 하였습니다.");
                    }
                }

                @Override
                public void onPostExecute(Pair<Boolean, String> result) {
                    hideProgress();

                    // Observers get the pair only after progress has been hidden.
                    corporationName.setValue(result);
                }
            }.execute(companyName);

        }catch (Throwable t){
            // If creating or launching the task fails, the error is only logged: no pair is
            // published and progress is not shown.
            Logger.e(t);
        }
    }


    /**
     * 회사명 콜백용
     *
     */
    public LiveData<Pair<Boolean, String>> callbackSaveCorporationName(){ return corporationName; }
}
