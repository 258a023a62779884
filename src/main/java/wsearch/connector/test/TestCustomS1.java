/*
 * Connects a SearchClient to a host and port from the command line, then prints one lot lookup and
 * four custom address searches.
 */
package wsearch.connector.test;

import wsearch.connector.SearchClient;

public class TestCustomS1
{

    public static void main(String[] args)
    {
        // Header row naming the semicolon-separated result columns, from result code and WGS84
        // coordinates to administrative areas.
        System.out.println("검색결과코드;WGS84경도;WGS84위도;POI명;방위;거리;지번본번;지번부번;광역시;시군구;읍면동;");
        SearchClient sc = new SearchClient();
        // A missing or non-numeric port argument throws before any query runs.
        sc.setServer(args[0], Integer.parseInt(args[1]));
        System.out.println("Lot = ["+sc.getLotXY(128.968323469162,35.08083164691025)+"]");
        System.out.println("Custom S1 = ["+sc.queryCustomS1_SearchAddress("0.0;0.0;100;")+"]");
        System.out.println("Custom S1 = ["+sc.queryCustomS1_SearchAddress("127.10653;37.25004;100;")+"]");
        System.out.println("Custom S1 = ["+sc.queryCustomS1_SearchAddress("126.90693;37.25004;100;")+"]");
        System.out.println("Custom S1 = ["+sc.queryCustomS1_SearchAddress("126.20693;37.25004;100;")+"]");
    }

}
