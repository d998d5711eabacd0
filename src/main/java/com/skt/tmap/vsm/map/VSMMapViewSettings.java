package com.skt.tmap.vsm.map;

import com.skt.tmap.vsm.data.VSMMapPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java front for native map settings. Every call goes to the native view whose handle the engine
 * reports at call time. Road category, link and route tile state is also kept in this object and
 * is not read back from native.
 */
public class VSMMapViewSettings {

    public static final int BUILDING_SHOW_MODE_NONE = 0;
    public static final int BUILDING_SHOW_MODE_2D = 1;
    public static final int BUILDING_SHOW_MODE_3D = 2;
    public static final int BUILDING_SHOW_MODE_2D3D = 3;

    /**
     * Values passed to setUserOilType and returned by getUserOilType.
     */
    public final class UserOilType{
        public static final int GASOLINE = 0;
        public static final int DIESEL = 1;
        public static final int LPG = 2;
        public static final int ELECTROCITY =3;
        public static final int PREMIUM_GASOLINE = 4;

    }
    public static final int BUILDING_FILTER_MODE_NONE = 0;
    public static final int BUILDING_FILTER_MODE_LEVEL_1 = 1;
    public static final int BUILDING_FILTER_MODE_LEVEL_2 = 2;

    /**
     * Engine whose native view handle is read again on every call, so settings go to whichever
     * native view exists at that moment.
     */
    protected MapEngine mMapView;
    private Map<RoadCategoryLevel, Boolean> roadCategoryVisibility;
    private Map<Integer, Boolean> linkVisibility;

    public interface OnPoiScaleChangedListener {

        void onPoiScaleChanged(float scale);
    }

    private List<OnPoiScaleChangedListener> poiScaleListeners;

    public void addOnPoiScaleChangedListener(OnPoiScaleChangedListener listener) {
        this.poiScaleListeners.add(listener);
    }

    public void removeOnPoiScaleChangedListener(OnPoiScaleChangedListener listener) {
        this.poiScaleListeners.remove(listener);
    }

    /**
     * Listeners run synchronously on the calling thread, in registration order.
     */
    private void notifyPoiScaleChanged(float scale) {
        for (OnPoiScaleChangedListener listener : poiScaleListeners) {
            listener.onPoiScaleChanged(scale);
        }
    }

    private native static boolean nativeGetShowDebugGui(long self);

    private native static void nativeSetShowDebugGui(long self, boolean debugBox);

    private native static boolean nativeGetShowLandmark(long self);

    private native static void nativeSetShowLandmark(long self, boolean showLandmark);

    private native boolean nativeSetShouldRenderRailroads(long vmementry, boolean hide);

    private native boolean nativeGetShouldRenderRailroads(long vmementry);

    private native boolean nativeSetShouldRenderSubwayLines(long vmementry, boolean hide);

    private native boolean nativeGetShouldRenderSubwayLines(long vmementry);

    private native float nativeGetBuildingHeight(long vmementry);

    private native  boolean nativeSetBuildingHeight(long vmementry, float height);

    private native int nativeGetShowBuildingType(long vmementry);

    private native boolean nativeSetShowBuildingType(long vmementry, int value);

    private native int nativeGetBuildingFilterMode(long vmementry);

    private native  boolean nativeSetBuildingFilterMode(long vmementry, int mode);

    private native boolean nativeGetEnableBuildingPattern(long vmementry);

    private native  boolean nativeSetEnableBuildingPattern(long vmementry, boolean enable);

    private native static void nativeSetCameraConfig(long vmementry, CameraConfig cfg);

    private native static CameraConfig nativeGetCameraConfig(long vmementry);

    private native static SkyBoxConfig nativeGetSkyBoxConfig(long vmementry);

    private native static void nativeSetSkyBoxConfig(long vmementry, SkyBoxConfig skyBoxConfig);

    private native static float nativeGetFov(long self);

    private native static void nativeSetFov(long self, float value);

    private native static void nativeSetMapValidArea(long self, VSMMapPoint minPoint, VSMMapPoint maxPoint);

    private native static void nativeSetShowMapValidArea(long self, boolean show);

  private native float nativeGetPOIIconScale(long self);

  private native int nativeGetDensityDpi(long self);
  private native boolean nativeSetDensityDpi(long self, int densityDpi);

  private native boolean nativeSetPOIIconScale(long self, float scale);

