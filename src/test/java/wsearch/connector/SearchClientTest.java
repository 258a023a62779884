package wsearch.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.BeforeClass;
import org.junit.Test;

import wsearch.connector.test.TestJusoSample;
import wsearch.stub.WSearchStub;

// SearchClient를 WSearch 서버 대역(stubs/)에 붙여 시험한다
public class SearchClientTest {
	static int port;

	@BeforeClass
	public static void startStub() throws IOException {
		// Port 0 lets the OS pick a free port, bound to loopback only.
		port = startStub(new ServerSocket(0, 50, InetAddress.getByName("localhost")));
	}

	static int startStub(final ServerSocket ss) throws IOException {
		final WSearchStub stub = new WSearchStub("stubs/wsearch-data.txt");
		Thread t = new Thread(new Runnable() {
			public void run() { stub.serve(ss); }
		});
		// serve loops until its socket closes, so a non-daemon thread would keep the JVM alive
		// after the tests.
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	static SearchClient client() {
		SearchClient sc = new SearchClient();
		sc.setServer("localhost", port);
		sc.useAreaStatic(false);
		return sc;
	}

	@Test
	public void areasDownOneBranch() {
		SearchClient sc = client();
		String area1 = sc.getArea1();
		assertEquals(17, area1.split(";").length);
		assertTrue(area1, area1.startsWith("11,서울특별시,0,309587,551891,126.9743383,37.5647684;26,부산광역시,"));
		assertTrue(sc.getArea2("11").startsWith("11110,종로구,2,"));
		assertEquals(9, sc.getArea2("11").split(";").length);
		assertEquals("11110119,세종로,0,309818,553124,126.9768,37.5759;11110173,창신동,0,312803,553070,127.0106,37.5757;", sc.getArea3("11110"));
		assertEquals("서울특별시,종로구,세종로,0,309818,553124,;", sc.getAreaFullcode("11110119"));
		sc.areaGroupType(SearchClient.AREAGROUP_HDONG);
		// This strips the trailing kind, x, y, lon and lat fields so only code,name pairs remain.
		// For example, "11110515,사직동,0,...;" becomes "11110515,사직동,".
		assertEquals("11110515,사직동,11110615,창신1동,", sc.getArea3("11110").replaceAll(",0,\\d+,\\d+,[\\d.]+,[\\d.]+;", ","));
	}

	@Test
	public void areaAndRoadKeyword() {
		SearchClient sc = client();
		assertEquals("1;\n서울특별시,종로구,창신동,0,312803,553070,11110173;", sc.getAreaByKeyword("창신"));
		assertEquals("2;\n서울특별시,종로구,세종대로,0,309822,552691,111103100012;서울특별시,중구,세종대로,0,309823,551914,111403100012;",
			sc.getAreaByKeyword2("세종대로"));
	}

	@Test
	public void lotToXY() throws IOException {
		SearchClient sc = client();
		assertEquals("336-351,304284,546649;", sc.getLotXY("1156057000", 336, 351));
		assertEquals("산97-1,394438,527342;", sc.getLotXY("42130104002", 97, 1));
		// Without an eleventh digit 2 this asks for a non-산 lot 97-1. No such lot exists, so an
		// empty reply comes back as null.
		assertNull(sc.getLotXY("4213010400", 97, 1));
		sc.lotSearchType(2);
		assertEquals("336-351,304284,546649;", sc.getLotXY("1156057000", 336, 351));

		// 검색유형 1(새주소, 실패시 지번만)도 검색유형을 싣는 2012로 보낸다
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
		final SearchClient sc1 = client();
		sc1.setServer("localhost", ss.getLocalPort());
		sc1.lotSearchType(1);
		new Thread(new Runnable() {
			public void run() { sc1.getLotXY("1156057000", 336, 351); }
		}).start();
		// Only the 16-byte header is read. Closing the socket leaves the client's call without a
		// reply.
		Socket s = ss.accept();
		byte[] hdr = new byte[16];
		new DataInputStream(s.getInputStream()).readFully(hdr);
		s.close();
		ss.close();
		// Bytes 8..11 of the little-endian header carry the message number.
		assertEquals(2012, ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN).getInt(8));
	}

