/*
 * Draws one dashboard gauge: a framed horizontal track with a bar that fills from minValue toward
 * maxValue, a title, a large value text, optional min, max and TWA record texts, and a red
 * background while an alert is set. A long press enters edit mode, where dragging moves the view
 * and pinching resizes it. Lifting the finger ends edit mode and stores the position and size of
 * every dashboard gauge in SharedPreferences, under landscape or portrait keys. It shares the
 * static MainActivity fields dash1Gauges, dashCount, viewPager and colourValues. Setters only
 * store values; geometry and paints change only when initPaints runs, and the screen only when the
 * view is invalidated.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvoria.ndsilite.MainActivity;

public final class GaugeView extends View {

    // Size in pixels
    private int width  = 240;
    /**
     * onMeasure reports exactly these two sizes and ignores the layout's measure specs, and every
     * distance below is scaled from them.
     */
    private int height = 160;

    // Appearance
    private boolean transparent = false;

    // Content
    private CharSequence name        = "Gauge";
    /**
     * When true, the bar is replaced by a coloured block picked from valueText, and createPaints
     * leaves pixelsPerUnit unchanged.
     */
    private boolean      registerMode = false;
    /**
     * setRange overwrites this with the minimum written as text.
     */
    private CharSequence valueText   = "";

    // Value
    private float value      = 0;
    /**
     * These bound the bar scale, because createPaints spreads maxValue - minValue across the track
     * width.
     */
    private short minValue   = 0;
    private short maxValue   = 100;
    private short midValue   = 80;

    // Alerts
    private boolean alert       = false;
    /**
     * Records whether backgroundPaint currently carries the alert gradient, so that the gradient
     * is set, and the buffer rebuilt, only once per change of alert.
     */
    private boolean alertActive = false;

    // Historical records
    private boolean      showMin  = false;
    private boolean      showMax  = false;
    private boolean      showTwa  = false;
    private CharSequence minText  = "";
    private CharSequence maxText  = "";
    private CharSequence twaText  = "";

    // State
    private boolean empty    = true;
    /**
     * Set by a long press and cleared when the finger lifts; only in this mode do drag and pinch
     * act and the edit gradient appear.
     */
    private boolean editMode = false;

    // Paints — recreated in createPaints()
    private Paint backgroundPaint;

    // Gradient strokes
    private Paint outerStrokePaint;
    /**
     * Uses the outer stroke's two colours in reverse order, so the double border shades in
     * opposite directions.
     */
    private Paint innerStrokePaint;

    // Solid paints
    private Paint trackPaint;
    private Paint valuePaint;
    private Paint minPaint;
    private Paint maxPaint;
    private Paint twaPaint;
    private Paint okPaint;
    private Paint badPaint;

    // Name text
    private Paint namePaint;

    // Gradient fill of the value bar
    private Paint barPaint;

    // Geometry — recomputed in createPaints()
    private RectF  outerBounds;
    private RectF  innerBounds;
    private RectF  trackRect;
    private RectF  barRect;
    private RectF  alertRect;
    /**
     * Basic length unit, the shorter side divided by 85; a 240 x 160 gauge gives 160 / 85 ≈ 1.88
     * px.
     */
    private float  unit;
    private float  pixelsPerUnit;

    // Pixel offset set during drag
    private float offsetX;
    /**
     * Current translation of the view, seeded by setPosition; each drag step adds its delta here
     * before applying it.
     */
    private float offsetY;

    // Render buffer
    private boolean needsRedraw;
    /**
     * Holds only the static frame (background, borders, track); the bar and all texts are painted
     * over it on every pass.
     */
    private Bitmap  buffer;

    // Gesture detectors
    private ScaleGestureDetector scaleDetector;
    private GestureDetector      gestureDetector;

    // Pointer tracking for drag
    private float touchDownX;
    private float touchDownY;
    /**
     * -1 until the first ACTION_DOWN records a pointer.
     */
    private int   activePointerId = -1;


    // ----------------------------------------------------------------
    // Construction
    // ----------------------------------------------------------------

    public GaugeView(Context context) {
        super(context);
        // The detectors must exist before any touch arrives, because onTouchEvent forwards every
        // event to both.
        scaleDetector   = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new LongPressListener());
        initPaints();
    }

    // ----------------------------------------------------------------
    // Layout persistence and drawing
    // ----------------------------------------------------------------

    private void savePreferences() {
        // The cast requires an Activity context; any other context throws ClassCastException.
        Activity  activity    = (Activity) getContext();
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        int orientation       = getResources().getConfiguration().orientation;
        SharedPreferences.Editor editor = prefs.edit();

        // ORIENTATION_LANDSCAPE is the only standard value above ORIENTATION_PORTRAIT, so
        // landscape layouts use the LD1 keys and all other orientations use the PD1 keys.
        if (orientation > Configuration.ORIENTATION_PORTRAIT) {
            editor.putInt("GaugesDash1L", MainActivity.dashCount);
            // Every gauge in dash1Gauges is written, each under its list index.
            for (int i = 0; i < MainActivity.dash1Gauges.size(); i++) {
                editor.putInt("LD1Index" + i,  MainActivity.dash1Gauges.get(i).getIndex());
                editor.putInt("LD1Type"  + i,  MainActivity.dash1Gauges.get(i).getType());
                editor.putFloat("LD1X"   + i,  MainActivity.dash1Gauges.get(i).getX());
                editor.putFloat("LD1Y"   + i,  MainActivity.dash1Gauges.get(i).getY());
                editor.putInt("LD1Width"  + i, MainActivity.dash1Gauges.get(i).getWidth());
                editor.putInt("LD1Height" + i, MainActivity.dash1Gauges.get(i).getHeight());
            }
        } else {
            editor.putInt("GaugesDash1P", MainActivity.dashCount);
            for (int i = 0; i < MainActivity.dash1Gauges.size(); i++) {
                editor.putInt("PD1Index" + i,   MainActivity.dash1Gauges.get(i).getIndex());
                editor.putInt("PD1Type"  + i,   MainActivity.dash1Gauges.get(i).getType());
                editor.putFloat("PD1X"   + i,   MainActivity.dash1Gauges.get(i).getX());
                editor.putFloat("PD1Y"   + i,   MainActivity.dash1Gauges.get(i).getY());
                editor.putInt("PD1Width"  + i,  MainActivity.dash1Gauges.get(i).getWidth());
                editor.putInt("PD1Height" + i,  MainActivity.dash1Gauges.get(i).getHeight());
            }
        }
        // apply() commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    private void syncFromViews() {
        // Copies the position and size of the first dashCount children of the dashboard container
        // into dash1Gauges, taking child i to be entry i; both must hold at least dashCount items.
        RelativeLayout container = (RelativeLayout)
                MainActivity.viewPager.findViewById(com.renvoria.ndsilite.R.id.dashcontainer);
        for (int i = 0; i < MainActivity.dashCount; i++) {
            MainActivity.dash1Gauges.get(i).setX(container.getChildAt(i).getX());
            MainActivity.dash1Gauges.get(i).setY(container.getChildAt(i).getY());
            MainActivity.dash1Gauges.get(i).setWidth(container.getChildAt(i).getWidth());
            MainActivity.dash1Gauges.get(i).setHeight(container.getChildAt(i).getHeight());
        }
    }

    private void applySize() {
        // These are only minimums; the measured size still comes from onMeasure.
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    private void drawBuffer(Canvas canvas) {
        if (buffer != null) {
            canvas.drawBitmap(buffer, 0, 0, backgroundPaint);
        }
    }

    /**
     * When transparent, the background is left unpainted so whatever lies behind the gauge shows
     * through.
     */
    private void drawFrame(Canvas canvas) {
        if (!transparent) canvas.drawPaint(backgroundPaint);

        // The outer outline is inset by half a unit so that a stroke one unit wide stays inside
        // the view.
        canvas.drawRoundRect(outerBounds, unit * 6.0F, unit * 6.0F, outerStrokePaint);
        canvas.drawRoundRect(innerBounds, unit * 5.0F, unit * 5.0F, innerStrokePaint);
        canvas.drawRect(trackRect, trackPaint);
    }

    private void drawBarAndName(Canvas canvas) {
        if (valueText != "") {
            if (!registerMode) {
                // The bar is clamped to the track: if its end would pass width - 4u the whole
                // track is filled. With 240 x 160 and range 0–100, value 50 ends at 7.5 + 50 ×
                // 2.25 ≈ 120 px, while value 120 fills the track.
                if (unit * 4.0F + (value - minValue) * pixelsPerUnit > width - unit * 4.0F) {
                    barRect = new RectF(unit * 4.0F, unit * 4.0F, width - unit * 4.0F, height / 4.0F);
                    canvas.drawRect(barRect, barPaint);
                } else if ((value - minValue) * pixelsPerUnit > 0) {
                    barRect = new RectF(unit * 4.0F, unit * 4.0F, unit * 4.0F + (value - minValue) * pixelsPerUnit, height / 4.0F);
                    canvas.drawRect(barRect, barPaint);
                }

                // Red gradient overlay when alert fires
                if (alert) {
                    // The new background is drawn into the buffer at the next onDraw, because this
                    // pass has already drawn the buffer.
                    if (!alertActive) {
                        backgroundPaint.setShader(new LinearGradient(0, 0, 0, 300.0F,
                                -802543062, -520159232, Shader.TileMode.CLAMP));
                        needsRedraw = true;
                        alertActive = true;
                        transparent = false;
                    }
                } else {
                    if (alertActive) {
                        needsRedraw = true;
                        alertActive = false;
                        transparent = true;
                    }
                }
            } else {
                // Register mode colour indicator
                if ("On".contentEquals(valueText) || "Cmplt".contentEquals(valueText) || "Lean".contentEquals(valueText) || "Close".contentEquals(valueText) || "NG".contentEquals(valueText) || "High".contentEquals(valueText)) {
                    // The listed words use colour entry 12 and any other text uses entry 11, the
                    // same two colours as the bar gradient's end and start.
                    canvas.drawRect(alertRect, okPaint);
                } else {
                    canvas.drawRect(alertRect, badPaint);
                }
            }
        }
        // The title is drawn even without a value, centred, with its baseline at one fifth of the
        // height.
        canvas.drawText(name.toString(), (float) width / 2, (float) height / 5.0F, namePaint);
    }

    private void drawTexts(Canvas canvas) {
        // The value is right-aligned two units from the right edge, with its baseline at 90 % of
        // the height.
        if (valueText != "")
            canvas.drawText(valueText.toString(), width - unit * 2.0F, height * 0.9F, valuePaint);

        // All three records share a baseline at 40 % of the height: min at the left, max at the
        // right, TWA in the centre.
        if (showMin && !empty)
            canvas.drawText(minText.toString(), unit * 2.0F, height * 0.4F, minPaint);

        if (showMax && !empty)
            canvas.drawText(maxText.toString(), width - unit * 2.0F, height * 0.4F, maxPaint);

        if (showTwa && !empty)
            canvas.drawText(twaText.toString(), width / 2, height * 0.4F, twaPaint);
    }

    // ----------------------------------------------------------------
    // Paint initialisation
    // ----------------------------------------------------------------

    private void initPaints() {
        // Forces software rendering for this view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        createPaints();
        needsRedraw = true;
    }

    /**
     * Rebuilds every paint and rectangle from width, height, the range and colourValues entries 10
     * to 16, so that list must hold at least 17 colours.
     */
    private void createPaints() {
        backgroundPaint = new Paint();
        // The new paint has no alert gradient, so the next draw applies it again if needed.
        alertActive = false;
        // Edit mode gets an opaque gradient background; otherwise transparent is set to true,
        // which replaces any value given to setTransparent.
        if (editMode) {
            backgroundPaint.setShader(new LinearGradient(0, 0, 0, 400.0F,
                    -802543062, -536805632, Shader.TileMode.CLAMP));
            transparent = false;
        } else {
            transparent = true;
        }

        unit = Math.min(width, height) / 85.0F;

        // With maxValue equal to minValue the float division gives infinity, so any value above
        // minValue fills the track and a value equal to minValue draws no bar.
        if (!registerMode)
            pixelsPerUnit = ((float) width - unit * 8.0F) / ((float) maxValue - minValue);

        outerBounds = new RectF(unit / 2, unit / 2, (float) width - unit / 2, (float) height - unit / 2);
        innerBounds = new RectF(unit * 1.5F, unit * 1.5F, (float) width - unit * 1.5F, (float) height - unit * 1.5F);

        outerStrokePaint = new Paint();
        outerStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        outerStrokePaint.setStyle(Paint.Style.STROKE);
        outerStrokePaint.setShader(new LinearGradient(width / 2, 0, width / 2, height,
                MainActivity.colourValues.get(14),
                MainActivity.colourValues.get(13),
                Shader.TileMode.CLAMP));
        outerStrokePaint.setStrokeWidth(unit);

        innerStrokePaint = new Paint();
        innerStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        innerStrokePaint.setStyle(Paint.Style.STROKE);
        innerStrokePaint.setShader(new LinearGradient(width / 2, 0, width / 2, height,
                MainActivity.colourValues.get(13),
                MainActivity.colourValues.get(14),
                Shader.TileMode.CLAMP));
        innerStrokePaint.setStrokeWidth(unit);

        // The track, the bar and the register block share one box: four units in from the left,
        // top and right, and down to a quarter of the height.
        trackRect  = new RectF(unit * 4.0F, unit * 4.0F, width - unit * 4.0F, height / 4.0F);
        trackPaint = new Paint();
        trackPaint.setColor(MainActivity.colourValues.get(10));

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(MainActivity.colourValues.get(15));
        valuePaint.setAntiAlias(true);
        // The value text is sized from the height alone, so a wide value string can run past the
        // left edge.
        valuePaint.setTextSize(height * 0.63F);
        valuePaint.setTypeface(Typeface.SANS_SERIF);
        valuePaint.setTextAlign(Paint.Align.RIGHT);

        minPaint = new Paint();
        minPaint.setStyle(Paint.Style.FILL);
        minPaint.setColor(MainActivity.colourValues.get(11));
        minPaint.setAntiAlias(true);
        minPaint.setTextSize(height * 0.15F);
        minPaint.setTypeface(Typeface.SANS_SERIF);
        minPaint.setTextAlign(Paint.Align.LEFT);

        maxPaint = new Paint();
        maxPaint.setStyle(Paint.Style.FILL);
        maxPaint.setColor(MainActivity.colourValues.get(12));
        maxPaint.setAntiAlias(true);
        maxPaint.setTextSize(height * 0.15F);
        maxPaint.setTypeface(Typeface.SANS_SERIF);
        maxPaint.setTextAlign(Paint.Align.RIGHT);

        twaPaint = new Paint();
        twaPaint.setStyle(Paint.Style.FILL);
        twaPaint.setColor(MainActivity.colourValues.get(16));
        twaPaint.setAntiAlias(true);
        twaPaint.setTextSize(height * 0.15F);
        twaPaint.setTypeface(Typeface.SANS_SERIF);
        twaPaint.setTextAlign(Paint.Align.CENTER);

        namePaint = new Paint();
        namePaint.setStyle(Paint.Style.FILL);
        namePaint.setColor(MainActivity.colourValues.get(16));
        namePaint.setAntiAlias(true);
        namePaint.setTextSize((float) height / 6.0F);
        namePaint.setTypeface(Typeface.SANS_SERIF);
        // Titles on tall, narrow gauges are squeezed harder so they fit the smaller width.
        if (height > width) { namePaint.setTextScaleX(0.7F); }
        else                { namePaint.setTextScaleX(0.9F); }
        namePaint.setTextAlign(Paint.Align.CENTER);

        barPaint = new Paint();
        barPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The gradient is fixed to the full track, so a partly filled bar shows only the start
        // colours and a full bar reaches the end colour.
        barPaint.setShader(new LinearGradient(unit * 4.0F, 0, width - unit * 4.0F, 0,
                MainActivity.colourValues.get(11),
                MainActivity.colourValues.get(12),
                Shader.TileMode.CLAMP));

        alertRect = new RectF(unit * 4.0F, unit * 4.0F, width - unit * 4.0F, height / 4.0F);

        okPaint  = new Paint();
        okPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        okPaint.setColor(MainActivity.colourValues.get(12));

        badPaint = new Paint();
        badPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        badPaint.setColor(MainActivity.colourValues.get(11));
    }

    // ----------------------------------------------------------------
    // Render buffer
    // ----------------------------------------------------------------

    private void renderBuffer() {
        // The old bitmap is recycled before a new one is allocated at the view's current size.
        if (buffer != null) buffer.recycle();
        try {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception ignored) {
        }
        if (buffer != null) {
            drawFrame(new Canvas(buffer));
        }
    }

    /**
     * Public way to apply changes made through setSize, setRange or setRegister, since those
     * setters do not rebuild the geometry.
     */
    public void reload() { initPaints(); }

    // ----------------------------------------------------------------
    // View callbacks
    // ----------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is rebuilt lazily here, so several changes before one draw cost only one
        // rebuild.
        if (needsRedraw) {
            renderBuffer();
            needsRedraw = false;
        }
        // Drawing order matters: the bar and title are painted after the texts and so lie on top
        // of any text in the track area.
        drawBuffer(canvas);
        drawTexts(canvas);
        drawBarAndName(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only schedules a rebuild; the new frame still uses the width and height fields, not w
        // and h.
        needsRedraw = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the drag handling, and returning true claims the
        // whole gesture for this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (editMode && event.getPointerId(event.getActionIndex()) == activePointerId) {
                    // The delta is measured from the touch-down point in view coordinates and
                    // added to the stored offset.
                    float dx = event.getX() - touchDownX;
                    float dy = event.getY() - touchDownY;
                    offsetX += dx;
                    offsetY += dy;
                    setX(offsetX);
                    setY(offsetY);
                }
                break;

            // In edit mode, lifting a second finger ends editing the same way a final lift does;
            // outside edit mode every case here does nothing.
            case MotionEvent.ACTION_POINTER_UP:
                if (!editMode) break;
                // fall through
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!editMode) break;
                // editMode is cleared before initPaints so the rebuilt frame is transparent again,
                // and positions are read from the views before they are saved.
                editMode = false;
                syncFromViews();
                savePreferences();
                MainActivity.viewPager.setUserInputEnabled(true);
                initPaints();
                break;
        }
        return true;
    }

    // ----------------------------------------------------------------
    // Inner gesture listeners
    // ----------------------------------------------------------------

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (editMode) {
                // Width and height change by the frame-to-frame change in finger spread on each
                // axis; a horizontal spread going from 200 to 212.6 px adds 13 px to the width.
                width  += Math.round(detector.getCurrentSpanX() - detector.getPreviousSpanX());
                height += Math.round(detector.getCurrentSpanY() - detector.getPreviousSpanY());
                // A floor of 20 px keeps the gauge from shrinking to nothing.
                if (width  < 20) width  = 20;
                if (height < 20) height = 20;
                applySize();
                // Paints and geometry are rebuilt right away so that the next draw uses the new
                // size.
                initPaints();
            }
            return true;
        }
    }

    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            editMode = true;
            // Paging is disabled so that dragging the gauge does not swipe the pager; the release
            // path in onTouchEvent enables it again.
            MainActivity.viewPager.setUserInputEnabled(false);
            initPaints();
        }
    }

    // ----------------------------------------------------------------
    // Public setters
    // ----------------------------------------------------------------

    public void setAlert(boolean alert)                         { this.alert = alert; }
    /**
     * None of these setters invalidates the view; call redraw() afterwards.
     */
    public void setMaxValueRec(CharSequence maxRec)             { this.maxText = maxRec; }
    public void setMinValueRec(CharSequence minRec)             { this.minText = minRec; }
    public void setName(CharSequence name)                      { this.name = name; }
    public void setRegister(boolean register)                   { this.registerMode = register; }
    /**
     * createPaints overwrites this on every rebuild.
     */
    public void setTransparent(Boolean transparent)             { this.transparent = transparent; }
    public void setTwaValueRec(CharSequence twaRec)             { this.twaText = twaRec; }
    /**
     * The first value also makes the enabled record texts visible.
     */
    public void setValue(CharSequence value)                    { this.valueText = value; this.empty = false; }
    /**
     * Sets the bar position in range units.
     */
    public void setValueF(float value)                          { this.value = value; }
    /**
     * Sets the base that later drag deltas are added to, and moves the view there at once.
     */
    public void setPosition(float x, float y)                   { offsetX = x; offsetY = y; setX(offsetX); setY(offsetY); }
    public void setShownRecords(boolean min, boolean max, boolean twa) {
        this.showMin = min;
        this.showMax = max;
        this.showTwa = twa;
    }
    public void setRange(short min, short mid, short max) {
        minValue = min;
        midValue = mid;
        maxValue = max;
        // The scale is recomputed only at the next initPaints, for example through reload().
        valueText = String.valueOf(min);
    }
    public void setSize(int width, int height) {
        // Takes effect only when initPaints runs, for example through reload().
        this.width  = width;
        this.height = height;
    }

    /**
     * invalidate() schedules onDraw, which also applies any rebuild already flagged.
     */
    public void redraw() { invalidate(); }
}