  private native float nativeGetPOICaptionScale(long self);

  private native boolean nativeSetPOICaptionScale(long self, float scale);

  private native boolean nativeGetShowPOI(long self);

  private native boolean nativeSetShowPOI(long self, boolean value);
  private native boolean nativeSetPOICollisionMargin(long self, float value);

  private native boolean nativeGetShowPOIBBox(long self);

  private native boolean nativeSetShowPOIBBox(long self, boolean value);

  private native boolean nativeSetShowLinkCategory(long self, int linkCategType, boolean value);

  private native boolean nativeSetShowLinkFacility(long self, int linkFacilityType, boolean value);

  private native boolean nativeSetShowRoadCategory(long self, int eCategoryLevelmask, boolean value);

  private native boolean nativeSetShowRoadOnly(long self, boolean value);

  private native boolean nativeGetShowRoadOnly(long self);

  private native boolean nativeSetShowRoadNetworkLine(long self, boolean value);

  private native boolean nativeGetShowRoadNetworkLine(long self);

  private native boolean nativeSetShowRoadName(long self, boolean value);

  private native boolean nativeGetShowRoadName(long self);

  private native boolean nativeSetShowRoadNameOnRoute(long self, boolean value);

  private native boolean nativeGetShowRoadNameOnRoute(long self);

  private native boolean nativeSetShowRoadOutline(long self, boolean value);

  private native boolean nativeGetShowRoadOutline(long self);

    private native int nativeGetUserOilType(long vmementry);
    private native boolean nativeSetUserOilType(long vmementry, int UserOilType);

    private native void nativeSetProperty(long self, String key, String value);

    private boolean downloadRouteTile;

    private VSMMapViewSettings() {
    }

    /**
     * The only usable constructor. The no-argument one leaves the maps and the listener list null.
     */
    public VSMMapViewSettings(MapEngine mapViewa) {
        roadCategoryVisibility = new HashMap<>();
        linkVisibility = new HashMap<>();
        // Copy-on-write lets listeners add or remove themselves during notification. Each
        // notification walks a snapshot taken when it starts.
        poiScaleListeners = new CopyOnWriteArrayList<>();
        this.downloadRouteTile = false;
        this.mMapView = mapViewa;

        // Only these four categories have an entry until setShowRoadCategory adds others.
        roadCategoryVisibility.put(RoadCategoryLevel.RoadCategory_L0, true);
        roadCategoryVisibility.put(RoadCategoryLevel.RoadCategory_L1, true);
        roadCategoryVisibility.put(RoadCategoryLevel.RoadCategory_L2, true);
        roadCategoryVisibility.put(RoadCategoryLevel.RoadCategory_SeaRoute, true);

        // Link types 1 through 12 start visible. Other keys have no entry until set.
        for (int i = 1; i < 13; i++) {
            linkVisibility.put(i, true);
        }
    }

  /**
   * POI 최소 Collision 간격 값을 설정합니다.<p>
   * @param fPOICollisionMargin POI 최소 Collision 간격 값
   */
  public boolean setPOICollisionMargin(float fPOICollisionMargin) {
    return nativeSetPOICollisionMargin(this.mMapView.getNativeViewHandle(), fPOICollisionMargin);
  }

  /**
   * 3D 지도 상에 빌딩 높이를 설정합니다.<p>
   * @param height 빌딩의 높이 값
   */
  public boolean setBuildingHeight(float height) {
        return nativeSetBuildingHeight(mMapView.getNativeViewHandle(), height);
    }

  /**
   * 3D 지도 상에 빌딩의 노출 유형을 설정합니다.<p>
   * 2D타입(BUILDING_SHOW_MODE_2D)<br>
   * 3D타입(BUILDING_SHOW_MODE_3D)<br>
   * 2D3D타입(BUILDING_SHOW_MODE_2D3D)<br>
   */
  public boolean setShowBuildingType(int showBuildingMode) {
        return nativeSetShowBuildingType(mMapView.getNativeViewHandle(), showBuildingMode);
    }

  /**
   * 빌딩 필터 모드를 설정합니다.<p>
   */
  public boolean setBuildingFilterMode(int parallelMode) {
        return nativeSetBuildingFilterMode(mMapView.getNativeViewHandle(), parallelMode);
    }

  /**
   * 3D 빌딩 표시 패턴을 설정합니다.<p>
   */
  public boolean setEnableBuildingPattern(boolean enablePattern) {
        return nativeSetEnableBuildingPattern(mMapView.getNativeViewHandle(), enablePattern);
    }

