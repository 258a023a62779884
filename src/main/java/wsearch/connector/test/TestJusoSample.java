/*
 * Looks up each sample road address with a SearchClient at the host and port given as the first
 * two arguments, prints each raw result, then reports how many came back null and how many have
 * type "1" or "2".
 */
package wsearch.connector.test;

import java.io.IOException;

import wsearch.connector.SearchClient;

// Road address (도로명주소)
public class TestJusoSample
{
	// 시군구-도로명-건물번호
	static String sample_addr[] = {
		"종로-세종대로-209",
		"종로-종로-1",
		"강남-테헤란로-152",
		"송파-올림픽로-300",
		"부산-해운대-해운대해변로-264",
		"마포-월드컵로-240",
	};

	public static void main(String[] args) throws IOException
	{
		System.out.println("좌표X ; 좌표Y ; POI명 ; 분류코드A ; 분류코드B ; 분류코드C ; 분류코드 D ; 광역시도코드(2) ; 시군구코드(3) ; 법정동코드(5) ; 행정동코드(5) ; 지번-본번 ; 지번-부번 ; 전화번호 ; 분류코드A명칭 ; 분류코드B명칭 ; 분류코드C명칭 ; 분류코드D명칭 ; 광역시도명칭 ; 시군구명칭 ; 법정동리명칭 ; 행정동명칭 ;");

		SearchClient sc = new SearchClient();
		// Both arguments are required: a missing one throws ArrayIndexOutOfBoundsException, and a
		// non-numeric port throws NumberFormatException.
		sc.setServer(args[0], Integer.parseInt(args[1]));
		sc.setDebug(true);
		sc.areaGroupType(SearchClient.AREAGROUP_ALL);
		sc.useAreaStatic(false);

		int retNull = 0;
		int ret1 = 0;
		int ret2 = 0;
		for( int i=0 ; i<sample_addr.length ; i++ ) {
			String ret = sc.findJusoText(sample_addr[i]);
			System.out.println("[" + (i+1) + "] = [" + sample_addr[i] + "] ==> " + ret);

			if( ret==null ) {
				retNull++;
			} else {
				// the first field of the first record holds the result type
				String[] recList = ret.split(";");
				String[] fields = recList[0].split(",");
				// Any type other than "1" or "2" is not counted, so Null, Ret1 and Ret2 can add up
				// to less than All.
				if( fields[0].equals("1") ) {
					ret1++;
				} else if( fields[0].equals("2") ) {
					ret2++;
				}
			}
		}

		System.out.println("Report ****");
		System.out.println("All : " + sample_addr.length);
		System.out.println("Null : " + retNull);
		System.out.println("Ret1 : " + ret1);
		System.out.println("Ret2 : " + ret2);
	}

}
