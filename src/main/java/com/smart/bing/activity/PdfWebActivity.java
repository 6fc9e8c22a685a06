/*
 * Reads the URL from the intent and finishes at once when it is empty. Otherwise it downloads and
 * renders on a plain background thread while a progress dialog shows. The thread posts back to the
 * UI thread, which shows a failure toast when any step threw. If not, it loads the HTML unless the
 * activity is already destroyed. Each download overwrites the same cache file, and the WebView is
 * released in onDestroy.
 */
package com.smart.bing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.webkit.WebView;

import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.utils.Logger;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a PDF report ("EXTRA_DATA" = its URL, absolute or relative to App.baseUrl): the file is
 * downloaded, each page rendered to an image, and the pages shown in the WebView for scrolling
 * and zooming.
 */
public class PdfWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.ecg_pdf), true);
        webView = findViewById(R.id.web);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        String url = getIntent().getStringExtra("EXTRA_DATA");
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Anything not starting with "http" is treated as relative: "report/1.pdf" becomes
        // App.baseUrl + "report/1.pdf", with no slash inserted.
        String fullUrl = url.startsWith("http") ? url : App.baseUrl + url;
        showProgressDialog(getRsString(R.string.loading));
        // Download and rendering run off the main thread, where Android forbids network calls.
        new Thread(() -> {
            String html = null;
            try {
                html = render(download(fullUrl));
            } catch (Exception e) {
                // Any failure leaves html null, which the UI step turns into a toast.
                Logger.show("PdfWebActivity", "" + e.getMessage());
            }
            // Copied into an effectively final local so the lambda below can capture it.
            String page = html;
            runOnUiThread(() -> {
                dismissProgressDialog();
                if (page == null) {
                    ToastUtils.show(getRsString(R.string.failed_to_open_the_file));
                } else if (!isDestroyed()) {
                    webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
                }
            });
        }).start();
    }

    private File download(String url) throws IOException {
        // A fixed name in the cache directory, so each report replaces the previous one.
        File file = new File(getCacheDir(), "report.pdf");
        // try-with-resources closes the response and the file even when the status check throws. A
        // failed status leaves the file empty, but it is never rendered because the exception
        // skips render.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
             FileOutputStream out = new FileOutputStream(file)) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The whole body is read into memory before it is written.
            out.write(response.body().bytes());
        }
        return file;
    }

    private String render(File file) throws IOException {
        StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
        // PdfRenderer reads from a seekable file descriptor, which is why the PDF is saved to a
        // file first.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Twice the page size in points, so zooming in stays sharp.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    // The new bitmap is fully transparent; the white fill makes areas the page
                    // does not paint show as white paper.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    // Recycled right after compressing to free the large bitmap before the next
                    // page. For example, an A4 page of 595×842 points gives a 1190×1684 bitmap,
                    // about 8 MB at 4 bytes per pixel.
                    bitmap.recycle();
                    html.append("<img style=\"width:100%\" src=\"data:image/png;base64,")
                            .append(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).append("\"/>");
                }
            }
        }
        return html.append("</body></html>").toString();
    }

    @Override
    protected void onDestroy() {
        SystemUtils.releaseWebView(webView);
        super.onDestroy();
    }
}
