package petabyte.Transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TransformTest {

	@Test
	public void wgs84ToMgrs() {
		assertEquals("52SCG2142159644", TransMGRS.WGS84_2_MGRS(126.9779692, 37.566535).toString());
		assertEquals("52S CG 21421 59644", TransMGRS.WGS84_2_MGRS(126.9779692, 37.566535).toDisplayString());
		assertEquals("56HLH3436850948", TransMGRS.WGS84_2_MGRS(151.2093, -33.8688).toString());
	}

	@Test
	public void mgrsToWgs84ComesBackWithinOneMetre() {
		double[][] points = { { 126.9779692, 37.566535 }, { 151.2093, -33.8688 } };
		for (int i = 0; i < points.length; i++) {
			MGRSValue m = new MGRSValue();
			assertTrue(m.set(TransMGRS.WGS84_2_MGRS(points[i][0], points[i][1]).toString()));
			Coord c = TransMGRS.MGRS_2_WGS84(m);
			// 111320 m per degree of longitude at the equator, scaled by cos(latitude), and 110574
			// m per degree of latitude. This flat approximation is close enough for a 1 m bound.
			double dx = (c.xlon - points[i][0]) * 111320 * Math.cos(Math.toRadians(points[i][1]));
			double dy = (c.ylat - points[i][1]) * 110574;
			assertTrue("off by " + Math.hypot(dx, dy), Math.hypot(dx, dy) < 1.0);
		}
	}

	@Test
	public void wgs84ToKatec() {
		Coord c = new Coord();
		TransCore.WGS84_to_KATECH(126.9743383, 37.5647684, c);
		// The delta of 2 also accepts 309587, the truncated value the area list reports for this
		// same point.
		assertEquals(309588, c.xlon, 2);
		assertEquals(551892, c.ylat, 2);
		assertTrue(c.isKatec());
		assertFalse(c.isWGS84());
		assertTrue(Coord.isWGS84(126.9743383, 37.5647684));
	}

	@Test
	public void errorPaths() {
		MGRSValue m = new MGRSValue();
		assertFalse(m.set(null));
		// Five digits cannot split evenly into an easting and a northing.
		assertFalse(m.set("52SCG21421"));

		// UTM zones run only from 1 to 60.
		assertFalse(TransMGRS.UTM_2_MGRS(0, 'N', 321421, 4159644, 5, m));
		assertFalse(TransMGRS.UTM_2_MGRS(61, 'N', 321421, 4159644, 5, m));
		assertFalse(TransMGRS.UTM_2_MGRS(52, 'X', 321421, 4159644, 5, m));

		UTMValue u = new UTMValue();
		assertFalse(TransMGRS.MGRS_2_UTM(52, 'S', 'I', 'G', "21421", "59644", u));
		// The easting has four digits and the northing five, so their precisions differ.
		assertFalse(TransMGRS.MGRS_2_UTM(52, 'S', 'C', 'G', "2142", "59644", u));

		// The result of set is ignored on purpose. The conversion must then return null rather
		// than throw.
		m.set("52SIG2142159644");
		assertNull(TransMGRS.MGRS_2_WGS84(m));
	}
}
