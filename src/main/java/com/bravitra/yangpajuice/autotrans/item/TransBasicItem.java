/*
 * Carries the name, id, status and progress of one torrent. Each field starts at an empty, zero or
 * false value rather than null, until a setter replaces it.
 */
package com.bravitra.yangpajuice.autotrans.item;

/**
 * The fields of one torrent as Transmission's torrent-get returns them.
 */
public class TransBasicItem {
	private String name = "";
	private String magnet = "";
	private Long status = 0L;
	private Long id = 0L;
	private Boolean finished = false;
	/**
	 * In Transmission's RPC this is a fraction from 0.0 to 1.0, not a percentage.
	 */
	private Double percentDone = 0.0;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public void setMagnet(String magnet) { this.magnet = magnet; }

	public Long getStatus() { return status; }
	public void setStatus(Long status) { this.status = status; }

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }

	public void setFinished(Boolean finished) { this.finished = finished; }

	public Double getPercentDone() { return percentDone; }
	public void setPercentDone(Double percentDone) { this.percentDone = percentDone; }
}
