/*
 * Wraps a SoundPool on the music stream together with a map from caller ids to the pool's sample
 * ids. load stores the pool id under the caller's key, and play looks it up and plays it once at
 * full volume and normal rate.
 */
package com.rendania.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.mh.library.util.LogUtils;

import java.util.HashMap;

public class SoundPlayer {

	int streamVolume;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private Context context;

	public SoundPlayer(Context context) {
		this.context = context;
		init();
	}

	public void init() {
		// With a limit of one stream, starting a sound while another plays makes the pool stop one
		// of them.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<Integer, Integer>();
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void load(int raw, int id) {
		// SoundPool.load returns the id the pool assigns, which differs from the caller's id,
		// hence the map.
		soundIds.put(id, soundPool.load(context, raw, id));
	}

	public void play(int soundId) {
		try {
			// An id that was never loaded gives null, which fails when unboxed; the exception is
			// logged and nothing plays.
			soundPool.play(soundIds.get(soundId), 1, 1, 1, 0, 1);
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
	}

}
