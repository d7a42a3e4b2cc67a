/*
 * Draws a horizontal bar gauge in a virtual 1000 by 1000 space scaled to the view size, with the
 * bar spanning x 400 to 990. The static frame (background, track, centre, limit and end lines,
 * range labels and name) is drawn into a cached bitmap, rebuilt in onDraw whenever the dirty flag
 * is set by updateLayout, a size change or an alert switch. Each onDraw then paints the value
 * text, the fill bar and the record markers over that bitmap. Callers set values through the
 * setters and call redraw to repaint; range, name or register changes need refresh so the scale
 * and cached frame follow.
 */
package com.renvoria.ndsilite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a linear (rectangular) gauge on the screen.
 */

public final class LinearGauge extends View
{
	// Private data structures
	private RectF			barRect, gaugeRect, fillRect;
	/**
	 * Paints are recreated on every initPaints call, taking their colours from
	 * MainActivity.colourValues entries 19 to 32.
	 */
	private Paint			backgroundPaint, activePaint, inactivePaint, fillGradientPaint,
			centerLinePaint, endLinePaint, gaugeFillPaint, limitPaint, namePaint, valuePaint,
			minLabelPaint, maxLabelPaint;
	private CharSequence	name		= "Gauge";
	private boolean			register = false;
	private CharSequence	valueText	= "";
	/**
	 * Raw reading used only to position the fill bar; the displayed text is valueText.
	 */
	private float			numericValue	= 0;
	/**
	 * Virtual units per unit of range, recomputed only in updateLayout, so setRange must be
	 * followed by refresh for the bar to use the new range.
	 */
	private float			scale;
	private short			maxValue	= 100,
							minValue = 0,
							currentValue = 80;	// Scaling values for the current Params being used.
	/**
	 * alertGradientOn records which background gradient is installed, so the shader is swapped
	 * only when alert changes.
	 */
	private boolean			alert		= false, alertGradientOn = false;
	private boolean			showMinRec = true,
							showMaxRec = true,
							showTwaRec = true;
	private float			minValueRec = 100,
							maxValueRec = 0,
							twaValueRec = 0;
	/**
	 * Keeps the record markers hidden until setValue is first called.
	 */
	private boolean noValue = true;

	// Cached bitmap of the gauge frame
	private Bitmap			cachedBitmap;
	/**
	 * Set when the cached frame no longer matches the gauge state; onDraw clears it after
	 * rebuilding the bitmap.
	 */
	private boolean			dirty;

	/**
	 * Initialise the gauge. The gauge is always drawn horizontally.
	 */
	public LinearGauge(	final Context context,	final AttributeSet attrs)
	{
		super(context, attrs);

		// Set up the paints, etc
		updateLayout();
	}

	/**
	 * Draw the bitmap first to the canvas
	 * 
	 * @param canvas
	 */
	private void drawCachedBitmap(final Canvas canvas)
	{
		// Drawn before the canvas is scaled, because the bitmap is already rendered at the view's
		// pixel size.
		if (cachedBitmap != null)
			canvas.drawBitmap(cachedBitmap, 0, 0, backgroundPaint);
	}

	/**
	 * Draw the gauge frame to the canvas
	 * 
	 * @param canvas
	 */
	private void drawGauge(final Canvas canvas)
	{
		canvas.drawPaint(backgroundPaint);
		canvas.drawRect(gaugeRect, gaugeFillPaint);
		// The line at x 400 marks where the minimum value sits on the bar.
		canvas.drawLine(400, 10, 400, 950, centerLinePaint);
		// The limit line is drawn only for numeric gauges whose current value lies strictly
		// between min and max. With min 0, max 100 and current 80 it sits at 400 + 80 * 5.9 = 872;
		// if the right-aligned max label, ending at 988, starts right of that, the line runs from
		// the top, otherwise it starts at 300, below the label.
		if(!register)
			if((currentValue)!=minValue && (currentValue)!=maxValue)
		{
		//limit line border	
			if (988 - maxLabelPaint.measureText(Short.toString(maxValue)) > 400 + (currentValue- minValue) * scale)
				canvas.drawLine(400 + (currentValue - minValue) * scale, 10, 400 + (currentValue - minValue) * scale, 950, limitPaint);
			else
				canvas.drawLine(400 + (currentValue - minValue) * scale, 300, 400 + (currentValue - minValue) * scale, 950, limitPaint);
			
		}
		canvas.drawLine(990, 10, 990, 950, endLinePaint);
		
			if(!register)
			{
				// The min label is left-aligned just right of the centre line; the intermediate
				// label sits 2 units left of the limit line and is skipped when it would overlap
				// the max label.
				canvas.drawText(Short.toString(minValue), 401, 290, minLabelPaint);
				if((currentValue)!=minValue && (currentValue)!=maxValue)
					{
					//intermediate label	
						if (988 - maxLabelPaint.measureText(Short.toString(maxValue)) > 400 + (currentValue- minValue) * scale)
						canvas.drawText(Short.toString(currentValue),
								398 + (currentValue - minValue) * scale, 290, maxLabelPaint);
					}
				canvas.drawText(Short.toString(maxValue), 988, 290, maxLabelPaint);
				}
			
		// The name goes in the left region, before the value text at x 245.
		canvas.drawText(name.toString() + ":", 10, 780, namePaint);
	}

