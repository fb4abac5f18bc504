package com.bravitra.yangpajuice.autotrans.constants;

/**
 * Success and progress codes are positive, failures negative from -200 down, so the two groups
 * never overlap.
 */
public class HandlerMsgConstants {
	/** 프로그레스바 완료 */
	public static final int COMPLETED = 1;
	/** 삭제 완료 */
	public static final int DELETE_COMPLETED = 2;
	/** 다운로드 정보에 프로그램 정보 입력 */
	public static final int START_ADD_MESSAGE = 3;
	/** 리스트뷰 아이템에 프로그램 정보 입력 */
	public static final int START_APPEND_MESSAGE = 4;
	
	/** 서버 접속 실패 */
	public static final int CONNECTION_FAILED = -200;
	/** 프로그램 이름 공란 */
	public static final int PROGRAM_NAME_IS_EMPTY = -201;
	/** 이미 추가된 프로그램 이름 */
	public static final int PROGRAM_NAME_IS_ADDED = -202;
	/** 프로그램 저장 실패 */
	public static final int SAVE_FAILED = -203;
	/** 프로그램 최대 개수 초과 */
	public static final int OVER_PROGRAM_COUNT = -204;
}
