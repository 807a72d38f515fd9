/*
 * Receives AlertView button clicks; the dialog arrives as Object, so callers cast it back to
 * AlertView.
 */
package com.mh.library.view.alert;

public interface OnDialogClickListener {

    /**
     * @param dialog 被点击的 AlertView
     * @param which  取消为 -1，其它按钮从 0 起（先 destructive，后 others）
     */
    void onDialogClick(Object dialog, int which);
}
