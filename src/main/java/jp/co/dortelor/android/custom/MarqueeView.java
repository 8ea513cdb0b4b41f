package jp.co.dortelor.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import jp.dortelor.filemanager.MarqueeViewStyleable;

/**
 * A single line of text that can scroll sideways when it is wider than the view. At rest the
 * text starts at the left edge and is cut at the right. startMarquee runs a MarqueeScroller on
 * its own thread, which moves the text in from the right edge until it has left on the left,
 * repeatLimit times, then puts it back at rest.
 */
public class MarqueeView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String text = "";

	private int textWidth;

	private volatile boolean marqueeEnabled;

	private Thread scroller;

	/** Passes played since startMarquee. */
	volatile int repeatCount;

	/** Passes startMarquee plays. */
	volatile int repeatLimit;

	/** Offset of the text from its rest position; 0 at rest. */
	volatile int marqueeX;

	/** Offset at which one pass ends: the text has left the view on the left. */
	volatile int marqueeEndX;

	/** Pixels the text moves each frame. */
	int scrollStep;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, MarqueeViewStyleable.MarqueeView);
		try {
			String value = a.getString(MarqueeViewStyleable.MarqueeView_text);
			paint.setColor(a.getColor(MarqueeViewStyleable.MarqueeView_textColor, Color.BLACK));
			if (a.hasValue(MarqueeViewStyleable.MarqueeView_background)) {
				setBackgroundDrawable(a.getDrawable(MarqueeViewStyleable.MarqueeView_background));
			}
			paint.setTextSize(a.getDimension(MarqueeViewStyleable.MarqueeView_textSize,
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
			repeatLimit = a.getInt(MarqueeViewStyleable.MarqueeView_repeatLimit, 0);
			int defaultStep = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
					getResources().getDisplayMetrics()));
			// A step below one pixel would never end a pass.
			scrollStep = Math.max(1, a.getInt(MarqueeViewStyleable.MarqueeView_textMoveSpeed, defaultStep));
			setText(value);
		} finally {
			a.recycle();
		}
	}

	/**
	 * null shows nothing.
	 */
	public void setText(String text) {
		this.text = text == null ? "" : text;
		this.textWidth = (int) Math.ceil(paint.measureText(this.text));
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setRepeatLimit(int repeatLimit) {
		this.repeatLimit = repeatLimit;
	}

	/**
	 * Starts the passes again from the first. A scroll already running carries on with the reset
	 * count instead of a second thread being started.
	 */
	public void startMarquee() {
		repeatCount = 0;
		if (scroller == null || !scroller.isAlive()) {
			scroller = new Thread(new MarqueeScroller(this));
			scroller.start();
		}
	}

	/**
	 * Recomputes, from the current text and size, whether the text is too wide to show whole and
	 * where a pass ends. The scroller calls it before every frame.
	 */
	public void updateMarqueeState() {
		marqueeEnabled = textWidth > getTextAreaWidth();
		marqueeEndX = -textWidth;
	}

	public boolean isMarqueeEnabled() {
		return marqueeEnabled;
	}

	/**
	 * Offset at which a pass starts: the text just beyond the right edge of the text area.
	 */
	public int getMarqueeStartX() {
		return getTextAreaWidth();
	}

	private int getTextAreaWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int width = textWidth + getPaddingLeft() + getPaddingRight();
		int height = metrics.descent - metrics.ascent + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Centred vertically in the padded area.
		float baseline = top + (bottom - top - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		canvas.drawText(text, left + marqueeX, baseline, paint);
		canvas.restore();
	}

	/**
	 * Stops a running scroll; the scroller puts the text back at rest when interrupted.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (scroller != null) {
			scroller.interrupt();
			scroller = null;
		}
		super.onDetachedFromWindow();
	}
}
