/*
 * Draws a horizontal bar gauge as a custom Android view. The static frame (border, scale, min,
 * nominal and max numbers, and the label) is drawn once into an off-screen bitmap, and each onDraw
 * copies that bitmap and then paints the live value text, the bar, the alert background and the
 * recorded markers on top. reset recomputes paints and geometry from the current size and range
 * and sets needsRebuild, so callers use the setters and then refresh for layout changes or redraw
 * for value changes. A long press enters edit mode, where dragging moves and pinching resizes the
 * view, and lifting the finger saves every dashboard gauge's position and size to the activity's
 * preferences.
 */
package app.gauge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvoria.ndsilite.MainActivity;

public final class GaugeView2 extends View {
    /**
     * The view's own size in pixels. onMeasure reports exactly these, and every drawing coordinate
     * is a fraction of them.
     */
    private int width = 500;
    private int height = 100;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Stays -1 until the first ACTION_DOWN. After that, moves are followed only for the pointer
     * whose ID matches.
     */
    private int activePointerId = -1;
    private float touchStartX, touchStartY;
    /**
     * The view's position in its parent, set by setPosition and advanced while dragging.
     */
    private float posX, posY;
    private boolean editing = false;

    /**
     * Holds the static frame drawn by drawGauge. needsRebuild tells the next onDraw to redraw it.
     */
    private Bitmap cacheBitmap;
    private boolean needsRebuild;
    private Paint backgroundPaint, barPaint, highlightPaint, dimPaint;
    private Paint scaleFillPaint, leftTickPaint, rightTickPaint, alertMarkerPaint;
    private Paint valueTextPaint, maxTextPaint, labelPaint, valueLabelPaint;
    private Paint outerBorderPaint, innerBorderPaint;
    /**
     * When true, drawGauge skips filling the background. initPaints sets it true outside edit
     * mode, and the alert handling in drawValue changes it.
     */
    private boolean transparent = false;
    private RectF outerRect, innerRect, scaleRect, barRect, highlightRect;
    /**
     * Pixels per gauge unit over the scale, which spans 59% of the width. For example, width 500
     * and range 0..100 give 295 / 100 = 2.95, so a value of 80 sits at x = 200 + 80 * 2.95 = 436.
     */
    private float pixelsPerUnit;
    private CharSequence label = "Gauge";
    private boolean register = false;
    private CharSequence valueText = "0";
    private float value = 0.0f;
    /**
     * labelRight is the x where the label text ends, set in drawGauge and read by drawLabel. unit
     * is one fiftieth of the shorter side, so a 500x100 view gets 2.
     */
    private float labelRight, unit;
    private short minValue = 0;
    private short maxValue = 100;
    private short nominalValue = 80;
    private boolean alert = false;
    /**
     * Tracks whether backgroundPaint currently carries the red alert gradient, so the shader is
     * swapped only when the alert state changes.
     */
    private boolean gradientApplied = false;
    private boolean hasMinMarker = false;
    private boolean hasMaxMarker = false;
    private boolean hasTwaMarker = false;
    /**
     * Recorded low, high and twa values supplied by the caller. Their markers stay hidden while
     * valueUnset is true, which lasts until setValue is first called.
     */
    private float minValueRec = 100;
    private float maxValueRec = 0;
    private float twaValueRec = 0;
    private boolean valueUnset = true;

