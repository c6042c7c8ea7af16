/*
 * Acts as the Java side of a native messaging and audio client. Native code calls back in from its
 * own threads. OnEventHandler and OnAsynCallFun post messages to a Handler, so the event sink and
 * IO_MainThreadCall run on the thread that built this object. OnRecvOneMsg and OnRecvMsgSheet call
 * the sink directly on the caller's thread. The IO_ methods forward init, login, messaging, room,
 * user and audio-message requests to the native library.
 */
package com.snail.messager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

public class audio_msg_native {
	static {
		System.loadLibrary("snail_real_audio_client.arm_v7.android.2.3.1");
	}
	protected audio_msg_event m_event_sink;
	private Handler m_MainHandler;
	public audio_msg_native() {
		m_event_sink = null;
		// Handler() with no Looper binds to the constructing thread, so construction must happen
		// on a thread that has a Looper.
		m_MainHandler = new Handler() {
			public void handleMessage(Message msg) {
				int eventid = msg.what;

				// Only posts from OnAsynCallFun have arg2 set to 0. The id travels as a string and
				// is parsed back into a long here.
				if (eventid == 0 && msg.arg2 == 0) {

					IO_MainThreadCall(Long.parseLong(String.valueOf(msg.obj)));
				} else {
					if (m_event_sink != null) {
						m_event_sink.on_event(
								eEventType.valueOf(eventid), 
								msg.arg1, msg.obj);
					}
				}
			}

		};
	}
	public  void SetEventCallback(audio_msg_event evtsink){
		m_event_sink = evtsink;
	}
	/**
	 * The evt argument is ignored, and the sink always receives evt_msg_recv_message.
	 */
	public void OnRecvOneMsg(int evt,int ec,object_msg msg){
		if (m_event_sink != null) {
		
			m_event_sink.on_event(eEventType.evt_msg_recv_message, ec,msg);
		}
	}
	
	public void OnRecvMsgSheet(int evt,int ec, object_msg_sheet msgsheet){
		if (m_event_sink != null) {
			m_event_sink.on_event(eEventType.evt_msg_recv_msglist, ec,msgsheet);
		}
	}
	
	public void OnEventHandler(int evt,int ec, String val){
		
		Message msg = m_MainHandler.obtainMessage();
		msg.what = evt;

		msg.arg1 = ec;
		// Setting arg2 to 1 keeps an event id of 0 from being taken as an async call.
		msg.arg2 = 1;
		msg.obj = val;
		m_MainHandler.sendMessage(msg);
	}

	/**
	 * Queues the id so that native work runs through IO_MainThreadCall on the handler's thread.
	 */
	public void OnAsynCallFun(long id) {
		Message msg = m_MainHandler.obtainMessage();
		msg.what = 0;
	
		msg.arg1 = 0;
		msg.arg2 = 0;
		msg.obj =String.valueOf(id);

		m_MainHandler.sendMessage(msg);

	}
	public void SetSpeakerphoneOn(Context cx,boolean on){
		AudioManager audioManager = (AudioManager) cx.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(on);
	}
	// init/start/stop/release
	public native void IO_Init(Object context,String logfilepath);

	public native void IO_Release();

	public native void IO_Start(int waitlogin, String server, String roomId);

	public native void IO_Stop();

	public native void IO_MainThreadCall(long id);

	///login
	public native boolean IO_Login(String account, String password);

	public native boolean IO_Login(int autoLoginRoom);

	public native void IO_Logout();

	// message

	public native int IO_GetMsgTimeSpan(String roomId);

	public native boolean IO_GetMessages(
			int lastMsgId,
			int filterBits,
			String roomId);

	public native boolean IO_SendMessage(
			int msgtype,
			String msgcontent,
			int msgfilter,
			String extra,
			String tousers);

	// room
	public native boolean IO_GetRoomExtends(object_roomExtends extends_);

	public native boolean IO_SetRoomExtends(String extends_);

	// user

	public native int IO_UserCount();

	public native boolean IO_GetUserByID(String userid, object_user user);

	public native boolean IO_GetUser(int index, object_user user);

	public native boolean IO_SetUserExtends(String userid, String extends_);

	//Audio
	public native boolean IO_AudioMsgStartRecord();

	public native void IO_AudioMsgStopPlay();

	public native boolean IO_AudioMsgStartPlay(String audioUrl);

	public native boolean IO_AudioMsgStopRecord( boolean cancel);

	public native boolean IO_LocalFileExist(String filename);
}