  /**
   * 디버깅용 GUI 표시 여부를 설정하는 함수<p>
   */
  public void setShowDebugGui(boolean enable) {
        nativeSetShowDebugGui(mMapView.getNativeViewHandle(), enable);
    }

  /**
   * 디버깅용 GUI 표시 여부 반환<p>
   */
  public boolean getShowDebugGui() {
        return nativeGetShowDebugGui(mMapView.getNativeViewHandle());
    }

  /**
   * 철도 객체 렌더링 여부를 설정하는 함수<p>
   */
  public boolean setShouldRenderRailroads(boolean enable) {
        return nativeSetShouldRenderRailroads(mMapView.getNativeViewHandle(), enable);
    }

  /**
   * 철도 객체 렌더링 여부 반환<p>
   */
  public boolean getShouldRenderRailroads() {
        return nativeGetShouldRenderRailroads(mMapView.getNativeViewHandle());
    }

  /**
   * 지하철 객체 렌더링 여부를 설정하는 함수<p>
   */
  public boolean setShouldRenderSubwayLines(boolean enable) {
        return nativeSetShouldRenderSubwayLines(mMapView.getNativeViewHandle(), enable);
    }

  /**
   * 지하철 객체 렌더링 여부 반환<p>
   */
  public boolean getShouldRenderSubwayLines() {
        return nativeGetShouldRenderSubwayLines(mMapView.getNativeViewHandle());
    }
    /**
	 * 지도 DensityDPI 값을 설정하는 함수<p>
	 */
	public boolean setDensityDpi(int densityDpi) {
		return nativeSetDensityDpi(mMapView.getNativeViewHandle(), densityDpi);
	} 
	  
  /**
   * 지도에 랜드마크 뷰 숨기거나 킴<p>
   * @param show 랜드마크 뷰를 설정함
   */
  public void setShowLandmark(boolean show) {
        nativeSetShowLandmark(mMapView.getNativeViewHandle(), show);
    }

  /**
   * 랜드마크 표시 여부 반환<p>
   */
  public boolean getShowLandmark() {
        return nativeGetShowLandmark(mMapView.getNativeViewHandle());
    }

  /**
   * 3D 빌딩 높이정보 반환함<p>
   * @return float 빌딩 높이
   */
  public float getBuildingHeight() {
        return nativeGetBuildingHeight(mMapView.getNativeViewHandle());
    }

  /**
   * 3D 빌딩 형태 반환<p>
   * @return int 빌딩형태
   */
  public int getShowBuildingType() {
        return nativeGetShowBuildingType(mMapView.getNativeViewHandle());
    }

  /**
   * 3D 빌딩 필터모드 반환함<p>
   * @return 3D빌딩 필터모드
   */
  public int getBuildingFilterMode() {
        return nativeGetBuildingFilterMode(mMapView.getNativeViewHandle());
    }

  /**
   * 3D 빌딩 패턴 반환<p>
   * @return 빌딩 패턴
   */
  public boolean getEnableBuildingPattern() {
        return nativeGetEnableBuildingPattern(mMapView.getNativeViewHandle());
    }

  /**
   * Camera 컨피그 반환<p>
   * @return Camera 컨피그
   */
  public CameraConfig getCameraConfig() {

    return nativeGetCameraConfig(mMapView.getNativeViewHandle());
  }

  /**
   * 스카이박스 컨피그 반환<p>
   * @return 스카이박스 컨피그
   */
    public SkyBoxConfig getSkyBoxConfig() {

        return nativeGetSkyBoxConfig(mMapView.getNativeViewHandle());
    }

  /**
   *  FOV 값 반환<p>
   * @return float
   */
  public float getFov() {
       return nativeGetFov(mMapView.getNativeViewHandle());
    }

  /**
   * Camera 컨피그 설정 함수<p>
   * @param cfg Camera 컨피그
   */
  public void setCameraConfig(CameraConfig cfg) {
        nativeSetCameraConfig(mMapView.getNativeViewHandle(), cfg);
    }

    /**
     * 스카이박스 컨피그 설정
     */
    public void setSkyBoxConfig(SkyBoxConfig skyConfig) {
        nativeSetSkyBoxConfig(mMapView.getNativeViewHandle(), skyConfig);
    }

