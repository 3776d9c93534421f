/*
 * Shows a comment dialog built from the module_pinglun layout, with an edit text preset to any
 * given content and a button labelled by the caller. showPinglunDialog fills the fields and the
 * shared click listener reads them, so each call replaces the previous dialog's state. A click
 * with non-empty text hands the dialog and the text to the listener, which is left to close the
 * dialog; empty text only shows a toast.
 */
package com.ixsara.niuniuapp.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixsara.niuniuapp.R;

public class PinglunModule {

    EditText mEditText = null;
    Button d_pinglun = null;
    Context con = null;
    /**
     * Kept from builder.show() so the listener receives the dialog that is actually on screen.
     */
    AlertDialog dialog = null;
    PinglunModuleListener mPinglunModuleListener = null;

    /**
     * 弹出评论
     *
     * @param title   文案
     * @param content 文案
     */
    public void showPinglunDialog(Activity activity, String title, String content, String buttontext, PinglunModuleListener pl) {
        con = activity.getApplication();
        mPinglunModuleListener = pl;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        View dialog_view = LayoutInflater.from(activity).inflate(R.layout.module_pinglun, null, false);
        builder.setView(dialog_view);
        mEditText = dialog_view.findViewById(R.id.editText_pinglun);
        if (!TextUtils.isEmpty(content)) {
            mEditText.setText(content);
            // Puts the cursor after the preset text; for example, content "abc" gives selection 3.
            int length = content.length();
            mEditText.setSelection(length);
        }
        d_pinglun = dialog_view.findViewById(R.id.d_pinglun);
        d_pinglun.setText(buttontext);
        d_pinglun.setOnClickListener(ocl);
        dialog = builder.show();
    }


    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Identity check on the clicked view, so only the comment button acts; any other view
            // falls through and nothing happens.
            if (view == d_pinglun) {
                if (mEditText == null) {
                    return;
                }
                String content = mEditText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (mPinglunModuleListener != null) {
                        mPinglunModuleListener.onPinglun(dialog, content);
                    }
                } else {
                    Toast.makeText(con, "您输入的内容不全", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    };

}
