package net.zalvovan.m.platform.uilib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text gets an outline: the text is drawn once as a stroke of the stroke width
 * and colour, then filled as usual on top. A width of 0 draws a plain TextView.
 */
public class StrokeTextView extends TextView {
	private float strokeWidth = 0;
	private int strokeColor = 0;
	private boolean drawingStroke = false;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeWidth(float width) {
		strokeWidth = width;
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeWidth > 0) {
			TextPaint paint = getPaint();
			ColorStateList colors = getTextColors();
			// Changing the colour for the stroke pass must not schedule another draw.
			drawingStroke = true;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			setTextColor(strokeColor);
			super.onDraw(canvas);
			paint.setStyle(Paint.Style.FILL);
			setTextColor(colors);
			drawingStroke = false;
		}
		super.onDraw(canvas);
	}

	@Override
	public void invalidate() {
		if (!drawingStroke) {
			super.invalidate();
		}
	}
}
