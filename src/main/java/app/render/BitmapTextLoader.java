/*
 * Draws text labels, list cells and images into reusable bitmaps on a dedicated loader thread, so
 * callers can pick up finished bitmaps without drawing themselves. Each target has a volatile
 * state field that callers move through request methods and that run() moves while it renders,
 * using 1 idle, 2 requested, 3 released and 4 rendered. A request while the state is 4 moves it to
 * 3, and run() later resets 3 to 1. A request at 1 either restores 4 at once when the inputs match
 * the last render, or stores them and sets 2. run() polls these states in a fixed priority order
 * and does at most one render job per pass, then loops again.
 */
package app.render;

import ads.DisplayUtils;
import ads.ServerResponseHandler;
import app.client.Avatar;
import logging.AppLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.fragment.app.Z_2;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/*
 * Renders text and images into bitmaps on a background thread.
 * State values: 1 idle, 2 render requested, 3 released, 4 rendered.
 */
public final class BitmapTextLoader implements Runnable {
    /**
     * Bidirectional classes that count as right-to-left when renderTextRuns picks the alignment
     * for a run from its first character.
     */
    public static final Byte[] RtlDirections = new Byte[] {Character.DIRECTIONALITY_RIGHT_TO_LEFT, Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC, Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING, Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE};

    /**
     * Set by stop() and checked by run() both before and after its sleep, so the loop ends within
     * one pass.
     */
    public volatile boolean stopRequested = false;

    // Brushes:
    public final Paint countPaint = new Paint();
    public final TextPaint labelPaint = new TextPaint();
    public final TextPaint accentPaint = new TextPaint();
    public final Paint pointsPaint = new Paint();

    public final Paint nameTextPaint = new Paint();
    public final Paint subtitlePaint = new Paint();
    public final Paint ratingPaint = new Paint();
    public final Paint levelPaint = new Paint();
    public final Paint bigTitlePaint = new Paint();
    public final Paint hpPaint = new Paint();
    public final Paint rankPaint = new Paint();
    public final Paint altTextPaint = new Paint();
    public final Paint descPaint = new Paint();

    /**
     * showCount and showNames gate the count and label text that renderCell draws into the icon
     * bitmaps; loadImages decides whether loadImage asks the handler or decodes the bundled
     * drawable.
     */
    public boolean showCount = true;
    public boolean showNames = true;
    public boolean loadImages = true;

    /**
     * The name slot, like the eight slots below it, pairs a bitmap with a state, the text last
     * requested and a color. The request method compares against that text and color to skip
     * rendering when nothing changed.
     */
    public volatile Bitmap nameBitmap = null;
    public volatile int nameState = 1;
    public volatile String nameText = "";
    public volatile int nameColor = Color.TRANSPARENT;

    public volatile Bitmap subtitleBitmap = null;
    public volatile int subtitleState = 1;
    public volatile String subtitleText = "";
    public volatile int subtitleColor = Color.rgb(255,255,255);

    public volatile Bitmap ratingBitmap = null;
    public volatile int ratingState = 1;
    public volatile String ratingText = "";
    public volatile int ratingColor = Color.TRANSPARENT;

    public volatile Bitmap levelBitmap = null;
    public volatile int levelState = 1;
    public volatile String levelText = "";
    public volatile int levelColor = Color.TRANSPARENT;

    public volatile Bitmap bigTitleBitmap = null;
    public volatile int bigTitleState = 1;
    public volatile String bigTitleText = "";
    public volatile int bigTitleColor = Color.TRANSPARENT;

    public volatile Bitmap hpBitmap = null;
    public volatile int hpState = 1;
    public volatile String hpText = "";
    public volatile int hpColor = Color.rgb(255,255,255);

    public volatile Bitmap rankBitmap = null;
    public volatile int rankState = 1;
    public volatile String rankText = "";
    public volatile int rankColor = Color.rgb(0,255,255);

    public volatile Bitmap tagBitmap = null;
    public volatile int tagState = 1;
    public volatile String tagText = "";
    public volatile int tagColor = Color.TRANSPARENT;

    public volatile Bitmap descBitmap = null;
    public volatile int descState = 1;
    public volatile String descText = "";
    public volatile int descColor = Color.TRANSPARENT;

    /**
     * While true, run() sleeps 10 ms per pass and renders nothing, so requests pile up as state 2
     * until it is cleared.
     */
    public volatile boolean paused = false;
    /**
     * Swaps the label fill color in renderCell for an alternative purple tone.
     */
    public boolean highContrast = false;

    public Thread loaderThread = null;

    /**
     * Atlas height in pixels; renderTextRuns derives its text size from it, so the line height
     * scales with this value.
     */
    public int textAreaHeight = 0;
    public int cellWidth = 0;
    public int cellHeight = 0;
    public int iconWidth = 0;
    public int iconHeight = 0;
    /**
     * Pixel size that renderXp scales by 0.9 for the font and by 0.88 for the baseline inside the
     * 32-pixel-high xp bitmap.
     */
    public int xpTextSize = 0;

    public int nameWidth = 0;
    public int nameHeight = 0;
    public int subtitleHeight = 0;
    public int ratingHeight = 0;
    public int levelHeight = 0;
    public int bigTitleWidth = 0;
    public int bigTitleHeight = 0;
    public int hpHeight = 0;
    public int rankHeight = 0;
    public int tagHeight = 0;
    public int descHeight = 0;

    public volatile boolean running = false;