	/**
	 * Draw the value bar and markers on the screen
	 * 
	 * @param canvas
	 */
	private void drawFill(final Canvas canvas)
	{
		final RectF rect;
		// This compares references, so drawing is skipped while valueText still holds the initial
		// empty literal.
		if (valueText != "")
		{

			if (!register)

			{
				// With min 0 and max 100 (scale 5.9), a value of 120 maps to 1108, past the end at
				// 990, so the whole bar is filled; a value at or below min draws no fill.
				if ((numericValue-minValue) * scale+400 > 990)
				{
					rect = new RectF(400, 450, 990, 950);
					fillRect = rect;
					canvas.drawRect(rect, fillGradientPaint);
				}
				else
					if (((numericValue - minValue) * scale) > 0)
					{
						rect = new RectF(400, 450, 400 + (numericValue - minValue) * scale, 950);
						fillRect = rect;
						canvas.drawRect(rect, fillGradientPaint);
					}

				// Switch the background gradient when the alert state changes
				if (alert)
				{
					// The new shader lands only in the cached frame, which onDraw has already
					// painted this pass, so the background change shows on the following repaint.
					if (!alertGradientOn)
					{
						backgroundPaint.setShader(new LinearGradient(0, 0, 0, 500,
								0xd02a2a2a, 0xe0ff0000, Shader.TileMode.CLAMP));
						dirty = true;
						alertGradientOn = true;
					}
				}
				else
					if (alertGradientOn)
					{
						backgroundPaint.setShader(new LinearGradient(0, 0, 0, 500,
								0xd02a2a2a, 0xe0000000, Shader.TileMode.CLAMP));
						dirty = true;
						alertGradientOn = false;
					}
				
				// Record values use the same scale as the fill; the min marker sits at the bottom
				// edge pointing up, the max marker at the top of the track pointing down, and TWA
				// gets a smaller pair at both edges.
				if (showMinRec && !noValue)
					drawMarker((int)(400+(minValueRec-minValue)*scale), 950, 20, 200, false, endLinePaint, canvas);
				if (showMaxRec && !noValue)
					drawMarker((int)(400+(maxValueRec-minValue)*scale), 300, 20, 200, true, endLinePaint, canvas);
				if (showTwaRec && !noValue)
					{
						drawMarker((int)(400+(twaValueRec-minValue)*scale), 950, 16, 160, false, limitPaint, canvas);
						drawMarker((int)(400+(twaValueRec-minValue)*scale), 300, 16, 160, true, limitPaint, canvas);
					}

			}
			else
			{
				// Register state is matched by content against these texts.
				if ("On".contentEquals(valueText) || "Cmplt".contentEquals(valueText) || "Lean".contentEquals(valueText) || "Close".contentEquals(valueText)
					|| "NG".contentEquals(valueText) || "High".contentEquals(valueText))
					canvas.drawRect(barRect, activePaint);
				else
					canvas.drawRect(barRect, inactivePaint);
			}

		}

	}

	/**
	 * Draws a filled triangle whose base of width w is centred on x at height y, with its apex h
	 * units above y, or below it when changeDirection is true.
	 */
	private void drawMarker(int x, int y, int w, int h, boolean changeDirection, Paint p, Canvas c)
	{
		Point p1 = new Point(x - w/2,y);
		Point p2 = new Point(x, (changeDirection)?y+h:y-h);
		Point p3 = new Point(x + w/2,y);
		Path inPath = new Path();
		inPath.setFillType(Path.FillType.EVEN_ODD);
		inPath.moveTo(p1.x, p1.y);
		inPath.lineTo(p2.x, p2.y);
		inPath.lineTo(p3.x, p3.y);
		inPath.close();
		c.drawPath(inPath, p);
	}
	/*
	 * Draw the value text
	 */

	private void drawValueText(final Canvas canvas)
	{
		if (valueText != "")
			canvas.drawText(valueText.toString(), 245, 800, valuePaint);
	}

	/**
	 * Recalculate the scale and set up the paints again
	 */
	private void updateLayout()
	{
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Register gauges keep their previous scale since they draw only an on/off bar. For min 0
		// and max 100 the scale is 590 / 100 = 5.9, mapping the full range onto x 400 to 990.
		if (register == false)
			scale = (float) 590
				/ (float) (maxValue - minValue);			
		initPaints();
		dirty = true;
	}

