package com.bravitra.yangpajuice.autotrans.constants;

/**
 * Key and value names for the RPC JSON exchange; they must be spelled exactly as the server names
 * them, case included.
 */
public class TransmissionConstants {
	/** 토렌트 ID */
	public static final String FIELD_ID = "id";
	/** 진행률 */
	public static final String FIELD_PERCENTDONE = "percentDone";
	/** 토렌트 이름 */
	public static final String FIELD_NAME = "name";
	/** 마그넷 주소 */
	public static final String FIELD_MAGNETLINK = "magnetLink";
	/** 끝난 여부 */
	public static final String FIELD_ISFINISHED = "isFinished";
	/** 상태 */
	public static final String FIELD_STATUS = "status";
	/** argument */
	public static final String KEY_ARGUMENTS = "arguments";
	/** 파라매터 */
	public static final String FIELDS = "fields";
	/** 토렌트 목록 */
	public static final String KEY_TORRENTS = "torrents";
	/** 메소드 */
	public static final String KEY_METHOD = "method";
	/** 토렌트 정보 */
	public static final String VALUE_TORRENTGET = "torrent-get";
	/** 결과값 */
	public static final String RESULT_SUCCESS = "success";
}
