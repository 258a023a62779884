package wsearch.connector;

/**
 * 업종분류 항목 - 업종코드, 업종분류명 (업종코드 순으로 정렬)
 */
class TypeItem implements Comparable {
	int code;
	String name;

	public int compareTo(Object o) {
		int other = ((TypeItem)o).code;
		return (code < other) ? -1 : ((code == other) ? 0 : 1);
	}
}
