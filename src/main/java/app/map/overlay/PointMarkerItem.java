package app.map.overlay;

import app.tmap.AssetBitmapLoader;
import app.tmap.ResourceIds;
import app.tmap.TMapPoint;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

/**
 * 지도상에 마커를 표시하기 위한 클래스<br>
 * <p>
 * 지정된 TMapPoint(위/경도 좌표)에 고유한 id값을 갖는 마커를 생성하기 위한 클래스이다.
 * 마커의 Anchor값을 설정할 수 있으며, 아이콘, 콜아웃 등을 설정할 수 있다.
 */
public class PointMarkerItem {
    public Bitmap icon;

    public float positionX, positionY;
    public boolean canShowCallout;
    public Bitmap calloutLeftImage;
    public Bitmap calloutRightButtonImage;
    public String calloutTitle;
    public String calloutSubTitle;
    public boolean visible;
    public String id;
    public TMapPoint tMapPoint;
    public Rect rect;
    public boolean animation;
    public String name;
    public boolean autoCallloutVisible;
    public boolean enableClustering;

    /**
     * Defaults: visible, with a bottom-centre anchor (0.5, 1.0) so the icon's bottom middle sits
     * on the coordinate. The callouts are off and the marker is not animated.
     */
    public PointMarkerItem() {
        tMapPoint = new TMapPoint();
        visible = true;
        positionX = 0.5f;
        positionY = 1.0f;

        // The no-argument getInstance result is null-checked. When it yields null, icon stays null
        // and createMarker passes null to MarkerImage.fromBitmap unless setIcon is called.
        AssetBitmapLoader assetLoader = AssetBitmapLoader.getInstance();
        if (assetLoader != null) {
            icon = assetLoader.getBitmapFromAsset(ResourceIds.point);
        }
        canShowCallout = false;
        calloutLeftImage = null;
        calloutRightButtonImage = null;
        animation = false;
    }

    /**
     * Takes a snapshot of id, position, visibility, icon, animation and anchor. Later setter calls
     * do not change the returned marker. Callout, name, rect and clustering fields are not passed
     * to the engine here.
     */
    public VSMMarkerPoint createMarker(){
        // VSMMapPoint takes longitude first, then latitude.
        return new VSMMarkerPoint.Builder(id)
                .position(new VSMMapPoint(tMapPoint.getLongitude(), tMapPoint.getLatitude()))
                .visible(visible)
                .renderType(0)
                .icon(MarkerImage.fromBitmap(icon))
                .animationEnabled(animation)
                .iconAnchor(positionX, positionY)
                .create();
    }

    /**
     * Anchor fractions of the icon size. (0.5, 0.5) centres the icon; (0.5, 1.0) puts its bottom
     * middle on the point.
     */
    public void setPosition(float fX, float fY) {
        this.positionX = fX;
        this.positionY = fY;
    }

    /**
     * Changes the current point in place. If that point came from setTMapPoint(TMapPoint), the
     * caller's object changes too.
     */
    public void setTMapPoint(double latitude, double longitude) {
        tMapPoint.setLatitude(latitude);
        tMapPoint.setLongitude(longitude);
    }

