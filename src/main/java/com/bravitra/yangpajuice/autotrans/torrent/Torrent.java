/*
 * Scrapes a torrent listing site for new episodes of a program and collects their magnet links.
 * setSite must run first, because it stores the site's current base URL in _siteMainUrl and every
 * later URL is built on that value. getList then walks search result pages, opens each post,
 * follows its magnet2.php links through getMagnet, and keeps posts whose quality and title match
 * the program. Network and parse failures are logged and give empty or partial results instead of
 * exceptions.
 */
package com.bravitra.yangpajuice.autotrans.torrent;

import android.util.Log;

import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.item.ProgramDetailItem;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;
import com.bravitra.yangpajuice.autotrans.item.TorDataItem;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Torrent {
	private static final String LOG_TAG = "Torrent";
	
	/**
	 * Only result pages 1 and 2 are searched. Both sleeps are in milliseconds: one second after
	 * each post and one second after each page.
	 */
	protected final int MAX_PAGE_IDX = 2;
	protected final int PAGE_SLEEP_INTERVAL = 1 * 1000;
	protected final int ITEM_SLEEP_INTERVAL = 1 * 1000;
	/**
	 * Marks a program that has neither a start episode nor any recorded episode, which changes how
	 * getList filters.
	 */
	protected final int NOT_APPLICABLE = -1;

	protected static final String SITE_NO = "1.";

	private String _siteMainUrl = "";
	private String _siteSubUrl = "s.php?k=";
	private String _sitePageUrl = "&page=";

	/**
	 * If the fetch fails or nothing matches, _siteMainUrl keeps its previous value, which is empty
	 * at first. The notice page is the autotrans.notice.url system property, if set.
	 */
	public void setSite() {
		try {
			Document doc;
			Elements posts;
			doc = Jsoup.connect(System.getProperty("autotrans.notice.url", "https://site-notice.example/m/3")).get();
					
			// Takes the first P element nested five divs deep. Its text, without the SITE_NO
			// prefix, goes through CommonUtil.getDecodedString to become the base URL.
			posts = doc.select("div div div div div").select("P");

			if(posts != null && posts.size() > 0) {
				_siteMainUrl = CommonUtil.getDecodedString(posts.get(0).text().replace(SITE_NO, "").trim());

				Log.i(LOG_TAG, "setSite() " + _siteMainUrl);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
	}

	public List<TorDataItem> getList(ProgramItem pg) {
		List<TorDataItem> tor_list = new ArrayList<>();
		Elements posts;
		int basePageIdx = 1;

		try {
			int lastAddedEpisode = NOT_APPLICABLE;

			// The baseline is the highest episode already had: the start episode minus one, raised
			// by any higher detail episode. For example, start "5" with details "5" and "6" gives
			// 6. A non-numeric value throws here, and the outer catch turns that into an empty
			// result.
			if(pg.getStartEpisode() != null && pg.getStartEpisode().length() > 0)
				lastAddedEpisode = Integer.parseInt(pg.getStartEpisode()) - 1;

			for (ProgramDetailItem item: pg.getDetailList()) {
				String episode = item.getEpisode();

				if (episode != null && episode.length() > 0)
					if (Integer.parseInt(episode) > lastAddedEpisode)
						lastAddedEpisode = Integer.parseInt(episode);
			}

			for(int pageIdx = basePageIdx; pageIdx <= MAX_PAGE_IDX; pageIdx ++) {
				posts = getPageElements(pageIdx, pg);

				if(posts == null)
					continue;

				for (Element post : posts) {
					final Element elem = post.selectFirst("p a.list_subject");
					// A list item without a subject link is not a post.
					if(elem == null)
						continue;

					String title = elem.text();
					String href = elem.attr("href");
					// The href loses its first character and the rest is appended to the base URL,
					// so the base URL is expected to end with a slash.
					String url = _siteMainUrl + href.substring(1);
					String hrefAttr = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("htm")-1);
                    TorDataItem torItem = CommonUtil.parseTitle(title);
					
					Log.i(LOG_TAG, "Url = " + url);
					Log.i(LOG_TAG, "title = " + title + " / " + "epi1 = " + torItem.getEpi1() + " / epi2 = " + torItem.getEpi2() + " / date = " + torItem.getDate() + " / " + torItem.getQuality());

					// Episode
					if(lastAddedEpisode != NOT_APPLICABLE) {
						// With a baseline above zero, the scan stops at the first post whose
						// episode, with any leading E removed, is not newer, so later posts and
						// pages are never read. A baseline of zero, from start "1" and no details,
						// accepts every episode.
						if (lastAddedEpisode > 0) {
							String epi = torItem.getEpi1();
							
							if(epi != null && epi.length() > 0) {
								if(epi.startsWith("E"))
									epi = epi.substring(1);

								if (Integer.parseInt(epi) <= lastAddedEpisode) {
									Log.i(LOG_TAG, "getFilteredItems() epi = " + epi + " / lastAddedEpisode = " + lastAddedEpisode);
									return tor_list;
								}
							}
						}
					} else {
						// Without a baseline only one item is wanted: once one post has been
						// added, the next post ends the scan.
						if (tor_list.size() > 0)
							return tor_list;
					}

					Elements links = Jsoup.connect(url).get().select("div a");
	                
                    for(int i = 0; i < links.size(); i ++) {
                        String magnet = links.get(i).attr("href");
                        
                        if(magnet.contains("magnet2.php")) {
                            String magnetUrl = _siteMainUrl + magnet.substring(1);
                            torItem.setMagnet(getMagnet(magnetUrl));

                            // Each check below skips one magnet link but keeps scanning the post's
                            // other links. Quality must equal the program's resolution ignoring
                            // case.
                            if(torItem.getMagnet().length() == 0) {
                                Log.i(LOG_TAG, "getFilteredItems() skip to process. Magnet is null");
                            } else if(torItem.getTitle().length() == 0) {
                            	Log.i(LOG_TAG, "getFilteredItems() skip to process. Title is null");
							} else if(torItem.getEpi1().length() == 0) {
								Log.i(LOG_TAG, "getFilteredItems() skip to process. Epi1 is null");
							} else if(torItem.getQuality().length() == 0) {
								Log.i(LOG_TAG, "getFilteredItems() skip to process. Quality is null");
							} else if(torItem.getQuality().toUpperCase().equals(pg.getResolution().toUpperCase()) == false) {
                                Log.i(LOG_TAG, "getFilteredItems() skip to process. Quality is different");
                            } else {
								String progTitle = getTitle(pg.getName());
								String torTitle = getTitle(torItem.getTitle());

                                // Both names are reduced by getTitle before the containment test,
                                // and the break keeps at most one magnet per post.
                                if(torTitle.contains(progTitle)) {
									tor_list.add(torItem);
									break;
                                } else {
									Log.i(LOG_TAG, "getFilteredItems() Name = " + pg.getName());
									Log.i(LOG_TAG, "getFilteredItems() Tor Name = " + torItem.getTitle());
                                    Log.i(LOG_TAG, "getFilteredItems() skip to process. ProgramName is different");
                                }
                            }
                        }
					}

					Thread.sleep(ITEM_SLEEP_INTERVAL);
				}

				Thread.sleep(PAGE_SLEEP_INTERVAL);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}

		return tor_list;
	}

	/**
	 * Reduces a name to its text before the first dot, then before the first hyphen, with spaces
	 * removed. For example, "My Show.E05.720p" becomes "MyShow"; null or empty gives "".
	 */
	private String getTitle(String title) {
		if(title == null || title.length() == 0)
			return "";

		String[] tmp = title.split("\\.");

		if(tmp.length > 0)
			title = tmp[0];

		tmp = title.split("-");

		if(tmp.length > 0)
			title = tmp[0];

		// URL 에서 가져오는 프로그램 이름은 공백을 지운다.
		title = title.replace(" ","");

		return title;
	}

	private String getMagnet(String url) {
		String magnet = "";
		Document doc;

		try {
			Log.i(LOG_TAG, "getMagnet() Magnet Url = " + url);

			doc = Jsoup.connect(url).get();

			// The magnet is the text between the first and second single quotes in the page's
			// HTML. A page without quotes gives "", which getList treats as no magnet.
			String[] parsed = doc.toString().split("'");

			if(parsed.length > 1) {
				magnet = parsed[1];

				Log.i(LOG_TAG, "getMagnet() Magnet = " + magnet);
			} else
				Log.i(LOG_TAG, "getMagnet() not exist = " + doc.toString());
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}

		return magnet;
	}

	private Elements getPageElements(int pageIdx, ProgramItem pg) {
		Elements posts = null;
		Document doc;

		try {
			// The search URL is the base URL plus the query, the trimmed program name appended as
			// it is, and the page number.
			String key = _siteMainUrl + _siteSubUrl + pg.getName().trim() + _sitePageUrl + pageIdx;
			Log.i(LOG_TAG, "getPageElements() url = " + key);

			doc = Jsoup.connect(key).
					userAgent("Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36").
					referrer("http://www.google.com").get();
			posts = doc.select("div ul li");
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}

		return posts;
	}
}
