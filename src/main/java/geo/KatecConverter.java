/*
 * Builds a new GaussKrugerProjection on each call, sets its source and target from the two type
 * codes and transforms X and Y, so calls share no state.
 */
package geo;

import geo.convert.GaussKrugerProjection;
import geo.convert.Point3D;

/**
 * Converts a point between coordinate types: 0 = WGS84 longitude/latitude in degrees, 1 = KATEC
 * grid (Bessel ellipsoid, metres), as the search results give it.
 */
public final class KatecConverter {
	public static final int WGS84 = 0;
	public static final int KATEC = 1;

	private KatecConverter() {
	}

	public static Point3D convert(int srcType, int dstType, Point3D point) {
		final GaussKrugerProjection gkp = new GaussKrugerProjection();
		gkp.setSourceSystem(ellipsoid(srcType), system(srcType));
		gkp.setTargetSystem(ellipsoid(dstType), system(dstType));

		GaussKrugerProjection.ProjectedPoint out = new GaussKrugerProjection.ProjectedPoint();
		gkp.transform(point.getX(), point.getY(), out);
		// Only X and Y are projected; Z is carried over unchanged.
		return new Point3D(out.x, out.y, point.getZ());
	}

	private static int ellipsoid(int type) {
		switch (type) {
			case WGS84: return 1;
			case KATEC: return 0;
			// Any other type code throws IllegalArgumentException before a transform runs.
			default: throw new IllegalArgumentException("coordinate type " + type);
		}
	}

	private static int system(int type) {
		switch (type) {
			case WGS84: return 0;
			case KATEC: return 4;
			default: throw new IllegalArgumentException("coordinate type " + type);
		}
	}
}
