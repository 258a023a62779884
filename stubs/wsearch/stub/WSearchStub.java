/*
 * WSearch 검색 서버 대역(stand-in)
 * 실제 WSearch 서버를 구할 수 없어 만든 작은 대체 서버이다. SearchClient가 보내는 "WSN1" 패킷에
 * stubs/의 자료 파일(지역, 지번, 업종, POI, 도로, 건물)에서 계산한 답을 돌려준다.
 * 실행: java -cp target/classes:target/test-classes wsearch.stub.WSearchStub [포트(5099)] [자료파일]
 */
package wsearch.stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import petabyte.Transform.Coord;
import petabyte.Transform.TransCore;
import wsearch.connector.SearchClient;

public class WSearchStub {
	static final String CHARSET = "euc-kr";
	static final String CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";	// 초성 순서
	static final String[] DIRECTION = { "북", "북동", "동", "남동", "남", "남서", "서", "북서" };

	// 자료 한 줄 (종류에 따라 쓰는 항목이 다름)
	static class Rec {
		String code;		// 지역코드, POI코드, 도로코드
		String name;
		String area;		// 지번/POI의 지역코드, 건물의 도로코드
		int kind;			// 지역종류 (0:동/시, 1:읍/군, 2:면/구)
		String group;		// 읍면동: B 법정동, H 행정동
		int main, sub;		// 본번, 부번
		boolean san;		// 산 지번
		int[] cls = new int[4];	// 업종분류 A~D
		String lon, lat;	// WGS84
		int x, y;			// KATEC
	}

