/*
 * Sends a fixed list of sample addresses to findJusoText on the server named by the first two
 * arguments and prints each result. Each line shows the 1-based index and the input.
 */
package wsearch.connector.test;

import java.io.IOException;

import wsearch.connector.SearchClient;

public class TestJuso00
{
    /**
     * Each sample is hyphen-separated place-name segments ending in a lot number, sometimes with
     * an "산" prefix or a sub-number. Some add a parenthetical detail, so parsing can be checked
     * across segment counts and trailing notes.
     */
    static String sample_addr[] = {
        "강동-둔촌2-223",
        "영등포-신길1-336-351",
        "목포-용당1-1060",

        "종로-세종로-77(정부종합청사)",
        "종로-세종로-77-1(정부종합청사)",
        "송파-석촌-32",
        "은평-갈현2-498-9",
        "강남-역삼-675-4",
        "원주-단계-산97-1",
        "문경-농암-사현-484",
        "여수-학-182(동양볼링장앞)",
        "군산-성산-둔덕-253(근로자아파트 103동 303호)",
        "인천-계양-계산3-1079-1",
        "예천-유천-송전-518",
        "종로-창신-430(이스턴호텔앞)",
        "밀양-산내-가인-1681",
        "의정부-호원-87(성민약국앞)",
        "울산-울주-언양-동무-414-2(경남아너스빌 상가 104호)",
        "송파-풍납2-388-2(중앙동관2층 뇌신경센터)",
        "창원-마산합포-진전-고사-1051",
        "서초-내곡-12(강남동원훈련장)",
        "대구-수성-만촌1-산454(사서함16호)",
        "대구-서-비산1-596(그린아트앞)",
        "종로-세종로-77(정부종합청사 본관)",
        "인천-남동-만수2-115(향촌휴먼시아 1단지 137동 1601호)",
    };

    public static void main(String[] args) throws IOException
    {
        System.out.println("좌표X ; 좌표Y ; POI명 ; 분류코드A ; 분류코드B ; 분류코드C ; 분류코드 D ; 광역시도코드(2) ; 시군구코드(3)"
                +" ; 법정동코드(5) ; 행정동코드(5) ; 지번-본번 ; 지번-부번 ; 전화번호 ; 분류코드A명칭 ; 분류코드B명칭 ; 분류코드C명칭 ; 분류코드D명칭"
                +" ; 광역시도명칭 ; 시군구명칭 ; 법정동리명칭 ; 행정동명칭 ;"
              );

        SearchClient sc = new SearchClient();
        sc.setServer(args[0], Integer.parseInt(args[1]));
        sc.setDebug(true);
        sc.areaGroupType(SearchClient.AREAGROUP_ALL);
        sc.useAreaStatic(false);

        // Queries run one after another in array order, so the printed index matches the sample's
        // position plus one.
        for( int i = 0 ; i < sample_addr.length; i++ ) {
            String ret = sc.findJusoText(sample_addr[i]);
            System.out.println("["+(i+1)+"] = ["+sample_addr[i]+"] ==> "+ret);
        }
    }
}
