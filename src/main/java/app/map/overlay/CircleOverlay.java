/*
 * Holds the settings of one map circle (centre latitude and longitude, radius, fill and outline
 * colours with separate alpha values, outline width and the flag passed to visibleRadius) and
 * turns them into a VSMMarkerCircle. The accessors only read or assign fields. createVSMCircle
 * reads every field at the moment it is called, so later setter calls do not change a marker that
 * was already built.
 */
package app.map.overlay;

import app.tmap.TMapPoint;

import android.graphics.Color;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerCircle;

public class CircleOverlay {

	public String id;
	public double latitude;
	public double longitude;
	public float radius;
	public int areaColor;
	public int lineColor;
	public int areaAlpha;
	public int lineAlpha;
	public float circleWidth;
	public boolean radiusVisible;

	public CircleOverlay() {}

	/**
	 * Starts with zero radius and width, transparent colours, both alphas at 255 and radiusVisible
	 * true. The no-argument constructor leaves Java defaults instead, so id is null and both
	 * alphas are 0.
	 */
	public CircleOverlay(String id, double latitude, double longitude) {
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = 0.0F;
		this.areaColor = Color.TRANSPARENT;
		this.lineColor = Color.TRANSPARENT;
		this.areaAlpha = 255;
		this.lineAlpha = 255;
		this.circleWidth = 0.0F;
		this.radiusVisible = true;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * centerPoint is dereferenced at once, so it must not be null.
	 */
	public void setCenterPoint(TMapPoint centerPoint) {
		this.latitude = centerPoint.getLatitude();
		this.longitude = centerPoint.getLongitude();
	}

	/**
	 * A new TMapPoint is built from the primitive fields on each call, so changing the returned
	 * point does not move the circle.
	 */
	public TMapPoint getCenterPoint() {
		return new TMapPoint(latitude, longitude);
	}

	public double getRadius() {
		return radius;
	}

	/**
	 * The value is narrowed to float, so getRadius returns the float-rounded value, not the exact
	 * double passed in.
	 */
	public void setRadius(double radius) {
		this.radius = (float)radius;
	}

	public int getAreaColor() {
		return areaColor;
	}

	public void setAreaColor(int areaColor) {
		this.areaColor = areaColor;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public int getAreaAlpha() {
		return areaAlpha;
	}

	public void setAreaAlpha(int areaAlpha) {
		this.areaAlpha = areaAlpha;
	}

	public int getLineAlpha() {
		return lineAlpha;
	}

	public void setLineAlpha(int lineAlpha) {
		this.lineAlpha = lineAlpha;
	}

	public float getCircleWidth() {
		return circleWidth;
	}

	public void setCircleWidth(float circleWidth) {
		this.circleWidth = circleWidth;
	}

	public boolean getRadiusVisible() {
		return radiusVisible;
	}

	public void setRadiusVisible(boolean radiusVisible) {
		this.radiusVisible = radiusVisible;
	}

	public VSMMarkerCircle createVSMCircle() {
		// Only the RGB channels of areaColor and lineColor are used, and each colour's own alpha
		// byte is replaced by areaAlpha or lineAlpha. For example, areaColor 0x80FF0000 with
		// areaAlpha 255 gives a fill of 0xFFFF0000.
		int fillColor = Color.argb(areaAlpha, Color.red(areaColor), Color.green(areaColor), Color.blue(areaColor));
		int strokeColor = Color.argb(lineAlpha, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
		// VSMMapPoint is given longitude first here, the reverse of the latitude-first order used
		// for TMapPoint in getCenterPoint.
		return new VSMMarkerCircle.Builder(id)
												.position(new VSMMapPoint(longitude, latitude))
												.fillColor(fillColor)
												.radius(radius)
												.strokeColor(strokeColor)
												.strokeWidth(circleWidth)
												.visibleRadius(radiusVisible)
												.create();
	}

}