    public GaugeView2(Context context){
        super(context);

        // Both detectors must exist before any touch arrives, because onTouchEvent feeds them
        // every event.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new LongPressListener());

        // Builds the paints and geometry now, so the first onDraw can render without an earlier
        // refresh.
        reset();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (editing) {
                // Resize by the change in pinch span
                float scaleX = detector.getCurrentSpanX() - detector.getPreviousSpanX();
                float scaleY = detector.getCurrentSpanY() - detector.getPreviousSpanY();

                width += Math.round(scaleX);
                height += Math.round(scaleY);

                // Keeps each side at 20 px or more, so a pinch cannot shrink the view to nothing
                // or to a negative size.
                if (width < 20) {
                    width = 20;
                }
                if (height < 20) {
                    height = 20;
                }

                // The new size becomes the view's minimum, and reset rebuilds all paints,
                // rectangles and the cached bitmap for it.
                applyMinimumSize();
                reset();
            }
            return true;
        }
    }

    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // Entering edit mode turns off swiping in the shared pager so drags move the gauge
            // instead of changing pages. reset then repaints with the green edit tint.
            editing = true;
            MainActivity.viewPager.setUserInputEnabled(false);
            reset();
        }
    }

    private void savePreferences() {
        // The cast requires the view's context to be an Activity, otherwise a ClassCastException
        // is thrown. The values go to that activity's private preferences.
        SharedPreferences.Editor editor = ((Activity) this.getContext()).getPreferences(Context.MODE_PRIVATE).edit();
        int orientation = getResources().getConfiguration().orientation;

        // ORIENTATION_LANDSCAPE is the only standard value above ORIENTATION_PORTRAIT, so
        // landscape writes the "L" keys. Portrait and undefined orientations both write the "P"
        // keys.
        if (orientation > Configuration.ORIENTATION_PORTRAIT) {
            // Stores dashCount and then six values for every entry in dash1Gauges, suffixed by its
            // index.
            editor.putInt("GaugesDash1L", MainActivity.dashCount);
            for (int i = 0; i < MainActivity.dash1Gauges.size(); i++) {
                editor.putInt("LD1Index" + i, MainActivity.dash1Gauges.get(i).getIndex());
                editor.putInt("LD1Type" + i, MainActivity.dash1Gauges.get(i).getType());
                editor.putFloat("LD1X" + i, MainActivity.dash1Gauges.get(i).getX());
                editor.putFloat("LD1Y" + i, MainActivity.dash1Gauges.get(i).getY());
                editor.putInt("LD1Width" + i, MainActivity.dash1Gauges.get(i).getWidth());
                editor.putInt("LD1Height" + i, MainActivity.dash1Gauges.get(i).getHeight());
            }
        } else {
            editor.putInt("GaugesDash1P", MainActivity.dashCount);
            for (int i = 0; i < MainActivity.dash1Gauges.size(); i++) {
                editor.putInt("PD1Index" + i, MainActivity.dash1Gauges.get(i).getIndex());
                editor.putInt("PD1Type" + i, MainActivity.dash1Gauges.get(i).getType());
                editor.putFloat("PD1X" + i, MainActivity.dash1Gauges.get(i).getX());
                editor.putFloat("PD1Y" + i, MainActivity.dash1Gauges.get(i).getY());
                editor.putInt("PD1Width" + i, MainActivity.dash1Gauges.get(i).getWidth());
                editor.putInt("PD1Height" + i, MainActivity.dash1Gauges.get(i).getHeight());
            }
        }
        // apply commits the edits asynchronously, so this method does not wait for the disk write.
        editor.apply();
    }

    private void syncItemPositions() {
        RelativeLayout dashView = com.renvoria.ndsilite.MainActivity.viewPager.findViewById(com.renvoria.ndsilite.R.id.dashcontainer);
        // Assumes child i of the container matches entry i of dash1Gauges, and that both hold at
        // least dashCount items. It copies each child's current position and size into its entry
        // so the save that follows writes up-to-date values.
        for (int i = 0; i < MainActivity.dashCount; i++) {
            MainActivity.dash1Gauges.get(i).setX(dashView.getChildAt(i).getX());
            MainActivity.dash1Gauges.get(i).setY(dashView.getChildAt(i).getY());

            MainActivity.dash1Gauges.get(i).setWidth(dashView.getChildAt(i).getWidth());
            MainActivity.dash1Gauges.get(i).setHeight(dashView.getChildAt(i).getHeight());
        }
    }

    private void applyMinimumSize() {
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    /**
     * The bitmap is as large as the view and is drawn at the origin, so it covers the whole view.
     */
    private void drawCachedBitmap(Canvas canvas) {
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, backgroundPaint);
        }
    }

    /**
     * Called only from rebuildBitmap, so everything drawn here changes only when the bitmap is
     * rebuilt. The scale area runs from 40% to 99% of the width and from 30% to 95% of the height.
     */
    private void drawGauge(Canvas canvas) {
        if (!transparent) {
            canvas.drawPaint(backgroundPaint);
        }

        // Draw border
        canvas.drawRoundRect(outerRect, 5 * unit, 5 * unit, outerBorderPaint);
        canvas.drawRoundRect(innerRect, 4 * unit, 4 * unit, innerBorderPaint);
        canvas.drawRect(scaleRect, scaleFillPaint);

        // The left tick at 40% of the width marks minValue.
        canvas.drawLine(0.4f * width, 0.1f * height, 0.4f * width, 0.95f * height, leftTickPaint);

        if (!register) {
            // No nominal marker is drawn when the nominal value equals either end of the range,
            // because the end ticks already sit there.
            if (nominalValue != minValue && nominalValue != maxValue) {
                // Checks whether the nominal line lies left of the right-aligned max label. If it
                // does, the line spans the full height. Otherwise it starts at 30% of the height
                // so it stays below the text row. With width 500, range 0..100 and nominal 80, the
                // line at 436 gets the full height only if the max label is narrower than 494 -
                // 436 = 58 px.
                if ((width * 0.988f - maxTextPaint.measureText(Short.toString(maxValue))) > width * 0.4f + ((nominalValue - minValue) * pixelsPerUnit)) {
                    canvas.drawLine(width * 0.4f + ((nominalValue - minValue) * pixelsPerUnit), 0.1f * height, width * 0.4f + ((nominalValue - minValue) * pixelsPerUnit), 0.95f * height, alertMarkerPaint);
                } else {
                    canvas.drawLine(width * 0.4f + ((nominalValue - minValue) * pixelsPerUnit), 0.3f * height, width * 0.4f + ((nominalValue - minValue) * pixelsPerUnit), 0.95f * height, alertMarkerPaint);
                }
            }
        }

        canvas.drawLine(0.99f * width, 0.1f * height, 0.99f * width, 0.95f * height, rightTickPaint);

        if (!register) {
            // The min label starts just right of the left tick, with its baseline at 29% of the
            // height.
            canvas.drawText(Short.toString(minValue), width * 0.401f, height * 0.29f, valueTextPaint);

            if (nominalValue != minValue && nominalValue != maxValue) {
                if ((width * 0.988f - maxTextPaint.measureText(Short.toString(maxValue))) > width * 0.4f + ((nominalValue - minValue) * pixelsPerUnit)) {
                    // maxTextPaint is right-aligned, so the nominal label ends just left of its
                    // marker. It is drawn only under the same fit test as the full-height line.
                    canvas.drawText(Short.toString(nominalValue), width * 0.398f + ((nominalValue - minValue) * pixelsPerUnit), height * 0.29f, maxTextPaint);
                }
            }

            canvas.drawText(Short.toString(maxValue), width * 0.988f, height * 0.29f, maxTextPaint);
        }

        canvas.drawText(label.toString() + ":", width * 0.015f, height * 0.78f, labelPaint);
        // labelRight is stored for drawLabel. onDraw rebuilds the bitmap before drawLabel runs, so
        // the value text is placed from the label as it was just drawn.
        labelRight = width * 0.015f + labelPaint.measureText(label.toString() + ":");

    }

    /**
     * Runs on every frame, over the cached bitmap.
     */
    private void drawValue(Canvas canvas) {
        if (valueText != "") {
            if (!register){
                // A value past maxValue fills the bar to the 99% edge, and a value at or below
                // minValue draws no bar. With width 500 and range 0..100, a value of 50 ends at
                // 200 + 50 * 2.95 = 347.5, while 120 would reach 554 and is clamped to 495.
                if (width * 0.4f + ((value - minValue) * pixelsPerUnit) > width * 0.99f) {
                    barRect = new RectF(width * 0.4f, height * 0.45f, width * 0.99f, height * 0.95f);
                    canvas.drawRect(barRect, barPaint);
                } else if ((value - minValue) * pixelsPerUnit > 0){
                    barRect = new RectF(width * 0.4f, height * 0.45f, width * 0.4f + ((this.value - minValue) * pixelsPerUnit), height * 0.95f);
                    canvas.drawRect(barRect, barPaint);
                }

                // A change in the alert state swaps the background shader and marks the bitmap
                // stale. The new background appears on the next onDraw, because the bitmap for
                // this frame has already been drawn.
                if (alert) {
                    if (!gradientApplied) {
                        // The vertical gradient spans the first 100 px, and CLAMP keeps the end
                        // colour below that.
                        backgroundPaint.setShader(new LinearGradient(0, 0, 0, 100, 0xD02A2A2A, 0xE0FF0000, Shader.TileMode.CLAMP));
                        needsRebuild = true;
                        gradientApplied = true;
                        transparent = false;
                    }
                } else if (gradientApplied) {
                    needsRebuild = true;
                    gradientApplied = false;
                    transparent = true;
                }

                // The low marker sits on the bottom edge of the scale and points up, and the high
                // marker sits at 30% of the height and points down. Both need setValue to have
                // been called at least once.
                if (hasMinMarker && !valueUnset) {
                    int centerX = (int) (width * 0.4f + ((this.minValueRec - minValue) * pixelsPerUnit));
                    int centerY = (int) (height * 0.95f);
                    int markerWidth = (int) (10 * unit);
                    int markerHeight = (int) (10 * unit);
                    boolean pointingDown = false;

                    drawTriangleMarker(centerX, centerY, markerWidth, markerHeight, pointingDown, rightTickPaint, canvas);
                }
                if (hasMaxMarker && !valueUnset) {
                    int centerX = (int) (width * 0.4f + ((this.maxValueRec - minValue) * pixelsPerUnit));
                    int centerY = (int) (height * 0.3f);
                    int markerWidth = (int) (10 * unit);
                    int markerHeight = (int) (10 * unit);
                    boolean pointingDown = true;

                    drawTriangleMarker(centerX, centerY, markerWidth, markerHeight, pointingDown, rightTickPaint, canvas);
                }
                // The twa value gets a smaller pair of triangles, one at the bottom pointing up
                // and one at the top pointing down, in the alert marker paint.
                if (hasTwaMarker && !valueUnset) {
                    int centerX = (int) (width * 0.4f + ((this.twaValueRec - minValue) * pixelsPerUnit));
                    int centerY = (int) (height * 0.95f);
                    int markerWidth = (int) (8 * unit);
                    int markerHeight = (int) (8 * unit);
                    boolean pointingDown = false;

                    drawTriangleMarker(centerX, centerY, markerWidth, markerHeight, pointingDown, alertMarkerPaint, canvas);

                    centerX = (int) (width * 0.4f + ((this.twaValueRec - minValue) * pixelsPerUnit));
                    centerY = (int) (height * 0.3f);
                    markerWidth = (int) (8 * unit);
                    markerHeight = (int) (8 * unit);
                    pointingDown = true;

                    drawTriangleMarker(centerX, centerY, markerWidth, markerHeight, pointingDown, alertMarkerPaint, canvas);
                }
            } else {
                // In register mode the scale is replaced by a single box. It is lit when the text
                // exactly matches one of these words and dim otherwise.
                if ("On".contentEquals(valueText) || "Cmplt".contentEquals(valueText) || "Lean".contentEquals(valueText) || "Close".contentEquals(valueText) || "NG".contentEquals(valueText) || "High".contentEquals(valueText)) {
                    canvas.drawRect(highlightRect, highlightPaint);
                } else {
                    canvas.drawRect(highlightRect, dimPaint);
                }
            }
        }

    }

    /**
     * The triangle's base lies flat at centerY and its apex is height pixels below or above. With
     * center (300, 95), size 4 and pointingDown false, the points are (298,95), (300,91) and
     * (302,95). The width and height parameters shadow the fields, and width / 2 uses integer
     * division, so odd widths lose a pixel.
     */
    private void drawTriangleMarker(int centerX, int centerY, int width, int height, boolean pointingDown, Paint tickPaint, Canvas canvas) {
        Point point1 = new Point(centerX - (width / 2), centerY);
        int yPoint2;
        if (pointingDown) {
            yPoint2 = centerY + height;
        } else {
            yPoint2 = centerY - height;
        }
        Point point2 = new Point(centerX, yPoint2);
        Point point3 = new Point(centerX + (width / 2), centerY);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.close();
        canvas.drawPath(path, tickPaint);
    }

    private void drawLabel(Canvas canvas) {
        if (valueText != "") {
            // The value text starts at the end of the label or at 24% of the width, whichever is
            // further right. With labelRight 90 and width 500, it starts at 120.
            canvas.drawText(valueText.toString(), labelRight > (width * 0.24f) ? labelRight: width * 0.24f, height * 0.8f, valueLabelPaint);
        }
    }

    /**
     * Does not call invalidate itself. The rebuild happens on the next onDraw, so callers still
     * need to trigger a redraw.
     */
    private void reset() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaints();
        needsRebuild = true;
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        // The new paint has no alert gradient, so the next draw applies it again if needed.
        gradientApplied = false;
        if (editing) {
            backgroundPaint.setShader(new LinearGradient(0, 0, 0, 100, 0xD02A2A2A, 0xE000FF00, Shader.TileMode.CLAMP));
            transparent = false;
        } else {
            transparent = true;
        }

        // Register mode keeps the previous scale factor. Equal bounds give an infinite factor
        // here, because the division is done in floats.
        if (!register) {
            pixelsPerUnit = (float) (width * 0.59f) / (float) (maxValue - minValue);
        }

        // Sizes the border strokes and markers so they scale with the view.
        unit = Math.min(width, height) / 50f;

        // Insetting by half the stroke width keeps the full one-unit stroke inside the view.
        outerRect = new RectF(unit / 2, unit / 2, width - unit / 2, height - unit / 2);
        innerRect = new RectF(unit * 1.5f, unit * 1.5f, width - unit * 1.5f, height - unit * 1.5f);

        outerBorderPaint = new Paint();
        outerBorderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        outerBorderPaint.setStyle(Paint.Style.STROKE);
        // Colours come from indices 17 to 32 of the shared palette, so it must hold at least 33
        // entries before any reset.
        outerBorderPaint.setShader(new LinearGradient(width / 2, 0, width / 2, height, MainActivity.colourValues.get(18), MainActivity.colourValues.get(17), Shader.TileMode.CLAMP));
        outerBorderPaint.setStrokeWidth(unit);

        innerBorderPaint = new Paint();
        innerBorderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        innerBorderPaint.setStyle(Paint.Style.STROKE);
        innerBorderPaint.setShader(new LinearGradient(width / 2, 0, width / 2, height, MainActivity.colourValues.get(17), MainActivity.colourValues.get(18), Shader.TileMode.CLAMP));
        innerBorderPaint.setStrokeWidth(unit);

        scaleRect = new RectF(width * 0.4f, height * 0.3f, width * 0.99f, height * 0.95f);

        scaleFillPaint = new Paint();
        scaleFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        scaleFillPaint.setShader(new LinearGradient(0, height * 0.2f, 0, height * 0.5f, MainActivity.colourValues.get(19), MainActivity.colourValues.get(20), Shader.TileMode.CLAMP));

        barPaint = new Paint();
        barPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The bar's gradient runs from 60% to 99% of the width. CLAMP gives any part of the bar
        // left of 60% the start colour.
        barPaint.setShader(new LinearGradient(width * 0.6f, 0, width * 0.99f, 0, MainActivity.colourValues.get(21), MainActivity.colourValues.get(22), Shader.TileMode.CLAMP));

        // The same rectangle a full bar would fill, used as the register-mode box.
        highlightRect = new RectF(width * 0.4f, height * 0.45f, width * 0.99f, height * 0.95f);

        highlightPaint = new Paint();
        highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(MainActivity.colourValues.get(22));

        dimPaint = new Paint();
        dimPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setColor(MainActivity.colourValues.get(21));

        leftTickPaint = new Paint();
        leftTickPaint.setShader(new LinearGradient(0, height * 0.1f, 0, height * 0.5f, MainActivity.colourValues.get(23), MainActivity.colourValues.get(24), Shader.TileMode.CLAMP));
        leftTickPaint.setStrokeWidth(2);
        leftTickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        leftTickPaint.setStyle(Paint.Style.FILL);

        alertMarkerPaint = new Paint();
        alertMarkerPaint.setShader(new LinearGradient(0, height * 0.1f, 0, height * 0.5f, MainActivity.colourValues.get(25), MainActivity.colourValues.get(26), Shader.TileMode.CLAMP));
        alertMarkerPaint.setStrokeWidth(2);
        alertMarkerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        alertMarkerPaint.setStyle(Paint.Style.FILL);

        rightTickPaint = new Paint();
        rightTickPaint.setShader(new LinearGradient(0, height * 0.1f, 0, height * 0.5f, MainActivity.colourValues.get(27), MainActivity.colourValues.get(28), Shader.TileMode.CLAMP));
        rightTickPaint.setStrokeWidth(2);
        rightTickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        rightTickPaint.setStyle(Paint.Style.FILL);

        valueTextPaint = new Paint();
        valueTextPaint.setStyle(Paint.Style.FILL);
        valueTextPaint.setShader(new LinearGradient(0, height * 0.1f, 0, height * 0.8f, MainActivity.colourValues.get(29), MainActivity.colourValues.get(30), Shader.TileMode.CLAMP));
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setTextSize(height * 0.33f);
        valueTextPaint.setTypeface(Typeface.SANS_SERIF);
        valueTextPaint.setTextScaleX(1.445f);
        valueTextPaint.setTextAlign(Paint.Align.LEFT);

        maxTextPaint = new Paint();
        maxTextPaint.setStyle(Paint.Style.FILL);
        maxTextPaint.setShader(new LinearGradient(0, height * 0.1f, 0, height * 0.8f, MainActivity.colourValues.get(29), MainActivity.colourValues.get(30), Shader.TileMode.CLAMP));
        maxTextPaint.setAntiAlias(true);
        maxTextPaint.setTextSize(height * 0.33f);
        maxTextPaint.setTypeface(Typeface.SANS_SERIF);
        maxTextPaint.setTextScaleX(1.445f);
        maxTextPaint.setTextAlign(Paint.Align.RIGHT);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(MainActivity.colourValues.get(31));
        labelPaint.setAntiAlias(true);

        // Very wide gauges size the label from the height, and others from the width. A 500x100
        // view is not wider than 800, so its label is 500 * 0.058 = 29 px.
        if (width > (height * 8)) {
            labelPaint.setTextSize(height * 0.6f);
        } else {
            labelPaint.setTextSize(width * 0.058f);
        }
        labelPaint.setTypeface(Typeface.SANS_SERIF);
        labelPaint.setTextScaleX(0.85f);
        labelPaint.setTextAlign(Paint.Align.LEFT);

        valueLabelPaint = new Paint();
        valueLabelPaint.setStyle(Paint.Style.FILL);
        valueLabelPaint.setColor(MainActivity.colourValues.get(32));
        valueLabelPaint.setAntiAlias(true);
        valueLabelPaint.setTextSize(height * 0.75f);
        valueLabelPaint.setTypeface(Typeface.SANS_SERIF);
        valueLabelPaint.setTextScaleX(0.8f);
        valueLabelPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void rebuildBitmap() {
        if (cacheBitmap != null) {
            // The old bitmap's memory is released before a new one is allocated at the current
            // size.
            cacheBitmap.recycle();
        }
        try {
            // Any exception from creating the bitmap, such as one caused by a zero width or
            // height, is caught and ignored.
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        } catch (Exception e) {
            // Ignored
        }

        if (cacheBitmap != null) {
            Canvas cacheCanvas = new Canvas(cacheBitmap);
            drawGauge(cacheCanvas);
        }
    }

    /**
     * Public entry point for callers after they change the size, range, register mode or name.
     */
    public void refresh() {
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rebuild must come before drawLabel, because drawGauge sets the labelRight value that
        // drawLabel uses.
        if (needsRebuild) {
            rebuildBitmap();
            needsRebuild = false;
        }

        drawCachedBitmap(canvas);
        drawLabel(canvas);
        drawValue(canvas);
    }

    @Override
    protected void onMeasure(int measureSpecWidth, int measureSpecHeight) {
        // The parent's measure specs are ignored, so the view always takes the size held in width
        // and height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only marks the bitmap stale. The rebuild still uses the width and height fields, not the
        // new w and h.
        needsRebuild = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector and GestureDetector inspect all events.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                touchStartX = x;
                touchStartY = y;

                // Save the ID of this pointer (in the event of a translation)
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (editing) {
                    // Only move if the event pointer ID matches.
                    final int pointerIndex = ev.getActionIndex();
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // Calculate the distance moved.
                        final float x = ev.getX();
                        final float y = ev.getY();

                        // Move relative to original position.
                        posX += x - touchStartX;
                        posY += y - touchStartY;
                        setX(posX);
                        setY(posY);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (editing) {
                    // Every way of ending a gesture leaves edit mode the same way. The sync must
                    // run before the save, because savePreferences reads the values from
                    // dash1Gauges.
                    editing = false;

                    syncItemPositions();
                    savePreferences();
                    MainActivity.viewPager.setUserInputEnabled(true);
                    // Repaints without the green edit tint.
                    reset();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (editing) {
                    editing = false;

                    syncItemPositions();
                    savePreferences();
                    MainActivity.viewPager.setUserInputEnabled(true);
                    reset();
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                if (editing) {
                    editing = false;

                    syncItemPositions();
                    savePreferences();
                    MainActivity.viewPager.setUserInputEnabled(true);
                    reset();
                }
                break;
        }
        // Always returns true, so this view consumes every touch it receives.
        return true;
    }

    /**
     * This and the following value setters only store their arguments. The effect is seen on the
     * next onDraw, which the caller triggers with redraw.
     */
    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public void setMaxValueRec(float maxValue) {
        this.maxValueRec = maxValue;
    }

    public void setMinValueRec(float minValue) {
        this.minValueRec = minValue;
    }

    public void setName(CharSequence name) {
        this.label = name;
    }

    /**
     * Register mode changes what drawGauge draws and whether pixelsPerUnit is recomputed, so
     * refresh is needed afterwards.
     */
    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setTransparent(Boolean transparent) {
        // The next initPaints resets this flag, and a change in the alert state in drawValue also
        // overwrites it.
        this.transparent = transparent;
    }

    public void setTwaValueRec(float twaValue) {
        this.twaValueRec = twaValue;
    }

    public void setValue(CharSequence value) {
        this.valueText = value;
        // The first call here lets the recorded markers appear.
        valueUnset = false;
    }

    public void setValueF(float value) {
        this.value = value;
    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        this.setX(posX);
        this.setY(posY);
    }

    public void setMarkers(boolean hasMinMarker, boolean hasMaxMarker, boolean hasTwaMarker) {
        this.hasMinMarker = hasMinMarker;
        this.hasMaxMarker = hasMaxMarker;
        this.hasTwaMarker = hasTwaMarker;
    }

    /**
     * pixelsPerUnit and the cached numbers update only on refresh.
     */
    public void setRange(short minValue, short nominalValue, short maxValue) {
        this.minValue = minValue;
        this.nominalValue = nominalValue;
        this.maxValue = maxValue;
    }
    /**
     * Does not set the minimum size or rebuild anything itself. onMeasure picks up the new size on
     * the next layout pass, and the geometry follows after refresh.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void redraw() {
        // Schedules an onDraw, which rebuilds the bitmap only if something marked it stale.
        invalidate();
    }
}
