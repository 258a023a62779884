/*
 * Converts between UTM coordinates and MGRS grid references, and chains those conversions to WGS84
 * through TransCore. UTM_2_MGRS finds the latitude band letter by comparing the northing with
 * band-edge northings built from the c table. It then splits easting and northing into a 100 km
 * digit pair plus a remainder, and maps the pairs to two grid letters. MGRS_2_UTM reverses the
 * letters and uses the band's middle latitude to choose the 20-row letter cycle. All methods are
 * static and report failure as false, 0 or null.
 */
package petabyte.Transform;

public class TransMGRS {

	static String UTMzdlChars = "CDEFGHJKLMNPQRSTUVWXX"; 
	/**
	 * Steps 8 degrees up from -80, e.g. 36 gives (36+80)/8 = 14, 'S'; the doubled X makes 80..84
	 * give X too, and anything outside -80..84 gives char 0.
	 */
	static char UTM_zdl( int latDeg ) {
		if( -80 <= latDeg && latDeg <= 84 ) {
			return UTMzdlChars.charAt( (latDeg + 80) / 8 );
		}
	    return 0;
	}
	
	// Latitudes and Northing for 8-deg bands, starting at equator:
	//	[Lat, northing, easting, (unused), gridScalFac] 
	static double c[][] = {  
						{0.0, 0.0, 8339785.57e-1, 0.0,         0.0             },
						{8.0, 8842978.51e-1, 8307438.42e-1, 12059.08e-1,  0.0072920001 },
						{16.0, 17689353.76e-1, 8210999.97e-1, 23186.42e-1,  0.0144411176 },
						{24.0, 26542265.38e-1, 8052271.89e-1, 32521.71e-1,  0.0213074192 },
						{32.0, 35404356.93e-1, 7834232.27e-1, 39342.16e-1,  0.0277567819 },
						{40.0, 44277572.19e-1, 7560996.48e-1, 43118.38e-1,  0.0336635858 },
						{48.0, 53163002.24e-1, 7237759.15e-1, 43555.65e-1,  0.0389131714 },
						{56.0, 62060795.87e-1, 6870714.39e-1, 40617.40e-1,  0.0434040145 },
						{64.0, 70970141.63e-1, 6466952.27e-1, 34528.87e-1,  0.047049586  },
						{72.0, 79889325.03e-1, 6034330.54e-1, 25760.40e-1,  0.0497798833 },
						{80.0, 88815858.16e-1, 5581322.15e-1, 14991.40e-1,  0.05154263   },
						{84.0, 93280938.31e-1, 5349946.55e-1, 9113.52e-1,  0.0520499036 }
						  };
	
	/**
	 * Uses row |d|/8, or row 11 for 84, and adds to its northing a term that grows with e's
	 * distance from 500000 and the row's scale factor; d <= 0 negates the result.
	 */
	static double zoneLatToN ( int d, double e ) {
		int d1 = (84 == d) ? 11 : Math.abs(d) / 8 ;
		double n0 = c[d1][1];
		double e1 = c[d1][2];
		double k = c[d1][4];
		double n;
		
		e1 -= 500000;
		double x = (e - 500000) / e1;
		n = n0 + k * x * (e - 500000) / (1+Math.sqrt(1-(k*k*x*x)));

		return ( (0 < d) ? n : -n);
	}
	
	/**
	 * 위도에 따른 문자 구분하에 해당하는 d를 찾아 문자를 결정. 그 문자를 리턴.
	 */
	static char UTM_2_ZDL(double e, double n) {
		int d  ;
		if(n > zoneLatToN(84, e)) return 0;

		// Walks band edges southward; the first edge below n picks the band centred at d+4.
		for (d = 72; d >= -80; d -= 8) {
			if(zoneLatToN(d, e) < n) {
				return UTM_zdl(d+4);
			}
		}
		return 0;
	}
	
	/**
	 * 이스팅, 노스팅값에서 MGRS용 100K 자리 두 숫자와 나머지 숫자열을 추출한다.
	 * @param digits ms100K에 이어붙일 숫자 개수
	 * @return String[0]에 100K 자리 두 숫자
	 *         String[1]에 ms100K에 이어붙일 한세트의 숫자열   
	 */
	static String[] MGRS_digits ( double eORn, int digits ) {

		// Adding 10,000,000 keeps southern negative northings positive, so the text reads "d."
		// then the digits from millions down: 4123456.7 gives about 1.41234567, pair "41", five
		// digits "23456".
		double vv = (eORn + 10000000 + 1e-4) / 10000000;
		// The zero padding keeps substring in range when the double prints few digits, e.g.
		// exactly 1.05.
		String vstr = (vv + "0000000000000000");
		String x100 = vstr.substring(2, 2+2);
		String r100 = vstr.substring(4, 4+digits);
		return new String[] {x100, r100};
	}
	
	static String MGRSchars = "ABCDEFGHJKLMNPQRSTUVWXYZ";
	/**
	 * zone번호와 e, n으로부터 c1, c2를 알아낸다.
	 */
	static void MGRS_letters( int zone, int e100, int n100, MGRSValue pRet ) {

		e100 = e100 - 1;
		// Local c hides the static table. Zone 52 with e100 3 gives 410 % 24 = 2, 'C'; even zones
		// shift rows by 5, so n100 41 gives (41+100+5) % 20 = 6, 'G'.
		int c = 8 * (zone - 1) + e100;
		pRet.c1 = MGRSchars.charAt( c % 24 );
		pRet.c2 = MGRSchars.charAt( (n100 + 100 + ((zone % 2 !=0) ? 0 : 5)) % 20 );
	}

