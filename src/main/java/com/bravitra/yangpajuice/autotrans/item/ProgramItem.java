/*
 * Holds one watched program together with the fields a search needs (name, resolution and start
 * episode) and the list of episodes already recorded for it. DownloadTask iterates these, and
 * Torrent.getList decides from them which posts are new.
 */
package com.bravitra.yangpajuice.autotrans.item;

import java.util.ArrayList;

/**
 * One TB_PROGRAM row with its TB_PROGRAM_DETAIL rows. Text fields start empty, never null.
 */
public class ProgramItem {
	private int idx = 0;
	private String name = "";
	/**
	 * Plain number text or empty. In DownloadTaskTest, "3" with posts E01 to E05 makes the first
	 * pass fetch E03, E04 and E05, while "" fetches only the newest post, E08.
	 */
	private String startEpisode = "";
	private String resolution = "";
	private String addDate = "";
	/**
	 * Text from the USE column; the version 1 schema defaults it to 'N' and the test rows use 'Y'.
	 */
	private String use = "";
	/**
	 * Never null on a new item. The setter replaces the reference, and the tests read the list
	 * newest first.
	 */
	private ArrayList<ProgramDetailItem> detailList = new ArrayList<ProgramDetailItem>();

	public int getIdx() { return idx; }
	public void setIdx(int idx) { this.idx = idx; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getStartEpisode() { return startEpisode; }
	public void setStartEpisode(String startEpisode) { this.startEpisode = startEpisode; }

	public String getResolution() { return resolution; }
	public void setResolution(String resolution) { this.resolution = resolution; }

	public String getAddDate() { return addDate; }
	public void setAddDate(String addDate) { this.addDate = addDate; }

	public String getUse() { return use; }
	public void setUse(String use) { this.use = use; }

	public ArrayList<ProgramDetailItem> getDetailList() { return detailList; }
	public void setDetailList(ArrayList<ProgramDetailItem> detailList) { this.detailList = detailList; }

	/**
	 * The spinner of programs shows this text.
	 */
	@Override
	public String toString() {
		return name;
	}
}