	@Test
	public void wgs84PointToNearestLot() throws IOException {
		SearchClient sc = client();
		assertEquals("4215036031,강원도 강릉시 옥계면 산계리,산12;", sc.getLotXY(128.980954, 37.568477));
		assertNull(sc.getLotXY(126.20693, 37.25004));
		// Binding and then closing gives a port nothing listens on. The call must return null, not
		// throw.
		ServerSocket closed = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
		closed.close();
		sc.setServer("localhost", closed.getLocalPort());	// keep-alive가 꺼져 있으면 호출마다 연결을 닫으므로 다음 호출은 닫힌 포트에 새로 연결한다
		assertNull(sc.getLotXY(128.980954, 37.568477));
	}

	@Test
	public void categoriesSortedByCode() {
		SearchClient sc = client();
		assertEquals("1,음식점;2,공공기관;3,숙박;", sc.getTypeA());
		assertEquals("1,한식;2,중식;", sc.getTypeB(1));
		assertEquals("1,한정식;2,국밥;", sc.getTypeC(1, 1));
		assertEquals("1,돼지국밥;2,순대국밥;", sc.getTypeD(1, 1, 2));
	}

	@Test
	public void queryPOI() {
		SearchClient sc = client();
		assertEquals("1;1;\n1000001,0,0,309685,553048,1,서울특별시 종로구 세종로 77,정부서울청사;", sc.queryPOI(1, 10, "1000001"));
		// A page size of 0 returns every match: 4 in total, 4 on the page.
		assertTrue(sc.queryPOI(1, 0, "국밥").startsWith("4;4;\n"));
		assertTrue(sc.queryPOI(1, 10, "", 1, 1, 2, 1).startsWith("3;3;\n"));
		// Page 2 of size 2 holds items 3 and 4 of the 5 matches.
		assertEquals("5;2;\n1000003,0,0,312794,553048,1,서울특별시 종로구 창신동 102-3,창신국밥;1000004,0,0,309746,552970,2,서울특별시 종로구 세종로 80,광화문국밥;",
			sc.queryPOI(2, 2, "", "11110"));
		// Page 4 starts at item 7, past the 5 matches, so the page is empty.
		assertEquals("5;0;", sc.queryPOI(4, 2, "", "11110"));
	}

	@Test
	public void queryPOIInRadiusAndExtent() {
		SearchClient sc = client();
		// With a radius condition the results come nearest first.
		assertEquals("1000005,1000004,1000001,", codes(sc.queryPOI_XYR(1, 0, 126.9760, 37.5750, 100, "")));
		assertEquals("1000005,1000004,", codes(sc.queryPOI_XYR(1, 0, 126.9760, 37.5750, 100, "class=1;keyword=;areacode=11110")));
		assertEquals("1000004,", codes(sc.queryPOI_Extent(1, 0, 126.98, 37.58, 126.97, 37.57, "class=1,1;keyword=국밥;areacode=111101")));
	}

	// POI 결과의 POI코드들
	static String codes(String result) {
		// Drops the header up to the newline and keeps each record's code. For example,
		// "1;1;\n1000001,0,...;" becomes "1000001,".
		return result.substring(result.indexOf('\n') + 1).replaceAll(",[^;]*;", ",");
	}

