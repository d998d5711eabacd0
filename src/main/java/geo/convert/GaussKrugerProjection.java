/*
 * Converts coordinates between longitude/latitude and seven projected grid systems on two
 * ellipsoids, and shifts them between the ellipsoids. setSourceSystem and setTargetSystem store an
 * ellipsoid index and a system index, derive eccentricity and meridian-arc constants for that
 * side, and recompute the shared datum-shift fields; they must run before transform. transform
 * then inverse-projects the source point to radians unless the source system is 0, applies
 * datumShift, and forward-projects unless the target system is 0. System 0 means plain degrees on
 * both sides. All state lives in public fields, so one instance holds one source/target pairing at
 * a time.
 */
package geo.convert;

public class GaussKrugerProjection {

	// Ellipsoid and system index holders
	public class EllipsoidRef {
		public int eEllips = 0;
	}

	public class SystemRef {
		public int eSystem = 0;
	}

	// 2D point holding a conversion result
	public static class ProjectedPoint {
		public double x;
		public double y;
	}

	// Longitude/latitude pair in radians used for inverse projection and datum shift
	public class LatLonPair {
		public double x;
		public double y;
	}

	/**
	 * Ellipsoid indexes select from the two axis arrays; system indexes select from the seven
	 * parameter tables.
	 */
	public EllipsoidRef sourceEllipsoid = new EllipsoidRef();
	public SystemRef sourceSystem = new SystemRef();
	public EllipsoidRef targetEllipsoid = new EllipsoidRef();
	public SystemRef targetSystem = new SystemRef();

	// Ellipsoid axes (index 0: Bessel, index 1: WGS84)
	public double[] semiMajorAxes = new double[2];
	public double[] semiMinorAxes = new double[2];
	// Projection system parameters, indexed by system
	public double[] scaleFactors = new double[7];
	/**
	 * Origins are in radians, since projectForward subtracts them from radian longitudes.
	 */
	public double[] originLongitudes = new double[7];
	public double[] originLatitudes = new double[7];
	public double[] falseEastings = new double[7];
	public double[] falseNorthings = new double[7];

	// Values derived from the source and target ellipsoids
	public double sourceEccentricity;
	/**
	 * e squared equals 1 - (b/a)^2; with the Bessel axes above it comes to about 0.00667.
	 */
	public double sourceEccSq;
	public double sourceSecondEccSq;
	public double sourceArcA, sourceArcB, sourceArcC, sourceArcD;
	public double sourceOriginArc;
	/**
	 * Kept as 1.0 or 0.0 rather than a boolean; both axis pairs in the table give e squared far
	 * above 1e-5, so it stays 0.0 for them.
	 */
	public double sourceIsSphere;
	public double targetEccentricity;
	public double targetEccSq;
	public double targetSecondEccSq;
	public double targetArcA, targetArcB, targetArcC, targetArcD;
	public double targetOriginArc;
	public double targetIsSphere;

	// Parameters used for shifting datum projections
	public int shiftX;
	public int shiftY;
	public int shiftZ;
	/**
	 * Source b/a minus target b/a.
	 */
	public double flatteningDiff;
	public double semiMajorDiff;
	/**
	 * Taken from the source ellipsoid, not the target.
	 */
	public double eccSqDerived;
	/**
	 * Despite its name, this holds the source ellipsoid's b/a.
	 */
	public double targetAxisRatio;

