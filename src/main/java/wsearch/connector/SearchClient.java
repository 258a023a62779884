package wsearch.connector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import petabyte.Transform.Coord;
import petabyte.Transform.TransCore;

/**
* <b>통합검색엔진(WSearch) 서비스를 호출하기 위한 API Library</b><br><br>
* SearchClient클래스의 인스턴스를 생성하고 각 응용에 따라 요청 유형별 메소드를 호출한다.
*/
public class SearchClient {
	public static final String VERSION = "13.2.24.2000";
	private final static int BUFFER_SIZE_SEND = 512;
	private boolean _isDebug = false;
	private String _serverAddr;		// Server Address
	private int _serverPort;		// Server Port
	/**
	 * Used only as the connect timeout in getConnection.
	 */
	private int _timeout = 60000;	// connection timeout 60 seconds
	private boolean _keepAlive = false;
	private int _areaGroupType = AREAGROUP_BDONG;	// 요청할 지역명이 행정동인지 법정동인지에 따라 그룹타입 다름 - 0:법정동, 1:행정동 : 기본값 - 법정동(0)
	private int _lotSearchType = 0; // 지번 검색 옵션, 0(default):SGIS / 1:새주소(실패시 지번만) / 2:새주소(실패시 SGIS) / 3:새주소(Road건물실패시 SGIS)
	private boolean _useAreaStatic = true; // true(default):getArea1()에 대해 정적 데이터 사용 (주의, getAreaFullcode()의 경우에도 적용, static 데이터 수정 시 함께 갱신할 것)

	private final static String HEADER_SIGN = "WSN1";
	public final static int PACKET_VERSION = 20090616;
	// DNS 캐시, 매번 DNS 쿼리를 안하기 위해서
	static Map _serverNameCache = Collections.synchronizedMap(new HashMap());
	/**
	 * The socket and both streams are shared by every request method. They are only touched while
	 * holding the instance lock, so calls on one instance run one after another.
	 */
	private Socket _sock = null;
	private BufferedInputStream _inStream = null;
	private BufferedOutputStream _outStream = null;
	public final static int AREAGROUP_BDONG = 0; // 법정동(1Level)
	public final static int AREAGROUP_HDONG = 1; // 행정동(2Level)
	public final static int AREAGROUP_ALL   = 2; // 전체
    
	/**
	 * SearchClient 생성자 - 기본 서버 및 포트 사용
	 */
	public SearchClient() {
		_serverAddr = "search-server.example";
		_serverPort = 4782;
	}
	
	/**
	 * setDebug<br>
	 * 디버깅 시 사용 여부
	 * @param flag true면 디버깅 메시지 출력 (default:false)
	 */
	public void setDebug(boolean flag) {
		_isDebug = flag;
		if (_isDebug) {
			dbg("WSConnectorJ - Lib["+VERSION+"], Packet["+PACKET_VERSION+"]");
		}
	}

	/**
	 * setServer<br>
	 * 서버 정보 설정
	 * @param serverAddr 서버 주소 (서버 IP주소 혹은 인터넷 주소)
	 * @param serverPort 서버 포트번호
	 * @return 항상 true
	 */
	public synchronized boolean setServer(String serverAddr, int serverPort) {
		// An open keep-alive connection is not closed here. getConnection keeps reusing it until
		// close(), so the new address takes effect only after that.
		_serverAddr = serverAddr;
		_serverPort = serverPort;
		return true;
	}

	/**
	 * setKeepAlive<br>
	 * 연결을 유지시킬지 여부
	 * @param flag 연결 유지 여부, 기본값:false
	 */
	public synchronized void setKeepAlive(boolean flag) {
		_keepAlive = flag;
	}

	/**
	 * keep-alive가 아닌 경우에만 connection을 close
	 */
	synchronized void closeCheckKeepAlive() {
		// With keep-alive the socket stays open across calls. It closes only on an exception path
		// or an explicit close().
		if (_keepAlive) {
			return;
		}
		close();
	}

	/**
	 * 현재 연결된 Connection 을 강제로 close시킴
	 */
	public synchronized void close() {
		dbg("connection close.");
		if (_inStream != null) {
			try { _inStream.close(); }
			catch (Exception e) {}
		}
		if (_outStream != null) {
			try { _outStream.close(); }
			catch (Exception e) {}
		}
		// _sock may be null; the exception is swallowed, so close() can run with no connection
		// open and more than once. Nulling the fields makes the next getConnection open a new
		// socket.
		try { _sock.close(); }
		catch (Exception e) {}
		_inStream = null;
		_outStream = null;
		_sock = null;
	}

