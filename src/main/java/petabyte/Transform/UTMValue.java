/*
 * Holds a UTM position; toString cuts easting and northing to whole numbers.
 */
package petabyte.Transform;

//UTM Coord Structure
public class UTMValue {
	public int zone;
	public double e;
	public double n;
	public char hemisphere;
	
	public String toString() {
		return (zone + " " + (int)e + "E " + (int)n + hemisphere);
	}
}