  /**
   * FOV 값 설정<p>
   */
  public void setFov(float value) {
        nativeSetFov(mMapView.getNativeViewHandle(), value);
    }

  /**
   * 렌더링 영역 설정(사용자가 설정한 좌표가 최대 최소 영역에 Render됨)<p>
   * @param minPoint
   * @param maxPoint
   */
  public void setMapValidArea(VSMMapPoint minPoint, VSMMapPoint maxPoint) {
        nativeSetMapValidArea(mMapView.getNativeViewHandle(), minPoint, maxPoint);
    }

    /**
     * 허용된 영역이 반영되도록 디버깅 렌더링 함<p>
     */
    public void setShowMapValidArea(boolean isShow)
    {
        nativeSetShowMapValidArea(mMapView.getNativeViewHandle(), isShow);
    }

  /**
   * 지도 POI 아이콘의 스케일 조절 값 설정<p>
   */
  public boolean setPOIIconScale(float scale) {
        return nativeSetPOIIconScale(mMapView.getNativeViewHandle(), scale);
    }

  /**
   * 지도 POI 아이콘의 스케일 조절 값 반환<p>
   * @return 지도 POI 아이콘 값 스케일 값
   */
  public float getPOIIconScale() {
        return nativeGetPOIIconScale(mMapView.getNativeViewHandle());
    }
  
  /**
   * 지도 DensityDPI 값 반환<p>
   * @return 지도 DensityDPI 값
   */
  public int getDensityDpi() {
	    return nativeGetDensityDpi(mMapView.getNativeViewHandle());
  }

  /**
   * POI 텍스트의 스케일 조절 값 설정<p>
   */
  public boolean setPOICaptionScale(float scale) {
        // Listeners get the requested scale even when native returns false.
        boolean bResult = nativeSetPOICaptionScale(mMapView.getNativeViewHandle(), scale);
        notifyPoiScaleChanged(scale);
        return bResult;
    }

  /**
   * POI 아이콘과 텍스트의 스케일 조절 값 설정<p>
   */
  public boolean setPOIScale(float scale) {
        // The caption scale is set and listeners are notified before the icon scale is applied.
        // Because &= does not short-circuit, the icon scale is still applied after a caption
        // failure. The result is true only if both native calls succeed.
        boolean bResult = nativeSetPOICaptionScale(mMapView.getNativeViewHandle(), scale);
        notifyPoiScaleChanged(scale);

        bResult &= nativeSetPOIIconScale(mMapView.getNativeViewHandle(), scale);
        return bResult;
    }

  /**
   * POI 텍스트의 스케일 조절 값 반환<p>
   * @return POI 텍스트의 스케일 값
   */
  public float getPOICaptionScale() {
        return nativeGetPOICaptionScale(mMapView.getNativeViewHandle());
    }

  /**
   * POI 표시 하거나 생성<p>
   * @param enabled 지도에 POI를 설정함
   */
  public boolean setShowPOI(boolean enabled) {
        return nativeSetShowPOI(mMapView.getNativeViewHandle(), enabled);
    }

  /**
   * POI 표시 여부 반환<p>
   * @return 지도에 POI 설정
   */
  public boolean getShowPOI() {
        return nativeGetShowPOI(mMapView.getNativeViewHandle());
    }

  /**
   * POI 경계박스 정보를 표시하거나 생성<p>
   */
  public boolean setShowPOIBBox(boolean enabled) {
        return nativeSetShowPOIBBox(mMapView.getNativeViewHandle(), enabled);
    }

  /**
   * POI 경계박스 정보를 반환<p>
   * @return 지도에 POI 경계 박스 정보
   */
  public boolean getShowPOIBBox() {
        return nativeGetShowPOIBBox(mMapView.getNativeViewHandle());
    }

    public void setShowLinkCategory(Integer linkCategType, boolean show) {

        // Link categories and facilities share linkVisibility, keyed only by the integer type. The
        // native return value is discarded.
        linkVisibility.put(linkCategType, show);
        nativeSetShowLinkCategory(mMapView.getNativeViewHandle(), linkCategType, show);
    }

    public void setShowLinkFacility(Integer linkFacilityType, boolean show) {

        // Written to the same map as setShowLinkCategory; the native return value is discarded.
        linkVisibility.put(linkFacilityType, show);
        nativeSetShowLinkFacility(mMapView.getNativeViewHandle(), linkFacilityType, show);
    }

