/*
 * Draws plain text, line by line, onto A4-sized PDF pages and saves the result as a new file under
 * the "Social" folder in external storage. It then reports the outcome through
 * OnMindMapParseListener. A parser is built through Builder, so the listener is fixed when it is
 * made. parsePDF does all its work, including file writing, on the calling thread, and calls the
 * listener exactly once when it ends.
 */
package com.obvifen.social.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 思维导图导出 PDF 工具类
 * 把思维导图的文本（每行一个节点，带 ├ └ │ 前缀）逐行画到 A4 页面上，写入外部存储，
 * 然后通过 OnMindMapParseListener 回调文件路径。
 */
public class PDFParser {

    /**
     * A4 页面尺寸（1/72 英寸）
     */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 40;
    private static final float TEXT_SIZE = 12;
    /**
     * Rows are 18 units apart. The first baseline is at 40 + 12 = 52, and a new page starts once y
     * is past 842 - 40 = 802, so each page holds 42 rows (52 to 790).
     */
    private static final float LINE_HEIGHT = 18;

    private OnMindMapParseListener listener;

    private PDFParser(Builder builder) {
        this.listener = builder.listener;
    }

    /**
     * Writes content to a new PDF file and then calls the listener on the calling thread. On
     * success the result is the file's path; on failure it is the error text, so the caller can
     * always close its loading dialog.
     */
    public void parsePDF(String content) {
        String result;
        PdfDocument document = new PdfDocument();
        FileOutputStream out = null;
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(TEXT_SIZE);
            // The usable width is 595 - 2 * 40 = 515.
            float maxWidth = PAGE_WIDTH - MARGIN * 2;
            // split drops trailing empty strings, so blank lines at the end of the content add no
            // rows. Null content gives a single empty row.
            String[] lines = (content == null ? "" : content).split("\n");
            int pageNumber = 1;
            PdfDocument.Page page = startPage(document, pageNumber);
            Canvas canvas = page.getCanvas();
            float y = MARGIN + TEXT_SIZE;
            for (String line : lines) {
                // 过长的行按页面宽度折行，空行也占一行
                String rest = line;
                do {
                    // breakText returns how many leading characters fit in 515; an empty rest
                    // measures nothing.
                    int count = rest.length() == 0 ? 0 : paint.breakText(rest, true, maxWidth, null);
                    // Forcing at least one character keeps the loop moving even if one glyph is
                    // wider than the page.
                    if (count <= 0 && rest.length() > 0) {
                        count = 1;
                    }
                    // 当前页写满则换页
                    if (y > PAGE_HEIGHT - MARGIN) {
                        document.finishPage(page);
                        pageNumber++;
                        page = startPage(document, pageNumber);
                        canvas = page.getCanvas();
                        y = MARGIN + TEXT_SIZE;
                    }
                    // An empty line draws zero characters but still moves y down one row.
                    canvas.drawText(rest, 0, count, MARGIN, y, paint);
                    y += LINE_HEIGHT;
                    rest = rest.substring(count);
                } while (rest.length() > 0);
            }
            document.finishPage(page);

            File dir = new File(Environment.getExternalStorageDirectory(), "Social");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The time in milliseconds makes each export a new file rather than overwriting an
            // earlier one.
            File file = new File(dir, "mindmap_" + System.currentTimeMillis() + ".pdf");
            out = new FileOutputStream(file);
            document.writeTo(out);
            out.flush();
            result = file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "parsePDF failed", e);
            // The error text takes the place of the path, so the listener receives a string in
            // every case.
            result = "失败：" + e.getMessage();
        } finally {
            try {
                // 出错时可能还有未结束的页面，close 会因此抛异常
                document.close();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "close failed", e);
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The listener runs after the file is closed, so a path it gets points to a complete file.
        if (listener != null) {
            listener.onMindMapParse(result);
        }
    }

    private PdfDocument.Page startPage(PdfDocument document, int pageNumber) {
        // Page numbers start at 1 and rise by one for each new page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create();
        return document.startPage(pageInfo);
    }

    /**
     * The listener is optional; without it parsePDF still writes the file but reports nothing.
     */
    public static class Builder {

        private OnMindMapParseListener listener;

        public Builder listener(OnMindMapParseListener listener) {
            this.listener = listener;
            return this;
        }

        public PDFParser build() {
            return new PDFParser(this);
        }
    }

    /**
     * 导出结果回调，parseResult 为 PDF 文件路径（失败时为错误信息）
     */
    public interface OnMindMapParseListener {
        void onMindMapParse(String parseResult);
    }
}
