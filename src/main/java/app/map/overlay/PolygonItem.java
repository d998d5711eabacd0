package app.map.overlay;

import app.tmap.TMapPoint;

import android.graphics.Color;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolygon;

import java.util.ArrayList;

/**
 * 지도상에 폴리곤을 표시하기 위한 클래스<br>
 *
 * 폴리곤은 여러 좌표를 연결하여 닫힌 도형을 만드는 클래스이다.<br>
 * 폴리곤을 그리기 위한 여러개의 꼭지점 좌표를 추가하여, 화면에 표시할 수 있다.
 */
public class PolygonItem
{
    public String id;
    public int areaColor;
    public int lineColor;
    public int areaAlpha;
    public int lineAlpha;
    public float polygonWidth;
    public ArrayList<TMapPoint> polygonPoints;

    /**
     * This constructor leaves the colours and alphas at 0, so fill and stroke are fully
     * transparent until they are set.
     */
    public PolygonItem()
    {
        polygonPoints = new ArrayList<TMapPoint>();
    }

    public VSMMarkerBase createVSMPolygon(){

        // Alpha comes only from areaAlpha and lineAlpha. The two-argument constructor's areaColor
        // 0 with alpha 255 gives opaque black, 0xFF000000.
        int areaColor = Color.argb(areaAlpha, Color.red(this.areaColor), Color.green(this.areaColor), Color.blue(this.areaColor));
        int lineColor = Color.argb(lineAlpha, Color.red(this.lineColor), Color.green(this.lineColor), Color.blue(this.lineColor));

        ArrayList<VSMMapPoint> points = new ArrayList<>();
        for(TMapPoint p : polygonPoints){
            // Points go to the engine as given, longitude first. No closing point is appended
            // here.
            points.add(new VSMMapPoint(p.getLongitude(), p.getLatitude()));
        }

        VSMMarkerPolygon.Builder polygon = new VSMMarkerPolygon.Builder(id);

        polygon.fillColor(areaColor)
                .strokeColor(lineColor)
                .strokeWidth(polygonWidth)
                .addAll(points);

        return polygon.create();
    }

    public PolygonItem(String id, ArrayList<TMapPoint> polygonPoints)
    {
        this.id = id;
        // Keeps the caller's list, not a copy. A null list becomes an empty one.
        this.polygonPoints = polygonPoints;

        if (this.polygonPoints == null) {
            this.polygonPoints = new ArrayList<TMapPoint>();
        }

        areaColor = 0x00000000;
        lineColor = 0x00000000;
        areaAlpha = 255;
        lineAlpha = 255;
        polygonWidth = 0;
    }

    /**
     * 이 폴리곤에 한 좌표를 추가하는 함수
     *
     * @param tmPoint 추가하고자하는 좌표
     */
    public void addPolygonPoint(TMapPoint tmPoint)
    {
        polygonPoints.add(tmPoint);
    }

    /**
     * 폴리곤의 면 불투명 설정값을 반환한다.<br>
     *
     * @return 투명 설정값
     */
    public int getAreaAlpha()
            { return areaAlpha; }
    /**
     * 폴리곤의 면 색상을 반환하는 함수
     */
    public int getAreaColor()
            { return areaColor; }
    /**
     *  설정된 폴리곤의 아이디를 반환한다.<br>
     */
    public String getId()
            { return id; }

    /**
     * 폴리곤의 선 불투명 설정값을 반환한다.<br>
     *
     * @return 불투명 설정값
     */
    public int getLineAlpha()
            { return lineAlpha; }

    /**
     * 폴리곤의 선 색상을 반환한다.<br>
     *
     * @return 선 색상
     */
    public int getLineColor()
            { return lineColor; }

    /**
     * 작성된 폴리곤의 면적을 계산하여 반환한다.<br>
     *
     * @return 면적
     */
    public long getPolygonArea() {
        // Recomputed from the current points on every call.
        return calculateArea(polygonPoints);
    }

    /**
     * 작성된 폴리곤의 좌표리스트(가변포인트)를 반환한다.<br>
     *
     * @return 좌표 리스트
     */
    public ArrayList<TMapPoint> getPolygonPoint()
    { return polygonPoints; }
    /**
     * 폴리곤의 라인 두께 값을 반환한다.<br>
     *
     * @return 라인두께 설정값
     */
    public float getPolygonWidth()
            { return polygonWidth; }

    /**
     * KATEC 좌표를 기준으로 폴리곤의 면적을 계산한다.
     */
    public final long calculateArea(ArrayList<TMapPoint> points)
    {
        // Works on the KATEC coordinates of each point, not on latitude and longitude.
        double mapUnitX = 0;
        double mapUnitY = 0;

        long katecDiffX = 0;
        int katecDiffY = 0;

        for (int i = 0; i < points.size() - 2; i++) {
            mapUnitX = Math.min(points.get(i).getKatecLat(), points.get(i + 1).getKatecLat( ));
            mapUnitY = Math.min(points.get(i).getKatecLon(), points.get(i + 1).getKatecLon( ));
        }

        long area = 0;

        // With fewer than two points this loop never runs and the result is 0.
        for (int i = 0; i < points.size() - 1; i++) {
            katecDiffX = (int)(points.get(i).getKatecLat() - mapUnitX);
            katecDiffY = (int)(points.get(i + 1).getKatecLat() - mapUnitX);
            area += katecDiffX * (int)(points.get(i + 1).getKatecLon() - mapUnitY) - katecDiffY * (int)(points.get(i).getKatecLon() - mapUnitY);
        }

        // Integer division truncates toward zero before the sign is dropped, so -7 becomes -3 and
        // then 3. The returned value is never negative.
        area /= 2;
        if(area < 0) {
            area = -area;
        }

        return area;
    }

    //=======================
    // Setter
    //=======================
    public void setId(String id)
    { this.id = id; }

    /**
     * 폴리곤의 면 색상을 지정한다.<br>
     *
     * @param color 면 색상
     */
    public void setAreaColor(int color)
    { this.areaColor = color; }
    /**
     * 폴리곤의 면 불투명 값을 지정한다.<br>
     *
     * @param alpha 불투명 값
     */
    public void setAreaAlpha(int alpha)
            { this.areaAlpha = alpha; }
    /**
     * 폴리곤의 선 색상 지정한다.<br>
     *
     * @param color 선 색상
     */
    public void setLineColor(int color)
    { this.lineColor = color; }
    /**
     * 폴리곤의 선 불투명 값을 지정한다.<br>
     *
     * @param alpha 불투명 값
     */
    public void setLineAlpha(int alpha)
            { this.lineAlpha = alpha; }
    /**
     * 폴리곤의 선 두께<br>
     *
     * @param width
     *            선두께
     */
    public void setPolygonWidth(float width)
            { this.polygonWidth= width; }
}
