/*
 * Map and location helper built with a no-argument constructor. It attaches the map view to the
 * screen layout, turns coordinates into address Params, rewrites entries of the shared location
 * list, and counts riders near the first stored location with a widening search. Results reach the
 * UI through the location and riderCount LiveData. Most methods catch and log every Throwable, so
 * failures show up as a missing post or a null return rather than an exception.
 */
package viewmodel;

import app.tmap.TMapPoint;
import app.tmap.TMapView;

import app.base.BaseActivity;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.rallator.LocationKeys;
import place.PlaceConverter;

import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import java.util.ArrayList;

import app.core2.Logger;
import app.core2.Params;

public class LocationViewModel extends ProgressViewModel {

    public final MutableLiveData<Params> location;
    public final MutableLiveData<Integer> riderCount;

    public LocationViewModel() {
        this.location = new MutableLiveData<>();
        this.riderCount = new MutableLiveData<>();
    }


    /**
     * 맵 생성하기 위해서
     *
     */
    public void createMap(BaseActivity activity, TMapView tMapView, TMapView.OnMapReadyListener listener){
        try{
            // The API key is set before the view is added to the layout and before the ready
            // listener is registered.
            tMapView.setSKTMapApiKey(activity.getString(StringRes.tmap_api_key));
            FrameLayout mapInfoLayout = activity.findViewById(ResourceIds.map);
            mapInfoLayout.addView(tMapView);
            tMapView.setOnMapReadyListener(listener);

        }catch (Throwable t){
            Logger.e(t);
        }
    }

    /**
     * 좌표를 주소 정보로 변환
     *
     */
    public final Params resolveAddress(Context context, double pos_x, double pos_y){
        // The degrees are scaled by one million and truncated to int, with pos_x going to py and
        // pos_y to px. Example: pos_x 126.5 and pos_y 37.5 give py 126500000 and px 37500000.
        int py = (int) (pos_x * 1.e6d);
        int px = (int) (pos_y * 1.e6d);

        try{
            // Null is returned when the coordinate check rejects the pair and also when the lookup
            // throws, so callers must handle null.
            if(!SmartAppUtil.isEnableLocation(px, py)) return null;

            // 위치 세팅
            return AppManager.I().coord2address(context, px, py);
        }catch (Throwable t){
            Logger.e(t);
        }
        return null;
    }

    /**
     * 내부에서 자동 호출을 위해서, 보통 -> 대폭 -> 전체 순서로 검색 및 결과 저장
     *
     */
    public void findRidersInArea(AppConstants.WidthLevel level){
        // An empty location list makes get(0) throw. The catch logs it and no count is posted.
        try{
            Params address = AppManager.I().getLocations().get(0);
            if(!SmartAppUtil.isEnableLocation(address.GetInt("Key_LocationKey_nPosX"), address.GetInt("Key_LocationKey_nPosY"))) return;

            ArrayList<Params> riders;
            riders = SessionManager.I().d2md_select_near_rider(address.GetInt("Key_LocationKey_nPosX"), address.GetInt("Key_LocationKey_nPosY"), level.get());

            // A null rider list ends the search without posting anything.
            if(riders == null) return;

            int riderCount = riders.size();
            // With zero riders, the level steps from NORMAL to WIDE to DOUBLE_WIDE to END, with
            // one more query per step. Example: starting at NORMAL with 0, 0 and then 4 riders
            // posts 4 after three queries, and a third 0 posts 0.
            if(riderCount <= 0){
                if(level == AppConstants.WidthLevel.NORMAL){
                    level = AppConstants.WidthLevel.WIDE;               // 보통 -> 대폭 이동
                }else if(level == AppConstants.WidthLevel.WIDE){
                    level = AppConstants.WidthLevel.DOUBLE_WIDE;        // 대폭 -> 전체 이동
                }else if(level == AppConstants.WidthLevel.DOUBLE_WIDE){
                    level = AppConstants.WidthLevel.END;                // 전체 -> 종료
                }

                if(level != AppConstants.WidthLevel.END){
                    findRidersInArea(level);                            // 다음 단계 검색을 위해서
                }else{
                    // postValue is used because this may run off the main thread.
                    this.riderCount.postValue(riderCount);              // 최종 결과
                }
            }else{
                this.riderCount.postValue(riderCount);
            }
        }catch (Throwable t){
            Logger.e(t);
        }
    }


    /**
     * 경로 또는 카메라 이동을 위한 좌표
     *
     */
    public TMapPoint getLocationPos(int index){
        TMapPoint tMapPoint = null;
        ArrayList<Params> location = AppManager.I().getLocations();
        // An index past the list, or a point that toLatLng returns as null, falls back to the
        // device location reported by getLbs().
        if(location.size() > index){
            tMapPoint = PlaceConverter.toLatLng(location.get(index));
        }

        if(tMapPoint == null){ // 현재 위치 정보 가져오기
            Location mLocation = SessionManager.I().getLbs().getMyLocation();
            tMapPoint = new TMapPoint(mLocation.getLatitude(), mLocation.getLongitude());
        }
        return tMapPoint;
    }

    /**
     * 지정한 위치의 좌표에 해당하는 주소로 위치정보를 갱신
     *
     */
    public void setupLocation(Context context, int index, double longitude_pos, double latitude_pos){
        try{

            // 현재 업데이트 되어야 되는 위치
            ArrayList<Params> locations = AppManager.I().getLocations();
            // An index outside the location list leaves everything unchanged.
            if(index >= locations.size()){
                return;
            }
            // longitude_pos is passed as pos_x and latitude_pos as pos_y, so resolveAddress's
            // scaling applies to them.
            Params address = resolveAddress(context, longitude_pos, latitude_pos);
            if(address == null) return;

            // 출발 또는 도착지 업데이트 된 위치 정보
            Params target = locations.get(index);
            // 위치정보 초기화
            LocationKeys.clear(target);
            // 위치정보 갱신
            target.Set(address);

            // target is the element held in the shared location list. It is cleared, refilled in
            // place and then posted, so anyone holding the list sees the new address too.
            location.postValue(target);
        }catch (Throwable t){
            Logger.e(t);
        }
    }

    public void updateLocation(Params new_params){
        // A new Params is filled with Set and posted, rather than posting new_params itself.
        Params dest = new Params();
        dest.Set(new_params);
        location.postValue(dest);
    }

    public LiveData<Params> getLocation(){
        return location;
    }

    public LiveData<Integer> getRiderCount(){
        return riderCount;
    }
}
