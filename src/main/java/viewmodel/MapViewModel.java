package viewmodel;

import app.tmap.TMapPoint;

import app.rallator.AppConstants;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class MapViewModel extends ProgressViewModel {

    public Runnable exitCountReset = this::resetExitCount;   // 종료 횟수 초기화

    /**
     * Volatile makes writes from one thread visible to reads on other threads. The initial value
     * is (0, 0) with state LOAD.
     */
    public volatile TMapPoint cameraLocation;    // 카메라 이동 좌표
    public volatile AppConstants.LoadState cameraState; // 카메라 상태

    public final MutableLiveData<Boolean> exitProgram;                  // 종료 상태에 따른 UI변경을 처리하기 위해서
    public int exitCount;

    public MapViewModel() {
        this.cameraLocation = new TMapPoint(0d, 0d);
        this.cameraState = AppConstants.LoadState.LOAD;

        this.exitProgram = new MutableLiveData<>();
        this.exitCount = 0;
    }

    private void resetExitCount() {
        exitCount = 0;
    }

    /**
     * 1회, 2회 연달아 종료를 누르면 종료를 하는 로직입니다.
     *
     */
    public void exitProgramByDoubleCount() {
        exitProgram.setValue(++exitCount > 1);
    }

    /**
     * 맵의 현재 상태
     *
     */
    public AppConstants.LoadState getCameraState() {
        return cameraState;
    }

    /**
     * 앱 종료를 알려주는 LiveData를 반환합니다.
     *
     */
    public LiveData<Boolean> isExitProgram(){
        return exitProgram;
    }

    /**
     * 현재 맵의 위치와 이동됬을 위치가 같은지 아닌지
     *
     */
    public boolean isSameCameraLocation(TMapPoint point) {
        return cameraLocation.equals(point);
    }

    /**
     * 카메라의 이동 위치 업데이트하기 위해서
     *
     */
    public void setCameraLocation(TMapPoint point) {
        cameraLocation = point;
    }

    /**
     * 이동을 시작하기 전에, 업데이트를 할 상태 변경
     *
     */
    public void setCameraState(AppConstants.LoadState state){
        this.cameraState = state;
    }
}
