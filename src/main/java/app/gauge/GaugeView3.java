/*
 * Draws a dial gauge whose scale sweeps 270 degrees. The static face (rings, track, warning arc,
 * ticks and scale labels) is cached in an offscreen bitmap that is rebuilt only while the dirty
 * flag is set. Each frame then draws the value text, the needle and optional min/max/TWA markers
 * on top of that bitmap. Callers set range, size and values through setters, then call
 * finishLoading, which invalidates the view and allows markers to show. A long press starts edit
 * mode: a drag moves the view and a pinch resizes it. When the touch ends, every dashboard child's
 * position and size is copied into MainActivity's gauge list and written to the activity
 * preferences.
 */
package app.gauge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvoria.ndsilite.MainActivity;
import com.renvoria.ndsilite.R;

import app.dashboard.GaugeSlot;

public final class GaugeView3 extends View {
    // Graphical objects

    private Bitmap buffer;
    /**
     * Base length for stroke widths, tick lengths, insets and marker sizes, so all geometry scales
     * with the gauge width.
     */
    private float unit;

    // Paint objects
    private Paint tickPaint, progressPaint, bgPaint, trackPaint, labelPaint,
            namePaint, valuePaint, needlePaint, pivotPaint,
            minMarkerPaint, twaMarkerPaint, outerRingPaint,
            innerRingPaint;

    /**
     * Half of the gauge width and height; drawFace also uses center.x as the outer radius.
     */
    private PointF center;

    // Canvas variables
    private float offsetX, offsetY;
    /**
     * Sweep per value unit: 270 divided by the span, so a 0–100 range gives 2.7 degrees per unit.
     */
    private float degreesPerUnit;
    /**
     * labelStep is a fifth of the span, which makes majorTickAngle 54 degrees and minorTickAngle
     * 10.8 degrees whenever they are computed; for 0–100 that is labels every 20.
     */
    private float labelStep, majorTickAngle, minorTickAngle;
    private float gaugeWidth = 240.0f, gaugeHeight = 240.0f;
    /**
     * Square in which the track and warning arcs are drawn, inset 7 units from each edge.
     */
    private android.graphics.RectF arcBounds;

    // Editing
    private boolean editing;
    /**
     * Touch point at ACTION_DOWN, in view coordinates; each drag step is measured against it.
     */
    private float touchStartX, touchStartY;
    /**
     * Only moves from the pointer that went down first drag the view.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    // Flags
    private boolean transparent = false;
    /**
     * Set whenever the cached face must be redrawn; onDraw rebuilds the bitmap and then clears it.
     */
    private boolean dirty;

    // Variables
    private CharSequence value = "";
    /**
     * Text shown under the dial; while it is still the initial empty literal, drawName and
     * drawNeedle draw nothing.
     */
    private CharSequence name = "Gauge";
    /**
     * Start of the warning arc, which runs from here to maxValue.
     */
    private short warnValue = 80;
    private short minValue = 0;
    private short maxValue = 100;
    /**
     * Numeric needle position in value units, separate from the displayed text.
     */
    private float valueF = 0;
    /**
     * When true the needle shows a state text (rest or max position), and createPaints keeps the
     * previously computed scale angles.
     */
    private boolean register = false;
    private boolean alert = false;
    /**
     * Records whether bgPaint currently holds the red alert shader, so the shader is swapped only
     * when alert changes, not on every frame.
     */
    private boolean gradientOn = false;
    /**
     * Recorded min, max and time-weighted-average positions for the markers; min starts at 100 and
     * max at 0.
     */
    private float minValueRec = 100;
    private float maxValueRec = 0;
    private float twaValueRec = 0;
    private boolean showMinRec = false;
    private boolean showMaxRec = false;
    private boolean showTwaRec = false;
    /**
     * Hides all markers until finishLoading clears it.
     */
    private boolean pending = true;

