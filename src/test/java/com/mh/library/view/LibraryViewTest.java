/*
 * Checks the library's views inside a Robolectric activity. It covers LoadingDialog's static
 * dismiss, AlertView's button indices and closing, BottomPopupMenu running a button's action, and
 * ArcProgress drawing its progress as text. Window work is posted to the main looper, so each test
 * calls idle() before looking at windows. findText walks a view tree to reach buttons that have no
 * known id.
 */
package com.mh.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mh.library.view.alert.AlertView;
import com.mh.library.view.dialog.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        // Runs the tasks queued on the main looper, such as the window work that show() posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** loading dialogs: the message can be changed, and the static dismiss closes the last one shown */
    @Test
    public void loadingDialogDismissClosesTheLastShown() {
        Dialog first = LoadingDialog.create(activity, "");
        Dialog wait = LoadingDialog.createWait(activity, "");
        first.show();
        wait.show();
        idle();
        // The message view is android.R.id.message inside the dialog, and the next line reads it
        // back from there.
        LoadingDialog.setMessage("正在发送请求..", wait);
        assertEquals("正在发送请求..", ((TextView) wait.findViewById(android.R.id.message)).getText().toString());
        // The static dismiss must close the dialog shown last (wait) and leave first open.
        LoadingDialog.dismiss();
        assertFalse(wait.isShowing());
        assertTrue(first.isShowing());
    }

    /** the alert's buttons: cancel reports -1, the others count from 0; each click closes it */
    @Test
    public void alertViewReportsWhichButton() {
        final List<Object> clicks = new ArrayList<>();
        AlertView alert = new AlertView("密码验证", "请输入工厂设置密码", "取消", new String[]{"删除"}, new String[]{"完成"},
                activity, AlertView.Style.Alert, (dialog, which) -> {
                    clicks.add(dialog);
                    clicks.add(which);
                });
        alert.addExtView(new TextView(activity));
        alert.show();
        idle();
        assertTrue(alert.isShowing());
        // The button row is found as the parent of its "完成" button; child 0 must report -1
        // (cancel) and child 2 must report 1.
        LinearLayout buttons = (LinearLayout) ((Button) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成")).getParent();
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(2).performClick();
        // Each click adds the dialog and then the index, so four entries mean both clicks reached
        // the listener.
        assertEquals(4, clicks.size());
        assertSame(alert, clicks.get(0));
        assertEquals(-1, clicks.get(1));
        assertEquals(1, clicks.get(3));
        assertFalse(alert.isShowing());
    }

    /** the bottom menu: a touched button runs its action and closes the menu */
    @Test
    public void bottomMenuButtonRunsAndCloses() {
        final boolean[] deleted = new boolean[1];
        BottomPopupMenu menu = new BottomPopupMenu(activity).addButton("删除", v -> deleted[0] = true);
        menu.show();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The action is triggered by a raw ACTION_UP touch at 0,0, not by performClick.
        findText(popup.getContentView(), "删除").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(deleted[0]);
        assertFalse(popup.isShowing());
    }

    /** the arc's number is its progress */
    @Test
    public void arcProgressShowsItsProgress() {
        ArcProgress arc = new ArcProgress(activity);
        arc.setMax(100);
        arc.setProgress(40);
        arc.setCanProgress(true);
        final List<String> texts = new ArrayList<>();
        // A Canvas subclass that keeps every string passed to drawText, so the test sees the texts
        // that draw() produced.
        arc.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertTrue(texts.toString(), texts.contains("40"));
    }

    /**
     * Depth-first search for the first TextView (Buttons included) whose text equals the given
     * one; it returns null if there is none, so callers that cast the result assume it exists.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
