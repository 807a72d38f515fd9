/*
 * Plays seven prompt ids through the app's sound manager and checks that each listed raw resource
 * is counted once by heard; ids 120 and 134 map to resources named call_back12_0 and
 * call_back13_4.
 */
package com.rendania.util;

import static org.junit.Assert.assertEquals;

import com.rendania.ControlTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;

import org.junit.Test;

public class SoundManagerTest extends ControlTestBase {

    @Test
    public void eachIdPlaysTheRawPromptItNames() {
        int[][] prompts = {{61, R.raw.send_out61}, {71, R.raw.send_out71}, {17, R.raw.call_back17},
                {120, R.raw.call_back12_0}, {134, R.raw.call_back13_4}, {72, R.raw.start}, {74, R.raw.unlocked}};
        for (int[] p : prompts) {
            AppContext.getSoundManager().playSound(p[0]);
        }
        for (int[] p : prompts) {
            assertEquals("prompt " + p[0], 1, heard(p[1]));
        }
    }
}
