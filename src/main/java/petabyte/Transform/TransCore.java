/*
 * Converts coordinates between WGS84 longitude/latitude, UTM and KATEC grid values, writing each
 * result into the caller's Coord as xlon and ylat. The KATEC path runs WGS84 degrees to geocentric
 * XYZ, shifts them into the Bessel frame, returns to Bessel degrees, and then projects with the
 * shared transverse Mercator series. UTM reuses that series on WGS84, with an origin taken from
 * the zone.
 */
package petabyte.Transform;

/**
 * 좌표계 변환 핵심 계산 - WGS84 / UTM / KATEC(Bessel 1841, TM)
 */
public class TransCore {

	// UTM 변환 결과의 zone과 반구('N', 'S')
	public static class UTMRetParam {
		/**
		 * Computed as floor((lon+180)/6)+1, so longitudes in [-180, 180) give 1 to 60, and exactly
		 * 180 gives 61.
		 */
		public int zone;
		public char hemisphere;
	}

	static final double WGS84_A = 6378137.0;
	static final double WGS84_F = 1 / 298.257223563;
	static final double BESSEL_A = 6377397.155;
	static final double BESSEL_F = 1 / 299.1528128;
	// Bessel(동경측지계) -> WGS84 지심좌표 이동량 (m)
	static final double BESSEL_DX = -146.43, BESSEL_DY = 507.89, BESSEL_DZ = 681.46;

	/**
	 * WGS84 경위도를 KATEC 좌표로 변환한다.
	 * @param out out.xlon에 X, out.ylat에 Y
	 */
	public static void WGS84_to_KATECH(double xlon, double ylat, Coord out) {
		double[] xyz = GEO_to_XYZ(WGS84_A, WGS84_F, xlon, ylat);
		// Subtracting the Bessel-to-WGS84 shift carries the point into the Bessel geocentric
		// frame; ellipsoidal height is taken as zero throughout.
		XYZ_to_GEO(BESSEL_A, BESSEL_F, xyz[0] - BESSEL_DX, xyz[1] - BESSEL_DY, xyz[2] - BESSEL_DZ, out);
		// Reusing out is fine because out.xlon and out.ylat are read as arguments before
		// TM_forward overwrites them. The KATEC origin is 38N 128E, with scale 0.9999 and false
		// offsets of 400000 east and 600000 north.
		TM_forward(BESSEL_A, BESSEL_F, 38.0, 128.0, 0.9999, 400000.0, 600000.0, out.xlon, out.ylat, out);
	}

	/**
	 * WGS84 경위도를 UTM 좌표로 변환한다.
	 * @param out out.xlon에 easting, out.ylat에 northing
	 * @param ret zone 번호와 반구 (남반구는 northing에 10000000m 더함)
	 */
	public static void WGS84_to_UTM(double xlon, double ylat, Coord out, UTMRetParam ret) {
		// For example, lon 127 gives floor(307/6)+1 = 52, whose central meridian is 52*6-183 =
		// 129.
		ret.zone = (int)Math.floor((xlon + 180.0) / 6.0) + 1;
		ret.hemisphere = (ylat < 0.0) ? 'S' : 'N';
		TM_forward(WGS84_A, WGS84_F, 0.0, ret.zone * 6 - 183, 0.9996, 500000.0, ('S' == ret.hemisphere) ? 10000000.0 : 0.0, xlon, ylat, out);
	}

	/**
	 * UTM 좌표를 WGS84 경위도로 변환한다.
	 * @param out out.xlon에 경도, out.ylat에 위도
	 */
	public static void UTM_to_WGS84(double e, double n, Coord out, int zone, char hemisphere) {
		// Any hemisphere other than 'S' is treated as northern, so no false northing is removed.
		TM_inverse(WGS84_A, WGS84_F, 0.0, zone * 6 - 183, 0.9996, 500000.0, ('S' == hemisphere) ? 10000000.0 : 0.0, e, n, out);
	}

	// 자오선 호장 (위도 phi 라디안)
	static double MERIDIAN_arc(double a, double e2, double phi) {
		double e4 = e2 * e2, e6 = e4 * e2;
		// Meridian distance from the equator, from a series in e2 truncated at e6.
		return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
	}