	/**
	 * 지역계층 기본값 지정
	 * @param areaGroup 지역계층 유형 - 행정동(1), 법정동(0), 모두(2)
	 * @return true/false value
	 */
	public boolean areaGroupType(int areaGroup) {
		// Only the three group constants are accepted. Any other value returns false and leaves
		// the setting unchanged. The value is sent in area-list and keyword packets.
		switch (areaGroup) {
		case AREAGROUP_BDONG:
		case AREAGROUP_HDONG:
		case AREAGROUP_ALL:
			_areaGroupType = areaGroup;
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 지번 검색 방식 선택 - 0(default):SGIS / 1:새주소(실패시 지번만) / 2:새주소(실패시 SGIS) / 3:새주소(Road건물실패시 SGIS)
	 * @param nType 검색타입
	 */
	public void lotSearchType(int nType) {
		// No range check. Values 1 to 3 select the expanded packet, which also carries this value;
		// every other value, negatives included, takes the plain path.
		_lotSearchType = nType;
	}

	/**
	 * getArea1() 에 대해 정적 데이터 사용 여부설정 - 기본값:true(정적 데이터 사용) (주의, getAreaFullcode()의 경우에도 적용)
	 * @param flag 설정값
	 */
	public void useAreaStatic(boolean flag) {
		_useAreaStatic = flag;
	}

	/**
	 * 지역단계(이름,코드) 리스트 확인,
	 * <br>하위 지역단계별로 시/도, 시/군/구, 읍/면/동 구분이 가능,
	 * 반드시 상위 항목을 통해서만 호출이 가능,<br>
	 * 예 : 서울시(상위단계) -> 강남구(상위단계) -> 청담동(하위단계)
	 * @param type 지역계층유형(단계)
	 * @param code 코드값(영역명 획득)
	 * @return 해당 계층의 모든 지역정보 - "~,~,~;~,~,~;"<br>
	 * 반환값 예 : "11110,종로구,0;11140,꿍꿍동,0;" <br>
	 * 지역명 : ~종류(0:동,1:읍,2:면),
	 */
	private synchronized String getArea(int type, int code) {
		// Request methods follow one order: build the packet before connecting, so a bad packet
		// costs no connection. Any exception closes the socket, since unread reply bytes may
		// remain on the stream. finally then applies the keep-alive rule and finds nothing left to
		// close after close(). If sending fails, the result stays "".
		byte[] reqPacket = makeRequestPacket_Area(type,code);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_Area(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}

	/**
	 * 특별시/광역시 리스트 확인
	 * <br>이 메소드의 리턴값을 기본으로 하위 계층별 getArea2(), getArea3() 호출이 가능
	 * @return 해당 계층의 모든 지역정보 - "~,~,~;~,~,~;"<br>
	 * 반환값 예 : "11110,종로구,0;11140,꿍꿍동,0;" <br>
	 * 지역명 : ~종류(0:동,1:읍,2:면),
	 */
	public String getArea1() {
		// The static list answers without a network call. getAreaFullcode reaches level 1 through
		// here, so the flag applies there too.
		if (_useAreaStatic) return getArea1_static();
		return getArea(1, 0);
	}

	// getArea1() 정적 데이터
	private String getArea1_static() {
		// Each record has seven comma fields and ends with ';'. getAreaFullcode reads the first
		// five, so every record must keep at least that many.
		return	"11,서울특별시,0,309574,551830,126.9743383,37.5647684;26,부산광역시,0,495111,281970,129.0423740,35.1317605;"+
				"27,대구광역시,0,450552,357047,128.5572092,35.8120117;28,인천광역시,0,194354,544169,125.6603628,37.4651680;"+
				"29,광주광역시,0,293913,284762,126.8334318,35.1564200;30,대전광역시,0,346496,415874,127.4018568,36.3417912;"+
				"31,울산광역시,0,511964,324899,129.2335223,35.5171592;36,세종특별자치시,0,334835,441328,127.2692198,36.5702818;"+
				"41,경기도,0,320766,555257,127.1059845,37.5967103;42,강원도,0,423160,580712,128.2516404,37.8274462;"+
				"43,충청북도,0,396787,448261,127.9636691,36.6352575;44,충청남도,0,272330,438519,126.5720198,36.5417960;"+
				"45,전라북도,0,295269,349249,126.8359122,35.7321062;46,전라남도,0,263797,233837,126.5214319,34.6959826;"+
				"47,경상북도,0,563027,441745,129.8357222,36.5574355;48,경상남도,0,436289,289687,128.3976534,35.2060522;"+
				"50,제주특별자치도,0,262821,111967,126.5172102,33.5922704;";
	}

	/**
	 * 1레벨 하위 지역단위(Level2) 리스트 확인
	 * @param code 1레벨 영역코드
	 * @return 해당 계층의 모든 지역정보 - "~,~,~;~,~,~;" <br>
	 * 지역명 : ~종류(0:시,1:군,2:구),
	 */
	public String getArea2(String code) {
		// parseInt throws NumberFormatException for non-numeric or out-of-int-range text, before
		// any connection is made.
		return getArea(2, Integer.parseInt(code));
	}

	/**
	 * 2레벨 하위 지역단위(Level3) 리스트 확인
	 * @param code 2레벨 영역코드
	 * @return 해당 계층의 모든 지역정보 - "~,~,~;~,~,~;" <br>
	 * 지역명 : ~종류(0:동,1:읍,2:면),
	 */
	public String getArea3(String code) {
		return getArea(3, Integer.parseInt(code));
	}

	/**
	 * 코드를 이용한 전체 이름리스트 확인
	 * @param code 지역별 코드 값 (읍,면,동인 경우 8자리)
	 * @return 모든 계층 지역정보 - "~,~,~,~,~,~,~;"<br>
	 * 1레벨지역명,<br>
	 * 2레벨지역명,<br>
	 * 3레벨지역명,<br>
	 * 3레벨지역종류(0:동,1:읍,2:면),<br>
	 * 해당위치X좌표(KATECH좌표),<br>
	 * 해당위치Y좌표(KATECH좌표),<br>
	 * 도로명; <br>
	 * 도로명코드도 지역코드로 사용할 수 있으며, 그 경우 2레벨 코드까지와 7번째 항목에 도로명이 채워진다.
	 */
	public String getAreaFullcode(String code) {
		// Codes shorter than 8 characters give null. Length 8 gets "00" and length 9 gets "0" to
		// reach 10; 10 and 12 pass unchanged. "12345678" becomes "1234567800", with level-1 code
		// "12" and level-2 code "12345".
		if (code == null || code.length() < 8) return null;
		
		if (code.length() == 8) code += "00";     //읍면동 코드의 경우 값을 전달하는 항목이 10자리를 가지기 때문에 8->10으로 변경
		else if (code.length() == 9) code += "0"; //예외적으로 9자리 코드 사례가 있어서 임시 처리함.

		dbg("Enter - " + code);

		String codeArea1 = code.substring(0,2);
		String codeArea2 = code.substring(0,5);
		String codeArea3 = code;
		String valArea1 = "";
		String valArea2 = "";
		String valArea3 = "";
		String typeDong = "";
		String x = "";
		String y = "";
		String valRoadname = "";
		// Every level overwrites typeDong, x and y, so the output keeps the deepest level that
		// matched. A level with no match, or whose request returns null, stays empty and the later
		// levels still run. That is up to three server requests per call, or two with static level
		// 1.
		String retArea = getArea1();
		if ( retArea != null) {
			String[] listArea = retArea.split(";");
			for(int i=0; i<listArea.length; i++) {
				String[] items = listArea [i].split(",");
				if(items[0].equalsIgnoreCase(codeArea1)) {
					valArea1 = items[1];
					typeDong = items[2];
					x = items[3];
					y = items[4];
					break;
				}
			}
		}
		retArea = getArea2(codeArea1);
		if ( retArea != null) {
			String[] listArea = retArea.split(";");
			for(int i=0; i<listArea.length; i++) {
				String[] items = listArea [i].split(",");
				if(items[0].equalsIgnoreCase(codeArea2)) {
					valArea2 = items[1];
					typeDong = items[2];
					x = items[3];
					y = items[4];
					break;
				}
			}
		}
		// A 12-character code is taken as a road-name code and looked up in its district's road
		// list. The level-3 name stays empty and x and y are cleared.
		if (12 == codeArea3.length()) {
			retArea = getRoadNameList(codeArea2, "");
			if (retArea != null) {
				String[] list = retArea.split(";");
				for(int i=0; i<list.length; i++) {
					String[] items = list[i].split(",");
					if(items[0].equalsIgnoreCase(codeArea3)) {
						valRoadname = items[1];
						x = "";
						y = "";
						break;
					}
				}
			}
		} else {
			retArea = getArea3(codeArea2);
			if ( retArea != null) {
				String[] listArea = retArea.split(";");
				for(int i=0; i<listArea.length; i++) {
					String[] items = listArea[i].split(",");
					// Level-3 codes from the server may have 8 digits; they get the same "00" as
					// the input so equal codes compare equal.
					if ( 8 == items[0].length() ) items[0] += "00";
					if(items[0].equalsIgnoreCase(codeArea3)) {
						valArea3 = items[1];
						typeDong = items[2];
						x = items[3];
						y = items[4];
						break;
					}
				}
			}
		}
		// The result always has seven comma fields and a closing ';', even when nothing matched:
		// ",,,,,,;".
		String ret = valArea1 + "," + valArea2 + "," + valArea3 + "," + typeDong + "," + x + "," + y + "," + valRoadname + ";";
		return ret;
	}

	/**
	 * 키워드를 이용한 지역명 검색
	 * @param keyword 영역을 찾기 위한 일부 검색 단어
	 * @return 해당 단어가 들어간 전체 지역단위 목록 <br>
	 * 반환값 예 : "서울특별시,용산구,이태원동,2,~,~;부산광역시,동래구,이태원동,2,~,~;대전광역시,유성구,이태원동,2,~,~;" <br>
	 * 1/2/3레벨지역명,<br>
	 * 3레벨지역종류(0:동,1:읍,2:면),<br>
	 * 해당위치X좌표(KATECH좌표),<br>
	 * 해당위치Y좌표(KATECH좌표); <br>
	 * 최하단지역 코드로 반환
	 */
	public synchronized String getAreaByKeyword(String keyword) {
		byte[] reqPacket = makeRequestPacket_AreaKeyword(keyword);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_AreaKeyword(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}
	
	/**
	 * 키워드를 이용한 도로명 검색
	 * @param keyword 영역을 찾기 위한 일부 검색 단어
	 * @return 해당 단어가 들어간 전체 도로명 목록 <br>
	 * 반환값 예 : "서울특별시,용산구,이태원동,1,~,~;부산광역시,동래구,이태원동,1,~,~;대전광역시,유성구,이태원동,1,~,~;" <br>
	 * 1/2/3레벨지역명,<br>
	 * 3레벨지역종류(0:동,1:읍,2:면),<br>
	 * 해당위치X좌표(KATECH좌표),<br>
	 * 해당위치Y좌표(KATECH좌표); <br>
	 * 최하단지역 코드로 반환
	 */
	public synchronized String getAreaByKeyword2(String keyword) {
		byte[] reqPacket = makeRequestPacket_AreaKeyword2(keyword);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_AreaKeyword(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}

	/**
	 * 지번(지역코드, 본번, 부번)으로 해당 지번의 좌표 반환
	 * @param code 지역 코드 값
	 * @param main 지번 (본번호)
	 * @param sub 지번 (부번호)
	 * @return 지번에 대한 값  - "지번,지번X좌표,지번Y좌표;" 또는 null(실패시)<br>
	 * 지번주소를 이용한 좌표꺼낼 때에 주의 : 전체 행안부 코드체계여야 함(10,11자리 등), 즉 SGIS에서 나온 코드는 사용 불가 (앞에 sgg 2자리가 있어야 함 - 2560/3560 등은 사용 불가)
	 */
	public String getLotXY(String code, int main, int sub) {
		String ret = null;
		switch (_lotSearchType) {
		case 1: case 2: case 3: ret = getLotXY_Expand(code, main, sub); break;
		default: ret = getLotXY_Original(code, main, sub); break;
		}
		return ret;
	}

	private synchronized String getLotXY_Original(String code, int main, int sub) {
		if (code == null || code.length() < 1 ) return null;
		// The short casts keep only the low 16 bits of main and sub, so 70000 is sent as 4464.
		byte[] reqPacket = makeRequestPacket_Lot(code, (short)main, (short)sub);
		if ( null == reqPacket ) {
			dbg("requestPacket generate fail");
			return null;
		}

		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_Lot(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}

	private synchronized String getLotXY_Expand(String code, int main, int sub) {
		if (code == null || code.length() < 1 ) return null;
		byte[] reqPacket = makeRequestPacket_LotExpand(code, (short)main, (short)sub);
		if ( null == reqPacket ) {
			dbg("requestPacket generate fail");
			return null;
		}

		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		// Unlike getLotXY_Original, a failed send here returns null rather than "".
		String result = null;
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_Lot(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}

	/**
	 * 업종분류코드를 이용하여 유형리스트 가져옴,
	 * <br>categoryA만을 사용할 경우 categoryB, C 항목은 0으로 설정하여 호출,
	 * <br>반드시 하위계층은 순차적으로 상위계층을 지정하여야만 한다.
	 * @param classA 대분류코드
	 * @param classB 중분류코드
	 * @param classC 소분류코드
	 * @return 업종코드 정보 - 형식:"~,~;~,~;" <br>
	 * 업종코드,<br>
	 * 업종분류명;
	 */
	private synchronized String getType(int classA, int classB, int classC) {
		byte[] reqPacket = makeRequestPacket_Type(classA, classB, classC);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_Type(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}

	/**
	 * getTypeA() 코드 값을 이용하여 대분류리스트 가져옴
	 * @return 업종코드 정보 - 형식:"~,~;~,~;" <br>
	 * 업종코드,<br>
	 * 업종분류명;
	 */
	public String getTypeA() {
		return getType(0, 0, 0);
	}
	/**
	 * getTypeA()로 얻은 대분류 값을 이용하여 중분류 리스트 가져옴
	 * @param classA 대분류코드
	 * @return 업종코드 정보 - 형식:"~,~;~,~;" <br>
	 * 업종코드,<br>
	 * 업종분류명;
	 */
	public String getTypeB(int classA) {
		return getType(classA, 0, 0);
	}

	/**
	 * getTypeA(), getTypeB()로 얻은 대, 중분류 값을 이용하여 소분류리스트 가져옴
	 * @param classA 대분류코드
	 * @param classB 중분류코드
	 * @return 업종코드 정보 - 형식:"~,~;~,~;" <br>
	 * 업종코드,<br>
	 * 업종분류명;
	 */
	public String getTypeC(int classA, int classB) {
		return getType(classA, classB, 0);
	}

	/**
	 * getTypeA(), getTypeB(), getTypeC()로 얻은 대, 중, 소분류 값을 이용하여 세분류리스트 가져옴
	 * @param classA 대분류코드
	 * @param classB 중분류코드
	 * @param classC 소분류코드
	 * @return 업종코드 정보 - 형식:"~,~;~,~;" <br>
	 * 업종코드,<br>
	 * 업종분류명;
	 */
	public String getTypeD(int classA, int classB, int classC) {
		return getType(classA, classB, classC);    	
	}

	/**
	 * POI 명칭 및 코드 등을 이용하여 주소(좌표)정보 가져옴
	 * @param page 현재 페이지 번호 (1~)
	 * @param resultCount 페이지당 출력할 결과 개수 (0이면 모든 결과 출력) (기본값:10)
	 * @param keyword 명칭 또는 코드 (없으면 "")
	 * @return 주소정보 - 형식:"~;~;\n~,~,~,~,~;~,~,~,~,~;" <br>
	 * 총결과개수,<br>
	 * 페이지내부 결과개수,<br>
	 * POI코드,<br>
	 * 왼쪽단위높이,<br>
	 * 오른쪽단위높이,<br>
	 * 지형좌표x,<br>
	 * 지형좌표y,<br>
	 * 업종코드,<br>
	 * 주소(~도~시~구~동~~~),<br>
	 * 이름;
	 */
	public String queryPOI(int page, int resultCount, String keyword) {
		return queryPOI(page, resultCount, keyword, null, 0, 0, 0, 0);
	}
	/**
	 * POI 명칭 및 코드 등을 이용하여 주소(좌표)정보 가져옴
	 * @param page 현재 페이지 번호 (1~)
	 * @param resultCount 페이지당 출력할 결과 개수 (0이면 모든 결과 출력) (기본값:10)
	 * @param keyword 명칭 또는 코드 (없으면 "")
	 * @param areaCode 지역검색 코드 (없으면 null)
	 * @return 주소정보 - 형식:"~;~;\n~,~,~,~,~;~,~,~,~,~;" <br>
	 * 총결과개수,<br>
	 * 페이지내부 결과개수,<br>
	 * POI코드,<br>
	 * 왼쪽단위높이,<br>
	 * 오른쪽단위높이,<br>
	 * 지형좌표x,<br>
	 * 지형좌표y,<br>
	 * 업종코드,<br>
	 * 주소(~도~시~구~동~~~),<br>
	 * 이름;
	 */
	public String queryPOI(int page, int resultCount, String keyword, String areaCode) {
		return queryPOI(page, resultCount, keyword, areaCode, 0, 0, 0, 0);
	}
	/**
	 * POI 명칭 및 코드 등을 이용하여 주소(좌표)정보 가져옴
	 * @param page 현재 페이지 번호 (1~)
	 * @param resultCount 페이지당 출력할 결과 개수 (0이면 모든 결과 출력) (기본값:10)
	 * @param keyword 명칭 또는 코드 (없으면 "")
	 * @param classA 대분류코드 (조건부여안할 경우 0)
	 * @param classB 중분류코드 (조건부여안할 경우 0)
	 * @param classC 소분류코드 (조건부여안할 경우 0)
	 * @param classD 세분류코드 (조건부여안할 경우 0)
	 * @return 주소정보 - 형식:"~;~;\n~,~,~,~,~;~,~,~,~,~;" <br>
	 * 총결과개수,<br>
	 * 페이지내부 결과개수,<br>
	 * POI코드,<br>
	 * 왼쪽단위높이,<br>
	 * 오른쪽단위높이,<br>
	 * 지형좌표x,<br>
	 * 지형좌표y,<br>
	 * 업종코드,<br>
	 * 주소(~도~시~구~동~~~),<br>
	 * 이름;
	 */
	public String queryPOI(int page, int resultCount, String keyword, int classA, int classB, int classC, int classD) {
		return queryPOI(page, resultCount, keyword, null, classA, classB, classC, classD);
	}
	/**
	 * POI 명칭 및 코드 등을 이용하여 주소(좌표)정보 가져옴
	 * @param page 현재 페이지 번호 (1~)
	 * @param resultCount 페이지당 출력할 결과 개수 (0이면 모든 결과 출력) (기본값:10)
	 * @param keyword 명칭 또는 코드 (없으면 "")
	 * @param areaCode 지역검색 코드 (없으면 null)
	 * @param classA 대분류코드 (조건부여안할 경우 0)
	 * @param classB 중분류코드 (조건부여안할 경우 0)
	 * @param classC 소분류코드 (조건부여안할 경우 0)
	 * @param classD 세분류코드 (조건부여안할 경우 0)
	 * @return 주소정보 - 형식:"~;~;\n~,~,~,~,~;~,~,~,~,~;" <br>
	 * 총결과개수,<br>
	 * 페이지내부 결과개수,<br>
	 * POI코드,<br>
	 * 왼쪽단위높이,<br>
	 * 오른쪽단위높이,<br>
	 * 지형좌표x,<br>
	 * 지형좌표y,<br>
	 * 업종코드,<br>
	 * 주소(~도~시~구~동~~~),<br>
	 * 이름;
	 */
	public synchronized String queryPOI(int page, int resultCount, String keyword, String areaCode, int classA, int classB, int classC, int classD) {
		byte[] reqPacket = makeRequestPacket_POI(page, resultCount, keyword, areaCode, classA, classB, classC, classD);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_POI(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}

	void dbg(String s) {
		if ( _isDebug ) {
			// Debug lines go to standard output, only while debugging is on.
			System.out.println("DBG> "+s);
		}
	}
	
	void dbgExcept(Exception e) {
		if ( _isDebug ) {
			System.out.println("DBG> "+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 소켓 연결. 연결되었다면 true를 리턴하고 연결 실패 시 false를 리턴.
	 * @return 연결 성공 = true, 실패 = false
	 */
	synchronized boolean getConnection() {
		// A non-null socket is a connection kept from an earlier call and is reused as it is.
		if (_sock != null) {
			dbg("reuse connection.");
			return true;
		}
		Socket s = null;
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		dbg("connecting : ["+_serverAddr+","+_serverPort+"] Timeout["+_timeout+"]");
		if (_serverAddr == null) {
			return false;
		}
		// Resolved addresses are cached per host string in a static map shared by all instances,
		// and the code here never removes entries. Each host is resolved once per JVM. Failed
		// lookups are not cached and are retried on the next call.
		InetAddress adr = (InetAddress)_serverNameCache.get(_serverAddr);
		if (adr == null) { // cache miss - try resolve
			try { adr = InetAddress.getByName(_serverAddr); }
			catch (UnknownHostException e) {
				dbg(e.getLocalizedMessage());
				e.printStackTrace();
				return false;
			}
			_serverNameCache.put(_serverAddr, adr);
		}
		SocketAddress addr = new InetSocketAddress(adr, _serverPort);
		try {
			s = new Socket();
			// _timeout bounds only the connect. No read timeout is set here, so reading a reply
			// waits for data, end of stream or an I/O error.
			s.connect(addr, _timeout);
			inStream = new BufferedInputStream(s.getInputStream());
			outStream = new BufferedOutputStream(s.getOutputStream());
			// The fields are set only after both streams exist, so a failure never leaves a
			// half-built connection in the instance. The catch below closes whatever was opened.
			_sock = s;
			_inStream = inStream;
			_outStream = outStream;
		} catch (Exception e) {
			dbgExcept(e);
			_sock = null;
			_inStream = null;
			_outStream = null;
			if (inStream != null) {
				try { inStream.close(); } catch (Exception e2) {}
			}
			if (outStream != null) {
				try { outStream.close(); } catch (Exception e2) {}
			}
			try { s.close(); } catch (Exception e2) {}
			return false;
		}
		return true;
	}

	// 지역구분요청 패킷생성
	byte[] makeRequestPacket_Area(int type, int code) {
		// type은 반드시 상위계층은 하위계층 값을 필요로하기 때문에,
		// level3까지 존재하지만, 사용자에 따라 값을 순차적으로 적용해야 함,
		// 즉, level2값을 구하기 위해서는 level1값(상위계층)이 반드시 필요,
		// level1 => level2 => level3 혹은 level1 => level3의 패턴만 허용,
		// 그렇지 않을 경우 결과 확인 불능(오류발생)

		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		// Every request is built in a 512-byte buffer, little-endian. The 16-byte header (sign,
		// packet version, message id, body size) leaves 496 bytes for the body. A longer code or
		// keyword makes put throw BufferOverflowException before any connection is opened.
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 			// Version
		buf.putInt(1003); 				// MSGID
		// The 32 bytes are reqType, reqCode and group type (12 bytes) plus the 20 zero bytes
		// written below. Changing either part means changing this count.
		buf.putInt(32); 				// Size
		buf.putInt(type); 				// reqType
		buf.putInt(code); 				// reqCode
		buf.putInt(_areaGroupType); 	// 그룹타입 - 0.법정동 1.행정동
		buf.put(new byte[20]);
		// flip sets the limit to the bytes actually written, so the returned array holds only
		// header plus body, never the full 512 bytes.
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	// 지역구분요청 패킷 결과획득
	String recvResponsePacket_Area(BufferedInputStream in) throws IOException {
		byte[] hdrBin = new byte[16];	// 요청패킷 헤더길이
		if ( !readStream(in, hdrBin.length, hdrBin) ) {
			dbg("Header recv failed");
			return null;
		}
		ByteBuffer hdrBuf = ByteBuffer.wrap(hdrBin);
		hdrBuf.order(ByteOrder.LITTLE_ENDIAN);
		// Replies use the same 16-byte header layout. Only the body size at offset 12 is read;
		// sign, version and message id are skipped.
		hdrBuf.position(12);
		int bodySize = hdrBuf.getInt();		
		dbg("body size = "+bodySize);

		byte[] bodyBin = readBody(in, bodySize);
		if ( bodyBin == null ) {
			dbg("Body recv failed");
			return null;
		}

		ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBin);
		bodyBuf.order(ByteOrder.LITTLE_ENDIAN);
		// Body layout is a 4-byte remain size (ignored), a 4-byte result length, then EUC-KR text.
		// A body shorter than 8 bytes makes getInt throw, and the caller turns that into close()
		// and null. A length of zero or less gives "".
		bodyBuf.getInt(); // Remain size
		int resultLength = bodyBuf.getInt();
		String bodyString = "";
		// A length beyond the received body is rejected before any allocation.
		if (resultLength > bodyBuf.remaining()) {
			dbg("incorrect result length");
			return null;
		}
		if (resultLength > 0) {
			byte[] resultStringBuf = new byte[resultLength];
			bodyBuf.get(resultStringBuf);
			bodyString = new String(resultStringBuf, "euc-kr");
		}
		return bodyString;
	}

	// AreaName이 중복된 항목을 제거한다.
	private void removeDuplicateName(ArrayList lst) {
		ArrayList newlst = new ArrayList();
		int cnt = lst.size();
		for (int i=0; i<cnt; i++) {
			boolean found = false;
			AreaItem cur = (AreaItem)lst.get(i);
			int jcnt = newlst.size();
			for (int j=0; j<jcnt; j++) {
				AreaItem chk = (AreaItem)newlst.get(j);
				if (chk.name.equals(cur.name)) {
					found = true;
					break;
				}
			}
			if (!found) newlst.add(cur);
		}
		lst.clear();
		lst.addAll(newlst);
	}
	
	// 지번 패킷생성
	byte[] makeRequestPacket_Lot(String code, short main, short sub) {
		byte[] codeBuf = null;
		try {
			codeBuf = code.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 		// Version
		buf.putInt(2011);
		// Body is main (2), sub (2) and code length (2) before the code bytes, hence 6 plus the
		// encoded length. A 10-byte code announces 16.
		buf.putInt(6+codeBuf.length); 				// Body size
		buf.putShort(main);
		buf.putShort(sub);
		buf.putShort((short)codeBuf.length);
		buf.put(codeBuf);
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	// XY를 주소로 변환하는 패킷생성
	byte[] makeRequestPacket_LotXY(int x, int y) {
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 		// Version
		buf.putInt(2013);
		// The body is exactly the two ints x and y.
		buf.putInt(8); 						// Body size
		buf.putInt(x);
		buf.putInt(y);
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	// 지번/좌표 요청 패킷결과 반환
	String recvResponsePacket_Lot(BufferedInputStream in) throws IOException {
		byte[] hdrBin = new byte[16];	// 요청패킷 헤더길이
		if ( !readStream(in, hdrBin.length, hdrBin) ) {
			dbg("Header recv failed");
			return null;
		}
		ByteBuffer hdrBuf = ByteBuffer.wrap(hdrBin);
		hdrBuf.order(ByteOrder.LITTLE_ENDIAN);
		hdrBuf.position(12);
		int bodySize = hdrBuf.getInt();		
		dbg("body size = "+bodySize);

		byte[] bodyBin = readBody(in, bodySize);
		if ( bodyBin == null ) {
			dbg("Body recv failed");
			return null;
		}
		// The body needs the 4-byte text length and at least one more byte. The text is decoded
		// starting at offset 4.
		if ( bodyBin.length <= 4) {
			dbg("incorrect body size");
			return null;
		}
		ByteBuffer bb = ByteBuffer.wrap(bodyBin, 0, 4);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		int resultStringLen = bb.getInt();
		dbg("Result string len = "+resultStringLen);
		String resultString = new String(bodyBin, 4, resultStringLen, "euc-kr");
		return resultString;
	}
	
	// 개선된 지번 패킷생성
	byte[] makeRequestPacket_LotExpand(String code, short main, short sub) {
		byte[] codeBuf = null;
		try {
			codeBuf = code.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 		// Version
		buf.putInt(2012);
		// Same layout as the plain lot packet with the 4-byte search type after sub, so the fixed
		// part grows from 6 to 10 bytes.
		buf.putInt(10+codeBuf.length); 				// Body size
		buf.putShort(main);
		buf.putShort(sub);
		buf.putInt(_lotSearchType);
		buf.putShort((short)codeBuf.length);
		buf.put(codeBuf);
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	// 업종분류코드를 이용하여 유형코드 가져오는 패킷생성
	private byte[] makeRequestPacket_Type(int classA, int classB, int classC) {
		// 본 패킷은 반드시 상위계층을 지정하여 하위계층을 구성하도록 되어 있다.
		// 즉, A => B => C 혹은 A => C의 패턴만 허용

		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 			// Version
		buf.putInt(3001);
		// Four ints; the last one is always written as 0.
		buf.putInt(16); 					// Body size
		buf.putInt(classA);
		buf.putInt(classB);
		buf.putInt(classC);
		buf.putInt(0);						// 사용하지 않는 값
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	// 업종분류코드를 이용하여 유형코드 가져오는 패킷결과 반환
	String recvResponsePacket_Type(BufferedInputStream in) throws IOException {
		byte[] hdrBin = new byte[16];	// 요청패킷 헤더길이
		if ( !readStream(in, hdrBin.length, hdrBin) ) {
			dbg("Header recv failed");
			return null;
		}
		ByteBuffer hdrBuf = ByteBuffer.wrap(hdrBin);
		hdrBuf.order(ByteOrder.LITTLE_ENDIAN);
		hdrBuf.position(12);
		int bodySize = hdrBuf.getInt();		
		dbg("body size = "+bodySize);

		byte[] bodyBin = readBody(in, bodySize);
		if ( bodyBin == null ) {
			dbg("Body recv failed");
			return null;
		}
		
		// Each entry is a 4-byte code and a 40-byte NUL-padded name, 44 bytes per entry. This one
		// array is overwritten for every entry.
		byte nameBin[] = new byte[40];
		ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBin);
		bodyBuf.order(ByteOrder.LITTLE_ENDIAN);
		int cnt = bodyBuf.getInt();
		ArrayList lst = new ArrayList();
		for (int i=0; i<cnt; i++) {
			TypeItem item = new TypeItem();
			item.code = bodyBuf.getInt();
			bodyBuf.get(nameBin);
			item.name = truncateNullCharacter(new String(nameBin, "euc-kr"));
			lst.add(item);
		}
		// Output follows TypeItem's ordering, not the order the server sent.
		Collections.sort(lst);
		cnt = lst.size();
		StringBuffer sb = new StringBuffer(cnt * 40);
		for (int i=0; i<cnt; i++) {
			TypeItem item = (TypeItem)lst.get(i);
			sb.append(item.code); sb.append(",");
			sb.append(item.name); sb.append(";");
		}
		return sb.toString();
	}
	
	// POI정보 가져오는 패킷생성
	private byte[] makeRequestPacket_POI(int page, int resultCount, String keyword, String areaCode, int classA, int classB, int classC, int classD) {
		byte[] areaCodeBuf = null;
		try {
			if ( areaCode == null ) areaCode = "";
			areaCodeBuf = areaCode.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 		// Version
		buf.putInt(4011);
		// Body size is 62 bytes plus the area-code bytes: class ints (16), page and count (4),
		// keyword field (40) and code length (2). A 5-byte area code announces 67.
		buf.putInt(4+4+4+4+2+2+40+2+areaCodeBuf.length);	// Body size
		buf.putInt(classA);
		buf.putInt(classB);
		buf.putInt(classC);
		buf.putInt(classD);
		buf.putShort((short)page);
		buf.putShort((short)resultCount);
		putBuffer(buf, keyword, 40);
		buf.putShort((short)areaCodeBuf.length);
		buf.put(areaCodeBuf);
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	// POI정보 가져오는 패킷결과 반환
	String recvResponsePacket_POI(BufferedInputStream in) throws IOException {
		byte[] hdrBin = new byte[16];	// 요청패킷 헤더길이
		if ( !readStream(in, hdrBin.length, hdrBin) ) {
			dbg("Header recv failed");
			return null;
		}
		ByteBuffer hdrBuf = ByteBuffer.wrap(hdrBin);
		hdrBuf.order(ByteOrder.LITTLE_ENDIAN);
		hdrBuf.position(12);
		int bodySize = hdrBuf.getInt();		
		dbg("body size = "+bodySize);

		byte[] bodyBin = readBody(in, bodySize);
		if ( bodyBin == null ) {
			dbg("Body recv failed");
			return null;
		}

		ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBin);
		bodyBuf.order(ByteOrder.LITTLE_ENDIAN);
		int totalCount = bodyBuf.getInt();
		int currentCount = bodyBuf.getInt();
		int resultLength = bodyBuf.getInt();
		// Body holds total count, page count and text length as ints. The reply is "25;10;" when
		// the text is empty, else "25;10;\n" followed by the text.
		if ( resultLength < 0 || resultLength > bodyBuf.remaining() ) {
			dbg("incorrect result length");
			return null;
		}

		if ( resultLength == 0 ) {
			return totalCount+";"+currentCount+";";
		}

		byte[] resultStringBuf = new byte[resultLength];
		bodyBuf.get(resultStringBuf);
		return totalCount+";"+currentCount+";\n"+new String(resultStringBuf, "euc-kr");
	}

	// 지역명 검색 패킷생성(keyword를 이용하여 지역명 가져옴)
	byte[] makeRequestPacket_AreaKeyword(String keyword) {
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 		// Version
		buf.putInt(1004);
		// Group type (4), keyword field (30), search flag (1) and 9 zero bytes make 44. This must
		// match what is written below.
		buf.putInt(4+30+1+9); 						// Body size
		buf.putInt(_areaGroupType);
		putBuffer(buf, keyword, 30);
		buf.put((byte)0); // 검색 유형 플래그 - 0: 지역명 검색
		buf.put(new byte[9]);
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}
	
	// 도로명 검색 패킷생성(keyword를 이용하여 도로명 가져옴)
	byte[] makeRequestPacket_AreaKeyword2(String keyword) {
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 		// Version
		buf.putInt(1004);
		buf.putInt(4+30+1+9); 						// Body size
		buf.putInt(_areaGroupType);
		putBuffer(buf, keyword, 30);
		buf.put((byte)1); // 검색 유형 플래그 - 1: 도로명 주소 검색
		buf.put(new byte[9]); 
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	// 지역명 검색(keyword를 이용하여 지역명 가져옴) 패킷결과 반환
	String recvResponsePacket_AreaKeyword(BufferedInputStream in) throws IOException {
		byte[] hdrBin = new byte[16];	// 요청패킷 헤더길이
		if ( !readStream(in, hdrBin.length, hdrBin) ) {
			dbg("Header recv failed");
			return null;
		}
		ByteBuffer hdrBuf = ByteBuffer.wrap(hdrBin);
		hdrBuf.order(ByteOrder.LITTLE_ENDIAN);
		hdrBuf.position(12);
		int bodySize = hdrBuf.getInt();		
		dbg("body size = "+bodySize);

		byte[] bodyBin = readBody(in, bodySize);
		if ( bodyBin == null ) {
			dbg("Body recv failed");
			return null;
		}

		ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBin);
		bodyBuf.order(ByteOrder.LITTLE_ENDIAN);
		int totalCount = bodyBuf.getInt();
		int resultLength = bodyBuf.getInt();
		// Same checks as the POI reply, but with only a total count: "total;" or "total;\n"
		// followed by the text.
		if ( resultLength < 0 || resultLength > bodyBuf.remaining() ) {
			dbg("incorrect result length");
			return null;
		}

		if ( resultLength == 0 ) {
			return totalCount+";";
		}

		byte[] resultStringBuf = new byte[resultLength];
		bodyBuf.get(resultStringBuf);
		return totalCount+";\n"+new String(resultStringBuf, "euc-kr");
	}

	/**
	 * 문자열 종결문자(Null character)가 있을 경우 이전 문자열만 추출한다
	 * @param s 전체 문자열
	 * @return 결과문자열
	 */
	static String truncateNullCharacter(String s) {
		// Fixed-width server fields are padded with NUL bytes; everything from the first NUL is
		// dropped, so "ABC\0\0" becomes "ABC".
		int pos = s.indexOf((char)0);
		if ( -1 == pos ) return s;
		return s.substring(0, pos);
	}

	/** buf에 src배열을 일정 length사이즈만큼 채운다.
	 * src배열의 크기가 length보다 크다면 뒤의 데이터는 버림
	 * @param buf ByteBuffer 객체 참조 위치
	 * @param src 입력할 소스 데이터(byte[])
	 * @param storeLength 입력할 바이트 크기
	 */
	static void putBuffer(ByteBuffer buf, byte[] src, int storeLength) {
		// A null source still writes storeLength zero bytes, so the following fields keep their
		// offsets.
		if ( null == src ) {
			buf.put(new byte[storeLength]);
			return;
		}
		// Exactly storeLength bytes are written: a longer source is cut, a shorter one
		// zero-padded. Three bytes into a 30-byte field leave 27 zeros.
		if ( src.length >= storeLength ) {
			buf.put(src, 0, storeLength);
			return;
		}
		buf.put(src);
		buf.put(new byte[storeLength - src.length]);
	}

	/**
	 * 문자열을 euc-kr로 인코딩해서 ByteBuffer에 전달
	 * @param buf ByteBuffer 객체 참조 위치
	 * @param strValue 입력할 소스 데이터(String)
	 * @param storeLength 입력할 바이트 크기
	 */
	static void putBuffer(ByteBuffer buf, String strValue, int storeLength) {
		// A null string also becomes an all-zero field of full width.
		if ( null == strValue ) {
			buf.put(new byte[storeLength]);
		} else {
			try {
				putBuffer(buf, strValue.getBytes("euc-kr"), storeLength);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// 소켓 연결이 되어 있을 경우에 대해 패킷 전송. 성공시 true, 실패시 false 반환
	boolean sendRequestPacket(BufferedOutputStream o, byte[] packet) {
		try {
			o.write(packet, 0, packet.length);
			o.flush();
			return true;
		} catch (Exception e) {
			dbgExcept(e);
			return false;
		}
	}

	// size 바이트를 모두 읽을 때까지 반복하여 수신. 스트림 종료 또는 오류 시 false 반환
	boolean readStream(BufferedInputStream in, int size, byte[] outbuf) {
		int off = 0;
		int act;
		try {
			// read may return fewer bytes than asked, so this loops until size bytes arrive. End
			// of stream (-1) or an IOException means the reply is incomplete, and false is
			// returned.
			while(off < size) {
				act = in.read(outbuf, off, size-off);
				if (-1 == act) {
					return false;
				}
				if (act == 0) {
					dbg("waiting... Act="+act+", "+off+"/"+size);
				}
				off += act;
				dbg("recv part... Act="+act+", "+off+"/"+size);
			}
		} catch (IOException e) {
			dbgExcept(e);
			return false;
		}
		return true;
	}

	// 헤더에 지정된 size 바이트를 수신된 만큼 단계적으로 읽어 반환. 크기 오류 또는 수신 실패 시 null 반환
	private byte[] readBody(BufferedInputStream in, int size) {
		if (size < 0) {
			return null;
		}
		// The result grows with the bytes actually received, at most 8192 per step, instead of
		// allocating the header size up front. A size of 20000 is read as 8192, 8192 and 3616.
		// Size 0 returns an empty array without reading.
		byte[] chunk = new byte[Math.min(size, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remain = size;
		while (remain > 0) {
			int n = Math.min(remain, chunk.length);
			if (!readStream(in, n, chunk)) {
				return null;
			}
			out.write(chunk, 0, n);
			remain -= n;
		}
		return out.toByteArray();
	}

	/** 지형좌표 값으로 해당 영역의 주소 값 반환
	 * @param x KATEC좌표계 X값(MunicipalCoordX, GISCoordX)
	 * @param y KATEC좌표계 Y값(MunicipalCoordY, GISCoordY)
	 * @return 지번에 대한 값
	 */
	public synchronized String getLotXY(double x, double y) {
		// Pairs that Coord.isWGS84 accepts are converted to KATECH first. The int cast then
		// truncates toward zero, so 309574.9 becomes 309574.
		if (Coord.isWGS84(x, y)) {
			Coord crd = new Coord();
			TransCore.WGS84_to_KATECH(x, y, crd);
			x = crd.xlon;
			y = crd.ylat;
		}
		byte[] reqPacket = makeRequestPacket_LotXY((int)x, (int)y);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_Lot(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}
	
    private int parseInt(String s) {
    	try {
    		// Any failure, null included, maps to 0, the "no condition" class value.
    		return Integer.parseInt(s);
    	} catch (Exception e) {}
    	return 0;
    }

    private class QueryOption {
    	public int classA = 0;
    	public int classB = 0;
    	public int classC = 0;
    	public int classD = 0;
    	public String area = "";
    	public String keyword = "";
    	
    	public String toString() {
    		return "{class="+classA+","+classB+","+classC+","+classD+";"+
    			"keyword="+keyword+";"+
    			"areacode="+area+"}";
    	}
    } // QueryOption

    private QueryOption parseQueryOption(String option) {
    	QueryOption opt = new QueryOption();
    	// A null option gives all defaults: class codes 0, empty keyword and area code.
    	if (option == null) return opt;
        String cols[] = option.split(";");
        for (int i=0; i<cols.length; i++) {
        	// Each part is "key=value" with case-insensitive keys. Unknown keys and parts without
        	// a value are ignored, so "keyword=" keeps "". Splitting on '=' keeps only the text up
        	// to a second '=': "keyword=a=b" yields "a". Values cannot contain ';'.
        	String vals[] = cols[i].trim().split("=");
        	if (vals.length >= 2) {
        		if (vals[0].equalsIgnoreCase("class")) {
        			// Missing class fields stay 0 and non-numeric ones become 0, so "class=1,2"
        			// gives 1,2,0,0.
        			String cls[] = vals[1].trim().split(",");
        			if (cls.length >= 1) opt.classA = parseInt(cls[0]);
        			if (cls.length >= 2) opt.classB = parseInt(cls[1]);
        			if (cls.length >= 3) opt.classC = parseInt(cls[2]);
        			if (cls.length >= 4) opt.classD = parseInt(cls[3]);
        		} else if (vals[0].equalsIgnoreCase("keyword")) {
        			opt.keyword = vals[1].trim();
        		} else if (vals[0].equalsIgnoreCase("areacode")) {
        			opt.area = vals[1].trim();
        		}
        	}
        }
    	return opt;
    }

    /** POI정보 가져오는 패킷생성, 반경 및 사각범위 조건 입력용
	 * @param page 현재 페이지 번호 (1~)
	 * @param resultCount 페이지당 출력할 결과 개수 (0이면 모든 결과 출력) (기본값:10)
	 * @param keyword 명칭 또는 코드 (없으면 "")
	 * @param areaCode 지역검색 코드 (없으면 null)
	 * @param classA 대분류코드 (조건부여안할 경우 0)
	 * @param classB 중분류코드 (조건부여안할 경우 0)
	 * @param classC 소분류코드 (조건부여안할 경우 0)
	 * @param classD 세분류코드 (조건부여안할 경우 0)
	 * @param conditionType 조건 유형 - 1:반경, 2:사각범위
	 * @param xpos 기준좌표 x(conditionType:1일 경우만)
	 * @param ypos 기준좌표 y(conditionType:1일 경우만)
	 * @param radius 반경 m단위(conditionType:1일 경우만)
	 * @param minx 사각범위 좌상단 x(conditionType:2일 경우만)
	 * @param miny 사각범위 좌상단 y(conditionType:2일 경우만)
	 * @param maxx 사각범위 우하단 x(conditionType:2일 경우만)
	 * @param maxy 사각범위 우하단 y(conditionType:2일 경우만)
	 * @return 요청 패킷
     */
	private byte[] makeRequestPacket_POI_XYR_Extent(int page, int resultCount, String keyword, String areaCode, int classA, int classB, int classC, int classD, int conditionType, int xpos, int ypos, int radius, int minx, int miny, int maxx, int maxy) {
		byte[] areaCodeBuf = null;
		try {
			if ( areaCode == null ) areaCode = "";
			areaCodeBuf = areaCode.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 		// Version
		buf.putInt(4012);
		// Body size for message 4012 is 94 bytes plus the area-code bytes. That is four class ints
		// (16), page and count (4), the keyword field (40), eight condition ints (32) and the code
		// length (2). A 10-byte area code announces 104. Any field added below must be counted
		// here too.
		buf.putInt(4+4+4+4+2+2+40+4+4+4+4+4+4+4+4+2+areaCodeBuf.length);	// Body size
		buf.putInt(classA);
		buf.putInt(classB);
		buf.putInt(classC);
		buf.putInt(classD);
		buf.putShort((short)page);
		buf.putShort((short)resultCount);
		putBuffer(buf, keyword, 40);
		buf.putInt(conditionType);
		buf.putInt(xpos);
		buf.putInt(ypos);
		buf.putInt(radius);
		buf.putInt(minx);
		buf.putInt(miny);
		buf.putInt(maxx);
		buf.putInt(maxy);
		buf.putShort((short)areaCodeBuf.length);
		buf.put(areaCodeBuf);
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

    /** POI 명칭 및 코드 등을 이용하여 주소(좌표)정보 가져옴, 반경 및 사각범위 조건 입력용
	 * @param page 현재 페이지 번호 (1~)
	 * @param resultCount 페이지당 출력할 결과 개수 (0이면 모든 결과 출력) (기본값:10)
	 * @param keyword 명칭 또는 코드 (없으면 "")
	 * @param areaCode 지역검색 코드 (없으면 null)
	 * @param classA 대분류코드 (조건부여안할 경우 0)
	 * @param classB 중분류코드 (조건부여안할 경우 0)
	 * @param classC 소분류코드 (조건부여안할 경우 0)
	 * @param classD 세분류코드 (조건부여안할 경우 0)
	 * @param conditionType 조건 유형 - 1:반경, 2:사각범위
	 * @param x 기준좌표 x(conditionType:1일 경우만)
	 * @param y 기준좌표 y(conditionType:1일 경우만)
	 * @param radius 반경 m단위(conditionType:1일 경우만)
	 * @param minx 사각범위 좌상단 x(conditionType:2일 경우만)
	 * @param miny 사각범위 좌상단 y(conditionType:2일 경우만)
	 * @param maxx 사각범위 우하단 x(conditionType:2일 경우만)
	 * @param maxy 사각범위 우하단 y(conditionType:2일 경우만)
	 * @return 주소정보 - 형식:"~;~;\n~,~,~,~,~;~,~,~,~,~;" <br>
	 * 총결과개수,<br>
	 * 페이지내부 결과개수,<br>
	 * POI코드,<br>
	 * 왼쪽단위높이,<br>
	 * 오른쪽단위높이,<br>
	 * 지형좌표x,<br>
	 * 지형좌표y,<br>
	 * 업종코드,<br>
	 * 주소(~도~시~구~동~~~),<br>
	 * 이름;
     */
	private synchronized String queryPOI_XYR_Extent(int page, int resultCount, String keyword, String areaCode, int classA, int classB, int classC, int classD, int conditionType, double x, double y, int radius, double minx, double miny, double maxx, double maxy) {
		if (Coord.isWGS84(x, y)) {
			Coord crd = new Coord();
			TransCore.WGS84_to_KATECH(x, y, crd);
			x = crd.xlon;
			y = crd.ylat;
		}
		// Only the min corner is tested, and the max corner follows the same decision, so both
		// corners must use the same system. One Coord is reused for both conversions.
		if (Coord.isWGS84(minx, miny)) {
			Coord crd = new Coord();
			TransCore.WGS84_to_KATECH(minx, miny, crd);
			minx = crd.xlon;
			miny = crd.ylat;
			TransCore.WGS84_to_KATECH(maxx, maxy, crd);
			maxx = crd.xlon;
			maxy = crd.ylat;
		}
		
		// All coordinates are truncated to int; radius is passed unchanged.
		byte[] reqPacket = makeRequestPacket_POI_XYR_Extent(page, resultCount, keyword, areaCode, classA, classB, classC, classD, conditionType, (int)x, (int)y, radius, (int)minx, (int)miny, (int)maxx, (int)maxy);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_POI(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}
	
    /** [좌표+반경]을 이용하여 주소(좌표)정보 가져옴
	 * @param page 현재 페이지 번호 (1~)
	 * @param resultCount 페이지당 출력할 결과 개수 (0이면 모든 결과 출력) (기본값:10)
	 * @param x 기준좌표 x - KATEC좌표계
	 * @param y 기준좌표 y - KATEC좌표계
	 * @param radius 반경 m단위
	 * @param option 조건값 설정 - 형식: "class=0,0,0,0;keyword=;areacode="<br>
	 * class - 업종코드(대/중/소/세분류),<br>
	 * keyword - 데이터명칭(없으면 공백),<br>
	 * areacode - 지역검색코드(없으면 공백);
	 * @return 주소정보 - 형식:"~;~;\n~,~,~,~,~;~,~,~,~,~;" <br>
	 * 총결과개수,<br>
	 * 페이지내부 결과개수,<br>
	 * POI코드,<br>
	 * 왼쪽단위높이,<br>
	 * 오른쪽단위높이,<br>
	 * 지형좌표x,<br>
	 * 지형좌표y,<br>
	 * 업종코드,<br>
	 * 주소(~도~시~구~동~~~),<br>
	 * 이름;
     */
	public String queryPOI_XYR(int page, int resultCount, double x, double y, int radius, String option) {
		QueryOption opt = parseQueryOption(option);
		dbg(opt.toString());
		// Condition type 1 (radius); the extent fields are sent as zero.
		return queryPOI_XYR_Extent(page, resultCount, opt.keyword, opt.area, opt.classA, opt.classB, opt.classC, opt.classD, 1, x, y, radius, 0.0, 0.0, 0.0, 0.0);
	}
	
    /** [사각범위]를 이용하여 주소(좌표)정보 가져옴
	 * @param page 현재 페이지 번호 (1~)
	 * @param resultCount 페이지당 출력할 결과 개수 (0이면 모든 결과 출력) (기본값:10)
	 * @param minx 사각범위 좌상단 x - KATEC좌표계
	 * @param miny 사각범위 좌상단 y - KATEC좌표계
	 * @param maxx 사각범위 우하단 x - KATEC좌표계
	 * @param maxy 사각범위 우하단 y - KATEC좌표계
	 * @param option 조건값 설정 - 형식: "class=0,0,0,0;keyword=;areacode="<br>
	 * class - 업종코드(대/중/소/세분류),<br>
	 * keyword - 데이터명칭(없으면 공백),<br>
	 * areacode - 지역검색코드(없으면 공백);
	 * @return 주소정보 - 형식:"~;~;\n~,~,~,~,~;~,~,~,~,~;" <br>
	 * 총결과개수,<br>
	 * 페이지내부 결과개수,<br>
	 * POI코드,<br>
	 * 왼쪽단위높이,<br>
	 * 오른쪽단위높이,<br>
	 * 지형좌표x,<br>
	 * 지형좌표y,<br>
	 * 업종코드,<br>
	 * 주소(~도~시~구~동~~~),<br>
	 * 이름;
     */
	public String queryPOI_Extent(int page, int resultCount, double minx, double miny, double maxx, double maxy, String option) {
		QueryOption opt = parseQueryOption(option);
		dbg(opt.toString());
		// Condition type 2 (extent); x, y and radius are sent as zero.
		return queryPOI_XYR_Extent(page, resultCount, opt.keyword, opt.area, opt.classA, opt.classB, opt.classC, opt.classD, 2, 0.0, 0.0, 0, minx, miny, maxx, maxy);
	}
    
	public synchronized String queryCustomS1_SearchAddress(String paramStr) {
		byte[] reqPacket = makeRequestPacket_CustomS1_SearchAddress(paramStr);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_CustomS1_SearchAddress(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}
	
	private byte[] makeRequestPacket_CustomS1_SearchAddress(String paramStr) {
		byte sbbuf[];
		try {
			sbbuf = paramStr.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
			// Without EUC-KR the platform default charset is used, so non-ASCII text may reach the
			// server as different bytes.
			sbbuf = paramStr.getBytes();
		}
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes());
		buf.putInt(PACKET_VERSION);
		buf.putInt(9001);
		// Body is a 2-byte length followed by the bytes, so 2 plus the encoded length. The reply
		// reader skips the same 2-byte prefix.
		buf.putInt(2+sbbuf.length);
		buf.putShort((short)sbbuf.length);
		buf.put(sbbuf);
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	String recvResponsePacket_CustomS1_SearchAddress(BufferedInputStream in) throws IOException {
		byte[] hdrBin = new byte[16];	// 요청패킷 헤더길이
		if ( !readStream(in, hdrBin.length, hdrBin) ) {
			dbg("Header recv failed");
			return null;
		}
		ByteBuffer hdrBuf = ByteBuffer.wrap(hdrBin);
		hdrBuf.order(ByteOrder.LITTLE_ENDIAN);
		hdrBuf.position(12);
		int bodySize = hdrBuf.getInt();		
		dbg("body size = "+bodySize);

		byte[] bodyBin = readBody(in, bodySize);
		if ( bodyBin == null ) {
			dbg("Body recv failed");
			return null;
		}

		// This check comes after readBody, so the whole body is already consumed and the stream
		// stays at the start of the next reply. The first 2 bytes are the length prefix and are
		// skipped; the text is cut at the first NUL.
		if ( bodySize < 2 ) {
			dbg("Body size incorrect.");
			return null;
		}
		
		String result = truncateNullCharacter(new String(bodyBin, 2, bodySize-2, "euc-kr"));

		return result;
	}
	
	private byte[] makeRequestPacket_StringCommand(int msgid, String paramStr) {
		byte sbbuf[];
		try {
			sbbuf = paramStr.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
			sbbuf = paramStr.getBytes();
		}
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(HEADER_SIGN.getBytes()); 	// "WSN1"
		buf.putInt(PACKET_VERSION); 		// Version
		buf.putInt(msgid);
		// Unlike message 9001, this body has no length prefix; the header size alone delimits the
		// string.
		buf.putInt(sbbuf.length); 					// Body size
		buf.put(sbbuf);
		buf.flip();
		int reqLen = buf.limit();
		byte[] ret = new byte[reqLen];
		buf.get(ret);
		return ret;
	}

	// 도로명검색 관련 커멘드 결과 반환용
	String recvResponsePacket_StringCommand(BufferedInputStream in) throws IOException {
		byte[] hdrBin = new byte[16];	// 요청패킷 헤더길이
		if ( !readStream(in, hdrBin.length, hdrBin) ) {
			dbg("Header recv failed");
			return null;
		}
		ByteBuffer hdrBuf = ByteBuffer.wrap(hdrBin);
		hdrBuf.order(ByteOrder.LITTLE_ENDIAN);
		hdrBuf.position(12);
		int bodySize = hdrBuf.getInt();		
		dbg("body size = "+bodySize);

		byte[] bodyBin = readBody(in, bodySize);
		if ( bodyBin == null ) {
			dbg("Body recv failed");
			return null;
		}
		
		// The whole body is the reply text, cut at the first NUL.
		return truncateNullCharacter(new String(bodyBin, "euc-kr"));
	}

	/**
	 * msgid goes into the header unchanged; param must not be null.
	 */
	synchronized String stringCommandProcessor(int msgid, String param) {
		byte[] reqPacket = makeRequestPacket_StringCommand(msgid, param);
		dbg("requestPacket size = "+reqPacket.length);

		if ( !getConnection() ) return null;

		String result = "";
		try {
			if ( sendRequestPacket(_outStream, reqPacket) ) {
				result = recvResponsePacket_StringCommand(_inStream);
			}
		} catch (Exception e) {
			dbgExcept(e);
			close();
			return null;
		} finally {
			closeCheckKeepAlive();
		}
		return result;
	}
	
	/**
	 * 도로명 검색
	 * @param sgg5 시군구 5자리 코드
	 * @param cho 초성 (ex:ㄴㄹ) (전체 한글 대상 시 "")
	 * @return 조회된 도로명코드와, 도로명<br>
	 * "코드,도로명;코드,도로명;..." 형식<br>
	 * 코드자리수는 12자리
	 */
	public String getRoadNameList(String sgg5, String cho) {
		// Sent as "sgg5;cho;"; an empty cho gives "sgg5;;".
		String param = sgg5 + ";" + cho + ";";
		return stringCommandProcessor(1005, param);
	}
	
	/**
	 * 도로명초성 검색
	 * @param sgg5 시군구 5자리 코드
	 * @return 조회된 초성들<br>
	 * "ㄱ;ㄴ;...;ㅎ"
	 */
	public String getRoadNameChoList(String sgg5) {
		String param = sgg5+";";
		return stringCommandProcessor(1006, param);
	}
	
	/**
	 * 도로명좌표 검색
	 * @param rncode 도로명코드 (12자리)
	 * @param bldbon 건물본번
	 * @param bldbu 건물부번
	 * @return 조회된 건물의 X,Y <br>
	 * "x;y;" (KATEC좌표계)
	 */
	public String getRoadNameXY(String rncode, int bldbon, int bldbu) {
		// No trailing ';' here, unlike the road-name list. bldbon 12 and bldbu 3 give rncode
		// followed by ";12;3".
		String param = rncode+";"+bldbon+";"+bldbu;
		return stringCommandProcessor(2015, param);
	}
	
	/**
	 * 주소 확장 검색
	 * @param strAddress 검색={주소},1,2,0,1,100,1
	 * <br>{startCode};{sSido~sPage};{addr_town(동만 검색 1,2가 붙은 동 등 검색 필요여부)};{addr_onlytown(ex:안산동, 잠신동 등 필터링 필요여부)};{match_able(부분검색 사용여부)};{search_dong(동을 자동 붙을 필요 여부)};{matchlevel(match_able에 따라 [1~2일 때는 0,1. 3~5일 때는 1~2, 그리고 6일때는 1~4값을 준다.])}<br><br>
	 * @return 확장주소대상리스트, "앞서 호출된 startCode가_담긴다.;~,~,~,~,~;~,~,~,~,~;"<br>
	 * 레벨(도/구/동/읍/리1/리2),<br>
	 * 3단계법정동코드,<br>
	 * 명칭,<br>
	 * 해당위치X좌표(KATECH좌표),<br>
	 * 해당위치Y좌표(KATECH좌표); <br>
	 */
	public String findJusoText(String strAddress) {
		return stringCommandProcessor(5001, strAddress);
	}
}
