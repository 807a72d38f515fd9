/*
 * Shows a non-cancelable password input dialog from the library's layout and lets the caller read
 * the typed text afterwards through getInput. show keeps the dialog and input view in instance
 * fields, so each instance tracks one dialog at a time, and dismiss hides the soft keyboard before
 * closing it. Buttons without listeners just dismiss; a supplied listener has to call dismiss
 * itself.
 */
package com.rendania.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mh.library.R;
import com.mh.library.util.StringUtils;

public class PasswordInputDialog {

    private EditText inputView;

    private AlertDialog dialog;

    public void show(Context context, String title, String message,
                     String cancelText, View.OnClickListener cancelListener,
                     String okText, View.OnClickListener okListener) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // The transparent window background lets the layout draw its own background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // AlertDialog sets this flag when it finds no text field, which keeps the soft keyboard
        // from showing; clearing it lets the EditText open the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Back press and outside touches do not close it, so it ends only through a button.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.input_ble_password);

        TextView titleView = (TextView) dialog.findViewById(R.id.tv_edit_dialog_title);
        // An empty title keeps whatever text the layout defines.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView textView = (TextView) dialog.findViewById(R.id.tv_edit_dialog_message);
        if (!StringUtils.isEmpty(message)) {
            textView.setText(message);
        }

        inputView = (EditText) dialog.findViewById(R.id.et_edit_dialog_input);

        TextView cancel = (TextView) dialog.findViewById(R.id.tv_input_cancel);
        cancel.setText(cancelText);
        if (cancelListener != null) {
            cancel.setOnClickListener(cancelListener);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        TextView ok = (TextView) dialog.findViewById(R.id.tv_input_ok);
        ok.setText(okText);
        if (okListener != null) {
            ok.setOnClickListener(okListener);
        } else {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Returns an empty string if show has not run yet.
     */
    public String getInput() {
        if (inputView != null) {
            return inputView.getText().toString();
        } else {
            return "";
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // The keyboard is hidden before dismissing because the input view's window token is
            // gone once the dialog window is removed.
            if (inputView != null) {
                inputView.clearFocus();
                InputMethodManager imm = (InputMethodManager) inputView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }

            dialog.dismiss();
        }
    }
}
