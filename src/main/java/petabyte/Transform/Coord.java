/*
 * Holds a longitude/latitude pair and classifies it by position; any point outside the WGS84 box
 * counts as Katec.
 */
package petabyte.Transform;

public class Coord {
	public double xlon;
	public double ylat;

	public boolean isKatec() {
		return isKatec(xlon, ylat);
	}

	public static boolean isKatec(double xlon, double ylat) {
		return !isWGS84(xlon, ylat);

	}

	public boolean isWGS84() {
		return isWGS84(xlon, ylat);
	}

	public static boolean isWGS84(double xlon, double ylat) {
		// Bounds are inclusive, so (120.0, 50.0) is WGS84 and (119.9, 35.0) is Katec.
		if ((120.0 <= xlon && xlon <= 150.0) && (20.0 <= ylat && ylat <= 50.0))
			return true;
		else
			return false;
	}
}