    public final TextPaint measurePaint = new TextPaint();
    public volatile Bitmap atlasBitmap = null;
    public volatile Canvas atlasCanvas = null;
    /**
     * State of the multi-line atlas, driven by requestTextRuns and renderTextRuns with the same 1
     * to 4 values as the other slots.
     */
    public volatile int textRunsState = 1;

    /**
     * Up to five runs; requestTextRuns copies a caller's arrays in here, so a count above 5 makes
     * that copy throw.
     */
    public final CharSequence[] runTexts = new CharSequence[5];
    public final int[] runColors = new int[5];
    /**
     * Starts at -1 so the first requestTextRuns call, even with count 0, does not match the
     * "unchanged" check and therefore renders.
     */
    public int runCount = -1;

    /**
     * Image slots are twice as many as cell slots; requestImage records overrides for indices
     * below 50 in firstOverrideBitmap and for the rest in overrideBitmap.
     */
    public volatile int[] imageStates = new int[100];
    public volatile Avatar[] imageSources = new Avatar[100];
    public final int[] imageResIds = new int[100];
    public volatile Bitmap[] imageBitmaps = new Bitmap[100];

    /**
     * Parallel per-cell arrays indexed 0 to 49. Cell text, its byte data and label feed
     * renderCell, which writes into the matching bitmap and canvas.
     */
    public volatile String[] cellTexts = new String[50];
    /**
     * Passed with the cell text to DisplayUtils.colorizeText; clearCells resets them to empty
     * arrays.
     */
    public final byte[][] cellBytes = new byte[50][];
    public volatile int[] cellStates = new int[50];
    public volatile Bitmap[] cellBitmaps = new Bitmap[50];
    public volatile Canvas[] cellCanvases = new Canvas[50];
    /**
     * renderCell fills the scale, text size and alpha entries for a cell but does not read them
     * back itself.
     */
    public volatile float[] cellScaleX = new float[50];
    public volatile float[] cellTextSizes = new float[50];
    public volatile float[] cellAlphas = new float[50];
    public volatile String[] cellLabels = new String[50];
    /**
     * A count of -1 or 0 hides the count line in renderCell, because that line is drawn only for
     * values above 0.
     */
    public volatile int[] cellCounts = new int[50];

    public volatile Bitmap[] iconBitmaps = new Bitmap[50];
    public final Canvas[] iconCanvases = new Canvas[50];

    /**
     * Small 128 by 32 bitmap for the "+N" points text drawn by renderXp.
     */
    public volatile Bitmap xpBitmap = null;
    public Canvas xpCanvas = null;
    public volatile int xpState = 1;
    public volatile int xpValue = 0;
    /**
     * xpType picks both the color branch and whether " XP" is appended in renderXp.
     */
    public volatile int xpType = 1;

    public Canvas nameCanvas = null;
    public Canvas subtitleCanvas = null;
    /**
     * Time of the last subtitle render; run() waits at least 250 ms between subtitle renders, and
     * rankTime does the same for the rank slot.
     */
    public long subtitleTime = 0;
    public long rankTime = 0;

    public Canvas ratingCanvas = null;
    public Canvas levelCanvas = null;
    public Canvas bigTitleCanvas = null;
    public Canvas hpCanvas = null;
    public Canvas rankCanvas = null;
    public Canvas tagCanvas = null;
    public Canvas descCanvas = null;

    // Buffers for override avatars:
    public Bitmap firstOverrideBitmap = null;
    /**
     * requestImage stores a caller-supplied bitmap here as well as in imageBitmaps, keeping one
     * reference for the lower 50 slots and one for the upper 50.
     */
    public Bitmap overrideBitmap = null;

    /**
     * A List view over the Byte array, so contains() can test a boxed directionality value by
     * equality.
     */
    public final List rtlDirectionList = Arrays.asList(RtlDirections);

    public final Context context;
    public final ServerResponseHandler handler;
    /**
     * Shared by every drawable decode in loadImage.
     */
    public final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Allocates every bitmap and canvas once, with fixed sizes, so the render methods only erase
     * and redraw; no allocation of target bitmaps happens on the loader thread.
     */
    public BitmapTextLoader(Context setContext, ServerResponseHandler setHandler) {
        context = setContext;
        handler = setHandler;

        labelPaint.setColor(Color.argb(255, 255, 255, 255));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);

        accentPaint.setColor(Color.argb(255, 223, 0, 255));
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setTextAlign(Paint.Align.CENTER);
        accentPaint.setAntiAlias(true);

        countPaint.setColor(Color.argb(75, 128, 255, 255));
        countPaint.setStyle(Paint.Style.FILL);
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setAntiAlias(true);

        pointsPaint.setColor(Color.argb(75, 128, 255, 255));
        pointsPaint.setStyle(Paint.Style.FILL);
        pointsPaint.setTextAlign(Paint.Align.LEFT);
        pointsPaint.setAntiAlias(true);

        measurePaint.setColor(Color.argb(255, 255, 255, 255));
        measurePaint.setStyle(Paint.Style.FILL);
        measurePaint.setTextAlign(Paint.Align.RIGHT);
        measurePaint.setAntiAlias(true);

        // A sample size of 1 decodes bundled drawables at full resolution.
        decodeOptions.inSampleSize = 1; // 2 - 4x smaller, 4 - 16x smaller, 8 - 64x smaller
        decodeOptions.inScaled = false; //prevents scaling based on density

        xpTextSize = 32;
        // 256 / 2 gives a 128-pixel-wide xp bitmap.
        xpBitmap = Bitmap.createBitmap(256 / 2, 32, Bitmap.Config.ARGB_4444);
        xpCanvas = new Canvas(xpBitmap);