	/**
	 * 위도 구간 문자에 해당하는 구간의 중간 위도를 리턴한다.
	 */
	static int zdlMedianLat(char zdl) {
		int UTMzdlCharsLen = UTMzdlChars.length();
		// X spans 72..84, so its middle is 78; other letters give -76 + 8i, e.g. 'S' gives 36, and
		// unknown letters give 0.
		if ('X' == zdl) return 78;

		for (int i = 0; i < UTMzdlCharsLen; i++) {
			if (zdl == UTMzdlChars.charAt(i))
			{
				return -76 + (8 * i);
			}
		}
		return 0;
	}
	
	public static boolean UTM_2_MGRS(int zone, char hemisphere, double coord_E, double coord_N, int digits, MGRSValue pRet)
	{
		if (zone < 1 || 60 < zone)
			return  false;
		
		if (('S' != hemisphere) && ('N' != hemisphere))
			return false;

		// Southern northings become signed so they compare directly with the negative edges
		// zoneLatToN returns below the equator.
		if('S' == hemisphere)
			coord_N -= 10000000.0;

		char zdl = UTM_2_ZDL(coord_E, coord_N);
	    if (0 == zdl) return false;

		pRet.zone = zone;
		pRet.zdl = zdl;

		String[] e100 = MGRS_digits(coord_E, digits);
		String[] n100 = MGRS_digits(coord_N, digits);

		MGRS_letters(zone, Integer.parseInt(e100[0]), Integer.parseInt(n100[0]), pRet);

		pRet.e = e100[1];
		pRet.n = n100[1];

		return true;
	}
	

	public static boolean MGRS_2_UTM(int zone, char zdl, char c1, char c2, String er, String nr, UTMValue pRet) {
		
		if( zone < 1 || 60 < zone ) {
			return  false;
		}else if(null== er) {
			return false;
		}else if(null== nr) {
			return false;
		}else if(er.length() != nr.length()){
			return false;
		}
		
		int coord_E = Integer.parseInt( er );
		int coord_N = Integer.parseInt( nr );
		
		pRet.zone = zone;

		int n1 = -1;
		int n2 = -1;
		int MGRScharsLen = MGRSchars.length();
		// A letter not found leaves -1, which fails the check below.
		for( int i = 0; i < MGRScharsLen; i++ ){
			if( c1 == MGRSchars.charAt(i) ) n1 = i;
			if( c2 == MGRSchars.charAt(i) ) n2 = i;
		}

		if( n1 < 0 || n2 < 0 ) {
	    	return false;
	    }

		int e0 = ( 1 + ( n1 % 8 ) );
		int n0 = ( 20 + n2 - ((zone % 2 != 0) ? 0 : 5) ) % 20;
	    // Integer division is used here: zone 52, 'G' (n2 6) gives n0 (20+6-5)%20 = 1; 'S' gives
	    // 36*100/90 = 40, round(39/20.0) = 2, so n0 = 41.
	    n0 += ( 20 * Math.round( ( zdlMedianLat( zdl ) * 100 / 90 - n0 ) / 20.0  ));
		
	    // Shorter remainders are scaled to metres, e.g. "234" becomes 23400.
	    pRet.e = ( 100000.0 * e0 ) + ( coord_E * Math.pow( 10.0, 5 - er.length() ) );
	    pRet.n = ( 100000.0 * n0 ) + ( coord_N * Math.pow( 10.0, 5 - nr.length() ) );
	    pRet.hemisphere = ( pRet.n < 0.0 ? 'S' : 'N' );

	    // +10M for Southing:	  
	    pRet.n = (pRet.n < 0.0 ? pRet.n+10000000 : pRet.n);

	    return true; 
	}
	
	public static Coord MGRS_2_WGS84( MGRSValue mgrs ) {
		UTMValue utm = new UTMValue();
		try {
			// Any exception, including NumberFormatException from non-digit strings or a null
			// mgrs, yields null.
			if( !MGRS_2_UTM( mgrs.zone, mgrs.zdl, mgrs.c1, mgrs.c2, mgrs.e, mgrs.n, utm ) )
				return null;

			Coord c = new Coord();
			TransCore.UTM_to_WGS84( utm.e, utm.n, c, utm.zone, utm.hemisphere );
			return c;
		}catch( Exception e ){
			return null;
		}
	}
		
	public static MGRSValue WGS84_2_MGRS( double xlon, double ylat ) {
		Coord c = new Coord();
		TransCore.UTMRetParam param = new TransCore.UTMRetParam();
		TransCore.WGS84_to_UTM( xlon, ylat, c, param );
		
		MGRSValue mgrs = new MGRSValue();
		try {
			// c.xlon and c.ylat carry the easting and northing that WGS84_to_UTM filled in; five
			// digits are always requested.
			if( !UTM_2_MGRS( param.zone, param.hemisphere, c.xlon, c.ylat, 5, mgrs ) )
				return null;
			
			return mgrs;
		}catch( Exception e ){
			return null;
		}
	}
}
