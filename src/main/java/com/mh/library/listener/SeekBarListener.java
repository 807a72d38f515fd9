/*
 * The empty start and stop tracking callbacks let subclasses implement only onProgressChanged,
 * which stays abstract.
 */
package com.mh.library.listener;

import android.widget.SeekBar;

public abstract class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
