/*
 * Checks the ECG path from ring to report. A run streams samples into the chart page, and the last
 * JavaScript call is checked against the page's own functions and a range of values. The test
 * waits for the run to end and for the server's PDF, whose first bytes are checked. The report
 * then opens from the records list and its rendered page image is measured.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.activity.ElectrocardiogramActivity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.PdfWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The ECG screen streams the ring's samples into its chart page, ends after its run, has the server make
 * the PDF report and lists it in the records, where tapping it opens PdfWebActivity. JavaScript does not run
 * under Robolectric, so the page's calls are read from the WebView shadow. PdfWebActivity renders the report's
 * pages through the PDF renderer stand-in (blank pages of the report's A4 landscape size) into its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgTest extends MeasureJob {
    @Test
    public void samplesReachTheChartAndTheReportIsListed() throws Exception {
        MainActivity main = synced();
        grid(main, R.string.ecg_measurement);
        assertTrue(host.screen(), host.top() instanceof ElectrocardiogramActivity);
        WebView web = host.view(R.id.web);
        String page;
        // The page source is read only to check that the function the app calls is defined in it.
        try (InputStream in = Host.app().getAssets().open("jsWeb/electrocardiogram.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(host.pumpUntil(2000, () -> "file:///android_asset/jsWeb/electrocardiogram.html".equals(shadowOf(web).getLastLoadedUrl())));

        host.click(R.id.btn_star);
        // Waits for the first updateDatas call carrying an array, which shows that samples are
        // flowing.
        assertTrue(host.pumpUntil(3000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("updateDatas('[")));
        // Lets further batches arrive, so the call checked below is a later one.
        host.pump(2000);
        String call = shadowOf(web).getLastEvaluatedJavascript();
        // The name between javascript: and ( must appear in the page as function name(.
        assertTrue(page.contains("function " + call.substring("javascript:".length(), call.indexOf('(')) + "("));
        double max = 0;
        // The values between the first [ and ] are split at commas. Each must stay under 16 in
        // size so the trace stays on its row, and the largest must exceed 2, which shows a beat.
        for (String v : call.substring(call.indexOf('[') + 1, call.indexOf(']')).split(",")) {
            double mm = Double.parseDouble(v);
            assertTrue("off the chart's row: " + mm, Math.abs(mm) < 16);
            max = Math.max(max, mm);
        }
        assertTrue("no beats: " + max, max > 2);

        // The end of the run is marked by the report prompt text, with the start label shown
        // again.
        assertTrue(host.screen(), host.pumpUntil(40000, () -> host.texts().contains(main.getString(R.string.generate_ecg_PDF_report_and_look))));
        assertTrue(host.texts().contains(main.getString(R.string.star)));
        assertTrue(host.pumpUntil(5000, () -> measured("心电图测量") != null));
        String url = measured("心电图测量").get("filePath").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            // The stored file must begin with the PDF signature %PDF-.
            assertEquals("%PDF-", new String(in.readNBytes(5), StandardCharsets.ISO_8859_1));
        }

        host.click(R.id.view_dialog_commit);
        // Closes the ECG screen so the records entry on the main screen can be tapped.
        host.top().finish();
        host.pump(200);
        host.click(R.id.tv_history_measurement_records);
        assertTrue(host.pumpUntil(3000, () -> host.texts().contains(main.getString(R.string.electrocardiogram_type))));
        RecyclerView list = host.view(R.id.recycler_view);
        // The newest record is the first row; tapping it opens the report.
        list.getChildAt(0).performClick();
        host.pump(100);
        assertTrue(host.screen(), host.top() instanceof PdfWebActivity);
        assertEquals(url, host.top().getIntent().getStringExtra("EXTRA_DATA"));
        WebView report = host.view(R.id.web);
        assertTrue(host.screen(), Backend.await(host, () -> shadowOf(report).getLastLoadDataWithBaseURL() != null));
        // Each page is a base64 data URI, so splitting on base64, gives one leading piece plus one
        // piece per page.
        String[] pages = shadowOf(report).getLastLoadDataWithBaseURL().data.split("base64,");
        assertEquals("the report's one page", 2, pages.length);
        // The base64 runs up to the closing quote of its attribute.
        byte[] png = Base64.decode(pages[1].substring(0, pages[1].indexOf('"')), Base64.DEFAULT);
        Bitmap shown = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(2 * 842, shown.getWidth()); // twice the page's points
        assertEquals(2 * 595, shown.getHeight());
    }
}