        textAreaHeight = 512; // canvas for multiple rows of text
        // Atlas is 1024 by 512 in ARGB_4444, which halves memory per pixel compared with ARGB_8888
        // at the cost of color depth.
        atlasBitmap = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_4444);
        atlasCanvas = new Canvas(atlasBitmap);
        atlasCanvas.drawColor(Color.argb(255, 255, 255, 255));

        cellWidth = 512;
        cellHeight = 64;
        iconWidth = 256;
        iconHeight = 64;

        // -1 marks "no count", so fresh cells show no count line until a positive count is set.
        for (int i = 0; i < cellCounts.length; i++)
            cellCounts[i] = -1;

        // Cells get a 512 by 64 text bitmap and a 256 by 64 icon bitmap each; both start filled
        // with translucent red until renderCell erases them.
        for (int i = 0; i < cellBitmaps.length; i++) {
            cellBitmaps[i] = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_4444);
            cellCanvases[i] = new Canvas(cellBitmaps[i]);
            cellCanvases[i].drawColor(Color.argb(100, 255, 0, 0));

            iconBitmaps[i] = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_4444);
            iconCanvases[i] = new Canvas(iconBitmaps[i]);
            iconCanvases[i].drawColor(Color.argb(100, 255, 0, 0));
        }

        textAreaHeight = 512;
        atlasBitmap = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_4444);
        atlasCanvas = new Canvas(atlasBitmap);
        atlasCanvas.drawColor(Color.argb(255, 255, 255, 255));

        nameTextPaint.setColor(Color.argb(255, 255, 255, 255));
        nameTextPaint.setStyle(Paint.Style.FILL);
        nameTextPaint.setTextAlign(Paint.Align.CENTER);
        nameTextPaint.setAntiAlias(true);
        // The name bitmap is 512 by 64 and its text is centered at nameWidth / 2, so width and
        // bitmap size must change together.
        nameHeight = 64;
        nameWidth = 512;
        nameBitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.ARGB_4444);
        nameCanvas = new Canvas(nameBitmap);
        nameCanvas.drawColor(Color.argb(255, 255, 255, 255));

        subtitlePaint.setColor(Color.argb(255, 255, 255, 255));
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setTextAlign(Paint.Align.LEFT);
        subtitlePaint.setAntiAlias(true);
        subtitleHeight = 32;
        subtitleBitmap = Bitmap.createBitmap(256, 32, Bitmap.Config.ARGB_4444);
        subtitleCanvas = new Canvas(subtitleBitmap);
        subtitleCanvas.drawColor(Color.argb(255, 255, 255, 255));

        ratingPaint.setColor(Color.argb(255, 255, 255, 255));
        ratingPaint.setStyle(Paint.Style.FILL);
        ratingPaint.setTextAlign(Paint.Align.LEFT);
        ratingPaint.setAntiAlias(true);
        ratingHeight = 32;
        ratingBitmap = Bitmap.createBitmap(256, 32, Bitmap.Config.ARGB_4444);
        ratingCanvas = new Canvas(ratingBitmap);
        ratingCanvas.drawColor(Color.argb(255, 255, 255, 255));

        levelPaint.setColor(Color.argb(255, 255, 255, 255));
        levelPaint.setStyle(Paint.Style.FILL);
        levelPaint.setTextAlign(Paint.Align.LEFT);
        levelPaint.setAntiAlias(true);
        levelHeight = 32;
        levelBitmap = Bitmap.createBitmap(256, 32, Bitmap.Config.ARGB_4444);
        levelCanvas = new Canvas(levelBitmap);
        levelCanvas.drawColor(Color.argb(255, 255, 255, 255));

        bigTitlePaint.setColor(Color.argb(255, 255, 255, 255));
        bigTitlePaint.setStyle(Paint.Style.FILL);
        // Only the big-title paint uses a bold typeface; the others keep the default.
        bigTitlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        bigTitlePaint.setTextAlign(Paint.Align.CENTER);
        bigTitlePaint.setAntiAlias(true);
        bigTitleHeight = 32;
        bigTitleWidth = 160;
        bigTitleBitmap = Bitmap.createBitmap(160, 32, Bitmap.Config.ARGB_4444);
        bigTitleCanvas = new Canvas(bigTitleBitmap);
        bigTitleCanvas.drawColor(Color.argb(255, 255, 255, 255));

        hpPaint.setColor(Color.argb(255, 255, 255, 255));
        hpPaint.setStyle(Paint.Style.FILL);
        hpPaint.setTextAlign(Paint.Align.LEFT);
        hpPaint.setAntiAlias(true);
        hpHeight = 32;
        hpBitmap = Bitmap.createBitmap(512, 32, Bitmap.Config.ARGB_4444);
        hpCanvas = new Canvas(hpBitmap);
        hpCanvas.drawColor(Color.argb(255, 255, 255, 255));

        rankPaint.setColor(Color.argb(255, 255, 255, 255));
        rankPaint.setStyle(Paint.Style.FILL);
        rankPaint.setTextAlign(Paint.Align.LEFT);
        rankPaint.setAntiAlias(true);
        rankHeight = 32;
        rankBitmap = Bitmap.createBitmap(512, 32, Bitmap.Config.ARGB_4444);
        rankCanvas = new Canvas(rankBitmap);
        rankCanvas.drawColor(Color.argb(255, 255, 255, 255));

        altTextPaint.setColor(Color.argb(255, 255, 255, 255));
        altTextPaint.setStyle(Paint.Style.FILL);
        altTextPaint.setTextAlign(Paint.Align.LEFT);
        altTextPaint.setAntiAlias(true);
        tagHeight = 64;
        tagBitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.ARGB_4444);
        tagCanvas = new Canvas(tagBitmap);
        tagCanvas.drawColor(Color.argb(255, 255, 255, 255));

        descPaint.setColor(Color.argb(255, 255, 255, 255));
        descPaint.setStyle(Paint.Style.FILL);
        descPaint.setTextAlign(Paint.Align.LEFT);
        descPaint.setAntiAlias(true);
        descHeight = 64;
        descBitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.ARGB_4444);
        descCanvas = new Canvas(descBitmap);
        descCanvas.drawColor(Color.argb(255, 255, 255, 255));
    }

    /**
     * Compares text content rather than span objects, so a spanned and a plain sequence with the
     * same characters are equal. The same reference, including two nulls, is equal, and exactly
     * one null is not.
     */
    public static boolean textEquals(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first != null && second != null) {
            return first.toString().equals(second.toString());
        }
        return false;
    }

    /**
     * The release methods below only act on a rendered slot (4), moving it to 3 so run() resets it
     * to 1. Calls in any other state do nothing, so a pending render is not cancelled.
     */
    public final void releaseXp() {
        if (xpState != 4) {
            return;
        }
        xpState = 3;
    }

    public final void releaseDesc() {
        if (descState != 4) {
            return;
        }
        descState = 3;
    }

    public final void releaseTag() {
        if (tagState != 4) {
            return;
        }
        tagState = 3;
    }

    public final void releaseRank() {
        if (rankState != 4) {
            return;
        }
        rankState = 3;
    }

    public final void releaseLevel() {
        if (levelState != 4) {
            return;
        }
        levelState = 3;
    }

    public final void releaseSubtitle() {
        if (subtitleState != 4) {
            return;
        }
        subtitleState = 3;
    }

    public final void releaseName() {
        if (nameState != 4) {
            return;
        }
        nameState = 3;
    }

    /**
     * Draws one cell in two layers: the text as a gray stroke outline and then a white filled copy
     * on top, into the cell bitmap. It then draws an optional label and count into the icon
     * bitmap. Any exception puts the cell back to 1 and logs it instead of stopping the loader
     * thread.
     */
    public final void renderCell(int index) {
        try {
            int width = cellWidth;
            int height = cellHeight;
            cellBitmaps[index].eraseColor(0);
            Canvas canvas = cellCanvases[index];
            String label = cellLabels[index];
            // String form of the count, which is drawn only if the count is above 0.
            String countText = "" + cellCounts[index];
            cellTextSizes[index] = 2.5F;
            // Example: 512 / 64 = 8.0, times the 2.5 text size gives a scale of 20.0 with the
            // default sizes.
            cellScaleX[index] = (float) width / height * cellTextSizes[index];
            cellAlphas[index] = 1.0F;
            CharSequence plainText = cellTexts[index];
            // The colored and outline versions come from separate colorizeText calls, so the
            // stroke and fill layouts do not share one spanned object; with plain text the outline
            // reuses the original sequence.
            CharSequence coloredText = DisplayUtils.colorizeText(cellTexts[index], cellBytes[index]);
            // The outline uses a fresh copy of spanned text, otherwise the plain text
            CharSequence outlineText = coloredText instanceof SpannableString ? DisplayUtils.colorizeText(cellTexts[index], cellBytes[index]) : plainText;

            // labelPaint is shared, so style, color and alignment are reset before each layer
            // rather than relying on what the previous layer left.
            labelPaint.setTextSize(48.0F);
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setColor(Color.argb(255, 127, 127, 127));
            labelPaint.setTextAlign(Paint.Align.LEFT);
            // The layout wraps at the canvas width of 512 pixels and is centered by the layout
            // alignment, so the paint's LEFT alignment does not shift the text.
            new StaticLayout(outlineText, labelPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false).draw(canvas);

            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setColor(Color.argb(255, 255, 255, 255));
            labelPaint.setTextAlign(Paint.Align.LEFT);
            // Drawn after the outline so the fill sits on top of the stroke.
            new StaticLayout(coloredText, labelPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false).draw(canvas);

            int iconAreaWidth = iconWidth;
            Bitmap iconBitmap = iconBitmaps[index];
            Canvas iconCanvas = iconCanvases[index];
            iconBitmap.eraseColor(0);
            float labelBottom;
            // The label sits at baseline 24 in the icon bitmap; labelBottom then pushes the count
            // to baseline 48, or to 24 when no label is drawn.
            if (showNames && label != null && label.length() > 0) {
                accentPaint.setTextSize(24.0F);
                accentPaint.setStyle(Paint.Style.STROKE);
                accentPaint.setColor(Color.argb(255, 0, 0, 0));
                float centerX = iconAreaWidth / 2.0F;
                iconCanvas.drawText(label, centerX, 24.0F, accentPaint);
                accentPaint.setStyle(Paint.Style.FILL);
                // Label fill is purple in high-contrast mode and gold otherwise, drawn over a
                // black stroke of the same text.
                accentPaint.setColor(highContrast ? Color.argb(255, 200, 150, 255) : Color.argb(255, 255, 223, 0));
                iconCanvas.drawText(label, centerX, 24.0F, accentPaint);
                labelBottom = 24.0F;
            } else {
                labelBottom = 0.0F;
            }
            // Example: a cell with label "A" and count 3 draws "A" at y 24 and "3" at y 48, both
            // centered at x 128.
            if (showCount && cellCounts[index] > 0) {
                float countY = labelBottom + 24.0F;
                countPaint.setTextSize(24.0F);
                countPaint.setStyle(Paint.Style.STROKE);
                countPaint.setColor(Color.argb(255, 0, 0, 0));
                float centerX = iconAreaWidth / 2.0F;
                iconCanvas.drawText(countText, centerX, countY, countPaint);
                countPaint.setStyle(Paint.Style.FILL);
                countPaint.setColor(Color.argb(255, 100, 200, 255));
                iconCanvas.drawText(countText, centerX, countY, countPaint);
            }
            // Marked rendered only after both bitmaps are complete.
            cellStates[index] = 4;
        } catch (Exception ex) {
            // Resetting to 1 rather than 2 means a failed cell is not retried until it is
            // requested again.
            cellStates[index] = 1;
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Lays out up to runCount lines into the shared atlas, one below the other. Each line is
     * trimmed from the front until it fits on one line, so the end of a long text stays visible.
     */
    public final void renderTextRuns() {
        try {
            // Example: 512 / 6.5 is about 78.8 pixels per glyph and about 89.8 pixels per line, so
            // five lines take about 449 of the 512 rows.
            float textSize = textAreaHeight / 6.5F;
            float lineHeight = 1.14F * textSize;
            measurePaint.setStrokeWidth(2.0F);
            measurePaint.setTextSize(textSize);
            measurePaint.setTextAlign(Paint.Align.LEFT);
            atlasCanvas.save();
            // Clears the whole atlas to transparent before drawing, so fewer runs than last time
            // leave no stale lines.
            atlasBitmap.eraseColor(0);
            // With the initial runCount of -1 the loop body does not run and the atlas ends up
            // empty but marked rendered.
            for (int i = 0; i < runCount; i++) {
                measurePaint.setColor(runColors[i]);
                CharSequence text = runTexts[i];
                // StaticLayout alignment is relative to paragraph direction, so switching to
                // ALIGN_NORMAL for text starting with a right-to-left character keeps such runs on
                // the same edge as left-to-right runs drawn with ALIGN_OPPOSITE.
                Layout.Alignment alignment = Layout.Alignment.ALIGN_OPPOSITE;
                if (text.length() > 0 && rtlDirectionList.contains(Character.getDirectionality(text.charAt(0)))) {
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                }
                Layout layout = new StaticLayout(text, measurePaint, atlasCanvas.getWidth(), alignment, 1.0F, 0.0F, false);
                // Drop leading characters until the text fits on one line
                for (int lineCount = layout.getLineCount(); lineCount > 1; lineCount = layout.getLineCount()) {
                    // One character is dropped per pass and the layout is rebuilt, so the cost
                    // grows with how far the text overflows.
                    text = text.subSequence(1, text.length());
                    layout = new StaticLayout(text, measurePaint, atlasCanvas.getWidth(), alignment, 1.0F, 0.0F, false);
                }
                layout.draw(atlasCanvas);
                // The translation accumulates across runs and is undone by restore() after the
                // loop.
                atlasCanvas.translate(0.0F, lineHeight);
            }
            atlasCanvas.restore();
            textRunsState = 4;
        } catch (Exception ex) {
            // The save at the start may not have been matched, so restoring to count 1 returns the
            // canvas to its base state before the next render.
            atlasCanvas.restoreToCount(1);
            textRunsState = 1;
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Draws "+N" or "+N XP" into the xp bitmap, with a color picked from Z_2.f(xpType).
     */
    public final void renderXp() {
        try {
            // Results 0, 1 and 2 select cyan, yellow and red; any other result keeps whatever
            // color pointsPaint already had.
            int typeIndex = Z_2.f(xpType);
            if (typeIndex != 0) {
                if (typeIndex != 1) {
                    if (typeIndex == 2) {
                        pointsPaint.setColor(Color.argb(255, 255, 0, 0));
                    }
                } else {
                    pointsPaint.setColor(Color.argb(255, 255, 255, 0));
                }
            } else {
                pointsPaint.setColor(Color.argb(255, 0, 255, 255));
            }
            // Types 1, 2 and 3 append " XP"; for example value 15 with type 2 gives "+15 XP",
            // while type 4 gives "+15".
            String text = xpType != 1 && xpType != 2 && xpType != 3 ? "+" + xpValue : "+" + xpValue + " XP";
            // With xpTextSize 32 the font is 28.8 and the baseline 28.16, which keeps descenders
            // inside the 32-pixel bitmap.
            float textSize = xpTextSize * 0.9F;
            pointsPaint.setTextSize(textSize);
            pointsPaint.setStyle(Paint.Style.FILL);
            xpBitmap.eraseColor(0);
            xpCanvas.drawText(text, 0.0F, xpTextSize * 0.88F, pointsPaint);
            xpState = 4;
        } catch (Exception ex) {
            xpState = 1;
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * The single-line renders below share one pattern: erase to transparent, size the font to 0.9
     * of the slot height, draw at a baseline near 0.8 of the height, then mark the slot 4. Unlike
     * renderCell they do not catch exceptions, so a failure ends run().
     */
    public final void renderDesc() {
        float textSize = descHeight * 0.9F;
        descBitmap.eraseColor(0);
        descPaint.setTextSize(textSize);
        descPaint.setStyle(Paint.Style.FILL);
        descPaint.setColor(descColor);
        // Baseline here is 0.8 of the font size, not of the height: 64 gives a 57.6 font and a
        // baseline at about 46.1.
        descCanvas.drawText(descText, 0.0F, textSize * 0.8F, descPaint);
        descState = 4;
    }

    public final void renderTag() {
        float textSize = tagHeight * 0.9F;
        tagBitmap.eraseColor(0);
        altTextPaint.setTextSize(textSize);
        altTextPaint.setStyle(Paint.Style.FILL);
        altTextPaint.setColor(tagColor);
        tagCanvas.drawText(tagText, 0.0F, textSize * 0.8F, altTextPaint);
        tagState = 4;
    }

    public final void renderRank() {
        float textSize = rankHeight * 0.9F;
        rankBitmap.eraseColor(0);
        rankPaint.setTextSize(textSize);
        rankPaint.setStyle(Paint.Style.FILL);
        rankPaint.setColor(rankColor);
        rankCanvas.drawText(rankText, 0.0F, rankHeight * 0.8F, rankPaint);
        rankState = 4;
    }

    public final void renderLevel() {
        float textSize = levelHeight * 0.9F;
        levelBitmap.eraseColor(0);
        levelPaint.setTextSize(textSize);
        levelPaint.setStyle(Paint.Style.FILL);
        levelPaint.setColor(levelColor);
        levelCanvas.drawText(levelText, 0.0F, levelHeight * 0.8F, levelPaint);
        levelState = 4;
    }

    /**
     * Uses a smaller 0.7 factor and a bold centered paint: 32 gives a 22.4 font, centered at x 80
     * with a baseline at 23.52.
     */
    public final void renderBigTitle() {
        float textSize = bigTitleHeight * 0.7F;
        bigTitleBitmap.eraseColor(0);
        bigTitlePaint.setTextSize(textSize);
        bigTitlePaint.setStyle(Paint.Style.FILL);
        bigTitlePaint.setColor(bigTitleColor);
        bigTitleCanvas.drawText(bigTitleText, bigTitleWidth / 2.0F, textSize * 1.05F, bigTitlePaint);
        bigTitleState = 4;
    }

    public final void renderHp() {
        float textSize = hpHeight * 0.9F;
        hpBitmap.eraseColor(0);
        hpPaint.setTextSize(textSize);
        hpPaint.setStyle(Paint.Style.FILL);
        hpPaint.setColor(hpColor);
        hpCanvas.drawText(hpText, 0.0F, hpHeight * 0.8F, hpPaint);
        hpState = 4;
    }

    public final void renderSubtitle() {
        float textSize = subtitleHeight * 0.9F;
        subtitleBitmap.eraseColor(0);
        subtitlePaint.setTextSize(textSize);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setColor(subtitleColor);
        subtitleCanvas.drawText(subtitleText, 0.0F, subtitleHeight * 0.8F, subtitlePaint);
        subtitleState = 4;
    }

    /**
     * Text is centered at nameWidth / 2, which is 256 for the 512-pixel name bitmap.
     */
    public final void renderName() {
        float textSize = nameHeight * 0.9F;
        nameBitmap.eraseColor(0);
        nameTextPaint.setTextSize(textSize);
        nameTextPaint.setStyle(Paint.Style.FILL);
        nameTextPaint.setColor(nameColor);
        nameCanvas.drawText(nameText, nameWidth / 2.0F, nameHeight * 0.8F, nameTextPaint);
        nameState = 4;
    }

    public final void renderRating() {
        float textSize = ratingHeight * 0.9F;
        ratingBitmap.eraseColor(0);
        ratingPaint.setTextSize(textSize);
        ratingPaint.setStyle(Paint.Style.FILL);
        ratingPaint.setColor(ratingColor);
        ratingCanvas.drawText(ratingText, 0.0F, ratingHeight * 0.8F, ratingPaint);
        ratingState = 4;
    }

    /**
     * Resets the cell inputs but not the cell states or bitmaps, so already rendered cells keep
     * their pixels until they are requested and rendered again.
     */
    public final void clearCells() {
        for (int i = 0; i < cellTexts.length; i++) {
            cellTexts[i] = "";
        }
        for (int i = 0; i < cellBytes.length; i++) {
            cellBytes[i] = new byte[0];
        }
        for (int i = 0; i < cellLabels.length; i++) {
            cellLabels[i] = null;
        }
        for (int i = 0; i < cellCounts.length; i++) {
            cellCounts[i] = -1;
        }
    }

    /**
     * Fills imageBitmaps for one slot and sets it to 4, either from the handler or by decoding a
     * drawable whose resource name is the avatar's type string.
     */
    public final void loadImage(int index) {
        try {
            // Resource id 0, or image loading turned off, skips the handler and goes straight to
            // the bundled drawable.
            if (imageResIds[index] != 0 && loadImages) {
                imageBitmaps[index] = handler.getSkinBitmap(imageResIds[index], null);
                if (imageBitmaps[index] != null) {
                    // A null result from the handler leaves the slot at 2, so run() asks again on
                    // later passes.
                    if (imageBitmaps[index] == ServerResponseHandler.fallbackBitmap) {
                        // Fall back to the bundled drawable
                        String name = imageSources[index].type.toString();
                        int identifier = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                        imageBitmaps[index] = BitmapFactory.decodeResource(context.getResources(), identifier, decodeOptions);
                        imageStates[index] = 4;
                    } else {
                        imageStates[index] = 4;
                    }
                }
            } else {
                // Needs imageSources[index] to be set; a null source throws here and ends in the
                // catch branch.
                String name = imageSources[index].type.toString();
                int identifier = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                imageBitmaps[index] = BitmapFactory.decodeResource(context.getResources(), identifier, decodeOptions);
                imageStates[index] = 4;
            }
        } catch (Exception ex) {
            try {
                if (imageBitmaps[index] != null) {
                    imageBitmaps[index].recycle();
                }
            } catch (Exception recycleError) {
                AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
            }
            // Clearing the source makes the next requestImage for this slot treat any avatar as
            // new.
            imageSources[index] = null;
            imageStates[index] = 1;
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Synchronized so that two callers cannot both join and clear the same thread. It returns true
     * once join returns, and join also returns when its 2000 ms wait runs out, not only when the
     * thread has ended.
     */
    public final synchronized boolean stop() {
        if (loaderThread == null) {
            return false;
        }
        stopRequested = true;
        loaderThread.interrupt();
        try {
            // Interrupting first wakes run() from its sleep, so it reaches the stopRequested check
            // without waiting out the pause delay.
            loaderThread.join(2000L);
            loaderThread = null;
            return true;
        } catch (InterruptedException ex) {
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Images follow the same request protocol as the text slots, keyed by avatar reference and
     * resource id. A resource id of -1 with a bitmap installs that bitmap directly without a load.
     */
    public final void requestImage(int index, Avatar avatar, int resId, Bitmap bitmap) {
        if (imageStates[index] == 4) {
            imageStates[index] = 3;
            return;
        }
        if (imageStates[index] != 1) {
            return;
        }
        // A matching avatar and resource id restores 4 without reloading; -1 is excluded because
        // it marks a caller-supplied bitmap that may have changed.
        if (imageSources[index] == avatar && imageResIds[index] == resId && resId != -1) {
            imageStates[index] = 4;
            return;
        }
        imageSources[index] = avatar;
        imageResIds[index] = resId;
        // A resource id of -1 with a null bitmap falls through to state 2 and is loaded by
        // loadImage like any other id.
        if (resId == -1 && bitmap != null) {
            imageBitmaps[index] = bitmap;
            imageStates[index] = 4;
            if (index < 50) {
                firstOverrideBitmap = bitmap;
            } else {
                overrideBitmap = bitmap;
            }
            return;
        }
        // The loader thread picks this up as the first pending image slot in index order.
        imageStates[index] = 2;
    }

    /**
     * Same request protocol as the text slots, keyed by value and type rather than text and color.
     */
    public final void requestXp(int value, int type) {
        if (xpState == 4) {
            xpState = 3;
            return;
        }
        if (xpState != 1) {
            return;
        }
        if (xpValue == value && xpType == type) {
            xpState = 4;
            return;
        }
        xpValue = value;
        xpType = type;
        xpState = 2;
    }

    /**
     * Polls the slots in a fixed priority: big title, text runs, rating, level, rank, tag, desc
     * and name, then images, then cells, then subtitle, hp and xp. The first pending job found
     * runs and the pass restarts; a released (3) slot that is passed over is reset to 1 along the
     * way.
     */
    @Override
    public final void run() {
        try {
            Thread.currentThread().setPriority(4);
            Thread.currentThread().setName("BM Loader");
            // Thread.interrupted() also clears the interrupt flag, so an interrupt not caught by
            // sleep still ends the loop on its next check.
            while (!stopRequested && !Thread.interrupted()) {
                // The interrupt from stop() during this sleep is swallowed by the catch, and the
                // loop condition then sees stopRequested.
                if (paused) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }
                try {
                    // A 1 ms pause per pass keeps the poll from spinning the CPU when nothing is
                    // pending.
                    Thread.sleep(1L);
                } catch (InterruptedException ex) {
                    AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                }
                if (stopRequested) {
                    return;
                }
                // Read once per pass, so both throttled slots compare against the same time.
                long now = System.currentTimeMillis();

                // Only one render job per pass
                if (bigTitleState == 2) {
                    renderBigTitle();
                    continue;
                }
                // A release is processed only after the higher-priority pending checks above it,
                // so a slot's 3 may wait while earlier slots keep rendering.
                if (bigTitleState == 3) {
                    bigTitleState = 1;
                }
                int runsState = textRunsState;
                if (runsState == 2) {
                    renderTextRuns();
                    continue;
                }
                if (runsState == 3) {
                    textRunsState = 1;
                }
                if (ratingState == 2) {
                    renderRating();
                    continue;
                }
                if (ratingState == 3) {
                    ratingState = 1;
                }
                if (levelState == 2) {
                    renderLevel();
                    continue;
                }
                if (levelState == 3) {
                    levelState = 1;
                }
                // Rank renders at most once per 250 ms; while throttled, a pending rank lets
                // lower-priority jobs run instead of blocking them.
                if (rankState == 2 && now - rankTime >= 250L) {
                    renderRank();
                    rankTime = now;
                    continue;
                }
                if (rankState == 3) {
                    rankState = 1;
                }
                if (tagState == 2) {
                    renderTag();
                    continue;
                }
                if (tagState == 3) {
                    tagState = 1;
                }
                if (descState == 2) {
                    renderDesc();
                    continue;
                }
                if (descState == 3) {
                    descState = 1;
                }
                if (nameState == 2) {
                    renderName();
                    continue;
                }
                if (nameState == 3) {
                    nameState = 1;
                }

                // busy records whether an image or cell job ran, so the later slots are skipped on
                // that pass.
                boolean busy = false;
                // The scan stops at the first pending image, so only images before it have their
                // releases reset on that pass.
                for (int i = 0; i < imageStates.length; i++) {
                    if (imageStates[i] == 2) {
                        loadImage(i);
                        busy = true;
                        break;
                    }
                    if (imageStates[i] == 3) {
                        imageStates[i] = 1;
                    }
                }
                // Image loads take priority over cells: no cell is rendered on a pass that loaded
                // an image.
                if (!busy) {
                    for (int i = 0; i < cellStates.length; i++) {
                        if (cellStates[i] == 2) {
                            renderCell(i);
                            busy = true;
                            break;
                        }
                        if (cellStates[i] == 3) {
                            cellStates[i] = 1;
                        }
                    }
                    if (busy) {
                        continue;
                    }
                    // Same 250 ms throttle as rank, tracked with its own timestamp.
                    if (subtitleState == 2 && now - subtitleTime >= 250L) {
                        renderSubtitle();
                        subtitleTime = now;
                        continue;
                    }
                    if (subtitleState == 3) {
                        subtitleState = 1;
                    }
                    if (hpState == 2) {
                        renderHp();
                        continue;
                    }
                    if (hpState == 3) {
                        hpState = 1;
                    }
                    if (xpState == 2) {
                        renderXp();
                        continue;
                    }
                    if (xpState == 3) {
                        xpState = 1;
                    }
                }
            }
        } finally {
            // Cleared however the loop ends, including when a render method throws.
            running = false;
        }
    }

    /**
     * Requests the atlas of text runs. Texts and colors must hold at least count entries; only the
     * references are copied, so a caller that later mutates a CharSequence changes what a later
     * render draws.
     */
    public final void requestTextRuns(CharSequence[] texts, int[] colors, int count) {
        int state = textRunsState;
        if (state == 4) {
            textRunsState = 3;
            return;
        }
        if (state != 1) {
            return;
        }
        int previousCount = runCount;
        int[] currentColors = runColors;
        CharSequence[] currentTexts = runTexts;
        // A request with the same count, equal text content and identical colors restores 4
        // without redrawing; a different count always triggers a render.
        if (previousCount == count) {
            boolean same = true;
            for (int i = 0; i < count; i++) {
                if (!textEquals(currentTexts[i], texts[i]) || currentColors[i] != colors[i]) {
                    same = false;
                    break;
                }
            }
            if (same) {
                textRunsState = 4;
                return;
            }
        }
        runCount = count;
        // count above 5 overflows the fixed run arrays and throws here, after runCount has already
        // been updated.
        System.arraycopy(texts, 0, currentTexts, 0, count);
        System.arraycopy(colors, 0, currentColors, 0, count);
        textRunsState = 2;
    }

    /**
     * The text request methods below follow one pattern: at 4 the call only releases, at 2 or 3 it
     * is ignored, and at 1 an unchanged text and color return straight to 4 while anything else is
     * stored and set to 2. A null text throws at the equals check only if the stored text is
     * compared, and the stored text starts as an empty string.
     */
    public final void requestDesc(int color, String text) {
        if (descState == 4) {
            descState = 3;
            return;
        }
        if (descState != 1) {
            return;
        }
        if (descText.equals(text) && descColor == color) {
            descState = 4;
            return;
        }
        descText = text;
        descColor = color;
        descState = 2;
    }

    public final void requestTag(int color, String text) {
        if (tagState == 4) {
            tagState = 3;
            return;
        }
        if (tagState != 1) {
            return;
        }
        if (tagText.equals(text) && tagColor == color) {
            tagState = 4;
            return;
        }
        tagText = text;
        tagColor = color;
        tagState = 2;
    }

    /**
     * Rank takes no color argument; it always stores the fixed color -14496513, so only a text
     * change triggers a render.
     */
    public final void requestRank(String text) {
        if (rankState == 4) {
            rankState = 3;
            return;
        }
        if (rankState != 1) {
            return;
        }
        // The first call matches the fixed color against the initial rankColor, which differs, so
        // the first rank request always renders even for empty text.
        if (rankText.equals(text) && rankColor == -14496513) {
            rankState = 4;
            return;
        }
        rankText = text;
        rankColor = -14496513;
        rankState = 2;
    }

    public final void requestLevel(int color, String text) {
        if (levelState == 4) {
            levelState = 3;
            return;
        }
        if (levelState != 1) {
            return;
        }
        if (levelText.equals(text) && levelColor == color) {
            levelState = 4;
            return;
        }
        levelText = text;
        levelColor = color;
        levelState = 2;
    }

    public final void requestSubtitle(int color, String text) {
        if (subtitleState == 4) {
            subtitleState = 3;
            return;
        }
        if (subtitleState != 1) {
            return;
        }
        if (subtitleText.equals(text) && subtitleColor == color) {
            subtitleState = 4;
            return;
        }
        subtitleText = text;
        subtitleColor = color;
        subtitleState = 2;
    }

    /**
     * A matching name and color return to 4 at once, so repeated calls with unchanged values cycle
     * between 3, 1 and 4 without redrawing.
     */
    public final void requestName(int color, String text) {
        if (nameState == 4) {
            nameState = 3;
            return;
        }
        if (nameState != 1) {
            return;
        }
        if (nameText.equals(text) && nameColor == color) {
            nameState = 4;
            return;
        }
        nameText = text;
        nameColor = color;
        nameState = 2;
    }

    public final void requestRating(int color, String text) {
        if (ratingState == 4) {
            ratingState = 3;
            return;
        }
        if (ratingState != 1) {
            return;
        }
        if (ratingText.equals(text) && ratingColor == color) {
            ratingState = 4;
            return;
        }
        ratingText = text;
        ratingColor = color;
        ratingState = 2;
    }
}