    /**
     * The detectors are created before initialize; onTouchEvent feeds every event to both of them.
     */
    public GaugeView3(final Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new LongPressListener());
        initialize();
    }

    /**
     * Saves the dashboard layout under keys prefixed LD1 in landscape (orientation 2) and PD1 in
     * portrait, so each orientation keeps its own layout. The count is stored first, then index,
     * type, position and size for each list entry.
     */
    private void savePreferences() {
        android.content.SharedPreferences sharedPref = ((Activity) getContext()).getPreferences(Context.MODE_PRIVATE);
        int orientation = getResources().getConfiguration().orientation;
        android.content.SharedPreferences.Editor editor = sharedPref.edit();
        //Save gauge sizes and positions
        if (orientation > 1) {
            editor.putInt("GaugesDash1L", MainActivity.dashCount);
            for (int i = 0; i < MainActivity.dash1Gauges.size(); i++) {
                editor.putInt("LD1Index" + i, MainActivity.dash1Gauges.get(i).getIndex());
                editor.putInt("LD1Type" + i, MainActivity.dash1Gauges.get(i).getType());
                editor.putFloat("LD1X" + i, MainActivity.dash1Gauges.get(i).getX());
                editor.putFloat("LD1Y" + i, MainActivity.dash1Gauges.get(i).getY());
                editor.putInt("LD1Width" + i, MainActivity.dash1Gauges.get(i).getWidth());
                editor.putInt("LD1Height" + i, MainActivity.dash1Gauges.get(i).getHeight());
            }
        }
        else {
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
        // apply writes the changes to disk asynchronously, off the calling thread.
        editor.apply();
    }

    /**
     * Assumes child i of the dashboard container is the same gauge as list entry i, and that both
     * hold at least dashCount items.
     */
    private void syncFromLayout() {
        RelativeLayout layout = MainActivity.viewPager.findViewById(R.id.dashcontainer);
        for (int i = 0; i < MainActivity.dashCount; i++) {
            //Update gauge sizes and positions
            MainActivity.dash1Gauges.get(i).setX(layout.getChildAt(i).getX());
            MainActivity.dash1Gauges.get(i).setY(layout.getChildAt(i).getY());
            MainActivity.dash1Gauges.get(i).setWidth(layout.getChildAt(i).getWidth());
            MainActivity.dash1Gauges.get(i).setHeight(layout.getChildAt(i).getHeight());
        }
    }

    /**
     * The minimums are the rounded gauge size; onMeasure reports that same size anyway.
     */
    private void applySize() {
        setMinimumWidth(Math.round(gaugeWidth));
        setMinimumHeight(Math.round(gaugeHeight));
    }

    /**
     * Copies the cached face at the view origin; nothing is drawn if no bitmap exists yet.
     */
    private void drawBuffer(Canvas canvas) {
        if (buffer != null) {
            canvas.drawBitmap(buffer, 0f, 0f, bgPaint);
        }
    }

    /**
     * drawArc angles run clockwise from 3 o'clock, so the track starts at 135 (lower left) and
     * ends at 45 (lower right). The inner ring lies half a unit inside the edge and the outer ring
     * one and a half units inside.
     */
    private void drawFace(Canvas canvas) {
        if (!transparent) {
            canvas.drawPaint(bgPaint);    // Background
        }
        canvas.drawCircle(this.center.x, this.center.y, this.center.x - unit / 2, this.innerRingPaint);
        canvas.drawCircle(this.center.x, this.center.y, this.center.x - unit * 1.5f, this.outerRingPaint);
        // Example with range 0–100 and warn at 80 (2.7 degrees per unit): the warning arc starts
        // at 135 + 216 = 351 and sweeps 54 degrees to the end of the scale.
        canvas.drawArc(this.arcBounds, 135, 270, false, this.trackPaint);
        // Warning background
        if (this.warnValue > this.minValue)
            canvas.drawArc(this.arcBounds, 135 + (this.warnValue - this.minValue) * this.degreesPerUnit, this.degreesPerUnit * (this.maxValue - this.warnValue), false, this.progressPaint);
        // Each tick is drawn as a horizontal line on the left side (180 degrees). Rotating by -45
        // first moves it to 135, the start of the track, and each later rotation steps it
        // clockwise along the scale.
        canvas.save();
        canvas.rotate(-45, this.center.x, this.center.y);   // rotate the matrix
        // Ticks
        for (int i = 0; i < 6; i++) {
            // Major ticks run from 3 to 11 units in from the left edge, which matches the 8-unit
            // track stroke centered 7 units in.
            canvas.drawLine(unit * 3, gaugeHeight / 2, unit * 11, gaugeHeight / 2, this.tickPaint);
            canvas.rotate(majorTickAngle, this.center.x, this.center.y);
        }
        canvas.restore();
        // Smaller Ticks
        canvas.save();
        canvas.rotate(-45, this.center.x, this.center.y);   // rotate the matrix
        // The 25 minor ticks cover 0 to 259.2 degrees; the 270 position is already marked by the
        // last major tick.
        for (int i = 0; i < 25; i++) {
            canvas.drawLine(unit * 3, gaugeHeight / 2, unit * 7, gaugeHeight / 2, this.tickPaint);
            canvas.rotate(minorTickAngle, this.center.x, this.center.y);
        }
        canvas.restore();
        // Gauge name
        canvas.drawText(this.name.toString(), gaugeWidth / 2, gaugeHeight / 2.5f, this.namePaint);
        // Labels
        String s;
        // One Rect is reused to measure every label's text bounds.
        Rect r = new Rect();
        for (int i = 0; i < 6; i++) {
            canvas.save();
            // The label value is minValue plus i steps. A fractional value gets one decimal, so
            // range 0–12 gives 0, 2.4, 4.8 …, while 0–100 prints 0, 20, 40 ….
            double degrees = (this.minValue + i * labelStep);
            if (degrees - (int) degrees != 0) {
                s = String.format("%.1f", degrees);
            }
            else {
                s = String.format("%.0f", degrees);
            }
            labelPaint.getTextBounds(s, 0, s.length(), r);
            // Set label position
            float angle = 135f + i * this.majorTickAngle;
            double p1x = center.x + ((center.x - unit * 17) * Math.cos(Math.toRadians(angle))) - (r.width() / 2f);
            double p1y = center.y + ((center.x - unit * 16) * Math.sin(Math.toRadians(angle))) + (r.height() / 2f);
            canvas.drawText(s, (float) p1x, (float) p1y, labelPaint);
            canvas.restore();
        }
    }

    /**
     * At rotation 0 the needle points left. Rotating by (valueF - min) * degreesPerUnit - 45 maps
     * min to 135 degrees; with range 0–100 and value 50 the rotation is 90, so the needle points
     * straight up.
     */
    private void drawNeedle(Canvas canvas) {
        if (this.value != "") {
            if (!this.register) {
                canvas.save();
                // rotation to initial value
                canvas.rotate((this.valueF - this.minValue) * this.degreesPerUnit - 45, this.center.x, this.center.y);
                // pointer
                canvas.drawLine(this.center.x, this.center.y, this.unit * 3, this.center.y, this.needlePaint);
                // pivot
                canvas.drawCircle(this.center.x, this.center.y, this.unit, this.pivotPaint);
                canvas.restore();
                // Turning the alert on or off only marks the face dirty. This frame already drew
                // the old bitmap, so the change appears on the next draw, and nothing here
                // requests that draw.
                if (alert) {
                    if (!gradientOn) {
                        bgPaint.setShader(new LinearGradient(0, 0, 0, 400, 0xd02a2a2a, 0xe0ff0000, Shader.TileMode.CLAMP));
                        transparent = false;
                        dirty = true;
                        gradientOn = true;
                    }
                }
                else {
                    if (gradientOn) {
                        transparent = true;
                        dirty = true;
                        gradientOn = false;
                    }
                }
                // The min marker's base sits 13 units in with its tip pointing toward the rim. The
                // max marker's base sits at 3 units with its tip pointing inward, so the two face
                // each other across the track.
                if (showMinRec & !pending) {
                    //Min point
                    canvas.save();
                    canvas.rotate(((minValueRec - this.minValue) * this.degreesPerUnit) - 45, this.center.x, this.center.y);
                    drawMarker((int) (unit * 13), (int) (gaugeHeight / 2), (int) (unit * 3), (int) (unit * 3), false, this.minMarkerPaint, canvas);
                    canvas.restore();
                }
                if (showMaxRec & !pending) {
                    //Max point
                    canvas.save();
                    canvas.rotate(((maxValueRec - this.minValue) * this.degreesPerUnit) - 45, this.center.x, this.center.y);
                    drawMarker((int) (unit * 3), (int) (gaugeHeight / 2), (int) (unit * 3), (int) (unit * 3), true, this.minMarkerPaint, canvas);
                    canvas.restore();
                }
                // The TWA position gets a smaller pair of markers on both sides of the track, in
                // the TWA colour.
                if (showTwaRec & !pending) {
                    canvas.save();
                    //TWA, restored below
                    canvas.rotate(((twaValueRec - this.minValue) * this.degreesPerUnit) - 45, this.center.x, this.center.y);
                    drawMarker((int) (unit * 13), (int) (gaugeHeight / 2), (int) (unit * 2), (int) (unit * 2.5), false, this.twaMarkerPaint, canvas);
                    drawMarker((int) (unit * 3), (int) (gaugeHeight / 2), (int) (unit * 2), (int) (unit * 2.5), true, this.twaMarkerPaint, canvas);
                }
                else {
                    // With TWA hidden no save is open, because each earlier marker restored its
                    // own. Returning here therefore skips a restore that pairs only with the TWA
                    // save.
                    return;
                }
            }
            else {
                // For these state texts the needle points to max, otherwise to the start of the
                // scale.
                if ("On".contentEquals(this.value) | "Cmplt".contentEquals(this.value) | "Lean".contentEquals(this.value) | "Close".contentEquals(this.value) | "NG".contentEquals(this.value) | "High".contentEquals(this.value)) {
                    // contentEquals matches only these exact, case-sensitive texts; any other text
                    // leaves the needle at the start of the scale.
                    canvas.save();
                    //rotation to max value
                    canvas.rotate((this.maxValue - this.minValue) * this.degreesPerUnit - 45, this.center.x, this.center.y);
                }
                else {
                    canvas.save();
                    //rotation to 0 value
                    canvas.rotate(-45, this.center.x, this.center.y);
                }
                // pointer
                canvas.drawLine(this.center.x, this.center.y, this.unit * 3, this.center.y, this.needlePaint);
                // pivot
                canvas.drawCircle(this.center.x, this.center.y, this.unit, this.pivotPaint);
            }
            // Closes the save opened either by the TWA block or by one of the register branches.
            canvas.restore();
        }
    }

    /**
     * Builds a filled triangle with a vertical base at p1X, centered on p1Y, and its tip
     * markerLength away along x: to the right when projectX is set, to the left otherwise. The
     * height is halved with integer division, so a height of 7 gives a base from y-3 to y+3.
     */
    private void drawMarker(int p1X, int p1Y, int markerLength, int markerHeight, boolean projectX, Paint paint, Canvas canvas) {
        //draws a triangular marker
        Point p1 = new Point(p1X, p1Y - (markerHeight / 2));
        Point p2 = new Point(projectX ? markerLength + p1X : p1X - markerLength, p1Y);
        Point p3 = new Point(p1X, p1Y + (markerHeight / 2));
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws the value text, not the name, centered horizontally at 93% of the height.
     */
    private void drawName(Canvas canvas) {
        if (this.value != "") {
            canvas.drawText(this.value.toString(), gaugeWidth / 2, gaugeHeight * .93f, this.valuePaint);
        }
    }

    /**
     * Forces software rendering for this view, recreates every paint from the current size, range
     * and mode, and marks the face for rebuilding. It does not invalidate, so the result appears
     * on the next draw.
     */
    private void initialize() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        createPaints();
        dirty = true;
    }

    /**
     * Called by initialize on every size, mode or gesture change; colours are read from
     * MainActivity.colourValues at indices 0 to 9 each time.
     */
    private void createPaints() {
        this.bgPaint = new Paint();
        // The new paint has no alert gradient, so the next draw applies it again if needed.
        gradientOn = false;
        // In edit mode the background gets a green gradient and is painted; otherwise the face is
        // left transparent.
        if (this.editing) {
            bgPaint.setShader(new LinearGradient(0, 0, 0, 400, 0xd02a2a2a, 0xe000ff00, Shader.TileMode.CLAMP));
            transparent = false;
        }
        else {
            transparent = true;
        }
        // Unit, about 3 pixels for a 240x240 gauge
        this.unit = gaugeWidth / 85f;
        // Center of the gauge
        this.center = new PointF();
        this.center.x = gaugeWidth / 2.0f;
        this.center.y = gaugeHeight / 2.0f;
        // Angles are recomputed only here, so a setRange call affects the scale after the next
        // initialize or refresh.
        if (!this.register) {
            // Degrees per unit of value
            this.degreesPerUnit = 270.0f / (this.maxValue - this.minValue);
            // Difference between labels
            this.labelStep = (float) (this.maxValue - this.minValue) / 5;
            // Difference between ticks in degrees
            this.majorTickAngle = labelStep * degreesPerUnit;
            this.minorTickAngle = this.majorTickAngle / 5;
        }
        // Paint outerRingPaint
        this.outerRingPaint = new Paint();
        this.outerRingPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.outerRingPaint.setStyle(Paint.Style.STROKE);
        // The outer ring shades from colour 0 at the top to colour 1 at the bottom; the inner ring
        // uses the reverse.
        this.outerRingPaint.setShader(new LinearGradient(this.gaugeWidth / 2f, 0, this.gaugeWidth / 2f, this.gaugeHeight, (int) MainActivity.colourValues.get(0), (int) MainActivity.colourValues.get(1), Shader.TileMode.CLAMP));
        this.outerRingPaint.setStrokeWidth(this.unit);

        // Paint innerRingPaint
        this.innerRingPaint = new Paint();
        this.innerRingPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.innerRingPaint.setStyle(Paint.Style.STROKE);
        this.innerRingPaint.setShader(new LinearGradient(this.gaugeWidth / 2f, 0, this.gaugeWidth / 2f, this.gaugeHeight, (int) MainActivity.colourValues.get(1), (int) MainActivity.colourValues.get(0), Shader.TileMode.CLAMP));
        this.innerRingPaint.setStrokeWidth(this.unit);
        // Paint trackPaint
        this.trackPaint = new Paint();
        this.trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(this.unit * 8);
        this.trackPaint.setColor((int) MainActivity.colourValues.get(2));
        // Arc bounds
        this.arcBounds = new android.graphics.RectF(
                this.unit * 7,
                this.unit * 7,
                this.gaugeWidth - this.unit * 7,
                this.gaugeHeight - this.unit * 7
        );
        // Paint labelPaint
        this.labelPaint = new Paint();
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setColor((int) MainActivity.colourValues.get(4));
        this.labelPaint.setAntiAlias(true);
        // Text sizes follow the height: labels 7%, value 20% and name one ninth, so 240 gives
        // labels of about 16.8 px.
        this.labelPaint.setTextSize((float) this.gaugeHeight * 0.07f);
        this.labelPaint.setTypeface(Typeface.DEFAULT);
        this.labelPaint.setTextScaleX(0.9f);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        // Paint progressPaint
        this.progressPaint = new Paint();
        this.progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.unit * 4);
        this.progressPaint.setColor((int) MainActivity.colourValues.get(3));
        // Paint tickPaint
        this.tickPaint = new Paint();
        this.tickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.tickPaint.setStyle(Paint.Style.STROKE);
        this.tickPaint.setStrokeWidth(this.unit * 0.5f);
        this.tickPaint.setColor((int) MainActivity.colourValues.get(5));
        // Paint valuePaint
        this.valuePaint = new Paint();
        this.valuePaint.setStyle(Paint.Style.FILL);
        this.valuePaint.setColor((int) MainActivity.colourValues.get(6));
        this.valuePaint.setAntiAlias(true);
        this.valuePaint.setTextSize((float) this.gaugeHeight * 0.2f);
        this.valuePaint.setTypeface(Typeface.DEFAULT);
        this.valuePaint.setTextScaleX(0.9f);
        this.valuePaint.setTextAlign(Paint.Align.CENTER);
        // Paint namePaint
        this.namePaint = new Paint();
        this.namePaint.setStyle(Paint.Style.FILL);
        this.namePaint.setColor((int) MainActivity.colourValues.get(7));
        this.namePaint.setAntiAlias(true);
        this.namePaint.setTextSize((float) this.gaugeHeight / 9);
        this.namePaint.setTypeface(Typeface.DEFAULT);
        this.namePaint.setTextScaleX(0.9f);
        this.namePaint.setTextAlign(Paint.Align.CENTER);
        // Paint needlePaint
        this.needlePaint = new Paint();
        this.needlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.needlePaint.setStyle(Paint.Style.STROKE);
        this.needlePaint.setStrokeWidth(this.unit * 1.1f);
        this.needlePaint.setColor((int) MainActivity.colourValues.get(8));
        // Paint pivotPaint
        this.pivotPaint = new Paint();
        this.pivotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.pivotPaint.setStyle(Paint.Style.STROKE);
        this.pivotPaint.setStrokeWidth(this.unit * 2.0f);
        this.pivotPaint.setColor((int) MainActivity.colourValues.get(9));
        // Paint minMarkerPaint
        this.minMarkerPaint = new Paint(0);
        this.minMarkerPaint.setColor((int) MainActivity.colourValues.get(8));
        this.minMarkerPaint.setStrokeWidth(2);
        this.minMarkerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.minMarkerPaint.setStyle(Paint.Style.FILL);
        // Paint twaMarkerPaint
        this.twaMarkerPaint = new Paint(0);
        this.twaMarkerPaint.setColor((int) MainActivity.colourValues.get(3));
        this.twaMarkerPaint.setStrokeWidth(2);
        this.twaMarkerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.twaMarkerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Recycles the previous bitmap, then allocates one at the current rounded size and paints only
     * the static face into it.
     */
    private void rebuildBuffer() {
        if (buffer != null) buffer.recycle();                       // Release any previous bitmap
        try {
            buffer = Bitmap.createBitmap(Math.round(gaugeWidth), Math.round(gaugeHeight), Bitmap.Config.ARGB_8888);
        }
        catch (Exception e) {
        }
        if (buffer != null) {
            Canvas canvas = new Canvas(buffer);
            drawFace(canvas);
        }
    }

    /**
     * Public entry for rebuilding paints and geometry after setters such as setRange or setSize.
     */
    public void refresh() {
        initialize();
    }

    /**
     * Order matters: the cached face first, then the value text, then the needle and markers on
     * top.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (dirty) {
            rebuildBuffer();
            dirty = false;
        }
        drawBuffer(canvas);
        drawName(canvas);
        drawNeedle(canvas);
    }

    /**
     * Ignores the parent's measure specs and always reports the gauge's own rounded size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
// Apply the gauge's own size
        setMeasuredDimension(Math.round(gaugeWidth), Math.round(gaugeHeight));
    }

    /**
     * A new size needs a new bitmap, so the face is marked for rebuilding.
     */
    @Override
    protected void onSizeChanged(final int newWidth, final int newHeight, final int prevWidth, final int prevHeight) {
        dirty = true;
    }

    /**
     * Both detectors see every event before the switch, so long press and pinch are recognised
     * whatever the action. The method returns true in every case, so the view keeps the whole
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = event.getX();
                touchStartY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            }
            // setX moves the view under the finger, so the next event's coordinates are already
            // relative to the new position. Adding x - touchStartX on each move therefore makes
            // offsetX follow the finger, provided setOffset first set it to the view's real
            // position.
            case MotionEvent.ACTION_MOVE: {
                // only move if in edit mode
                if (editing) {
                    final int idx = event.getActionIndex();
                    if (event.getPointerId(idx) == activePointerId) {
                        float x = event.getX();
                        float y = event.getY();
                        if (editing) {
                            setX(offsetX += x - touchStartX);
                            setY(offsetY += y - touchStartY);
                        }
                    }
                }
                return true;
            }

            // POINTER_UP and UP fall through to CANCEL while editing, so lifting any finger,
            // including one from a pinch, ends edit mode.
            case MotionEvent.ACTION_POINTER_UP: { // only reacts if editing
                if (!editing) return true;
            }
            case MotionEvent.ACTION_UP: { // only reacts if editing
                if (!editing) return true;
            }
            case MotionEvent.ACTION_CANCEL: { // only reacts if editing
                if (!editing) return true;
                // The layout is copied into the gauge list before it is saved. The pager then
                // takes input again, and initialize rebuilds the paints without the green edit
                // background.
                editing = false;
                syncFromLayout();
                savePreferences();
                MainActivity.viewPager.setUserInputEnabled(true);
                initialize();
            }
        }
        return true;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public void setMaxValueRec(float maxValueRec) {
        this.maxValueRec = maxValueRec;
    }

    public void setMinValueRec(float minValueRec) {
        this.minValueRec = minValueRec;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setTransparent(Boolean trans) {
        this.transparent = trans;
    }

    public void setTwaValueRec(float twaValueRec) {
        this.twaValueRec = twaValueRec;
    }

    public void setValue(CharSequence value) {
        this.value = value;
    }

    public void setValueF(float valueF) {
        this.valueF = valueF;
    }

    /**
     * Sets the base offsets that dragging adds to, and moves the view there.
     */
    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        setX(offsetX);
        setY(offsetY);
    }

    public void setRecVisibility(boolean minRec, boolean maxRec, boolean twaRec) {
        showMinRec = minRec;
        showMaxRec = maxRec;
        showTwaRec = twaRec;
    }

    /**
     * Sets the value text to the minimum so the needle draws. The new range changes angles and
     * labels only after initialize or refresh runs again.
     */
    public void setRange(short minVal, short warnVal, short maxVal) {
        this.minValue = minVal;
        this.warnValue = warnVal;
        this.maxValue = maxVal;
        this.value = String.valueOf(minVal);
    }

    /**
     * Affects geometry only after the next initialize and layout only on the next measure.
     */
    public void setSize(int width, int height) {
        gaugeWidth = width;
        gaugeHeight = height;
    }

    /**
     * invalidate only schedules a draw, so that draw already sees pending cleared and shows the
     * markers.
     */
    public void finishLoading() {
        invalidate();
        pending = false;
    }

    /**
     * Detect gauge scaling
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Width changes by the horizontal pinch span delta, rounded to whole pixels and kept at 20
         * or more. Height is set equal to width, so the gauge stays square; a span growth of 12.4
         * px adds 12.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (editing) {
                gaugeWidth += Math.round(detector.getCurrentSpanX() - detector.getPreviousSpanX());
                if (gaugeWidth < 20.f) gaugeWidth = 20.f;
                gaugeHeight = gaugeWidth;
                applySize();
                initialize();
            }
            return true;
        }
    }

    /**
     * Detect long press
     */
    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Enters edit mode, stops the dashboard pager from taking swipes, and rebuilds the paints
         * so the green edit background appears.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            editing = true;
            MainActivity.viewPager.setUserInputEnabled(false);
            initialize();
        }
    }
}
