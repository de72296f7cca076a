/*
 * A drawing surface that records finger strokes over an optional background image loaded from a
 * URL, on a page that has either a fixed size or the view's size. Touch points are converted from
 * view space to page space by undoing the same centring offset and scale that onDraw applies, so
 * strokes are kept in page units. Because of that, getBitmap can redraw the strokes at the page's
 * own resolution. drawPage is shared by the screen and the export; only the screen adds the
 * surrounding background and the page border.
 */
package com.solrafen.snappii.draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrafen.snappii.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DrawView extends View {
    /**
     * Read on every draw and touch, so changed option values take effect at the next redraw.
     */
    private final Options options;
    /**
     * Each ACTION_DOWN appends one stroke; clear empties the list.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private Bitmap image;
    /**
     * Copied into each stroke's Paint when the stroke starts, so changing width or colour affects
     * only later strokes.
     */
    private int strokeWidth;
    private int brushColor;

    public DrawView(Context context, Options options) {
        super(context);
        this.options = options;
    }

    public void setImageUrl(String imageUrl) {
        // A null or blank URL leaves the current image in place.
        if (StringUtils.isBlank(imageUrl)) {
            return;
        }
        GlideApp.with(this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Replaces any earlier image, then invalidate schedules a redraw so it appears.
                image = resource;
                invalidate();
            }
        });
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void clear() {
        strokes.clear();
        invalidate();
    }

    public boolean onBackPressed() {
        return false;
    }

    public Bitmap getBitmap() {
        // The bitmap is page-sized, not view-sized: with an 800 by 600 page on a 400 by 400 view
        // it is 800 by 600, and strokes stored in page units land at full size. Without a fixed
        // size the view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(pageWidth(), pageHeight(), Bitmap.Config.ARGB_8888);
        drawPage(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Undoes onDraw's translate and scale in reverse order. With a 500 by 500 page on a 1000
        // by 500 view, scale is 1 and pageLeft is 250, so a touch at x 300 maps to page x 50.
        float x = (event.getX() - pageLeft()) / scale();
        float y = (event.getY() - pageTop()) / scale();
        // Only ACTION_DOWN starts a stroke; every other action, including moves and the final up,
        // extends the newest stroke with a line.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            strokes.add(new Stroke(brushColor, strokeWidth));
            // The down point also falls through to the lineTo below, so a stroke has a segment
            // from its very first event.
            strokes.get(strokes.size() - 1).path.moveTo(x, y);
        }
        strokes.get(strokes.size() - 1).path.lineTo(x, y);
        invalidate();
        // Returning true keeps the view receiving the rest of the gesture after the down event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the whole view first, so the margins outside the fitted page show the background
        // colour.
        canvas.drawColor(options.backgroundColor);
        canvas.translate(pageLeft(), pageTop());
        // After the translate and scale, drawPage works in page coordinates starting at the
        // origin.
        canvas.scale(scale(), scale());
        drawPage(canvas);
        // A default Paint has stroke width 0, which draws a hairline; the border exists only on
        // screen and never in getBitmap.
        Paint edge = new Paint();
        edge.setStyle(Paint.Style.STROKE);
        edge.setColor(options.foregroundColor);
        canvas.drawRect(0, 0, pageWidth(), pageHeight(), edge);
    }

    private void drawPage(Canvas canvas) {
        Paint page = new Paint();
        page.setColor(options.pageColor);
        // The page colour is painted under the image, so transparent parts of the image show it.
        canvas.drawRect(0, 0, pageWidth(), pageHeight(), page);
        if (image != null) {
            // A null source rectangle stretches the whole image onto the page, so the image's
            // aspect ratio is not kept.
            canvas.drawBitmap(image, null, new Rect(0, 0, pageWidth(), pageHeight()), null);
        }
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    private int pageWidth() {
        // A positive fixed size wins; zero or below falls back to the view's current size, which
        // gives scale 1 and zero offsets.
        return options.width > 0 ? options.width : getWidth();
    }

    private int pageHeight() {
        return options.height > 0 ? options.height : getHeight();
    }

    private float scale() {
        // min fits the whole page inside the view: on a 400 by 400 view with an 800 by 600 page
        // the ratios are 0.5 and about 0.67, so scale is 0.5 and the page is drawn at 400 by 300.
        return Math.min((float) getWidth() / pageWidth(), (float) getHeight() / pageHeight());
    }

    private float pageLeft() {
        return (getWidth() - pageWidth() * scale()) / 2;
    }

    private float pageTop() {
        // Continuing that example, pageTop is (400 − 300) / 2 = 50, which centres the page
        // vertically.
        return (getHeight() - pageHeight() * scale()) / 2;
    }

    /**
     * Mutable settings read directly by the view; a width or height of zero means the view's own
     * size is used.
     */
    public static class Options {
        public int width;
        public int height;
        public int backgroundColor;
        public int foregroundColor;
        public int pageColor;
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(int color, int width) {
            // Round caps and joins smooth the ends and corners of the short segments a finger drag
            // produces.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(width);
        }
    }
}