	// 경위도(도) -> 횡메르카토르 투영 좌표
	static void TM_forward(double a, double f, double lat0, double lon0, double k0, double fe, double fn, double xlon, double ylat, Coord out) {
		double e2 = f * (2 - f), ep2 = e2 / (1 - e2);
		double phi = Math.toRadians(ylat);
		double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
		double N = a / Math.sqrt(1 - e2 * sin * sin);
		double T = tan * tan, C = ep2 * cos * cos;
		// Longitude offset from the central meridian, in radians, scaled by cos(lat).
		double A = Math.toRadians(xlon - lon0) * cos;
		// Distance is measured from the origin latitude lat0, not from the equator.
		double M = MERIDIAN_arc(a, e2, phi) - MERIDIAN_arc(a, e2, Math.toRadians(lat0));
		out.xlon = fe + k0 * N * (A + (1 - T + C) * Math.pow(A, 3) / 6
				+ (5 - 18 * T + T * T + 72 * C - 58 * ep2) * Math.pow(A, 5) / 120);
		out.ylat = fn + k0 * (M + N * tan * (A * A / 2 + (5 - T + 9 * C + 4 * C * C) * Math.pow(A, 4) / 24
				+ (61 - 58 * T + T * T + 600 * C - 330 * ep2) * Math.pow(A, 6) / 720));
	}

	// 횡메르카토르 투영 좌표 -> 경위도(도)
	static void TM_inverse(double a, double f, double lat0, double lon0, double k0, double fe, double fn, double x, double y, Coord out) {
		double e2 = f * (2 - f), ep2 = e2 / (1 - e2);
		// Reverses the forward northing to get the meridian distance from the equator.
		double M = MERIDIAN_arc(a, e2, Math.toRadians(lat0)) + (y - fn) / k0;
		// The divisor is the same leading coefficient used in MERIDIAN_arc, giving the rectifying
		// latitude mu.
		double mu = M / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
		double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
		// Footpoint latitude: the latitude on the central meridian whose arc equals M.
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
				+ (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
		double C1 = ep2 * cos * cos, T1 = tan * tan;
		double N1 = a / Math.sqrt(1 - e2 * sin * sin);
		double R1 = a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
		double D = (x - fe) / (N1 * k0);
		double phi = phi1 - (N1 * tan / R1) * (D * D / 2
				- (5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * ep2) * Math.pow(D, 4) / 24
				+ (61 + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * ep2 - 3 * C1 * C1) * Math.pow(D, 6) / 720);
		double lam = (D - (1 + 2 * T1 + C1) * Math.pow(D, 3) / 6
				+ (5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * ep2 + 24 * T1 * T1) * Math.pow(D, 5) / 120) / cos;
		// The series returns longitude relative to lon0, so lon0 is added back.
		out.xlon = lon0 + Math.toDegrees(lam);
		out.ylat = Math.toDegrees(phi);
	}

	// 경위도(도, 타원체고 0) -> 지심 직교좌표 X, Y, Z
	static double[] GEO_to_XYZ(double a, double f, double xlon, double ylat) {
		double e2 = f * (2 - f);
		double phi = Math.toRadians(ylat), lam = Math.toRadians(xlon);
		double N = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
		return new double[] { N * Math.cos(phi) * Math.cos(lam), N * Math.cos(phi) * Math.sin(lam), N * (1 - e2) * Math.sin(phi) };
	}

	// 지심 직교좌표 -> 경위도(도)
	static void XYZ_to_GEO(double a, double f, double x, double y, double z, Coord out) {
		double e2 = f * (2 - f);
		double p = Math.sqrt(x * x + y * y);
		// Starting guess that takes height as zero.
		double phi = Math.atan2(z, p * (1 - e2));
		// Runs five fixed refinements with no convergence test; each pass re-estimates N and
		// height h from the current latitude.
		for (int i = 0; i < 5; i++) {
			double N = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
			double h = p / Math.cos(phi) - N;
			phi = Math.atan2(z, p * (1 - e2 * N / (N + h)));
		}
		out.xlon = Math.toDegrees(Math.atan2(y, x));
		out.ylat = Math.toDegrees(phi);
	}
}
