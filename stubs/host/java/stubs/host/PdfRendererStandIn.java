// Stand-in for Android's PDF renderer (android.graphics.pdf.PdfRenderer), a host part: its native PDF library is
// not there under Robolectric. It is a Robolectric shadow of PdfProcessor, the part of PdfRenderer that calls
// that library, so PdfRenderer and its pages run as they are. It reads the file, counts its /Type /Page objects
// (in file order; it reads no compressed object streams) and takes each page's size in points from its /MediaBox
// (else the page tree's, else US Letter). It draws no content: each page renders as a blank white page of its
// size. src/test/resources/robolectric.properties registers it for every Robolectric run (tests and StartApp).
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class PdfRendererStandIn {
    private static final Pattern OBJ = Pattern.compile("\\bobj\\b(.*?)\\bendobj\\b", Pattern.DOTALL);
    private static final Pattern TREE = Pattern.compile("/Type\\s*/Pages\\b"), PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-.\\d]+)\\s+([-.\\d]+)\\s+([-.\\d]+)\\s+([-.\\d]+)\\s*]");
    private List<int[]> pages; // each page's width and height in points; null while no document is open

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        List<String> found = new ArrayList<>();
        int[] tree = {612, 792};
        for (Matcher o = OBJ.matcher(pdf); o.find(); ) {
            if (TREE.matcher(o.group(1)).find()) tree = size(o.group(1), tree);
            else if (PAGE.matcher(o.group(1)).find()) found.add(o.group(1));
        }
        // A file whose page objects sit only in compressed object streams is refused here as
        // having no pages, unlike Android's PDF library, which reads them.
        if (!pdf.startsWith("%PDF-") || found.isEmpty()) throw new IOException("Unable to load the document!");
        pages = new ArrayList<>();
        for (String page : found) pages.add(size(page, tree));
    }

    private static int[] size(String object, int[] otherwise) {
        Matcher b = BOX.matcher(object);
        if (!b.find()) return otherwise;
        return new int[] {(int) Math.abs(Double.parseDouble(b.group(3)) - Double.parseDouble(b.group(1))),
                (int) Math.abs(Double.parseDouble(b.group(4)) - Double.parseDouble(b.group(2)))};
    }

    @Implementation
    protected int getNumPages() {
        return pages.size();
    }

    @Implementation
    protected int getPageWidth(int page) {
        return pages.get(page)[0];
    }

    @Implementation
    protected int getPageHeight(int page) {
        return pages.get(page)[1];
    }

    /** The page (scaled into destClip, or the whole bitmap, when there is no transform) as white paper. */
    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect destClip, Matrix transform, RenderParams params, boolean forms) {
        Rect clip = destClip != null ? destClip : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF paper = new RectF(0, 0, getPageWidth(page), getPageHeight(page));
        Matrix m = transform != null ? transform : new Matrix();
        if (transform == null) m.setRectToRect(paper, new RectF(clip), Matrix.ScaleToFit.FILL);
        m.mapRect(paper);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(clip);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(paper, white);
    }

    /** Pages hold nothing here but their size, so opening one only checks that it is in the document. */
    @Implementation
    protected void retainPage(int page) {
        pages.get(page);
    }

    @Implementation
    protected void releasePage(int page) {
        pages.get(page);
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        pages = null;
    }
}
