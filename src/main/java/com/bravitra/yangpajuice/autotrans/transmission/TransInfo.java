/*
 * Wraps one torrent record from the Transmission RPC and derives display values from it: a percent
 * string, a status constant and a completion flag.
 */
package com.bravitra.yangpajuice.autotrans.transmission;

import com.bravitra.yangpajuice.autotrans.constants.CommonConstants;
import com.bravitra.yangpajuice.autotrans.item.TransBasicItem;
import com.bravitra.yangpajuice.autotrans.item.TransStatus;

import java.text.DecimalFormat;

public class TransInfo {
	private TransBasicItem transBasicItem = null;

	public TransInfo(TransBasicItem transBasicItem) {
		this.transBasicItem = transBasicItem;
    }

	public String getName() {
		return transBasicItem.getName();
	}

	public Integer getId() {
		return transBasicItem.getId().intValue();
	}

	final static public String PERCENT_FORMAT = "0.##";

	public String getCompletionRateString() {
		DecimalFormat df = new DecimalFormat(PERCENT_FORMAT);
		// The fraction is scaled to percent with at most two decimals, so 0.5 gives "50" and
		// 0.1234 gives "12.34", followed by the unit.
		return df.format(getCompletionRate() * 100) + CommonConstants.PERCENT_UNIT;
	}

	public Double getCompletionRate() {
		return transBasicItem.getPercentDone();
	}

	public TransStatus getStatus() {
		int status = transBasicItem.getStatus().intValue();

		// Status numbers map by enum order, so 4 is DOWNLOAD; a number with no matching constant
		// falls back to STOPPED.
		for (TransStatus item : TransStatus.values()) {
			if (item.ordinal() == status)
				return item;
		}

		return TransStatus.STOPPED;
	}

	public Boolean DownloadCompleted() {
		if(getCompletionRate() >= 1.0)
			return true;
		else
			return false;
	}
}
