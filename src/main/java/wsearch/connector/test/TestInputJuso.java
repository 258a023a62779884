/*
 * Reads host and port from the first two arguments, then sends each line from standard input to
 * findJusoText and prints the result until end of input. Missing arguments or a non-numeric port
 * end the run with an exception before any query.
 */
package wsearch.connector.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import wsearch.connector.SearchClient;

public class TestInputJuso
{
    public static void main(String[] args) throws IOException
    {
        System.out.println("좌표X ; 좌표Y ; POI명 ; 분류코드A ; 분류코드B ; 분류코드C ; 분류코드 D ; 광역시도코드(2) ; 시군구코드(3)"
                +" ; 법정동코드(5) ; 행정동코드(5) ; 지번-본번 ; 지번-부번 ; 전화번호 ; 분류코드A명칭 ; 분류코드B명칭 ; 분류코드C명칭 ; 분류코드D명칭"
                +" ; 광역시도명칭 ; 시군구명칭 ; 법정동리명칭 ; 행정동명칭 ;"
              );

        SearchClient sc = new SearchClient();
        sc.setDebug(true);
        sc.setServer(args[0], Integer.parseInt(args[1]));
        sc.areaGroupType(SearchClient.AREAGROUP_ALL);
        sc.useAreaStatic(false);

        InputStreamReader inr = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(inr);
        String inp,ret;
        while(true) {
            inp = br.readLine();
            if (inp == null) break;
            ret = sc.findJusoText(inp);
            System.out.println(ret);
        }
    }
}
