package com.smart.bing.load;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.smart.bing.R;

/**
 * Loading dialog with a spinner and one line of text (e.g. an update's progress); it cannot be
 * dismissed by the user.
 */
public class SimpleLoadingDialog extends Dialog {

    private final TextView textView;

    public SimpleLoadingDialog(Context context) {
        super(context, R.style.style_loading_dialog);
        setContentView(R.layout.framework_loading_dialog);
        // Back and outside taps cannot close it, so the owner must always call dismiss.
        setCancelable(false);
        textView = findViewById(R.id.tv_loading_dialog_text);
    }

    // shows the dialog if it is not showing yet, else only replaces its text
    public void showFirst(String msg) {
        // The text is set before show, so the first frame already has it. Repeated progress calls
        // only update the text.
        textView.setText(msg);
        if (!isShowing()) {
            show();
        }
    }
}
