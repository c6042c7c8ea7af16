// Plain stand-in for the channel SDK's GPSDKPlayerInfo: the player info that uploadPlayerInfo takes.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
	public String mGameLevel;
	public String mPlayerNickName;
	public String mPlayerId;
	public String mServerId;
	public String mServerName;
}
