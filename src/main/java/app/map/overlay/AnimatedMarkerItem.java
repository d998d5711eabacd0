package app.map.overlay;

import app.tmap.AssetBitmapLoader;
import app.tmap.TMapPoint;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

import java.util.ArrayList;

/**
 * 애니메이션이 적용되는 마커 클래스<br>
 */
public class AnimatedMarkerItem implements Parcelable {
    public String id = null;
    public double latitude;
    public double longitude;
    public float positionX, positionY;
    public ArrayList<Bitmap> iconList = null;
    public long animationDuration;
    public boolean animation;
    public int animationIndex;
    public View iconView;

    /**
     * Defaults: bottom-centre anchor (0.5, 1.0), duration 1000, an empty frame list and frame 0.
     * Icons must be added before createMarkerIcon or getCurrentIcon.
     */
    public AnimatedMarkerItem(String id) {
        this.id = id;
        positionX = 0.5f;
        positionY = 1.0f;
        iconList = new ArrayList<Bitmap>();
        animationDuration = 1000;
        animation = false;
        animationIndex = 0;
    }

    /**
     * Builds the marker from the frame at animationIndex. An empty list throws
     * IndexOutOfBoundsException from ArrayList.get. A null frame returns null instead of a marker.
     */
    public VSMMarkerPoint createMarkerIcon() {
        Bitmap icon = iconList.get(animationIndex);
        if (icon == null) {
            return null;
        } else {
            AssetBitmapLoader.getInstance();
            return new VSMMarkerPoint.Builder(id)
                    .iconAnchor(positionX, positionY)
                    .position(new VSMMapPoint(longitude, latitude))
                    .icon(MarkerImage.fromBitmap(icon))
                    .renderType(0)
                    .visible(true)
                    .create();
        }
    }

    /**
     * Builds the marker from iconView's layout with engine animation off, so iconView must be set
     * first.
     */
    public VSMMarkerPoint createMarkerView() {
        return new VSMMarkerPoint.Builder(id)
                .iconAnchor(positionX, positionY)
                .position(new VSMMapPoint(longitude, latitude))
                .icon(MarkerImage.fromLayout(iconView))
                .animationEnabled(false)
                .renderType(0)
                .visible(true)
                .create();
    }

    /**
     * Steps through the frames cyclically. With 3 icons the index runs 0, 1, 2, 0.
     */
    public void increaseAnimationCount() {
        animationIndex++;
        if (animationIndex >= iconList.size()) {
            animationIndex = 0;
        }
    }

    /** @hidden */
    public void setTMapPoint(TMapPoint point)
    {
        // Copies the coordinates, so later changes to the passed point do not move this item.
        latitude = point.getLatitude();
        longitude = point.getLongitude();
    }

    /** @hidden */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the read order in the Parcel constructor field for field.
        // iconView is not written, so it is null after unparcelling.
        dest.writeString(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(positionX);
        dest.writeFloat(positionY);
        // Read back with Bitmap.CREATOR in the Parcel constructor.
        dest.writeTypedList(iconList);
        dest.writeLong(animationDuration);
        // The boolean travels as one byte, 1 or 0, and is read back as != 0.
        dest.writeByte((byte) (animation ? 1 : 0));
        dest.writeInt(animationIndex);
    }

    /** @hidden */
    public static final Parcelable.Creator<AnimatedMarkerItem> CREATOR = new Parcelable.Creator<AnimatedMarkerItem>() {
        @Override
        public AnimatedMarkerItem createFromParcel(Parcel source)
        {
            return new AnimatedMarkerItem(source);
        }

        @Override
        public AnimatedMarkerItem[] newArray(int size)
        {
            return new AnimatedMarkerItem[size];
        }
    };

    /** @hidden */
    public AnimatedMarkerItem(Parcel in) {
        // Reads in exactly the order writeToParcel writes.
        id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        positionX = in.readFloat();
        positionY = in.readFloat();
        iconList = in.createTypedArrayList(Bitmap.CREATOR);
        animationDuration = in.readLong();
        animation = in.readByte() != 0;
        animationIndex = in.readInt();
    }

    /** @hidden */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * 애니메이션 아이콘을 추가한다.<br>
     *
     * @param icon
     *            추가하고자 하는 아이콘의 비트맵 데이터
     */
    public void addIcon(Bitmap icon)
    {
        iconList.add(icon);
    }

    /**
     * 설정된 애니메이션 시간을 반환한다.<br>
     *
     * @return 애니메이션 시간
     */
    public long getAnimationDuration() {
        return animationDuration;
    }

    /**
     * 설정된 현재 애니메이션 아이콘을 반환한다.<br>
     *
     * @return 설정된 비트맵 아이콘
     */
    public Bitmap getCurrentIcon() {
        return iconList.get(animationIndex);
    }

    /**
     * 설정된 전체 애니메이션 아이콘을 반환한다.<br>
     *
     * @return 설정된 아이콘 리스트
     */
    public ArrayList<Bitmap> getIconList() {
        // Returns the live list, so changes to it affect the frames used here.
        return iconList;
    }

    /**
     * 설정된 아이콘 뷰를 반환한다.<br>
     *
     * @return 설정된 아이콘 뷰
     *
     * @hidden
     */
    public View getIconView() {
        return iconView;
    }

    /**
     * 설정된 마커 아이템의 유니크한 아이디를 반환한다.<br>
     *
     * @return 설정된 아이디
     */
    public String getId() {
        return id;
    }

    /**
     * 설정된 마커 기준 X축 ( icon_width * posX )의 위치를 반환한다.<br>
     *
     * @return 설정된 X축 위치
     */
    public float getPositionX() {
        return positionX;
    }

    /**
     * 설정된 마커 기준 Y축 ( icon_height * posY )의 위치를 반환한다.<br>
     *
     * @return 설정된 Y축 위치
     */
    public float getPositionY() {
        return positionY;
    }

    /**
     * 설정된 마커 아이템의 TMapPoint(위/경도)를 반환한다.<br>
     *
     * @return 설정된 TMapPoint
     */
    public TMapPoint getTMapPoint() {
        // A new point on every call. Changing it does not move the item.
        return new TMapPoint(latitude, longitude);
    }

    /**
     * 설정된 마커 애니메이션 여부를 반환한다.<br>
     *
     * @return 마커 애니메이션 여부
     */
    public boolean isAnimation() {
        return animation;
    }

    /**
     * 마커 애니메이션 여부를 설정한다.<br>
     *
     * @param animation 애니메이션 여부
     */
    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    /**
     * 애니메이션 시간을 설정한다.<br>
     *
     * @param animationDuration 애니메이션 시간
     */
    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * 애니메이션 아이콘 리스트를 설정한다.<br>
     *
     * @param iconList 아이콘 리스트
     */
    public void setIconList(ArrayList<Bitmap> iconList) {
        // Keeps the caller's list itself. animationIndex is not reset, so a shorter list can leave
        // it past the end.
        this.iconList = iconList;
    }

    /**
     * 아이콘 뷰를 설정한다.<br>
     *
     * @param iconView 아이콘 뷰

     * @hidden
     */
    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    /**
     * 설정된 마커 아이템의 유니크한 아이디를 설정한다.<br>
     *
     * @param id 설정할 아이디
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 설정된 마커 기준 X축 ( icon_width * posX )의 위치를 설정한다.
     *
     * @param positionX 설정할 X축 위치
     */
    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    /**
     * 설정된 마커 기준 Y축 ( icon_height * posY )의 위치를 설정한다.
     *
     * @param positionY 설정할 Y축 위치
     */
    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }
}
