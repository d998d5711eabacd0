/*
 * Names the Params keys for a route's totals and points, and clears them, including the per-index
 * point keys.
 */
package app.rallator;

import app.core2.Params;

public final class RouteKeys {
	public static final String nPosX = "Key_RouteKey_nPosX";
	public static final String nPosY = "Key_RouteKey_nPosY";
	public static final String nCount = "Key_RouteKey_nCount";
	public static final String sLocation = "Key_RouteKey_sLocation";
	public static final String nTotalDistance = "Key_RouteKey_nTotalDistance";
	public static final String nTotalTimes = "Key_RouteKey_nTotalTimes";

	public static void clear(Params params) {
		params.Clear(nTotalDistance);
		params.Clear(nTotalTimes);

		// per-point keys are stored with the point index appended
		int count = params.GetInt(nCount);
		// nCount is read before it is cleared below, because the loop needs it as its bound. With
		// count 2, this clears Key_RouteKey_nPosX0, Key_RouteKey_nPosX1 and the matching nPosY
		// keys.
		for (int index = 0; index < count; index++) {
			params.Clear(nPosX + index);
			params.Clear(nPosY + index);
		}

		params.Clear(nCount);
		params.Clear(nPosX);
		params.Clear(nPosY);
		params.Clear(sLocation);
	}
}
