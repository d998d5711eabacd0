/*
 * Converts points between the two ellipsoids and grid systems set up in GaussKrugerProjection,
 * mutating the given Point2 in place. Each method builds a fresh projection, picks (ellipsoid,
 * system) pairs for both sides, runs one transform and writes the result back as integer
 * micro-degrees.
 */
package geo.convert;

import app.core2.Point2;

/**
 * 좌표계 변환
 *
 */
public class CoordinateConverter {

	/**
	 * bessel(KATEC 좌표계 기준) to WGS84-Ellipsoid pos 변환
	 */
	public void BesselToWGS84(Point2 pos) {
		final GaussKrugerProjection gkp = new GaussKrugerProjection();
		gkp.setSourceSystem(0, 0);
		gkp.setTargetSystem(1, 0);

		// Input is micro-degrees, so 127500000 becomes 127.5 degrees.
		double px = (double) pos.nPosX / 1000000L;
		double py = (double) pos.nPosY / 1000000L;

		GaussKrugerProjection.ProjectedPoint out = new GaussKrugerProjection.ProjectedPoint();
		gkp.transform(px, py, out);
		// Scaling by 1000000 and casting truncates toward zero, so fractions below one
		// micro-degree are dropped.
		pos.nPosX = (int)(out.x * 1000000L);
		pos.nPosY = (int)(out.y * 1000000L);
	}

	/**
	 * 카텍 to bessel 변환
	 */
	public void KatecToBessel(Point2 pos) {
		final GaussKrugerProjection gkp = new GaussKrugerProjection();
		gkp.setSourceSystem(0, 4);
		gkp.setTargetSystem(0, 0);

		GaussKrugerProjection.ProjectedPoint out = new GaussKrugerProjection.ProjectedPoint();
		// System 4 is a projected grid, so the stored integers go in unscaled as grid coordinates;
		// the output is degrees and comes back as micro-degrees.
		gkp.transform(pos.nPosX, pos.nPosY, out);
		pos.nPosX = (int)(out.x * 1000000L);
		pos.nPosY = (int)(out.y * 1000000L);

	}

	/**
	 * Katec  to WGS84-Ellipsoid pos 변환
	 */
	public void KatecToWGS84(Point2 pos) {
		// KatecToBessel must run first, because BesselToWGS84 reads the micro-degree values it
		// leaves in pos.
		KatecToBessel(pos);
		BesselToWGS84(pos);
	}

	/**
	 * WGS84-Ellipsoid to Bessel_Ellipsoid pos 변환
	 */
	public void WGS84ToBessel(Point2 pos) {
		final GaussKrugerProjection gkp = new GaussKrugerProjection();
		gkp.setSourceSystem(1, 0);
		gkp.setTargetSystem(0, 0);

		double px = (double) pos.nPosX / 1000000L;
		double py = (double) pos.nPosY / 1000000L;

		GaussKrugerProjection.ProjectedPoint out = new GaussKrugerProjection.ProjectedPoint();
		gkp.transform(px, py, out);

		pos.nPosX = (int)(out.x * 1000000L);
		pos.nPosY = (int)(out.y * 1000000L);
	}
}