	@Test
	public void keepAliveServesCallsOnOneConnection() throws IOException {
		ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
		SearchClient sc = client();
		sc.setServer("localhost", startStub(ss));
		sc.setKeepAlive(true);
		assertEquals("1,음식점;2,공공기관;3,숙박;", sc.getTypeA());
		// The connection already accepted stays open. The next calls pass only if they reuse it.
		ss.close();	// 새 연결은 더 받지 않는다
		assertEquals("1,한식;2,중식;", sc.getTypeB(1));
		assertTrue(sc.queryPOI(1, 10, "1000001").startsWith("1;1;"));
		sc.close();
		// After close, calls give null or false instead of reconnecting.
		assertNull(sc.getTypeA());
		assertFalse(sc.areaGroupType(3));
	}

	@Test
	public void roadNames() {
		SearchClient sc = client();
		assertEquals("111103100012,세종대로;111103100001,종로;111104100001,율곡로;111104100002,창경궁로;", sc.getRoadNameList("11110", ""));
		assertEquals("111103100012,세종대로;", sc.getRoadNameList("11110", "ㅅㅈ"));
		assertEquals("ㅅ;ㅇ;ㅈ;ㅊ;", sc.getRoadNameChoList("11110"));
	}

	@Test
	public void roadNameXYAndRoadFullcode() {
		SearchClient sc = client();
		assertEquals("310896;553124;", sc.getRoadNameXY("111104100001", 75, 1));
		// A missing building gives an empty string, not null.
		assertEquals("", sc.getRoadNameXY("111104100001", 75, 0));
		assertEquals("서울특별시,종로구,,2,,,세종대로;", sc.getAreaFullcode("111103100012"));
	}

	@Test
	public void findJusoText() {
		SearchClient sc = client();
		assertEquals("1;5,1156057000,서울특별시 영등포구 신길1동 336-351,304284,546649;", sc.findJusoText("영등포-신길1-336-351"));
		// Text after the first comma and text in parentheses are ignored.
		assertEquals("1;5,4213010400,강원도 원주시 단계동 산97-1,394438,527342;", sc.findJusoText("강원-원주-단계-산97-1(비고),1,2"));
		assertEquals("2;3,11110173,서울특별시 종로구 창신동,312803,553070;3,11110615,서울특별시 종로구 창신1동,312986,552813;",
			sc.findJusoText("종로-창신-430"));
		assertEquals("1;5,111103100012,서울특별시 종로구 세종대로 209,309817,553047;", sc.findJusoText("서울-종로-세종대로-209"));
		assertEquals("0;", sc.findJusoText("창원-마산합포-진전-고사-1051"));
	}

	@Test
	public void customS1NearestPOIOrLot() {
		SearchClient sc = client();
		assertEquals("1;127.1070;37.2505;보라동주민센터;남서;65;345;2;경기도;용인시 기흥구;보라동;", sc.queryCustomS1_SearchAddress("127.10653;37.25004;100;"));
		assertEquals("1;126.9100;37.2520;야목리마을회관;남서;349;88;0;경기도;화성시;매송면;", sc.queryCustomS1_SearchAddress("126.90693;37.25004;400;"));
		// No POI lies within 100 m, so the lot fallback (type 2) leaves the POI fields empty.
		assertEquals("2;126.9072;37.2503;;;;88;0;경기도;화성시;매송면;", sc.queryCustomS1_SearchAddress("126.90693;37.25004;100;"));
		assertEquals("0;", sc.queryCustomS1_SearchAddress("0.0;0.0;100;"));
		// Without a radius field the reply is "0;".
		assertEquals("0;", sc.queryCustomS1_SearchAddress("127.1;37.2;"));
	}

	@Test
	public void testJusoSampleReportsItsRoadAddresses() throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The finally block restores System.out even if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			TestJusoSample.main(new String[] { "localhost", String.valueOf(port) });
		} finally {
			System.setOut(out);
		}
		// println ends lines with the platform separator, so the expected text is converted to
		// match.
		assertTrue(buf.toString("UTF-8").endsWith("All : 6\nNull : 0\nRet1 : 5\nRet2 : 1\n".replace("\n", System.getProperty("line.separator"))));
	}
}
