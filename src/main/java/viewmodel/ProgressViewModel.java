/*
 * Base ViewModel for view models built without an Application, such as LocationViewModel. It
 * offers a loading flag, a toast message and a CompositeDisposable for background tasks, and
 * disposes those tasks in onCleared.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

public class ProgressViewModel extends ViewModel {
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Starts at false, so observers see no loading before any task runs.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    public final MutableLiveData<String> toastMsg = new MutableLiveData<>();                   // 토스트 처리를 할 LiveData

    @Override
    public void onCleared() {
        // Pending tasks are disposed before the ViewModel finishes clearing.
        compositeDisposable.dispose();
        super.onCleared();
    }

    /**
     * AsyncTask 객체를 Disposable에 등록
     *
     */
    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * 토스트를 띄울 메세지 전달
     *
     */
    public LiveData<String> getToastMsg() {
        return toastMsg;
    }

    /**
     * 로딩모드 해제
     *
     */
    public void hideProgress() {
        // LiveData.setValue must run on the main thread, so showProgress and hideProgress must be
        // called from there.
        loading.setValue(false);
    }

    /**
     * 로딩 상태를 전달
     *
     */
    public LiveData<Boolean> isLoading() {
        return loading;
    }

    /**
     * 로딩모드 설정
     *
     */
    public void showProgress() {
        loading.setValue(true);
    }
}