    @Override
    public String toString() {
        return "TMapMarkerItem{" +
                "id='" + id + '\'' +
                ", point=" + tMapPoint.toString() +
                ", isVisible=" + visible +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * set a marker animation
     *
     * @param animation If the parameter is true, the marker is animated.
     */
    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    /**
     * Set the visibility of the auto-callout
     *
     * @param autoCallloutVisible visibility of callout
     */
    public void setAutoCallloutVisible(boolean autoCallloutVisible) {
        this.autoCallloutVisible = autoCallloutVisible;
    }

    /**
     * @param left The left picture located on the Callout balloon
     */
    public void setCalloutLeftImage(Bitmap left) {
        this.calloutLeftImage = left;
    }

    /**
     * @param right The right picture of callout balloon
     */
    public void setCalloutRightButtonImage(Bitmap right) {
        this.calloutRightButtonImage = right;
    }

    /**
     * set callout subtitle
     *
     * @param subTitle The callout subtitle
     */
    public void setCalloutSubTitle(String subTitle) {
        this.calloutSubTitle = subTitle;
    }

    /**
     * set callout Title
     *
     * @param title The callout title
     */
    public void setCalloutTitle(String title) {
        this.calloutTitle = title;
    }

    /**
     * Set whether the callout can be shown
     *
     * @param show whether the callout can be shown
     */
    public void setCanShowCallout(boolean show) {
        this.canShowCallout = show;
    }

    /**
     * set cluster visibility
     *
     * @param enableClustering If the parameter is true, the marker will be clustered. Otherwise won't be
     */
    public void setEnableClustering(boolean enableClustering) {
        this.enableClustering = enableClustering;
    }

    /**
     * @param bitmap The picture located on the Marker icon
     */
    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
    }

    /**
     * Set the identifier for this maker, so you can  identify which maker is drawn on the map.
     *
     * @param id Specify the maker id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Model name identifying the maker
     *
     * @param name The model name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the rectangle of the marker
     *
     * @param rect rectangle
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setTMapPoint(TMapPoint tMapPoint) {
        // Stores the caller's point, not a copy, so later edits to it move this item.
        this.tMapPoint = tMapPoint;
    }

    /**
     * set the visability of icon
     *
     * @param visible Set the visability of icon
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Gets the auto callout visibility.
     *
     * @return If the auto callout is displayed, true is returned. Otherwise, false is returned.
     */
    public boolean getAutoCallloutVisible() {
        return autoCallloutVisible;
    }

    /**
     * Gets the icon which is on the left of the callout.
     *
     * @return the image
     */
    public Bitmap getCalloutLeftImage() {
        return calloutLeftImage;
    }

    /**
     * Gets the icon which is on the right of the callout.
     *
     * @return the image
     */
    public Bitmap getCalloutRightButtonImage() {
        return calloutRightButtonImage;
    }

    /**
     * Gets the subtitle of callout.
     *
     * @return subtitle
     */
    public String getCalloutSubTitle() {
        return calloutSubTitle;
    }

    /**
     * Gets the title of the callout.
     *
     * @return title
     */
    public String getCalloutTitle() {
        return calloutTitle;
    }

    /**
     * Return the visibility property of the callout.
     *
     * @return Return the visibility property of the callout.
     */
    public boolean getCanShowCallout() {
        return canShowCallout;
    }

    /**
     * Gets whether the marker clustering is on.
     *
     * @return Whether the marker clustering is on.
     */
    public boolean getEnableClustering() {
        return enableClustering;
    }

    /**
     * Get the icon which is on the marker.
     *
     * @return the image
     */
    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Gets the identifier of the marker.
     *
     * @return identifier
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the model name identifying the maker
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the X anchor of the marker
     */
    public float getPositionX() {
        return positionX;
    }

    /**
     * Get the Y anchor of the marker
     */
    public float getPositionY() {
        return positionY;
    }

    /**
     * Get the rectangle of the marker
     *
     * @return rectangle
     */
    public Rect getRect() {
        return rect;
    }

    /**
     * Gets the TMapPoint(Lat,Lon) coordinates of the marker.
     *
     * @return position coordinates
     */
    public TMapPoint getTMapPoint() {
        // Returns the live point, so changing it changes this item.
        return tMapPoint;
    }

    /**
     * Gets the marker's visibility property.
     *
     * @return If the parameter is true, the marker is visible. Otherwise, it is invisible.
     */
    public boolean getVisible() {
        return visible;
    }

    /**
     * get an animation option for the marker
     *
     * @return If the animation works, true is returned. Otherwise. false is returned.
     */
    public boolean isAnimation() {
        return animation;
    }
}
