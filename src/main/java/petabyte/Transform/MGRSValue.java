/*
 * Splits a grid reference string of at least 15 characters into zone, three letters and
 * five-character easting and northing, and rebuilds it compact or spaced.
 */
package petabyte.Transform;

public class MGRSValue {
	public int zone;
	public char zdl;
	public char c1;
	public char c2;
	public String e;
	public String n;

	public boolean set(String v) {
		if (null == v || 15 > v.length()) {
			return false;
		}

		// The first two characters become the zone, so "52..." gives 52; non-digit characters are
		// not rejected.
		zone = (v.charAt(0) - '0') * 10 + (v.charAt(1) - '0');
		zdl = v.charAt(2);
		c1 = v.charAt(3);
		c2 = v.charAt(4);
		e = v.substring(5, 5 + 5);
		n = v.substring(10, 10 + 5);

		if (e.length() != n.length()) {
			return false;
		}

		return true;
	}

	public String toString() {
		return (zone + "" + zdl + "" + c1 + c2 + e + n);
	}

	public String toDisplayString() {
		return (zone + "" + zdl + " " + c1 + c2 + " " + e + " " + n);
	}
}