	List<Rec> areas = new ArrayList<Rec>();
	List<Rec> lots = new ArrayList<Rec>();
	List<Rec> categories = new ArrayList<Rec>();
	List<Rec> pois = new ArrayList<Rec>();
	List<Rec> roads = new ArrayList<Rec>();
	List<Rec> buildings = new ArrayList<Rec>();
	Map<String, Rec> areaByCode = new HashMap<String, Rec>();

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 5099;
		String file = (args.length > 1) ? args[1] : "stubs/wsearch-data.txt";
		WSearchStub stub = new WSearchStub(file);
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
		System.out.println("WSearch stand-in listening on localhost:" + port + " (" + file + ")");
		stub.serve(ss);
	}

	public WSearchStub(String file) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) continue;
				load(line.split("\\|", -1));
			}
		} finally {
			r.close();
		}
	}

	// 자료 한 줄을 종류별 목록에 넣는다
	void load(String[] f) {
		Rec r = new Rec();
		char type = f[0].charAt(0);
		if ('A' == type) {			// A|코드|이름|종류|구분|경도|위도
			r.code = f[1]; r.name = f[2]; r.kind = Integer.parseInt(f[3]); r.group = f[4];
			setLonLat(r, f[5], f[6]);
			areas.add(r);
			areaByCode.put(r.code, r);
		} else if ('L' == type) {	// L|지역코드|본번|부번|산|경도|위도
			r.area = f[1]; r.main = Integer.parseInt(f[2]); r.sub = Integer.parseInt(f[3]); r.san = "1".equals(f[4]);
			setLonLat(r, f[5], f[6]);
			lots.add(r);
		} else if ('C' == type) {	// C|A|B|C|D|이름
			for (int i = 0; i < 4; i++) r.cls[i] = Integer.parseInt(f[1 + i]);
			r.name = f[5];
			categories.add(r);
		} else if ('P' == type) {	// P|코드|이름|A|B|C|D|지역코드|본번|부번|경도|위도
			r.code = f[1]; r.name = f[2];
			for (int i = 0; i < 4; i++) r.cls[i] = Integer.parseInt(f[3 + i]);
			r.area = f[7]; r.main = Integer.parseInt(f[8]); r.sub = Integer.parseInt(f[9]);
			setLonLat(r, f[10], f[11]);
			pois.add(r);
		} else if ('R' == type) {	// R|도로코드|도로명|경도|위도
			r.code = f[1]; r.name = f[2];
			setLonLat(r, f[3], f[4]);
			roads.add(r);
		} else if ('G' == type) {	// G|도로코드|건물본번|건물부번|경도|위도
			r.area = f[1]; r.main = Integer.parseInt(f[2]); r.sub = Integer.parseInt(f[3]);
			setLonLat(r, f[4], f[5]);
			buildings.add(r);
		}
	}

	static void setLonLat(Rec r, String lon, String lat) {
		r.lon = lon;
		r.lat = lat;
		Coord c = new Coord();
		TransCore.WGS84_to_KATECH(Double.parseDouble(lon), Double.parseDouble(lat), c);
		r.x = (int)c.xlon;
		r.y = (int)c.ylat;
	}

	/**
	 * 접속을 받아 접속마다 스레드 하나로 요청을 처리한다 (ss가 닫힐 때까지)
	 */
	public void serve(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				final Socket s = ss.accept();
				Thread t = new Thread(new Runnable() {
					public void run() { serveConnection(s); }
				});
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!ss.isClosed()) e.printStackTrace();
			}
		}
	}

	// 클라이언트가 닫을 때까지 요청 패킷마다 응답 패킷을 보낸다
	void serveConnection(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			byte[] hdr = new byte[16];
			while (true) {
				try {
					in.readFully(hdr);
				} catch (EOFException e) {
					break;
				}
				ByteBuffer h = ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN);
				int msgid = h.getInt(8);
				byte[] body = new byte[h.getInt(12)];
				in.readFully(body);
				byte[] reply = answer(msgid, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
				ByteBuffer r = ByteBuffer.allocate(16 + reply.length).order(ByteOrder.LITTLE_ENDIAN);
				r.put(hdr, 0, 4).putInt(SearchClient.PACKET_VERSION).putInt(msgid).putInt(reply.length).put(reply);
				out.write(r.array());
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { s.close(); } catch (IOException e) {}
		}
	}

	// 메시지 번호별 응답 본문
	byte[] answer(int msgid, ByteBuffer b) throws IOException {
		switch (msgid) {
		case 1003: {
			int type = b.getInt(), code = b.getInt(), group = b.getInt();
			byte[] text = bytes(areaList(type, String.valueOf(code), group));
			return ByteBuffer.allocate(8 + text.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(text.length).put(text).array();
		}
		case 1004: {
			int group = b.getInt();
			String keyword = fixedString(b, 30);
			List<String> found = (1 == b.get()) ? roadKeyword(keyword) : areaKeyword(keyword, group);
			byte[] text = bytes(join(found));
			return ByteBuffer.allocate(8 + text.length).order(ByteOrder.LITTLE_ENDIAN).putInt(found.size()).putInt(text.length).put(text).array();
		}
		case 2011:
		case 2012: {
			int main = b.getShort(), sub = b.getShort();
			if (2012 == msgid) b.getInt();	// 검색유형: 대역은 지번 자료 하나로 찾는다
			byte[] code = new byte[b.getShort()];
			b.get(code);
			return lengthText(lotXY(new String(code, CHARSET), main, sub));
		}
		case 2013:
			return lengthText(xyLot(b.getInt(), b.getInt()));
		case 3001:
			return categoryList(new int[] { b.getInt(), b.getInt(), b.getInt() });
		case 4011:
		case 4012: {
			int[] cls = { b.getInt(), b.getInt(), b.getInt(), b.getInt() };
			int page = b.getShort(), count = b.getShort();
			String keyword = fixedString(b, 40);
			int[] cond = new int[8];
			if (4012 == msgid) {
				for (int i = 0; i < cond.length; i++) cond[i] = b.getInt();
			}
			byte[] area = new byte[b.getShort()];
			b.get(area);
			return poiList(cls, page, count, keyword, new String(area, CHARSET), cond);
		}
		case 1005:
		case 1006:
		case 2015:
		case 5001:
		case 9001:
			return textCommand(msgid, b);
		default:
			return new byte[0];
		}
	}

	// 문자열 명령 (도로명, 주소, CustomS1)
	byte[] textCommand(int msgid, ByteBuffer b) throws IOException {
		if (9001 == msgid) b.getShort();
		byte[] raw = new byte[b.remaining()];
		b.get(raw);
		String param = new String(raw, CHARSET);
		String[] p = param.split(";", -1);
		switch (msgid) {
		case 1005: return bytes(roadList(p[0], (p.length > 1) ? p[1] : ""));
		case 1006: return bytes(choList(p[0]));
		case 2015: return bytes(roadXY(p));
		case 5001: return bytes(findJuso(param));
		default: {
			byte[] text = bytes(customS1(p));
			return ByteBuffer.allocate(2 + text.length).putShort((short)text.length).put(text).array();
		}
		}
	}

	// 1003: type 1 시도, 2 시도 code의 시군구, 3 시군구 code의 읍면동 (group 0 법정동, 1 행정동, 2 모두)
	String areaList(int type, String code, int group) {
		StringBuffer sb = new StringBuffer();
		int len = (1 == type) ? 2 : ((2 == type) ? 5 : 8);
		for (Rec a : areas) {
			if (a.code.length() != len || (1 != type && !a.code.startsWith(code))) continue;
			if (3 == type && !inGroup(a, group)) continue;
			sb.append(a.code).append(',').append(a.name).append(',').append(a.kind).append(',')
				.append(a.x).append(',').append(a.y).append(',').append(a.lon).append(',').append(a.lat).append(';');
		}
		return sb.toString();
	}

	static boolean inGroup(Rec a, int group) {
		return SearchClient.AREAGROUP_ALL == group || a.group.equals((SearchClient.AREAGROUP_HDONG == group) ? "H" : "B");
	}

	// 1004 flag 0: 이름에 keyword가 든 읍면동
	List<String> areaKeyword(String keyword, int group) {
		List<String> found = new ArrayList<String>();
		for (Rec a : areas) {
			if (8 == a.code.length() && inGroup(a, group) && a.name.indexOf(keyword) >= 0) {
				found.add(name(a.code.substring(0, 2)) + "," + name(a.code.substring(0, 5)) + "," + a.name + ","
					+ a.kind + "," + a.x + "," + a.y + "," + a.code + ";");
			}
		}
		return found;
	}

	// 1004 flag 1: 이름에 keyword가 든 도로
	List<String> roadKeyword(String keyword) {
		List<String> found = new ArrayList<String>();
		for (Rec r : roads) {
			if (r.name.indexOf(keyword) >= 0) {
				found.add(name(r.code.substring(0, 2)) + "," + name(r.code.substring(0, 5)) + "," + r.name + ",0,"
					+ r.x + "," + r.y + "," + r.code + ";");
			}
		}
		return found;
	}

	// 2011/2012: 지역코드(10자리, 11번째 자리 2는 산) 본번, 부번의 지번 -> "지번,x,y;"
	String lotXY(String code, int main, int sub) {
		boolean san = code.length() > 10 && '2' == code.charAt(10);
		for (Rec l : lots) {
			if (code.startsWith(l.area) && l.main == main && l.sub == sub && l.san == san) {
				return lotText(l) + "," + l.x + "," + l.y + ";";
			}
		}
		return "";
	}

	// 2013: x,y에서 1000m 안의 가장 가까운 지번 -> "코드,주소,지번;"
	String xyLot(int x, int y) {
		Rec l = nearest(lots, x, y, 1000);
		return (null == l) ? "" : (l.area + "," + fullName(l.area) + "," + lotText(l) + ";");
	}

	// 3001: 상위 분류 아래 한 단계의 업종 목록 -> int 개수, (int 코드, 40바이트 이름)...
	byte[] categoryList(int[] q) throws IOException {
		int depth = 0;
		while (depth < 3 && 0 != q[depth]) depth++;
		List<Rec> found = new ArrayList<Rec>();
		for (Rec c : categories) {
			boolean ok = 0 != c.cls[depth];
			for (int i = 0; i < 4; i++) {
				if ((i < depth && c.cls[i] != q[i]) || (i > depth && 0 != c.cls[i])) ok = false;
			}
			if (ok) found.add(c);
		}
		ByteBuffer b = ByteBuffer.allocate(4 + 44 * found.size()).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(found.size());
		for (Rec c : found) {
			byte[] name = bytes(c.name);
			b.putInt(c.cls[depth]).put(name).put(new byte[40 - name.length]);
		}
		return b.array();
	}

	// 4011/4012: 조건에 맞는 POI의 한 페이지 -> int 전체, int 페이지내, int 길이, 문자열
	// cond: 조건유형(1 반경, 2 사각범위), x, y, 반경, minx, miny, maxx, maxy
	byte[] poiList(int[] cls, int page, int count, String keyword, String area, final int[] cond) throws IOException {
		List<Rec> found = new ArrayList<Rec>();
		for (Rec p : pois) {
			boolean ok = (0 == keyword.length() || p.name.indexOf(keyword) >= 0 || p.code.equals(keyword)) && p.area.startsWith(area);
			for (int i = 0; i < 4; i++) {
				if (0 != cls[i] && p.cls[i] != cls[i]) ok = false;
			}
			if (1 == cond[0] && distance(p, cond[1], cond[2]) > cond[3]) ok = false;
			if (2 == cond[0] && (p.x < Math.min(cond[4], cond[6]) || p.x > Math.max(cond[4], cond[6])
					|| p.y < Math.min(cond[5], cond[7]) || p.y > Math.max(cond[5], cond[7]))) ok = false;
			if (ok) found.add(p);
		}
		if (1 == cond[0]) {
			Collections.sort(found, new Comparator<Rec>() {
				public int compare(Rec a, Rec b) {
					return Double.compare(distance(a, cond[1], cond[2]), distance(b, cond[1], cond[2]));
				}
			});
		}
		int from = (0 == count) ? 0 : Math.min(found.size(), (Math.max(page, 1) - 1) * count);
		int to = (0 == count) ? found.size() : Math.min(found.size(), from + count);
		StringBuffer sb = new StringBuffer();
		for (Rec p : found.subList(from, to)) {
			int classCode = 0;
			for (int i = 0; i < 4; i++) {
				if (0 != p.cls[i]) classCode = p.cls[i];
			}
			sb.append(p.code).append(",0,0,").append(p.x).append(',').append(p.y).append(',').append(classCode).append(',')
				.append(fullName(p.area)).append(' ').append(lotText(p)).append(',').append(p.name).append(';');
		}
		byte[] text = bytes(sb.toString());
		return ByteBuffer.allocate(12 + text.length).order(ByteOrder.LITTLE_ENDIAN)
			.putInt(found.size()).putInt(to - from).putInt(text.length).put(text).array();
	}

	// 1005: 시군구의 도로 중 초성이 cho로 시작하는 것 -> "도로코드,도로명;"
	String roadList(String sgg5, String cho) {
		StringBuffer sb = new StringBuffer();
		for (Rec r : roads) {
			if (r.code.startsWith(sgg5) && choseong(r.name).startsWith(cho)) {
				sb.append(r.code).append(',').append(r.name).append(';');
			}
		}
		return sb.toString();
	}

	// 1006: 시군구 도로명 첫 글자의 초성들 (초성 순서) -> "ㄱ;ㄴ;"
	String choList(String sgg5) {
		boolean[] seen = new boolean[CHO.length()];
		for (Rec r : roads) {
			int i = CHO.indexOf(choseong(r.name).charAt(0));
			if (r.code.startsWith(sgg5) && i >= 0) seen[i] = true;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < seen.length; i++) {
			if (seen[i]) sb.append(CHO.charAt(i)).append(';');
		}
		return sb.toString();
	}

	// 한글 음절을 초성으로 바꾼다
	static String choseong(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(('가' <= c && c <= '힣') ? CHO.charAt((c - '가') / 588) : c);
		}
		return sb.toString();
	}

	// 2015: "도로코드;건물본번;건물부번" -> "x;y;"
	String roadXY(String[] p) {
		Rec g = (p.length < 3) ? null : building(p[0], number(p[1]), number(p[2]));
		return (null == g) ? "" : (g.x + ";" + g.y + ";");
	}

	Rec building(String road, int main, int sub) {
		for (Rec g : buildings) {
			if (g.area.equals(road) && g.main == main && g.sub == sub) return g;
		}
		return null;
	}

	/**
	 * 5001: '-'로 나눈 주소에서 지번이나 건물을 찾는다 ("1;5,코드,주소,x,y;"),
	 * 없으면 부분들이 가리키는 가장 아래 지역들 ("2;레벨,코드,이름,x,y;..."), 아무것도 없으면 "0;"
	 */
	String findJuso(String text) {
		if (text.indexOf(',') >= 0) text = text.substring(0, text.indexOf(','));
		String[] parts = text.replaceAll("\\([^)]*\\)", "").trim().split("-");
		List<Rec> named = new ArrayList<Rec>();
		String hit = matchJuso(parts, 0, null, named);
		if (null != hit) return "1;" + hit;
		if (named.isEmpty()) return "0;";
		StringBuffer sb = new StringBuffer("2;");
		for (Rec a : named) {
			int level = (2 == a.code.length()) ? 1 : ((5 == a.code.length()) ? 2 : ((8 == a.code.length()) ? 3 : 4));
			sb.append(level).append(',').append(a.code).append(',').append(fullName(a.code)).append(',')
				.append(a.x).append(',').append(a.y).append(';');
		}
		return sb.toString();
	}

	// parts[i..]를 지역 area 아래에서 찾는다: 남은 부분이 지번이나 도로명+건물번호면 그 결과, 아니면 더 아래 지역으로
	String matchJuso(String[] parts, int i, Rec area, List<Rec> named) {
		String hit = lotOrBuilding(parts, i, area);
		if (null != hit) return hit;
		boolean deeper = false;
		if (i < parts.length && parts[i].length() > 0) {
			for (Rec a : areas) {
				if ((null == area || (a.code.length() > area.code.length() && a.code.startsWith(area.code))) && a.name.startsWith(parts[i])) {
					deeper = true;
					hit = matchJuso(parts, i + 1, a, named);
					if (null != hit) return hit;
				}
			}
		}
		if (!deeper && null != area && !named.contains(area)) named.add(area);
		return null;
	}

	// 남은 부분: [산]본번[-부번] 이면 지번, 도로명-건물본번[-건물부번] 이면 건물
	String lotOrBuilding(String[] parts, int i, Rec area) {
		int n = parts.length - i;
		if (null != area && area.code.length() >= 8 && (1 == n || 2 == n)) {
			boolean san = parts[i].startsWith("산");
			int main = number(san ? parts[i].substring(1) : parts[i]);
			int sub = (2 == n) ? number(parts[i + 1]) : 0;
			String code = (8 == area.code.length()) ? area.code + "00" : area.code;
			for (Rec l : lots) {
				if (l.area.equals(code) && l.main == main && l.sub == sub && l.san == san) {
					return "5," + code + "," + fullName(code) + " " + lotText(l) + "," + l.x + "," + l.y + ";";
				}
			}
		}
		if (2 == n || 3 == n) {
			String prefix = (null == area) ? "" : area.code.substring(0, Math.min(5, area.code.length()));
			int main = number(parts[i + 1]);
			int sub = (3 == n) ? number(parts[i + 2]) : 0;
			for (Rec r : roads) {
				if (0 == parts[i].length() || !r.code.startsWith(prefix) || !r.name.startsWith(parts[i])) continue;
				Rec g = building(r.code, main, sub);
				if (null != g) {
					return "5," + r.code + "," + fullName(r.code.substring(0, 5)) + " " + r.name + " " + lotText(g) + "," + g.x + "," + g.y + ";";
				}
			}
		}
		return null;
	}

	/**
	 * 9001: "경도;위도;반경;" -> 반경 안의 가장 가까운 POI(1), 없으면 1000m 안의 지번(2), 둘 다 없으면 "0;"
	 * "코드;경도;위도;POI명;방위;거리;본번;부번;시도;시군구;읍면동;"
	 */
	String customS1(String[] p) {
		Coord c = new Coord();
		int radius;
		try {
			TransCore.WGS84_to_KATECH(Double.parseDouble(p[0]), Double.parseDouble(p[1]), c);
			radius = Integer.parseInt(p[2]);
		} catch (RuntimeException e) {
			return "0;";
		}
		int x = (int)c.xlon, y = (int)c.ylat;
		Rec poi = nearest(pois, x, y, radius);
		Rec lot = nearest(lots, x, y, 1000);
		String lotPart = (null == lot) ? ";;;;;" : (lot.main + ";" + lot.sub + ";" + name(lot.area.substring(0, 2)) + ";"
			+ name(lot.area.substring(0, 5)) + ";" + name(lot.area.substring(0, 8)) + ";");
		if (null != poi) {
			double angle = Math.toDegrees(Math.atan2((double)x - poi.x, (double)y - poi.y));
			String dir = DIRECTION[(int)Math.round((angle + 360) / 45) % 8];
			return "1;" + poi.lon + ";" + poi.lat + ";" + poi.name + ";" + dir + ";" + Math.round(distance(poi, x, y)) + ";" + lotPart;
		}
		if (null != lot) return "2;" + lot.lon + ";" + lot.lat + ";;;;" + lotPart;
		return "0;";
	}

	static double distance(Rec r, int x, int y) {
		double dx = (double)r.x - x, dy = (double)r.y - y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	static Rec nearest(List<Rec> list, int x, int y, int maxDistance) {
		Rec best = null;
		for (Rec r : list) {
			if (distance(r, x, y) <= maxDistance && (null == best || distance(r, x, y) < distance(best, x, y))) best = r;
		}
		return best;
	}

	String name(String code) {
		Rec a = areaByCode.get(code);
		return (null == a) ? "" : a.name;
	}

	// 지역코드의 시도, 시군구, 읍면동, 리 이름을 띄어 쓴다
	String fullName(String code) {
		StringBuffer sb = new StringBuffer();
		int[] len = { 2, 5, 8, 10 };
		for (int i = 0; i < len.length && len[i] <= code.length(); i++) {
			String n = name(code.substring(0, len[i]));
			if (n.length() > 0) sb.append((sb.length() > 0) ? " " : "").append(n);
		}
		return sb.toString();
	}

	// 223, 336-351, 산97-1
	static String lotText(Rec l) {
		return (l.san ? "산" : "") + l.main + ((0 != l.sub) ? "-" + l.sub : "");
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String fixedString(ByteBuffer b, int len) throws IOException {
		byte[] raw = new byte[len];
		b.get(raw);
		String s = new String(raw, CHARSET);
		return (s.indexOf(0) >= 0) ? s.substring(0, s.indexOf(0)) : s;
	}

	static String join(List<String> list) {
		StringBuffer sb = new StringBuffer();
		for (String s : list) sb.append(s);
		return sb.toString();
	}

	static byte[] bytes(String s) throws IOException {
		return s.getBytes(CHARSET);
	}

	// int 길이 + 문자열
	static byte[] lengthText(String s) throws IOException {
		byte[] text = bytes(s);
		return ByteBuffer.allocate(4 + text.length).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length).put(text).array();
	}
}