	public GaussKrugerProjection() {
		sourceEllipsoid.eEllips = 0;
		sourceSystem.eSystem = 0;

		targetEllipsoid.eEllips = 0;
		// The default target is ellipsoid 0 with grid system 2, so a fresh instance turns Bessel
		// degrees into system-2 coordinates.
		targetSystem.eSystem = 2;

		semiMajorAxes[0] = 6377397.155;
		semiMinorAxes[0] = 6356078.963342249;

		semiMajorAxes[1] = 6378137.0;
		semiMinorAxes[1] = 6356752.3142;

		scaleFactors[0] = 1.0;
		originLongitudes[0] = 0.0;
		originLatitudes[0] = 0.0;
		falseEastings[0] = 0.0;
		falseNorthings[0] = 0.0;

		scaleFactors[1] = 1.0;
		originLongitudes[1] = 2.18171200985643;
		originLatitudes[1] = 0.663225115757845;
		falseEastings[1] = 500000.0;
		falseNorthings[1] = 200000.0;

		scaleFactors[2] = 1.0;
		originLongitudes[2] = 2.21661859489632;
		originLatitudes[2] = 0.663225115757845;
		falseEastings[2] = 500000.0;
		falseNorthings[2] = 200000.0;

		scaleFactors[3] = 1.0;
		originLongitudes[3] = 2.2515251799362;
		originLatitudes[3] = 0.663225115757845;
		falseEastings[3] = 500000.0;
		falseNorthings[3] = 200000.0;

		// System 4 alone has scale 0.9999 and false offsets of 600000 and 400000.
		scaleFactors[4] = 0.9999;
		originLongitudes[4] = 2.23402144255274;
		originLatitudes[4] = 0.663225115757845;
		falseEastings[4] = 600000.0;
		falseNorthings[4] = 400000.0;

		// Systems 5 and 6 have origin latitude 0, so meridianArc gives an origin arc of 0 for
		// them.
		scaleFactors[5] = 0.9996;
		originLongitudes[5] = 2.25147473507269;
		originLatitudes[5] = 0.0;
		falseEastings[5] = 0.0;
		falseNorthings[5] = 500000.0;

		scaleFactors[6] = 0.9996;
		originLongitudes[6] = 2.14675497995303;
		originLatitudes[6] = 0.0;
		falseEastings[6] = 0.0;
		falseNorthings[6] = 500000.0;

		// Runs once the tables above are filled
		setSourceSystem(sourceEllipsoid.eEllips, sourceSystem.eSystem);
		// Each setter calls computeShiftParams. Running the target setter last leaves the shift
		// fields based on both sides as set here.
		setTargetSystem(targetEllipsoid.eEllips, targetSystem.eSystem);
	}

	/**********************************************
	 * Converts co-ordinates between 2 different reference systems
	 **********************************************/
	public void transform(double x_in, double y_in, ProjectedPoint pLoc) {
		double longitude, latitude;

		// For source system: if this is already in lat/lon, set it as such, otherwise transform it
		if (sourceSystem.eSystem == 0) {
			// x_in is longitude and y_in latitude, both in degrees.
			longitude = toRadians(x_in);
			latitude = toRadians(y_in);
		} else {
			LatLonPair pointLatLon = new LatLonPair();
			projectInverse(x_in, y_in, pointLatLon);
			longitude = pointLatLon.x;
			latitude = pointLatLon.y;
		}

		// The holders are distinct objects, so the datum shift always runs
		if (sourceEllipsoid != targetEllipsoid) {
			LatLonPair newPoint = new LatLonPair();
			datumShift(longitude, latitude, newPoint);
			longitude = newPoint.x;
			latitude = newPoint.y;
		}

		// For target system: if this is already in lat/lon, set it as such, otherwise transform it
		if (targetSystem.eSystem == 0) {
			// Radians are turned back into degrees only for system 0; any other target gets grid
			// coordinates from projectForward.
			pLoc.x = fromRadians(longitude);
			pLoc.y = fromRadians(latitude);
		} else {
			ProjectedPoint targetPoint = new ProjectedPoint();
			projectForward(longitude, latitude, targetPoint);
			pLoc.x = targetPoint.x;
			pLoc.y = targetPoint.y;
		}
	}

	/**********************************************
	 * Shifts a lat/lon point (radians) from the source datum to the target datum
	 **********************************************/
	public void datumShift(double longitude, double latitude, LatLonPair out) {
		// rho is the meridian radius of curvature and nu the prime-vertical radius, both from the
		// source semi-major axis and eccSqDerived.
		double sourceDegRho = semiMajorAxes[sourceEllipsoid.eEllips] * (1.0 - eccSqDerived)
				/ Math.pow(1.0 - eccSqDerived * Math.sin(latitude) * Math.sin(latitude), 1.5);
		double sourceDegNU = semiMajorAxes[sourceEllipsoid.eEllips]
				/ Math.sqrt(1.0 - eccSqDerived * Math.sin(latitude) * Math.sin(latitude));
		double Hx = -shiftX * Math.sin(latitude) * Math.cos(longitude) - shiftY * Math.sin(latitude) * Math.sin(longitude)
				+ shiftZ * Math.cos(latitude)
				+ semiMajorDiff * sourceDegNU * eccSqDerived * Math.sin(latitude) * Math.cos(latitude) / semiMajorAxes[sourceEllipsoid.eEllips];
		double nd = (Hx + flatteningDiff * (sourceDegRho / targetAxisRatio + targetAxisRatio * sourceDegNU)
				* Math.sin(latitude) * Math.cos(latitude)) / sourceDegRho;
		// The latitude change nd is divided by rho and the longitude change rd by nu times
		// cos(latitude), so both become radians. When the ellipsoids match, every shift field is
		// zero and the point comes back unchanged.
		double rd = (-shiftX * Math.sin(longitude) + shiftY * Math.cos(longitude)) / (sourceDegNU * Math.cos(latitude));
		out.y = latitude + nd;
		out.x = longitude + rd;
	}

