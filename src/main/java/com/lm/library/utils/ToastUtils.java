package com.lm.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lm.library.LmLibrary;

/**
 * Short toasts from any thread; they are posted to the main thread.
 */
public class ToastUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(CharSequence text) {
        // text is captured now; the toast is built and shown later on the main thread.
        handler.post(() -> Toast.makeText(LmLibrary.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int resId) {
        // The resource text is resolved on the calling thread.
        show(LmLibrary.getContext().getText(resId));
    }
}