	// Sets up the paints
	private void initPaints()
	{
		// Reset together with the non-alert background shader installed below, so the swap logic
		// in drawFill starts from a matching state.
		alertGradientOn = false;

		backgroundPaint = new Paint();
		backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setShader(new LinearGradient(0, 0, 0, 500,
			0xd02a2a2a, 0xe0000000, Shader.TileMode.CLAMP));
		backgroundPaint.setStyle(Paint.Style.FILL);

		gaugeRect = new RectF(400, 300, 990, 950);
		gaugeFillPaint = new Paint();
		gaugeFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Gradient coordinates are in virtual units, so the shading stretches with the view.
		gaugeFillPaint.setShader(new LinearGradient(0, 200, 0, 500,
				MainActivity.colourValues.get(19), MainActivity.colourValues.get(20), Shader.TileMode.CLAMP));

		fillGradientPaint = new Paint();
		fillGradientPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		fillGradientPaint.setShader(new LinearGradient(600, 0, 990, 0,
				MainActivity.colourValues.get(21), MainActivity.colourValues.get(22), Shader.TileMode.CLAMP));
		
		barRect = new RectF(400, 450, 990, 950);

		activePaint = new Paint();
		activePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		activePaint.setColor(MainActivity.colourValues.get(22));
		inactivePaint = new Paint();
		inactivePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		inactivePaint.setColor(MainActivity.colourValues.get(21));

		centerLinePaint = new Paint();
		// Vertical gradient between 0,100 and 0,500, scaled with the canvas
		centerLinePaint.setShader(new LinearGradient(0, 100, 0, 500,
				MainActivity.colourValues.get(23), MainActivity.colourValues.get(24), Shader.TileMode.CLAMP));
		centerLinePaint.setStrokeWidth(2);
		centerLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		centerLinePaint.setStyle(Paint.Style.FILL);
		
		
		limitPaint = new Paint();
		// Vertical gradient between 0,100 and 0,500, scaled with the canvas
		limitPaint.setShader(new LinearGradient(0, 100, 0, 500,
				MainActivity.colourValues.get(25), MainActivity.colourValues.get(26), Shader.TileMode.CLAMP));
		limitPaint.setStrokeWidth(2);
		limitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		limitPaint.setStyle(Paint.Style.FILL);

		endLinePaint = new Paint();
		// Vertical gradient between 0,100 and 0,500, scaled with the canvas
		endLinePaint.setShader(new LinearGradient(0, 100, 0, 500,
				MainActivity.colourValues.get(27), MainActivity.colourValues.get(28), Shader.TileMode.CLAMP));
		endLinePaint.setStrokeWidth(2);
		endLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		endLinePaint.setStyle(Paint.Style.FILL);

		minLabelPaint = new Paint();
		minLabelPaint.setStyle(Paint.Style.FILL);
		minLabelPaint.setShader(new LinearGradient(0, 100, 0, 800,
				MainActivity.colourValues.get(29), MainActivity.colourValues.get(30), Shader.TileMode.CLAMP));
		minLabelPaint.setAntiAlias(true);
		minLabelPaint.setTextSize(330);
		minLabelPaint.setTypeface(Typeface.SANS_SERIF);
		// The canvas is scaled separately on each axis, so a large text size with a narrow
		// horizontal scale keeps labels readable on a wide, short view: on a 1000 by 132 pixel
		// view, 330 units become about 44 pixels high.
		minLabelPaint.setTextScaleX((float) 0.1);
		minLabelPaint.setTextAlign(Paint.Align.LEFT);
		maxLabelPaint = new Paint();
		maxLabelPaint.setStyle(Paint.Style.FILL);
		maxLabelPaint.setShader(new LinearGradient(0, 100, 0, 800,
				MainActivity.colourValues.get(29), MainActivity.colourValues.get(30), Shader.TileMode.CLAMP));
		maxLabelPaint.setAntiAlias(true);
		maxLabelPaint.setTextSize(330);
		maxLabelPaint.setTypeface(Typeface.SANS_SERIF);
		maxLabelPaint.setTextScaleX((float) 0.1);
		maxLabelPaint.setTextAlign(Paint.Align.RIGHT);
		namePaint = new Paint();
		namePaint.setStyle(Paint.Style.FILL);
		namePaint.setColor(MainActivity.colourValues.get(31));
		namePaint.setAntiAlias(true);
		namePaint.setTextSize(500);
		namePaint.setTypeface(Typeface.SANS_SERIF);
		namePaint.setTextScaleX((float) 0.07);
		namePaint.setTextAlign(Paint.Align.LEFT);
		valuePaint = new Paint();
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setColor(MainActivity.colourValues.get(32));
		valuePaint.setAntiAlias(true);
		valuePaint.setTextSize(750);
		valuePaint.setTypeface(Typeface.SANS_SERIF);
		valuePaint.setTextScaleX((float) 0.07);
		valuePaint.setTextAlign(Paint.Align.LEFT);
	}

