/*
 * Asks for a name in a non-cancelable dialog whose layout comes from the app while its view ids
 * come from the library. Only the OK button passes the text to the callback before closing; cancel
 * closes without calling it.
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

import com.rendania.jvdian.R;

public class RemoteNameDialog {

    private EditText inputView;

    private AlertDialog dialog;

    public void show(Context context, final NameCallback callback) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.input_remote_name);

        // The app layout has to declare these library ids, or the lookups return null.
        inputView = (EditText) dialog.findViewById(com.mh.library.R.id.et_edit_dialog_input);

        TextView cancel = (TextView) dialog.findViewById(com.mh.library.R.id.tv_input_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView ok = (TextView) dialog.findViewById(com.mh.library.R.id.tv_input_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog closes and may receive an empty string.
                callback.onNameEntered(inputView.getText().toString());
                dismiss();
            }
        });
    }

    /**
     * The keyboard is hidden first, while the input view still has a window token.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            if (inputView != null) {
                inputView.clearFocus();
                InputMethodManager imm = (InputMethodManager) inputView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }

            dialog.dismiss();
        }
    }

    public interface NameCallback {

        void onNameEntered(String input);
    }
}
