/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (the PDF viewer library): its native
 * renderer (PdfiumAndroid) can't load on the JVM. This view reads the document itself: it checks
 * the %PDF header, counts the page objects ("/Type /Page", not "/Pages", also inside compressed
 * object streams) and draws a placeholder for the current page with its number. Swipe (a
 * vertical fling) turns pages and a double tap toggles a 2x zoom, when the configurator enables
 * them. Loading runs at once on the calling thread; a failed load is logged, as the real view
 * does when no error listener is set.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends View {

    private static final String TAG = PDFView.class.getSimpleName();
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    /** A page object; "/Pages" (the page tree) does not match. */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /** An object's dictionary followed by its stream data. */
    private static final Pattern STREAM = Pattern.compile("obj\\s*<<((?:(?!endobj).)*?)>>\\s*stream\\r?\\n", Pattern.DOTALL);
    /** A PDF reader accepts the header anywhere in the first 1024 bytes. */
    private static final int HEADER_WINDOW = 1024;
    private static final float A4_RATIO = 297f / 210f;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private boolean swipeEnabled = true;
    private boolean doubletapEnabled = true;
    private int pageCount;
    private int currentPage;
    private float zoom = 1f;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled || pageCount == 0) {
                    return false;
                }
                int page = velocityY < 0 ? currentPage + 1 : currentPage - 1;
                if (page < 0 || page >= pageCount) {
                    return false;
                }
                currentPage = page;
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubletapEnabled) {
                    return false;
                }
                zoom = zoom == 1f ? 2f : 1f;
                invalidate();
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        canvas.drawColor(Color.LTGRAY);
        float pageWidth = getWidth() * zoom;
        float pageHeight = pageWidth * A4_RATIO;
        float left = (getWidth() - pageWidth) / 2f;
        float top = (getHeight() - pageHeight) / 2f;
        canvas.drawRect(left, top, left + pageWidth, top + pageHeight, pagePaint);
        canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    private void show(int pages) {
        pageCount = pages;
        currentPage = 0;
        zoom = 1f;
        invalidate();
    }

    /**
     * Number of pages of a PDF document.
     *
     * @throws IOException when the bytes are not a PDF document or it has no page
     */
    static int countPages(byte[] document) throws IOException {
        String text = new String(document, LATIN_1);
        if (!text.substring(0, Math.min(HEADER_WINDOW, text.length())).contains("%PDF-")) {
            throw new IOException("File is not a PDF document: no %PDF header");
        }
        int pages = count(PAGE, text);
        Matcher stream = STREAM.matcher(text);
        while (stream.find()) {
            String dictionary = stream.group(1);
            if (dictionary.contains("/ObjStm") && dictionary.contains("/FlateDecode")) {
                pages += count(PAGE, inflate(document, stream.end()));
            }
        }
        if (pages == 0) {
            throw new IOException("PDF document has no page");
        }
        return pages;
    }

    private static int count(Pattern pattern, String text) {
        int count = 0;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Inflates the zlib data starting at offset; the inflater stops at the end of the stream.
     */
    private static String inflate(byte[] document, int offset) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(document, offset, document.length - offset);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int length = inflater.inflate(buffer);
                if (length == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, length);
            }
        } catch (DataFormatException e) {
            throw new IOException("Corrupt object stream in PDF document", e);
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), LATIN_1);
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private boolean enableDoubletap = true;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public void load() {
            swipeEnabled = enableSwipe;
            doubletapEnabled = enableDoubletap;
            int pages;
            try {
                pages = countPages(read(file));
            } catch (IOException e) {
                show(0);
                Log.e(TAG, "load pdf error", e);
                return;
            }
            show(pages);
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pages);
            }
        }
    }
}