	private void rebuildBitmap()
	{
		// The previous bitmap is recycled before a new one is allocated at the current view size.
		if (cachedBitmap != null)
			cachedBitmap.recycle();

		cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas cachedCanvas = new Canvas(cachedBitmap);

		// The frame is drawn in the same virtual 1000 by 1000 units as the per-frame layers in
		// onDraw.
		cachedCanvas.scale((float) this.getWidth() / (float) 1000, (float) this.getHeight()
			/ (float) 1000);
		drawGauge(cachedCanvas);

	}

	/**
	 * Force the gauge to update, typically if something has changed on it.
	 */
	public void refresh()
	{
		// Rebuilds scale and paints and marks the frame dirty, but does not repaint; call redraw
		// afterwards.
		updateLayout();
	}
	
	/**
	 * Show minimum/maximum/TWA markers
	 */
	public void setRecMarkers(final boolean setMinMarker, final boolean setMaxMarker, final boolean setTwaMarker)
    {
            // Takes effect on the next onDraw.
            showMinRec = setMinMarker;
            showMaxRec = setMaxMarker;
            showTwaRec = setTwaMarker;
    }

	/**
	 * Set min, current and max NUMERIC value for the gauge.
	 * 
	 */
	public void setRange(final short minVal, final short currVal, final short maxVal)
	{
		// Neither recomputes the scale nor marks the frame dirty; call refresh afterwards.
		minValue = minVal;
		currentValue = currVal;
		maxValue = maxVal;
	}

	/**
	 * Updats the guage
	 */
	public void redraw()
	{
		// Schedules onDraw, which repaints the fill and text and rebuilds the frame only when
		// dirty.
		invalidate();
	}

	// Overridden methods follow
	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		// The frame is rebuilt before being drawn, so flagged changes appear in this pass.
		if (dirty)
		{
			rebuildBitmap();
			dirty = false;
		}
		drawCachedBitmap(canvas);
		canvas.scale((float) this.getWidth() / (float) 1000, (float) this.getHeight()
			/ (float) 1000);

		drawValueText(canvas);

		drawFill(canvas);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{

		final int width = MeasureSpec.getSize(widthMeasureSpec);

		final float scale = getResources().getDisplayMetrics().density;
		// Width follows the parent's spec; height is fixed at 66 dp, rounded: at density 2.0 that
		// is 132.5, truncated to 132 pixels.
		final int height = (int) (66 * scale + 0.5f);

		setMeasuredDimension(width, height);

	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state)
	{
		// Expects the Bundle written by onSaveInstanceState; only the superclass state is kept, so
		// gauge values are not restored.
		final Bundle bundle = (Bundle) state;
		final Parcelable superState = bundle.getParcelable("superState");
		super.onRestoreInstanceState(superState);
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		final Parcelable superState = super.onSaveInstanceState();
		final Bundle state = new Bundle();
		// The key must match the one read back in onRestoreInstanceState.
		state.putParcelable("superState", superState);
		return state;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldwidth,
		final int oldheight)
	{
		// Forces the cached bitmap to be recreated at the new size on the next draw.
		dirty = true;
	}

	public void setAlert(final boolean alrt)
	{
		// Read in drawFill, which swaps the background gradient and flags the frame for rebuild.
		alert = alrt;
	}
	
	/**
	 * Record values are mapped with the current scale when markers are drawn.
	 */
	public void setMaxValueRec(final float maxVal)
	{
		maxValueRec = maxVal;
	}
	
	public void setMinValueRec(final float minVal)
	{
		minValueRec = minVal;
	}

	/*
	 * Sets the Gauge name
	 */
	public void setName(final CharSequence name)
	{
		// The name is drawn into the cached frame, so it appears only after the bitmap is rebuilt.
		this.name = name;
	}

	public void setRegister(final boolean reg)
	{
		// Switches drawing between the numeric bar and the on/off bar; call refresh so the frame
		// and scale follow.
		register = reg;
	}
	
	public void setTwaValueRec(final float twaVal)
	{
		twaValueRec = twaVal;
	}

	public void setValue(final CharSequence value)
	{
		// Clearing noValue also makes the record markers visible.
		valueText = value;
		noValue = false;
	}

	/*
	 * Set the numeric value of the control so that we can scale the position
	 */
	public void setValueF(final float value)
	{
		// Only positions the fill bar; the displayed text comes from setValue.
		numericValue = value;
	}
}
