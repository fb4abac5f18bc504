/*
 * Holds one recorded episode of a program. DownloadTask fills it in after Transmission accepts the
 * episode's magnet and inserts it, and later stamps removeDate when it has the server remove that
 * torrent.
 */
package com.bravitra.yangpajuice.autotrans.item;

/**
 * One TB_PROGRAM_DETAIL row: an episode handed to Transmission. Text fields start empty, never
 * null.
 */
public class ProgramDetailItem {
	private int idx = 0;
	private int programIdx = 0;
	private String name = "";
	/**
	 * Plain number text: DownloadTask turns "E05" into "5", and DownloadTaskTest expects lists
	 * such as "5", "4", "3".
	 */
	private String episode = "";
	private String resolution = "";
	private String addDate = "";
	/**
	 * Null or empty means the torrent has not been removed. DownloadTask sets it only while it is
	 * null or empty, so a later pass does not overwrite the first stamp.
	 */
	private String removeDate = "";
	private String startDate = "";
	private String endDate = "";
	private String magnet = "";
	/**
	 * The id text returned by Transmission.download; removal matches it against String.valueOf of
	 * the server's numeric id, so it must be that same decimal text.
	 */
	private String torrentId = "";

	public int getIdx() { return idx; }
	public void setIdx(int idx) { this.idx = idx; }

	/** IDX of the TB_PROGRAM row this detail belongs to. */
	public int getProgramIdx() { return programIdx; }
	public void setProgramIdx(int programIdx) { this.programIdx = programIdx; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getEpisode() { return episode; }
	public void setEpisode(String episode) { this.episode = episode; }

	public String getResolution() { return resolution; }
	public void setResolution(String resolution) { this.resolution = resolution; }

	public String getAddDate() { return addDate; }
	public void setAddDate(String addDate) { this.addDate = addDate; }

	public String getRemoveDate() { return removeDate; }
	public void setRemoveDate(String removeDate) { this.removeDate = removeDate; }

	public String getStartDate() { return startDate; }
	public void setStartDate(String startDate) { this.startDate = startDate; }

	public String getEndDate() { return endDate; }
	public void setEndDate(String endDate) { this.endDate = endDate; }

	public String getMagnet() { return magnet; }
	public void setMagnet(String magnet) { this.magnet = magnet; }

	public String getTorrentId() { return torrentId; }
	public void setTorrentId(String torrentId) { this.torrentId = torrentId; }
}
