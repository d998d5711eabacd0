/*
 * Renders a label popup for a map position as one bitmap: the text is drawn into its own bitmap,
 * then placed between left and right end pieces cut from a sprite image. Layout happens once, in
 * the constructor. initLayout calls buildSections, which measures the text and sizes three
 * sections around the origin. buildSections then calls chooseAnchor, which picks the end pieces
 * and anchor point from where the position sits in a bounding box. OnDraw later composes the
 * sections and text into a new bitmap at the sprite's density. Layout uses density-independent
 * units, and scale converts them to pixels.
 */
package com.skt.tmap.navirenderer.popup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.skt.tmap.navirenderer.util.BBox;
import com.skt.tmap.navirenderer.util.Vector2;
import com.skt.tmap.vsm.data.VSMMapPoint;

import java.util.ArrayList;

public class MainRoadPopupObject {
	double longitude;
	double latitude;
	float centerX;
	float centerY;

	private Bitmap iconBitmap;
	/**
	 * Rendered text in pixels at the sprite's scale; it stays null when text is null, which stops
	 * the layout.
	 */
	private Bitmap textBitmap;

	/**
	 * Left end, middle and right end, in layout units centred on the origin; sectionSourceRects
	 * holds the matching sprite rectangles in the same order.
	 */
	private ArrayList<RectF> sectionRects;
	private ArrayList<Rect> sectionSourceRects;
	private RectF textRect;
	private Rect textSourceRect;

	/**
	 * Union of all section rectangles; it stays empty if layout fails, which makes OnDraw return
	 * null.
	 */
	private RectF bounds;

	private PointF anchorPoint;
	private float scale;

	private Typeface typeface;

	private String text;



	public MainRoadPopupObject(Typeface typeface, Bitmap iconBitmap, int textColor, double longitude, double latitude
			, String text, VSMMapPoint startPoint, VSMMapPoint endPoint, BBox routeBBox)
	{
		sectionRects = new ArrayList<>(3);
		sectionSourceRects = new ArrayList<>(3);
		textRect = new RectF();
		textSourceRect = new Rect();
		bounds = new RectF();

		anchorPoint = new PointF();
		scale = 1.0f;

		this.typeface = typeface;

		// Icon density over 160 gives pixels per layout unit, e.g. 2.0 for a 320-dpi sprite.
		scale = (float)iconBitmap.getDensity() / 160.0f;

		this.longitude = longitude;
		this.latitude = latitude;
		this.iconBitmap = iconBitmap;

		// Any exception during layout leaves text empty. An empty string measures zero width,
		// which Bitmap.createBitmap rejects with an exception.
		try {
			this.text = text;

			initLayout(startPoint, endPoint, textColor, routeBBox);
		}
		catch(Exception e)
		{
			this.text = "";

		}

	}

