/*
 * Bridges a native audio client to a cloud speech recognizer so that speech becomes text. The
 * native side creates this object, calls Init with its handle, fills the shared direct buffer with
 * audio, and calls writeAudio with the byte count. Each setup failure, speech boundary and
 * recognizer error goes back through UpdateStatus as an integer code. Partial recognition results
 * build up in mResult, and the full text goes to the native side once the last result arrives.
 */
package com.snail.audio;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.nio.ByteBuffer;
import java.util.Timer;

public class AudioToText {
	private static String TAG = AudioToText.class.getSimpleName();
	
	static {
		System.loadLibrary("");
		// Loading happens when the class is first used, so the native methods below are bound
		// before any instance calls them.
		System.loadLibrary("snail_real_audio_client.arm_v7.android.2.3.1");
	}
	
	private Context mctx;
	private SpeechRecognizer mAsr;
	/**
	 * Handle of the native peer, passed back on every native call. While it is zero, Init still
	 * runs its one-time recognizer setup.
	 */
	private long mnative_inst;
	/**
	 * Static, so it is created at most once per process and shared by every instance.
	 */
	private static SpeechUtility speech;
	
	/**
	 * Shared audio buffer whose address Init hands to the native side, which writes samples into
	 * it before calling writeAudio.
	 */
	private ByteBuffer cache_buffer;
	
	private Timer timer;
	private String mResult;
	
	/**
	 * Codes sent through UpdateStatus. onInit sends 1 instead, and onError forwards the
	 * recognizer's own error code.
	 */
	public int eInitModuleFailed = 10;
	public int eCreateInstFailed = 11;
	public int eDisableCloudEngine = 12;
	public int eDisableAudioSource = 13;
	public int eDisableResultType = 14;
	public int eWriteDataFailed = 15;
	public int eSTTBeginofSpeech = 16;
	public int eSTTEndofSpeech = 17;
	
	public native void UpdateStatus(long inst,int resultcode);//更新语音状态
	public native int  NeedMoreSpeechData(long inst);		  //是否继续讲录音写入本对象
	public native void CacheBufferAddress(long inst,ByteBuffer buf);//注入共用内存的地址
	public native void CacheResult(long inst,String res);
	
	/**
	 * Setup runs only on the first call. Each failed step reports its own code and returns early,
	 * which leaves the buffer address unregistered.
	 */
	public void Init(long native_inst){
		if(mnative_inst == 0)
		{
			String appid = "";
			mResult = new String();
		
			showTip("initialize:appid=" + appid + "native_inst=" + native_inst);
			
			mnative_inst = native_inst;		
			if(null == speech){
				speech=SpeechUtility.createUtility(mctx, "appid="+appid);
			}
			showTip("initialize createUtility ");
			
			// mInitListener reports asynchronously if the engine fails to initialise after this
			// object is returned.
			mAsr = SpeechRecognizer.createRecognizer(mctx, mInitListener);
			if(null == mAsr){
				showTip("createRecognizer \u02a7\ufffd\ufffd");
				UpdateStatus(mnative_inst,eCreateInstFailed);
				return;
			}
			showTip("initialize createRecognizer ");
		
			mAsr.setParameter("request_audio_focus", "false");
			boolean suc = mAsr.setParameter("engine_type", "cloud");
			if(!suc){
				showTip("");
				UpdateStatus(mnative_inst,eDisableCloudEngine);
				return;
			}
			showTip("initialize SpeechConstant.ENGINE_TYPE ");

			// Audio is not captured by the recognizer here. It arrives through writeAudio.
			suc = mAsr.setParameter("audio_source", "-1");
			if(!suc){
				showTip("");
				UpdateStatus(mnative_inst,eDisableAudioSource);
				return;
			}
			
			suc = mAsr.setParameter("result_type", "plain");
			if(!suc){
				showTip("");
				UpdateStatus(mnative_inst,eDisableResultType);
				return;
			}
			mAsr.setParameter("", "10000");
			mAsr.setParameter("", "10000");
			showTip("initialize SpeechConstant.VAD_EOS,10000 ");
			
			showTip("");

		}
		// Later calls only rebind the native handle and register the same buffer again.
		mnative_inst = native_inst;		
		CacheBufferAddress(mnative_inst,cache_buffer);
	}
	
	/**
	 * Returns 2 when Init never created a recognizer, otherwise the recognizer's start code, where
	 * 0 means listening began. The result is cleared first so text from a previous session is not
	 * appended.
	 */
	public int start(){
		int ret = 0;
		mResult = "";
		if(null == mAsr){
			ret = 2;// 未初始化
		}else{
			ret = mAsr.startListening(mRecognizerListener);//开始监听
			if (ret != 0) {
				showTip("\u02b6\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd: " + ret);
			}
			showTip(ret+"");
		}
		return ret;
	}
	
	public void stop(){
		if(null != mAsr){
			mAsr.stopListening();
		}
		showTip("");
	}
	
	/**
	 * Discards the current session, then also stops listening.
	 */
	public void cancel(){
		//由用户取消
		if(null != mAsr){
			mAsr.cancel();
			stop();
		}
		showTip("");
	}
	
	/**
	 * For len 1024, the first 1024 bytes of the shared buffer are passed on. Returns -1 when there
	 * is no recognizer, and a nonzero recognizer code is also reported as eWriteDataFailed.
	 */
	public int writeAudio(int len){
		int err = -1;
		if(null != mAsr){
			err = mAsr.writeAudio(cache_buffer.array(), 0, len);
			if(0 != err){
				UpdateStatus(mnative_inst,eWriteDataFailed);
				showTip(err+"");
			}
		}
		return err;
	}
	
	public void getResult(String strResult){
	}
	
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if(0!=code){
				showTip(""+code);
				UpdateStatus(mnative_inst,1);
			}
		}
	};
	
	public AudioToText(ContextRef ctx ) {
		mctx = ctx.Context();
		mnative_inst = 0;
		cache_buffer = ByteBuffer.allocateDirect(4096);
	}
	
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if (null != results) {
				showTip("recognizer result\ufffd\ufffd"+results.getResultString());
				Log.d(TAG, "recognizer result\ufffd\ufffd"+results.getResultString());
				// Results arrive in pieces and are joined in order.
				mResult += results.getResultString();
			} else {
				Log.d(TAG, "recognizer result : null");
			}
			
			// The accumulated text goes to the native side only once, when the final piece
			// arrives.
			if (isLast) {
				//回调C++
				CacheResult(mnative_inst,mResult);
				showTip(mResult);
			}
		}

		@Override
		public void onError(SpeechError error) {
			showTip("onError Code\ufffd\ufffd"	+ error.getErrorDescription());
			UpdateStatus(mnative_inst,error.getErrorCode());
		}

		@Override
		public void onBeginOfSpeech() {
			showTip("");
			UpdateStatus(mnative_inst,eSTTBeginofSpeech);
		}

		@Override
		public void onEndOfSpeech() {
			showTip("");
			
			// Stops feeding the session before the native side learns that speech has ended.
			stop();
			UpdateStatus(mnative_inst,eSTTEndofSpeech);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onVolumeChanged(int volume,byte[]data) {
		}
	};
	private void showTip(String str) {
		Log.d(TAG, str);
	};
}
