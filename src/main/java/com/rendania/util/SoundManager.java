/*
 * Loads the app's voice and effect clips into a SoundPlayer on a background thread and plays them
 * by small integer ids. Each clip is registered under an id chosen here, and playSound looks up
 * that same id, so callers such as the battery reminder pass these numbers directly. The player
 * field is static, so building another SoundManager replaces the player that every instance plays
 * through.
 */
package com.rendania.util;

import android.content.Context;

import com.rendania.jvdian.R;

public class SoundManager {

    // 语音播放
    public static SoundPlayer player;

    public SoundManager(Context context) {
        // The player exists before loading starts; playSound for an id whose load has not run yet
        // finds no entry, and SoundPlayer.play catches and logs the error, so that sound is simply
        // missed.
        player = new SoundPlayer(context);

        // 在后台线程中加载音频资源
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Ids follow the file names: call_backN maps to N, and call_backN_k maps to
                // N*10+k, so call_back8_2 is 82 and call_back12_4 is 124; send_outN maps to N.
                player.load(R.raw.call_back1, 1);
                player.load(R.raw.call_back3, 3);
                player.load(R.raw.call_back8_0, 80);
                player.load(R.raw.call_back8_1, 81);
                player.load(R.raw.call_back8_2, 82);
                player.load(R.raw.call_back8_3, 83);
                player.load(R.raw.call_back8_4, 84);
                player.load(R.raw.call_back9, 9);
                player.load(R.raw.call_back10, 10);
                player.load(R.raw.call_back11, 11);
                player.load(R.raw.call_back12_0, 120);
                player.load(R.raw.call_back12_1, 121);
                player.load(R.raw.call_back12_2, 122);
                player.load(R.raw.call_back12_3, 123);
                player.load(R.raw.call_back12_4, 124);

                player.load(R.raw.call_back13_0, 130);
                player.load(R.raw.call_back13_1, 131);
                player.load(R.raw.call_back13_2, 132);
                player.load(R.raw.call_back13_3, 133);
                player.load(R.raw.call_back13_4, 134);
                player.load(R.raw.call_back17, 17);
                player.load(R.raw.call_back18, 18);
                player.load(R.raw.call_back22, 22);
                player.load(R.raw.call_back23, 23);
                player.load(R.raw.call_back27, 27);
                player.load(R.raw.call_back42, 42);
                player.load(R.raw.call_back43, 43);
                player.load(R.raw.call_back44, 44);
                player.load(R.raw.call_back45, 45);
                player.load(R.raw.send_out61, 61);
                player.load(R.raw.send_out62, 62);
                player.load(R.raw.send_out63, 63);
                player.load(R.raw.send_out64, 64);
                player.load(R.raw.send_out65, 65);
                player.load(R.raw.send_out66, 66);
                player.load(R.raw.send_out67, 67);
                player.load(R.raw.send_out68, 68);
                player.load(R.raw.send_out69, 69);
                player.load(R.raw.send_out70, 70);
                player.load(R.raw.send_out71, 71);

                // 启动车辆音频
                player.load(R.raw.start, 72);
                // 锁车声音
                player.load(R.raw.carlocked, 73);
                // 解锁声音
                player.load(R.raw.unlocked, 74);
                player.load(R.raw.send_out75, 75);

            }
        }.start();
    }

    // 播放语音
    public void playSound(int soundId) {
        player.play(soundId);
    }
}
