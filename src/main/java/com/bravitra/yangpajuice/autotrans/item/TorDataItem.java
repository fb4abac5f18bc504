package com.bravitra.yangpajuice.autotrans.item;

/**
 * One post of the listing site: its title, the parts parsed from it and the magnet link found for
 * it. Text fields start empty, never null.
 */
public class TorDataItem {
	private String title = "";
	private String epi1 = "";
	private String epi2 = "";
	private String date = "";
	private String quality = "";
	private String magnet = "";

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getEpi1() { return epi1; }
	public void setEpi1(String epi1) { this.epi1 = epi1; }

	public String getEpi2() { return epi2; }
	public void setEpi2(String epi2) { this.epi2 = epi2; }

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }

	public String getQuality() { return quality; }
	public void setQuality(String quality) { this.quality = quality; }

	public String getMagnet() { return magnet; }
	public void setMagnet(String magnet) { this.magnet = magnet; }
}
