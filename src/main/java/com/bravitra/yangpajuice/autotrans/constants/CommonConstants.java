/*
 * Shares the percent sign "%" as one constant unit string.
 */
package com.bravitra.yangpajuice.autotrans.constants;

public class CommonConstants {
	/** 퍼센트 단위 */
	public static final String PERCENT_UNIT = "%";
}
