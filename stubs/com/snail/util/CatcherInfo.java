// Replacement for the support SDK's CatcherInfo: the addresses and game fields of crash reports.
package com.snail.util;

public class CatcherInfo {
	private static final CatcherInfo instance = new CatcherInfo();
	// Read by SnailUtil's crash catcher.
	String errorUrl;
	String uploadFileUrl;
	String nativeErrorUrl;
	String gameId;
	String gameName;
	String channelName;
	String roleName;
	String account;
	String channelID;
	String gameFilePath;

	public static CatcherInfo getInstance() {
		return instance;
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	public void setUploadFileUrl(String uploadFileUrl) {
		this.uploadFileUrl = uploadFileUrl;
	}

	public void setNativeErrorUrl(String nativeErrorUrl) {
		this.nativeErrorUrl = nativeErrorUrl;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setGameFilePath(String gameFilePath) {
		this.gameFilePath = gameFilePath;
	}
}