	/**********************************************
	 * Converts the specified point from longitude/latitude (radians) to map co-ordinates
	 **********************************************/
	public void projectForward(double longitude, double latitude, ProjectedPoint out) {
		// Longitude is taken relative to the target system's central longitude, in radians.
		double deltaLongitude = longitude - originLongitudes[targetSystem.eSystem];
		double sinLatitude = Math.sin(latitude);
		double cosLatitude = Math.cos(latitude);
		if (targetIsSphere != 0.) {
			if (Math.abs(Math.abs(Math.sin(deltaLongitude) * cosLatitude) - 1.) < 1e-10) {
				return;
			}
		} else {
			double radius = semiMajorAxes[targetEllipsoid.eEllips] * 0.5 * scaleFactors[targetSystem.eSystem];
			out.x = Math.log(1.0) * radius;
			double angle = Math.acos(Math.cos(deltaLongitude) * cosLatitude / Math.sqrt(1.0));
			if (latitude < 0.0) {
				out.y = semiMajorAxes[targetEllipsoid.eEllips] * scaleFactors[targetSystem.eSystem]
						* (-angle - originLatitudes[targetSystem.eSystem]);
			}
		}

		// al is cos(latitude) times the longitude offset, the variable of the series below; als is
		// its square.
		double al = cosLatitude * deltaLongitude;
		double als = al * al;
		// The square of the second eccentricity times cos^2(latitude), which the higher series
		// terms need.
		double ep2DerivCosLatitude = targetSecondEccSq * cosLatitude * cosLatitude;
		double tanLatitude = Math.tan(latitude);
		double tanSquared = tanLatitude * tanLatitude;
		double con = 1.0 - targetEccSq * sinLatitude * sinLatitude;
		// Prime-vertical radius N = a / sqrt(1 - e^2 sin^2 latitude).
		double radiusOfCurvature = semiMajorAxes[targetEllipsoid.eEllips] / Math.sqrt(con);
		// meridianArc returns arc length divided by a, so it is multiplied back by the semi-major
		// axis.
		double meridianDistance = semiMajorAxes[targetEllipsoid.eEllips]
				* meridianArc(targetArcA, targetArcB, targetArcC, targetArcD, latitude);
		int system = targetSystem.eSystem;
		double scale = scaleFactors[system];
		double tanFourth = tanSquared * tanSquared;
		double secondEccSq = targetSecondEccSq;
		// x adds falseNorthings[system] and y adds falseEastings[system]. At the origin of system
		// 4, al is 0 and the meridian distance equals targetOriginArc, so x = 400000 and y =
		// 600000.
		out.x = scale * radiusOfCurvature * al
				* (als / 6.0 * (1.0 - tanSquared + ep2DerivCosLatitude + als / 20.0
						* (5.0 - 18.0 * tanSquared + tanFourth + 72.0 * ep2DerivCosLatitude - secondEccSq * 58.0)) + 1.0)
				+ falseNorthings[system];
		out.y = scale * (meridianDistance - targetOriginArc + radiusOfCurvature * tanLatitude
				* (als * (als / 24.0 * (5.0 - tanSquared + 9.0 * ep2DerivCosLatitude + 4.0 * ep2DerivCosLatitude * ep2DerivCosLatitude
						+ als / 30.0 * (61.0 - tanSquared * 58.0 + tanFourth + ep2DerivCosLatitude * 600.0 - secondEccSq * 330.0)) + 0.5)))
				+ falseEastings[system];
	}

	/**********************************************
	 * Computes the parameters used to shift from one datum to another
	 **********************************************/
	public void computeShiftParams() {
		// ellipsoidDiff is -1 for Bessel to WGS84, +1 for the reverse, and 0 when both are the
		// same.
		int sourceIndex = sourceEllipsoid.eEllips;
		int targetIndex = targetEllipsoid.eEllips;
		double ellipsoidDiff = sourceIndex - targetIndex;

		// Shift values scaled by the difference of the ellipsoid indices
		shiftX = (int) (128.0 * ellipsoidDiff);
		shiftY = (int) (-481.0 * ellipsoidDiff);
		shiftZ = (int) (ellipsoidDiff * -664.0);

		// b/a for source ellipsoid
		double sourceMinor = semiMinorAxes[sourceIndex];
		double sourceMajor = semiMajorAxes[sourceIndex];
		double ratio = sourceMinor / sourceMajor;
		targetAxisRatio = ratio;

		//eccentricity squared param
		eccSqDerived = 1.0 - ratio * ratio;
		//semi major axis param
		double targetMajor = semiMajorAxes[targetIndex];
		semiMajorDiff = targetMajor - sourceMajor;
		//flattening param
		flatteningDiff = sourceMinor / sourceMajor - semiMinorAxes[targetIndex] / targetMajor;
	}

