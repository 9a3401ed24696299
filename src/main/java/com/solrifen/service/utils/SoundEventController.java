/*
 * Maps event keys to raw sound resource ids and plays the sound registered for an event. It keeps
 * at most one MediaPlayer alive at a time. Register pairs with addSoundEvent, then call
 * publicPlaySound; a key with no entry stops the current sound instead. Each play stops and
 * releases the previous player before creating a new one.
 */
package com.solrifen.service.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

public class SoundEventController<T> {

	private final HashMap<T,Integer> mSoundMap;
	private MediaPlayer mCurrentMediaPlayer;
	
	private  final Context mContext;
	
	public SoundEventController(Context context){
		this.mContext = context;
		mSoundMap = new HashMap<T, Integer>();
	}
	
	
	/**
	 * 播放事件对应的音频，无对应音频时停止播放
	 * 
	 * @param data
	 */
	public void publicPlaySound(T data) {
		Integer soundId =  mSoundMap.get(data);
		if(soundId!=null){
			playSound(soundId);
		}else{
			stop();
		}
	}
	
	
	public void addSoundEvent(T data,int soundResId){
		mSoundMap.put(data,soundResId);
	}
	
	
	/**
	 * 停止播放
	 */
	private void stop() {
		if (null != mCurrentMediaPlayer) {
			try {
				mCurrentMediaPlayer.stop();
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 播放界面音频
	 * 
	 * @param resId
	 */
	private void playSound(int resId) {
		if (mCurrentMediaPlayer != null) {
			try {
				mCurrentMediaPlayer.stop();
				mCurrentMediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// create returns null when the resource cannot be prepared, so start is guarded.
		mCurrentMediaPlayer = MediaPlayer.create(mContext, resId);
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.start();
		}
	}
	
	
}