  /**
   * 도로 유형을 표시함<p>
   * @param category 도로유형
   * @param show a on
   */
  public void setShowRoadCategory(RoadCategoryLevel category, boolean show) {


        // The cached flag is stored under the whole category even though native receives it bit by
        // bit.
        roadCategoryVisibility.put(category, show);

        // Each set bit of the category mask is passed to native as its bit index
        final int max = 0x20;
        for (int i = 0; i < max; i++) {

            final int unit = 1 << i;
            int temp = unit & category.getValue();
            if (unit == temp) {

                nativeSetShowRoadCategory(mMapView.getNativeViewHandle(), i, show);
            }
        }
    }

  /**
   * 도로 유형 표시 여부 반환<p>
   * @param category 도로유형
   */
  public boolean getShowRoadCategory(RoadCategoryLevel category) {
        // A category with no entry is reported visible, like the pre-filled ones. The
        // value reflects what was set through this class, not native state.
        Boolean visible = roadCategoryVisibility.get(category);
        return visible == null || visible;
    }

  /**
   * 기본 도로만 표시함<p>
   * @param enabled 기본 도로만 설정
   */
  public boolean setShowRoadOnly(boolean enabled) {
        return nativeSetShowRoadOnly(mMapView.getNativeViewHandle(), enabled);
    }

  /**
   * 기본 도로만 표시 여부 반환<p>
   */
  public boolean getShowRoadOnly() {
        return nativeGetShowRoadOnly(mMapView.getNativeViewHandle());
    }

  /**
   * 기본 도로에 도로선을 표시 함<p>
   */
  public boolean setShowRoadNetworkLine(boolean enabled) {
        return nativeSetShowRoadNetworkLine(mMapView.getNativeViewHandle(), enabled);
    }

  /**
   * 기본 도로에 도로선을 표시 여부 반환<p>
   * @return 지도에 기본 도로선 정보
   */
  public boolean getShowRoadNetworkLine() {
        return nativeGetShowRoadNetworkLine(mMapView.getNativeViewHandle());
    }

  /**
   * 도로 명을 활성화 비활성화<p>
   * @param enabled 지원되는 도로의 경우 도로명
   */
  public boolean setShowRoadName(boolean enabled) {
        return nativeSetShowRoadName(mMapView.getNativeViewHandle(), enabled);
    }

  /**
   * 도로 명을 표시 여부 반환<p>
   */
  public boolean getShowRoadName() {
        return nativeGetShowRoadName(mMapView.getNativeViewHandle());
    }

  /**
   * 경로상에서 도로 이름 표시를 설정함<p>
   */
  public boolean setShowRoadNameOnRoute(boolean booDrawRouteName) {
        return nativeSetShowRoadNameOnRoute(mMapView.getNativeViewHandle(), booDrawRouteName);
    }

  /**
   * 경로상에서 도로 이름 표시 여부 반환<p>
   */
  public boolean getShowRoadNameOnRoute() {
        return nativeGetShowRoadNameOnRoute(mMapView.getNativeViewHandle());
    }

  /**
   * 도로를 윤곽선을 이용하여 표시함<p>
   * @param enabled outLine 설정 OnOff
   */
  public boolean setShowRoadOutline(boolean enabled) {
        return nativeSetShowRoadOutline(mMapView.getNativeViewHandle(), enabled);
    }

  /**
   * 도로를 윤곽선을 이용하여 표시 여부 반환<p>
   */
  public boolean getShowRoadOutline() {
        return nativeGetShowRoadOutline(mMapView.getNativeViewHandle());
    }

    public int getUserOilType()
    {
        return nativeGetUserOilType(mMapView.getNativeViewHandle());

    }
    public boolean setUserOilType(int userOilType)
    {
        return nativeSetUserOilType(mMapView.getNativeViewHandle(),userOilType);
    }
    /**
     * Kept only in this object and never passed to native. Always returns true.
     */
    public boolean setDownloadRouteTile(boolean isDownloadRouteTile)
    {
        this.downloadRouteTile = isDownloadRouteTile;
        return true;
    }
    public boolean getDownloadRouteTile()
    {
        return this.downloadRouteTile;
    }

    /**
     * The name and value go to native unchanged; no result is reported back.
     */
    public void setProperty(String name, String value) {
        nativeSetProperty(mMapView.getNativeViewHandle(), name, value);
    }
}
