/*
 * Stands for ToggleButton of the toggle library (toggle.togglelibrary), which no registry serves
 * under this package: a small working replacement. A switch drawn as a track with a knob: green
 * track with the knob right when on, grey track with the knob left when off. A tap flips it and
 * calls OnToggleChanged; setToggleOn/setToggleOff and toggle(on, false) set the state without
 * calling the listener.
 */
package toggle.togglelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int ON_COLOR = Color.parseColor("#4CD964");
	private static final int OFF_COLOR = Color.parseColor("#DADADA");
	private static final int KNOB_BORDER_COLOR = Color.parseColor("#BBBBBB");

	private boolean toggleOn;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(!toggleOn, true);
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	/** Turns it on and calls the listener, as a tap does. */
	public void toggleOn() {
		toggle(true, true);
	}

	/** Turns it on without calling the listener. */
	public void setToggleOn() {
		toggle(true, false);
	}

	/** Turns it off without calling the listener. */
	public void setToggleOff() {
		toggle(false, false);
	}

	/** Sets the state; the listener hears of it only when callListener is true. */
	public void toggle(boolean on, boolean callListener) {
		toggleOn = on;
		invalidate();
		if (callListener && listener != null) {
			listener.onToggle(on);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft(), top = getPaddingTop();
		float radius = h / 2;
		int alpha = isEnabled() ? 255 : 128;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
		paint.setAlpha(alpha);
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		float cx = toggleOn ? left + w - radius : left + radius;
		float cy = top + radius;
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		canvas.drawCircle(cx, cy, radius - 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(KNOB_BORDER_COLOR);
		paint.setAlpha(alpha);
		canvas.drawCircle(cx, cy, radius - 2, paint);
	}
}
