package com.bravitra.yangpajuice.autotrans.constants;

/**
 * USE_YES and USE_NO match the "Y" and "N" literals the database layer writes and compares.
 */
public class ProgramConstants {
	/** 해상도 720p */
	public static final String RESOLUTION_720P = "720P";
	/** 해상도 1080p */
	public static final String RESOLUTION_1080P = "1080P";
	/** 사용 여부 Y */
	public static final String USE_YES = "Y";
	/** 사용 여부 N */
	public static final String USE_NO = "N";
}
