/*
 * Application-scoped base ViewModel that holds shared UI state as LiveData (loading flag, toast
 * message, dialog code) and a CompositeDisposable for background tasks. Subclasses hand that
 * disposable to their tasks, and onCleared disposes it when the ViewModel is destroyed.
 */
package viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.CompositeDisposable;

public class BaseViewModel extends AndroidViewModel {
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Starts at false, so observers see a not-loading state before any task runs.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    public final MutableLiveData<String> toastMsg = new MutableLiveData<>();                   // 토스트 처리를 할 LiveData

    public final MutableLiveData<Integer> dialogCode = new MutableLiveData<>();                // 다이얼로그 코드 저장

    public BaseViewModel(Application application) {
        super(application);
    }

    @Override
    public void onCleared() {
        // The tasks are disposed before super.onCleared so that none of them is left running past
        // the ViewModel's end.
        compositeDisposable.dispose();
        super.onCleared();
    }

    /**
     * 어플리케이션 context
     */
    public Context getApplicationContext() {
        // This is the application context rather than an activity, so the ViewModel can hold it
        // without being tied to a screen.
        return getApplication().getApplicationContext();
    }

    /**
     * AsyncTask 객체를 Disposable에 등록
     */
    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * 다이얼로그 코드 전달
     */
    public LiveData<Integer> getDialogCode() {
        return dialogCode;
    }

    /**
     * 토스트를 띄울 메세지 전달
     */
    public LiveData<String> getToastMsg() {
        return toastMsg;
    }

    /**
     * 로딩모드 해제
     */
    public void hideProgress() {
        // LiveData.setValue must run on the main thread, so showProgress and hideProgress must be
        // called from there.
        loading.setValue(false);
    }

    /**
     * 로딩 상태를 전달
     */
    public LiveData<Boolean> isLoading() {
        return loading;
    }

    /**
     * 로딩모드 설정
     */
    public void showProgress() {
        loading.setValue(true);
    }
}
