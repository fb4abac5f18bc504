package com.bravitra.yangpajuice.autotrans.constants;

/**
 * Default connection values; the port is a string to match the text SERVER_PORT column.
 */
public class ServerConstants {
	/** 서버 기본 주소 */
	public static final String DEFAULT_SERVER_ADDRESS = "http://example.com";
	/** 서버 기본 포트 */
	public static final String DEFAULT_SERVER_PORT = "9091";
	/** RPC 기본 주소 */
	public static final String DEFAULT_RPC_ADDRESS = "transmission/rpc";
}
