package com.skt.tmap.vsm.map.marker;

/**
 * Base for all markers. MarkerBaseData holds the Java-side copy of the shared state. mNativeClass
 * is the native object pointer, and 0 means there is none or it has been released.
 */
public class VSMMarkerBase {
    /**
     * renderOrder() stores any int without checking it against these values.
     */
    public static final int RENDERING_ORDER_BEFORE_2D = 0;
    public static final int RENDERING_ORDER_AFTER_2D = 1;
    public static final int RENDERING_ORDER_BEFORE_3D = 2;
    public static final int RENDERING_ORDER_AFTER_3D = 3;
    public static final int RENDERING_ORDER_BEFORE_POI = 4;
    public static final int RENDERING_ORDER_AFTER_POI = 5;
    public static final int RENDERING_ORDER_BEFORE_POINT_MARKER = 6;
    public static final int RENDERING_ORDER_POINT_MARKER = 7; // default
    public static final int RENDERING_ORDER_AFTER_POINT_MARKER = 8;

    /**
     * Both builder and setter clamp view levels to this 0..23 range.
     */
    public static final int DEFAULT_MIN_VIEWLEVEL = 0;
    public static final int DEFAULT_MAX_VIEWLEVEL = 23;

    private final String markerId;
    private final MarkerBaseData mData;

    private Object tag;

    // native object pointer
    private long mNativeClass;

    public static class MarkerBaseData
    {
        boolean mVisible = true;
        boolean mTouchable = true;
        boolean mClicked = false;

        float mShowPriority = 9999.0f;

        int mRenderOrder = RENDERING_ORDER_POINT_MARKER;

        int mMinViewLevel = DEFAULT_MIN_VIEWLEVEL;
        int mMaxViewLevel = DEFAULT_MAX_VIEWLEVEL;

        OnSelectionChangedListener mClickedListener = null;
    }

    /**
     * T is the concrete builder type, so chained calls return the subclass builder. The (T) casts
     * are unchecked.
     */
    public static abstract class Builder<T extends Builder>
    {
        protected final String mId;
        protected final MarkerBaseData mData;

        /**
         * Builder setters write straight into data. Subclasses pass in their own MarkerBaseData
         * subclass, and the marker they create later receives that same object.
         */
        public Builder(String id, MarkerBaseData data){
            mId = id;
            mData = data;
        }

        public T viewLevel(int minLevel, int maxLevel){
            // Each bound is clamped on its own. A min above max is not rejected. For example,
            // viewLevel(-3, 30) stores 0 and 23.
            mData.mMinViewLevel = VSMMarkerConstants.markerClamp(minLevel, DEFAULT_MIN_VIEWLEVEL, DEFAULT_MAX_VIEWLEVEL);
            mData.mMaxViewLevel = VSMMarkerConstants.markerClamp(maxLevel, DEFAULT_MIN_VIEWLEVEL, DEFAULT_MAX_VIEWLEVEL);
            return (T)this;
        }

        public MarkerBaseData getData() {
            return mData;
        }

        public T renderOrder(int order){
            mData.mRenderOrder = order;
            return (T)this;
        }

        public T selectionChangedListener(OnSelectionChangedListener listener){
            mData.mClickedListener = listener;
            return (T)this;
        }

        public T showPriority(float priority){
            mData.mShowPriority = priority;
            return (T)this;
        }

        public T touchable(boolean touchable){
            mData.mTouchable = touchable;
            return (T)this;
        }

        public T visible(boolean visible){
            mData.mVisible = visible;
            return (T)this;
        }
    }

    public VSMMarkerBase(String id, MarkerBaseData data){
        // Only the id is checked for null here; data is stored without any check.
        if( null == id){
            throw new NullPointerException("marker id is null!");
        }

        markerId = id;
        mData = data;
    }

    public void release() {
        // The pointer is zeroed after removal, so a second release() does nothing.
        if(mNativeClass != 0) {
            nativeRemove();
            mNativeClass = 0;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if(mNativeClass != 0) {
            }
        } finally {
            super.finalize();
        }
    }

    public void setClicked(boolean clicked) {
        // The listener runs only when the state actually changes and gets the new state. No native
        // call is made here.
        if(mData.mClicked != clicked) {
            mData.mClicked = clicked;

            if(mData.mClickedListener != null){
                mData.mClickedListener.OnSelectionChanged(clicked);
            }
        }
    }

    /**
     * 마커의 렌더링 순서를 변경한다.
     * @param order
     */
    public void setRenderOrder(int order) {
        if(order != mData.mRenderOrder) {
            mData.mRenderOrder = order;
            nativeSetRenderOrder(order);
        }
    }
    private native void nativeSetRenderOrder(int order);

    /**
     * 마커가 겹치면 표출 순서를 알기 위해 계산된다
     * @param priority
     */
    public void setShowPriority(float priority) {
        if(priority != mData.mShowPriority) {
            mData.mShowPriority = priority;
            nativeSetShowPriority(priority);
        }
    }
    private native void nativeSetShowPriority(float priority);

