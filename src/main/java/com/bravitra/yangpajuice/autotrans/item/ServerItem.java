/*
 * Holds the connection settings of one Transmission server, as saved from the settings screen.
 * DownloadTask reads row 1 and joins address, port and rpc path with CommonUtil.getUri to reach
 * the server.
 */
package com.bravitra.yangpajuice.autotrans.item;

import com.bravitra.yangpajuice.autotrans.constants.ServerConstants;

/**
 * Connection settings of a Transmission server. A new item is row 1 with the ServerConstants
 * defaults.
 */
public class ServerItem {
	/**
	 * DownloadTask only looks up row 1 through selectServer(1), so a saved item must keep this
	 * index to be used by the pass.
	 */
	private int idx = 1;
	private String name = "";
	/**
	 * With these three defaults unchanged, getUri gives the address the settings label shows
	 * before anything is saved.
	 */
	private String serverAddress = ServerConstants.DEFAULT_SERVER_ADDRESS;
	private String serverPort = ServerConstants.DEFAULT_SERVER_PORT;
	private String rpcAddress = ServerConstants.DEFAULT_RPC_ADDRESS;
	private String id = "";
	private String pw = "";
	/**
	 * When true, each pass removes the server's completed torrents and stamps removeDate on the
	 * matching details; when false, completed torrents stay on the server.
	 */
	private boolean deleteCompletedItem = false;

	public int getIdx() { return idx; }
	public void setIdx(int idx) { this.idx = idx; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getServerAddress() { return serverAddress; }
	public void setServerAddress(String serverAddress) { this.serverAddress = serverAddress; }

	public String getServerPort() { return serverPort; }
	public void setServerPort(String serverPort) { this.serverPort = serverPort; }

	public String getRpcAddress() { return rpcAddress; }
	public void setRpcAddress(String rpcAddress) { this.rpcAddress = rpcAddress; }

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getPw() { return pw; }
	public void setPw(String pw) { this.pw = pw; }

	public boolean isDeleteCompletedItem() { return deleteCompletedItem; }
	public void setDeleteCompletedItem(boolean deleteCompletedItem) { this.deleteCompletedItem = deleteCompletedItem; }
}
