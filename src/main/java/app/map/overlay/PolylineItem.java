package app.map.overlay;

import app.tmap.TMapPoint;

import android.graphics.Color;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolyline;

import java.util.ArrayList;

/**
 * 지도위에 폴리라인을 표시하기 위한 클래스<br>
 */
public class PolylineItem {
    public String id;
    public int lineColor;
    public int lineAlpha;
    public float lineWidth;
    public int[] pathEffect;
    public int outLineColor;
    public int outLineAlpha;
    public float outLineWidth;
    public int[] outLinePathEffect;
    public ArrayList<TMapPoint> linePoints;
    public ArrayList<TMapPoint> passPoints;

    /**
     * This constructor leaves the colours, alphas and widths at 0 and id null. Alpha 0 is fully
     * transparent, and a null id yields the marker ids "null_in" and "null_out".
     */
    public PolylineItem() {
        linePoints = new ArrayList<TMapPoint>();
        passPoints = new ArrayList<TMapPoint>();
    }

    public VSMMarkerPolyline createInVSMPolyLine(){
        // The suffixes keep the inner and outer lines distinct markers. Id "route" gives
        // "route_in" and "route_out".
        String id = this.id + "_in";
        // Only lineAlpha sets transparency; any alpha inside lineColor is discarded. With
        // lineColor 0x80FF0000 and lineAlpha 255 the result is 0xFFFF0000.
        int lineColor = android.graphics.Color.argb(lineAlpha, android.graphics.Color.red(this.lineColor), android.graphics.Color.green(this.lineColor), android.graphics.Color.blue(this.lineColor));


        ArrayList<VSMMapPoint> points = new ArrayList<>();
        // Only linePoints are drawn; passPoints never reach the engine. Each point is converted
        // longitude first.
        for(TMapPoint p : linePoints){
            points.add(new VSMMapPoint(p.getLongitude(), p.getLatitude()));
        }

        VSMMarkerPolyline.Builder polyline = new VSMMarkerPolyline.Builder(id);

        polyline.fillColor(lineColor)
                .lineWidth(lineWidth)
                .lineDashStyle(pathEffect)
                .strokeWidth(0)
                .addAll(points);

        return polyline.create();
    }

    public VSMMarkerPolyline createOutVSMPolyLine(){
        String id = this.id + "_out";
        int lineColor = android.graphics.Color.argb(outLineAlpha, android.graphics.Color.red(this.outLineColor), android.graphics.Color.green(this.outLineColor), android.graphics.Color.blue(this.outLineColor));


        ArrayList<VSMMapPoint> points = new ArrayList<>();
        // The outline follows the same path as the inner line. With the defaults it is 5 wide
        // against 3 for the inner line.
        for(TMapPoint p : linePoints){
            points.add(new VSMMapPoint(p.getLongitude(), p.getLatitude()));
        }

        VSMMarkerPolyline.Builder polyline = new VSMMarkerPolyline.Builder(id);

        polyline.fillColor(lineColor)
                .lineWidth(outLineWidth)
                .lineDashStyle(outLinePathEffect)
                .strokeWidth(0)
                .addAll(points);

        return polyline.create();
    }

    public PolylineItem(String id, ArrayList<TMapPoint> linePoints) {
        this.id = id;

        this.lineColor = Color.RED;
        this.lineAlpha = 255;
        this.lineWidth = 3.0f;
        this.pathEffect = null;

        this.outLineColor = Color.BLUE;
        this.outLineAlpha = 255;
        this.outLineWidth = 5.0f;
        this.outLinePathEffect = null;

        // Keeps the caller's list, not a copy. A null list becomes an empty one.
        this.linePoints = linePoints;
        if (linePoints == null) {
            this.linePoints = new ArrayList<TMapPoint>();
        }

        this.passPoints = new ArrayList<TMapPoint>();
    }

    /**
     * 이 Line에 한 좌표를 추가하는 함수
     *
     * @param tmPoint 추가하고자하는 좌표
     */
    public void addLinePoint(TMapPoint tmPoint) {
        linePoints.add(tmPoint);
    }

    /**
     * 이 Line에 통과지점을 추가하는 함수
     *
     * @param tmPoint 추가하고자 하는 통과지점
     */
    public void addPassPoint(TMapPoint tmPoint) {
        passPoints.add(tmPoint);
    }

    /**
     * 거리를 반환하는 함수 (항상 0을 반환한다)
     */
    public double getDistance() {
        double distance = (double) 0;

        return distance;
    }

    /**
     * 설정된 Line의 아이디를 반환하는 함수
     */
    public String getId(){
        return id;
    }

    /**
     * 라인의 알파값을 반환하는 함수
     */
    public int getLineAlpha() {
        return lineAlpha;
    }

    /**
     * 라인 색상을 반환하는 함수
     */
    public int getLineColor() { return lineColor; }

    /**
     * 좌표 리스트(가변포인트)를 반환하는 함수
     */
    public ArrayList<TMapPoint> getLinePointList() {
        return linePoints;
    }

    /**
     * 라인의 굵기를 반환하는 함수
     */
    public float getLineWidth() { return lineWidth; }

    /**
     * 아우트라인의 알파값을 반환하는 함수
     */
    public int getOutLineAlpha() {
        return outLineAlpha;
    }

    /**
     * 아우트라인의 색상을 반환하는 함수
     */
    public int getOutLineColor() {
        return outLineColor;
    }

    /**
     * 아우트라인의 패턴값을 반환하는 함수
     */
    public int[] getOutLinePathEffect() {
        return this.outLinePathEffect;
    }

    /**
     * 아우트라인의 굵기값을 반환하는 함수
     */
    public float getOutLineWidth() { return outLineWidth; }

    /**
     * 통과지점 리스트(가변포인트)를 반환하는 함수
     */
    public ArrayList<TMapPoint> getPassPointList() { return passPoints;
    }

    public int[] getPathEffect() {
        return this.pathEffect;
    }

    /**
     * 기본라인에 대한 패턴을 정의<br>
     *
     * @param PattenLength
     *            해당 라인에 적용될 패턴 길이
     */
    public void setPathEffect(int[] PattenLength)
    {
        // The array is stored by reference, so later edits to it change the pattern used.
        this.pathEffect = PattenLength;
    }

    /**
     * 설정된 Line의 아이디를 설정하는 함수
     */
    public void setID(String id){
        this.id = id;
    }

    /**
     * 라인의 알파값을 설정하는 함수
     */
    public void setLineAlpha(int alpha) {
        lineAlpha = alpha;
    }

    /**
     * 라인 색상을 설정하는 함수
     */

    public void setLineColor(int color) {
        this.lineColor = color;
    }
    /**
     * 라인의 굵기를 설정하는 함수
     */
    public void setLineWidth(float width) { this.lineWidth = width; }

    /**
     * 아우트라인의 알파값을 설정하는 함수
     */
    public void setOutLineAlpha(int alpha) {
        outLineAlpha = alpha;
    }

    /**
     * 아우트라인의 색상을 설정하는 함수
     */
    public void setOutLineColor(int color) {
        this.outLineColor = color;
    }

    /**
     * 아우트라인에 대한 패턴을 정의<br>
     * {length-ON, length-OFF} 순서로 맵핑된 int 값을 이용하여 설정할 수 있다.
     */
    public void setOutLinePathEffect(int[] PattenLength) {
        this.outLinePathEffect = PattenLength;

    }


    /**
     * 아우트라인의 굵기를 설정하는 함수
     */
    public void setOutLineWidth(float width) { this.outLineWidth = width; }
}