    /**
     * 마커의 터치 가능 여부를 변경한다.
     * @param touchable
     */
    public void setTouchable(boolean touchable) {
        if(mData.mTouchable != touchable) {
            mData.mTouchable = touchable;
            nativeSetTouchable(touchable);
        }
    }
    private native void nativeSetTouchable(boolean touchable);

    /**
     * 마커가 보여질 줌 레벨의 범위를 최소, 최대 레벨로 변경한다
     * 설정된 줌 레벨의 범위 내에서만 마커가 보여진다.
     *
     * @param minLevel 보여질 최소 줌 레벨 0이하의 값이면 0으로 들어간다
     * @param maxLevel 보여질 최대 줌 레벨 23이상의 값이면 23으로 들어간다
     * @see #getMinViewLevel()
     * @see #getMaxViewLevel()
     */
    public void setViewLevel(int minLevel, int maxLevel) {
        int clampedMin = VSMMarkerConstants.markerClamp(minLevel, DEFAULT_MIN_VIEWLEVEL, DEFAULT_MAX_VIEWLEVEL);
        int clampedMax = VSMMarkerConstants.markerClamp(maxLevel, DEFAULT_MIN_VIEWLEVEL, DEFAULT_MAX_VIEWLEVEL);
        if(mData.mMinViewLevel != clampedMin || mData.mMaxViewLevel != clampedMax) {
            // Stored levels are clamped. For example, setViewLevel(-1, 25) stores 0 and 23.
            mData.mMinViewLevel = clampedMin;
            mData.mMaxViewLevel = clampedMax;
            nativeSetViewLevel(clampedMin, clampedMax);
        }
    }
    private native void nativeSetViewLevel(int minLevel, int maxLevel);

    /**
     * 마커의 렌더링 여부를 변경한다.
     * @param visible
     */
    public void setVisible(boolean visible) {
        if(mData.mVisible != visible) {
            mData.mVisible = visible;
            nativeSetVisible(visible);
        }
    }
    private native void nativeSetVisible(boolean visible);

    private native void nativeRemove();

    private native int nativeGetId();

    /**
     * 현재 인자값들의 형식이 올바른 지 검사한다 (좌표값 혹은 줌 레벨의 범위 등)
     * @return true-올바른 형식, false-잘못된 형식
     */
    public boolean checkValidity() {
        // The base version accepts everything. Subclasses override it with their own checks.
        return true;
    }

    /**
     * 마커의 아이디를 반환한다
     * 추가시 지정한 id가 아닌 native층에서 부여하는 다른 id이다.
     * @return id
     */
    public int getObjectId() {
        // Asks the native side on every call. This id is not the string id passed to the
        // constructor.
        return nativeGetId();
    }

    /**
     * 마커가 보여질 최대 줌 레벨 값을 반환한다
     * @see #setViewLevel(int, int)
     * @see #getMinViewLevel()
     * @return 최대 줌 레벨
     */
    public int getMaxViewLevel() {
        return mData.mMaxViewLevel;
    }

    /**
     * 마커가 보여질 최소 줌 레벨 값을 반환한다
     * @see #setViewLevel(int, int)
     * @see #getMaxViewLevel()
     * @return 최소 줌 레벨
     */
    public int getMinViewLevel() {
        return mData.mMinViewLevel;
    }

    public MarkerBaseData getData(){
        return mData;
    }

    /**
     * 마커의 아이디를 반환한다
     * @return id
     */
    public String getId() {
        return markerId;
    }

    /**
     * 마커의 렌더링 순서를 반환한다.
     * @return 렌더링 순서
     */
    public int getRenderOrder() {
        return mData.mRenderOrder;
    }

    /**
     * 마커가 겹치면 표출 순서를 정하는 우선순위 값을 반환한다.
     * @return 설정한 우선순위 값을 반환
     */
    public float getShowPriority() {
        return mData.mShowPriority;
    }

    /**
     * Returns the tag object set on this marker.
     * @return tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 마커의 클릭 여부를 반환한다.
     * @return clicked
     */
    public boolean isSelected() {
        return mData.mClicked;
    }

    /**
     * 마커의 터치 가능 여부를 반환한다.
     * @return
     */
    public boolean isTouchable() {
        return mData.mTouchable;
    }

    /**
     * 마커의 렌더링 여부를 반환한다.
     *
     * @return 렌더링이 되면 true를 반환
     */
    public boolean isVisible() {
        return mData.mVisible;
    }

    /**
     * Replaces the listener without calling it. Passing null means setClicked() only updates the
     * flag.
     */
    public void setSelectionChangedListener(OnSelectionChangedListener listener){
        mData.mClickedListener = listener;
    }

    /**
     * Sets a general-purpose tag object on this marker.
     *
     * @param o tag object
     */
    public void setTag(Object o) {
        tag = o;
    }

    // 클릭 이벤트 Delegate
    public interface OnSelectionChangedListener
    {
        /**
         * Called from setClicked() with the new state, and only when that state changed.
         */
        void OnSelectionChanged(boolean isSelected);
    }
}
