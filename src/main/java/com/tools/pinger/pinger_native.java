package com.tools.pinger;

public class pinger_native {

	/**
	 * Loads the native library when the class loads, before any native method can run.
	 */
	static
	{
		System.loadLibrary("snail_real_audio_client.arm_v7.android.2.3.1");
	}
	protected ping_result m_result_sink = null;
	
	public void SetResultCallback(ping_result sink)
	{
		m_result_sink = sink;
	}
	
	/**
	 * Results are dropped while no sink is set, so call SetResultCallback before IO_Ping.
	 */
	public void on_pingresult(String strIp, String strResult, long userData){
		if (m_result_sink != null) {
			m_result_sink.on_pingresult(strIp, strResult, userData);
		}
	}
	
	/*
	 * strIP		: ip to ping
	 * iTimes		: ping times
	 * iInterval	: ping interval
	 * iUserData	: a user data
	 * 
	 * 异步 ping,结果通过 on_pingresult 回调
	 * egl: IO_Ping("203.0.113.66", 5, 100, 0);
	 */	
	public native void IO_Ping(String strIP, int iTimes, int iInterval, long iUserData);
	/*
	 * 启动ping
	 */	
	public native boolean IO_Start();
	/*
	 * 停止ping
	 */	
	public native void IO_Stop();
	

}
