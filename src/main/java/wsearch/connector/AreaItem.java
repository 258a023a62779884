package wsearch.connector;

/**
 * 지역 항목 - 지역명
 */
class AreaItem {
	String name;
}
