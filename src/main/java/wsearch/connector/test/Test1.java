/*
 * Prints a header row of semicolon-separated field names, then connects a SearchClient to a local
 * server on port 5099 and calls getLotXY for six fixed longitude/latitude pairs. Each call's input
 * and result are printed in the same bracketed form.
 */
package wsearch.connector.test;

import java.io.UnsupportedEncodingException;

import wsearch.connector.SearchClient;

public class Test1
{
    public static void main(String[] args) throws UnsupportedEncodingException
    {
        System.out.println("좌표X ; 좌표Y ; POI명 ; 분류코드A ; 분류코드B ; 분류코드C ; 분류코드 D ; 광역시도코드(2) ; 시군구코드(3)"
                  +" ; 법정동코드(5) ; 행정동코드(5) ; 지번-본번 ; 지번-부번 ; 전화번호 ; 분류코드A명칭 ; 분류코드B명칭 ; 분류코드C명칭 ; 분류코드D명칭"
                  +" ; 광역시도명칭 ; 시군구명칭 ; 법정동리명칭 ; 행정동명칭 ;"
                );

        SearchClient sc = new SearchClient();
        sc.setServer("localhost", 5099);
        sc.areaGroupType(SearchClient.AREAGROUP_ALL);
        sc.useAreaStatic(false);

        String ret;
        double x,y;

        x =129.005798;y =37.593098;    
        ret = sc.getLotXY( x, y );
        System.out.println ( "LotXY Search =[" + x + "," + y + "] Result = [" + ret +"]");

        x =128.998618;y =37.59623;
        ret = sc.getLotXY( x, y );
        System.out.println ( "LotXY Search =[" + x + "," + y + "] Result = [" + ret +"]");

        x =128.994611;y =37.590419;
        ret = sc.getLotXY( x, y );
        System.out.println ( "LotXY Search =[" + x + "," + y + "] Result = [" + ret +"]");

        x =128.980954;y =37.568477;
        ret = sc.getLotXY( x, y );
        System.out.println ( "LotXY Search =[" + x + "," + y + "] Result = [" + ret +"]");

        // This point and its neighbours differ only in the fifth or sixth decimal, so together
        // they show how the server responds to nearly identical positions.
        x =128.980941;y =37.568448;
        ret = sc.getLotXY( x, y );
        System.out.println ( "LotXY Search =[" + x + "," + y + "] Result = [" + ret +"]");

        x =128.980864;y =37.5684;
        ret = sc.getLotXY( x, y );
        System.out.println ( "LotXY Search =[" + x + "," + y + "] Result = [" + ret +"]");
    }
}
