package com.bravitra.yangpajuice.autotrans.common;

import android.util.Base64;

import com.bravitra.yangpajuice.autotrans.item.TorDataItem;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens, the database layer and the site and server clients.
 */
public class CommonUtil {
	/** 회차: "E05", or a range such as "E05-E06" */
	private static final Pattern EPISODE = Pattern.compile("(E\\d+)(?:-(E\\d+))?");
	/** 방송일: six digits such as "201012" */
	private static final Pattern DATE = Pattern.compile("\\d{6}");
	/** 화질: "720p" or "1080p", a release group may follow after '-' */
	private static final Pattern QUALITY = Pattern.compile("(\\d{3,4}[pP])(?:-.*)?");

	/**
	 * Base64 of the UTF-8 bytes, on one line.
	 */
	public static String getEncodedString(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String getDecodedString(String encoded) {
		return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	/**
	 * For example "http://example.com", "9091" and "transmission/rpc" give
	 * "http://example.com:9091/transmission/rpc".
	 */
	public static String getUri(String address, String port, String rpcPath) {
		return address + ":" + port + "/" + rpcPath;
	}

	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Splits a listing title such as "Show Name.E05.201012.720p-NEXT" at its dots and spaces. The
	 * title is kept whole; a part left unfound stays "".
	 */
	public static TorDataItem parseTitle(String title) {
		TorDataItem item = new TorDataItem();
		item.setTitle(title);

		for (String part : title.split("[.\\s]+")) {
			Matcher m;
			if (item.getEpi1().length() == 0 && (m = EPISODE.matcher(part)).matches()) {
				item.setEpi1(m.group(1));
				item.setEpi2(m.group(2) == null ? "" : m.group(2));
			} else if (item.getDate().length() == 0 && DATE.matcher(part).matches()) {
				item.setDate(part);
			} else if (item.getQuality().length() == 0 && (m = QUALITY.matcher(part)).matches()) {
				item.setQuality(m.group(1));
			}
		}
		return item;
	}
}
