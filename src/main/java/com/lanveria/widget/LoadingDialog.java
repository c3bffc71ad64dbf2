package com.lanveria.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanveria.engineqldt.main.egame.R;

/**
 * A plain dialog with a spinner and a text, shown while a page loads.
 */
public class LoadingDialog extends Dialog {

    private TextView mText;

    public LoadingDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.loading_dialog);
        mText = findViewById(R.id.loading_text);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void showDialog() {
        show();
    }
}