	private static Bitmap createTextBitmap(Typeface typeface, String text, int textColor, float textSize) {
		TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG);
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);

		float width = textPaint.measureText(text);
		// Height spans ascent to descent; drawing the baseline at -ascent puts the top of the
		// tallest glyph at y 0.
		float height = -textPaint.ascent() + textPaint.descent();
		float textTop = - textPaint.ascent();

		Bitmap textBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);

		Canvas textCanvas = new Canvas(textBitmap);
		textCanvas.drawColor(Color.TRANSPARENT);

		textCanvas.drawText(text, 0, textTop, textPaint);

		return textBitmap;
	}

	private boolean buildSections(VSMMapPoint sP, VSMMapPoint eP, int textColor, BBox prim) {

		if (text != null) {
			// The text size is 12 layout units, so 24 px at scale 2.
			this.textBitmap = createTextBitmap(this.typeface, this.text, textColor, 12 * scale);
			this.textSourceRect = new Rect(0, 0, this.textBitmap.getWidth(), this.textBitmap.getHeight());
		}


		if (this.textBitmap == null)
			return false;

		// Dividing by scale turns the pixel size back into layout units, so the text scales with
		// the sprite.
		float textRectWidth = this.textBitmap.getWidth() / scale;
		float textRectHeight = this.textBitmap.getHeight() / scale;

		float rectWidth = arrowWidth * 2 + textRectWidth;

		BBox imageArea = new BBox(this.centerX - rectWidth, this.centerY - edgeHeight, this.centerX + rectWidth, this.centerY + edgeHeight);
		this.textRect = new RectF( 0 - textRectWidth / 2, 0 - textRectHeight / 2, 0 + textRectWidth / 2,  0 + textRectHeight / 2);
		// With text 40 units wide, the sections span -33..-20, -20..20 and 20..33 horizontally,
		// each 38 units tall and centred on y 0.
		this.sectionRects.add(0, new RectF(-textRectWidth / 2 - arrowWidth, -edgeHeight / 2, -textRectWidth / 2, edgeHeight / 2));
		this.sectionRects.add(1, new RectF(-textRectWidth / 2, -edgeHeight / 2, textRectWidth / 2, edgeHeight / 2));
		this.sectionRects.add(2, new RectF(textRectWidth / 2, -edgeHeight / 2, textRectWidth / 2 + arrowWidth, edgeHeight / 2));
		// The middle piece is added first. chooseAnchor then inserts at index 0 and at index 2,
		// giving the order left, middle, right.
		this.sectionSourceRects.add(MainRoadSprite.MainRoad_Img_Info.get(1));
		this.chooseAnchor(prim);

		return true;
	}

	private final float arrowWidth = 13;
	private final float edgeHeight = 38;

	public PointF getAnchorPoint() {
		return anchorPoint;
	}

	private void anchorTopLeft()
	{
		anchorPoint.x = 0;
		anchorPoint.y = 0;
		this.sectionSourceRects.add(0, MainRoadSprite.MainRoad_Img_Info.get(6));
		this.sectionSourceRects.add(2, MainRoadSprite.MainRoad_Img_Info.get(2));
	}

	private void anchorTopRight()
	{
		anchorPoint.x = 1;
		anchorPoint.y = 0;
		this.sectionSourceRects.add(0, MainRoadSprite.MainRoad_Img_Info.get(0));
		this.sectionSourceRects.add(2, MainRoadSprite.MainRoad_Img_Info.get(5));
	}

	private void anchorBottomLeft()
	{
		anchorPoint.x = 0;
		anchorPoint.y = 1;
		this.sectionSourceRects.add(0, MainRoadSprite.MainRoad_Img_Info.get(4));
		this.sectionSourceRects.add(2, MainRoadSprite.MainRoad_Img_Info.get(2));
	}

	private void anchorBottomRight()
	{
		anchorPoint.x = 1;
		anchorPoint.y = 1;
		this.sectionSourceRects.add(0, MainRoadSprite.MainRoad_Img_Info.get(0));
		this.sectionSourceRects.add(2, MainRoadSprite.MainRoad_Img_Info.get(3));
	}

	private void chooseAnchor( BBox bbox)
	{
		final double lon_Ratio = 0.25;
		final double lat_Ratio = 0.15;

		Vector2 center = bbox.midPoint();
		// Points at 25% and 75% of the box width and at 15% and 85% of its height, measured from
		// left and top.
		Vector2 leftTop = new Vector2(bbox.left + (bbox.right - bbox.left) * lon_Ratio, bbox.top + (bbox.bottom - bbox.top) * lat_Ratio);
		Vector2 rightBottom = new Vector2(bbox.left + (bbox.right - bbox.left) * (1 - lon_Ratio), bbox.top + (bbox.bottom - bbox.top) * (1.0 - lat_Ratio));

		// With left 0, right 100 and a centre of 50, the cut points are 25 and 75. Longitude 10 or
		// 60 gives a left anchor, and 30 or 90 a right one.
		boolean left = longitude <= leftTop.x || (longitude >= center.x && longitude <= rightBottom.x);
		// Applies the same rule on the latitude axis, using the 15% and 85% points and the centre.
		boolean top = latitude >= rightBottom.y || (latitude <= center.y && latitude >= leftTop.y);
		if (left) {
			if (top) {
				anchorTopLeft();
			} else {
				anchorBottomLeft();
			}
		}
		else {
			if (top) {
				anchorTopRight();
			} else {
				anchorBottomRight();
			}
		}
	}

	public Bitmap OnDraw()
	{
		int width = (int)this.bounds.width();
		int height = (int)this.bounds.height();
		if (width == 0 || height == 0)
		{
			return null;
		}

		// Bounds are truncated to whole layout units before scaling: 66×38 at scale 2 gives a
		// 132×76 bitmap.
		Bitmap bitmap = Bitmap.createBitmap((int)(width * scale), (int)(height * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		for (int i = 0; i < sectionSourceRects.size(); i++)
		{
			Rect sourceRect = sectionSourceRects.get(i);
			RectF section = sectionRects.get(i);

			// Flips the y axis, measuring canvas y downward from bounds.bottom while layout y
			// grows upward.
			RectF dest = new RectF(section.left - this.bounds.left, this.bounds.bottom - section.bottom, section.right - this.bounds.left, this.bounds.bottom - section.top);
			dest.set(dest.left * scale, dest.top * scale, dest.right * scale, dest.bottom * scale);
			canvas.drawBitmap(this.iconBitmap, sourceRect, dest, paint);
		}

		if (this.text != null) {
			RectF dest = new RectF(this.textRect.left - this.bounds.left, this.bounds.bottom - this.textRect.bottom, this.textRect.right - this.bounds.left, this.bounds.bottom - this.textRect.top);
			dest.set(dest.left * scale, dest.top * scale, dest.right * scale, dest.bottom * scale);
			canvas.drawBitmap(this.textBitmap, this.textSourceRect, dest, paint);
		}

		// Tags the bitmap with the sprite density, so consumers scale it like the icon.
		bitmap.setDensity(this.iconBitmap.getDensity());

		return bitmap;
	}

	private boolean initLayout(VSMMapPoint sP, VSMMapPoint eP, int textColor, BBox prim )
	{
		// Runs only while no text bitmap exists. A null route box is replaced by one spanning the
		// start and end points.
		if (this.textBitmap == null) {

			if (prim == null) {
				prim = new BBox(sP.getLongitude(), sP.getLatitude());
				prim.extend(eP.getLongitude(), eP.getLatitude());
			}
			if (!this.buildSections(sP, eP, textColor, prim)) {
				return false;
			}

			for ( int i = 0; i < this.sectionRects.size(); i++ )
			{
				this.bounds.union(this.sectionRects.get(i));
			}
		}

		return true;

	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}


}