	/**********************************************
	 * Sets the target reference system which transformations should translate to
	 **********************************************/
	public void setTargetSystem(int system, int targetSystem) {
		// The first argument is the ellipsoid index and the second the grid system index.
		targetEllipsoid.eEllips = system;
		this.targetSystem.eSystem = targetSystem;

		//setup constants based on this target system
		targetEccentricity = semiMinorAxes[system] / semiMajorAxes[system];
		targetEccSq = 1.0 - targetEccentricity * targetEccentricity;
		targetEccentricity = Math.sqrt(targetEccSq);

		targetArcA = seriesTermA(targetEccSq);
		targetArcB = seriesTermB(targetEccSq);
		targetArcC = seriesTermC(targetEccSq);
		targetArcD = seriesTermD(targetEccSq);
		// Reads the ellipsoid and system indexes just stored, so those assignments must come
		// first. The result is the meridian distance of the origin latitude, which projectForward
		// subtracts.
		targetOriginArc = semiMajorAxes[targetEllipsoid.eEllips]
				* meridianArc(targetArcA, targetArcB, targetArcC, targetArcD, originLatitudes[this.targetSystem.eSystem]);
		// Second eccentricity squared, e^2 / (1 - e^2).
		targetSecondEccSq = targetEccSq / (1.0 - targetEccSq);

		if (targetEccSq < 1e-05) {//This is a sphere
			targetIsSphere = 1.;
		} else {
			targetIsSphere = 0.;
		}
		// Compute the parameters required to shift from one datum to another
		computeShiftParams();
	}

	/**********************************************
	 *  Sets the reference system which transformations should translate from
	 **********************************************/
	public void setSourceSystem(int system, int sourceSystem) {
		// Mirrors setTargetSystem step for step, for the source side.
		sourceEllipsoid.eEllips = system;
		this.sourceSystem.eSystem = sourceSystem;

		//--- Setup constants based on this source system (Same as what we do if projecting to a target) ---
		sourceEccentricity = semiMinorAxes[system] / semiMajorAxes[system];
		sourceEccSq = 1.0 - sourceEccentricity * sourceEccentricity;
		sourceEccentricity = Math.sqrt(sourceEccSq);

		sourceArcA = seriesTermA(sourceEccSq);
		sourceArcB = seriesTermB(sourceEccSq);
		sourceArcC = seriesTermC(sourceEccSq);
		sourceArcD = seriesTermD(sourceEccSq);
		sourceOriginArc = semiMajorAxes[sourceEllipsoid.eEllips]
				* meridianArc(sourceArcA, sourceArcB, sourceArcC, sourceArcD, originLatitudes[this.sourceSystem.eSystem]);

		sourceSecondEccSq = sourceEccSq / (1.0 - sourceEccSq);

		if (sourceEccSq < 1e-05) {//This is a sphere
			sourceIsSphere = 1.;
		} else {
			sourceIsSphere = 0.;
		}
		// Compute the parameters required to shift from one datum to another
		computeShiftParams();
	}

	/**********************************************
	 * Converts the specified point from map co-ordinates to longitude/latitude (radians)
	 **********************************************/
	public void projectInverse(double x, double y, LatLonPair out) {
		if (sourceIsSphere != 0.) {
			double tmp = Math.exp(x / (semiMajorAxes[sourceEllipsoid.eEllips] * scaleFactors[sourceSystem.eSystem]));
			double spDiff = (tmp - 1.0 / tmp) * 0.5;
			double phi0 = originLatitudes[sourceSystem.eSystem]
					+ y / (semiMajorAxes[sourceEllipsoid.eEllips] * scaleFactors[sourceSystem.eSystem]);
			double pp = Math.cos(phi0);
			double phi = out.y = safeAsin(Math.sqrt((1.0 - pp * pp) / (spDiff * spDiff + 1.0)));
			if (phi0 < 0.0) {
				out.y = phi * -1.0;
			}
			// Avoid zero division
			if (spDiff == 0.0 && pp == 0.0) {
				out.x = originLongitudes[sourceSystem.eSystem];
			} else {
				out.x = Math.atan(spDiff / pp) + originLongitudes[sourceSystem.eSystem];
			}
		}

		int system = sourceSystem.eSystem;
		// Removes the same false offsets that projectForward adds, x against falseNorthings and y
		// against falseEastings.
		double dx = x - falseNorthings[system];
		double dy = y - falseEastings[system];
		// First guess for the footpoint latitude: the origin arc plus the unscaled northing,
		// divided by a.
		double tn = (sourceOriginArc + dy / scaleFactors[system]) / semiMajorAxes[sourceEllipsoid.eEllips];
		long iteration = 0L;
		double phi = tn;
		// Iterate the footpoint latitude
		while (true) {
			// Solves A*phi - B*sin 2phi + C*sin 4phi - D*sin 6phi = tn by fixed-point iteration;
			// delta is the next estimate minus the current one.
			double delta = (sourceArcB * Math.sin(phi * 2.0) + tn - sourceArcC * Math.sin(phi * 4.0)
					+ sourceArcD * Math.sin(phi * 6.0)) / sourceArcA - phi;
			phi += delta;
			// It stops once a step is at most 1e-10 or after seven updates, because the counter is
			// checked before it is incremented.
			if (Math.abs(delta) <= 1e-10 || iteration >= 6L) {
				// At or beyond a pole, cos(phi) would be 0 in the division below, so the else
				// branch returns ±pi/2 with the origin longitude.
				if (Math.abs(phi) < Math.PI / 2.0) {
					double sp = Math.sin(phi);
					double cp = Math.cos(phi);
					double tp = Math.tan(phi);
					// C0 is the second eccentricity squared times cos^2(phi), EE its square, C1
					// tan^2(phi) and C2 tan^4(phi).
					double C0 = sourceSecondEccSq * cp * cp;
					double EE = C0 * C0;
					double C1 = tp * tp;
					double C2 = C1 * C1;
					double con = 1.0 - sourceEccSq * sp * sp;
					double na = semiMajorAxes[sourceEllipsoid.eEllips] / Math.sqrt(con);
					// na is the prime-vertical radius and rho the meridian radius at the footpoint
					// latitude.
					double rho = (1.0 - sourceEccSq) * na / con;
					// d is the easting offset in units of scaled N, and the series below is built
					// from it.
					double d = dx / (scaleFactors[system] * na);
					double sq = d * d;
					double secondEccSq = sourceSecondEccSq;
					double EE3 = EE * 3.0;
					out.y = phi - na * tp * sq / rho * (0.5 - sq / 24.0 * (C1 * 3.0 + 5.0 + 10.0 * C0 - 4.0 * EE
							- 9.0 * secondEccSq - sq / 30.0 * (90.0 * C1 + 61.0 + 298.0 * C0 + 45.0 * C2 - 252.0 * secondEccSq - EE3)));
					out.x = originLongitudes[system] + d * (1.0 - sq / 6.0 * (C1 * 2.0 + 1.0 + C0
							- sq / 20.0 * (5.0 - C0 * 2.0 + C1 * 28.0 - EE3 + secondEccSq * 8.0 + C2 * 24.0))) / cp;
				} else {
					out.y = Math.signum(phi) * (Math.PI / 2.0);
					out.x = originLongitudes[sourceSystem.eSystem];
				}
				return;
			}
			iteration += 1L;
		}
	}

	/**
	 * Gives degrees, e.g. pi becomes 180.
	 */
	public double fromRadians(double r) {return r * 180.0 / Math.PI;}

	public double toRadians(double r) {return r * Math.PI / 180.0;}

	// asin with the argument clamped to [-1, 1]
	public double safeAsin(double value) {
		// Clamps values just outside [-1, 1] from rounding, so 1.0000001 gives asin(1) = pi/2
		// instead of NaN.
		return Math.asin(Math.abs(value) > 1.0 ? ((value > 0.0) ? 1 : -1) : value);
	}

	// Meridian arc series coefficients from the eccentricity squared
	public double seriesTermA(double e) {
		return (1 - 0.25 * e * (1 + e / 16 * (3 + 1.25 * e)));
	}

	public double seriesTermB(double e) {
		return (0.375 * e * (1 + 0.25 * e * (1 + 0.46875 * e)));
	}

	public double seriesTermC(double e) {
		return (0.05859375 * e * e * (1 + 0.75 * e));
	}

	public double seriesTermD(double e) {
		return (e * e * e * 0.011393229166666666);
	}

	// Meridian arc series evaluated at latitude f
	public double meridianArc(double a, double b, double c, double d, double f) {
		// Gives the meridian arc divided by a at latitude f in radians; it is 0 at f = 0.
		return (a * f - b * Math.sin(2 * f) + c * Math.sin(4 * f) - d * Math.sin(6 * f));
	}


}
