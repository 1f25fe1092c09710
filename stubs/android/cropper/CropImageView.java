/*
 * Stands for CropImageView of the image cropper library (package cropper), which no registry serves
 * under this package: a small working replacement. An ImageView that shows its bitmap fitted, with
 * a crop frame over it (dimmed outside) that a finger moves, or resizes by a corner, kept to the
 * aspect ratio when it is fixed. getCroppedImage cuts the framed part out of the bitmap at its full
 * resolution.
 */
package cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

	private static final int NONE = 0, MOVE = 1, CORNER = 2;

	private final RectF crop = new RectF();
	private final RectF image = new RectF();
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float touchRadius;
	private final float minSize;
	private boolean fixedAspectRatio;
	private int aspectX = 1, aspectY = 1;
	private int mode = NONE;
	/** The corner that stays put while the other one is dragged. */
	private float fixedX, fixedY;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		float density = getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		minSize = 40 * density;
		dimPaint.setColor(Color.argb(160, 0, 0, 0));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		resetCrop();
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		if (aspectRatioX > 0 && aspectRatioY > 0) {
			aspectX = aspectRatioX;
			aspectY = aspectRatioY;
		}
		resetCrop();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetCrop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetCrop(); // the image matrix is set up by now
		}
	}

	/** Where the image is drawn, in this view's pixels; false while there is none to show. */
	private boolean imageBounds(RectF out) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
			return false;
		}
		out.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageMatrix().mapRect(out);
		out.offset(getPaddingLeft(), getPaddingTop());
		return true;
	}

	private float ratio() {
		return fixedAspectRatio ? (float) aspectX / aspectY : 0;
	}

	/** The frame starts centred at 80% of the largest one that fits the image. */
	private void resetCrop() {
		if (!imageBounds(image)) {
			crop.setEmpty();
			return;
		}
		float w = image.width(), h = image.height();
		float r = ratio();
		if (r > 0) {
			if (w / h > r) {
				w = h * r;
			} else {
				h = w / r;
			}
		}
		w *= 0.8f;
		h *= 0.8f;
		crop.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (crop.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mode = NONE;
				float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top},
						{crop.left, crop.bottom}, {crop.right, crop.bottom}};
				for (int i = 0; i < 4; i++) {
					if (Math.abs(x - corners[i][0]) <= touchRadius && Math.abs(y - corners[i][1]) <= touchRadius) {
						mode = CORNER;
						fixedX = corners[3 - i][0];
						fixedY = corners[3 - i][1];
						break;
					}
				}
				if (mode == NONE && crop.contains(x, y)) {
					mode = MOVE;
				}
				lastX = x;
				lastY = y;
				if (mode != NONE && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return mode != NONE;
			case MotionEvent.ACTION_MOVE:
				if (mode == MOVE) {
					float dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, x - lastX));
					float dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, y - lastY));
					crop.offset(dx, dy);
				} else if (mode == CORNER) {
					resizeTo(x, y);
				}
				lastX = x;
				lastY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** The dragged corner goes to (x, y), inside the image, at least minSize, at the ratio. */
	private void resizeTo(float x, float y) {
		boolean toRight = x >= fixedX, toBottom = y >= fixedY;
		float maxW = toRight ? image.right - fixedX : fixedX - image.left;
		float maxH = toBottom ? image.bottom - fixedY : fixedY - image.top;
		float w = Math.min(maxW, Math.max(Math.min(minSize, maxW), Math.abs(x - fixedX)));
		float h = Math.min(maxH, Math.max(Math.min(minSize, maxH), Math.abs(y - fixedY)));
		float r = ratio();
		if (r > 0) {
			// the wider of the two wishes wins, within the room there is
			w = Math.max(w, h * r);
			w = Math.min(w, Math.min(maxW, maxH * r));
			h = w / r;
		}
		float left = toRight ? fixedX : fixedX - w;
		float top = toBottom ? fixedY : fixedY - h;
		crop.set(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (crop.isEmpty()) {
			return;
		}
		canvas.drawRect(0, 0, getWidth(), crop.top, dimPaint);
		canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, crop.top, crop.left, crop.bottom, dimPaint);
		canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, dimPaint);
		canvas.drawRect(crop, framePaint);
	}

	/** The framed part of the bitmap at the bitmap's own resolution; null while there is none. */
	public Bitmap getCroppedImage() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		if (crop.isEmpty()) {
			return bitmap;
		}
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		RectF r = new RectF(crop);
		r.offset(-getPaddingLeft(), -getPaddingTop());
		inverse.mapRect(r);
		float sx = (float) bitmap.getWidth() / d.getIntrinsicWidth();
		float sy = (float) bitmap.getHeight() / d.getIntrinsicHeight();
		int left = Math.max(0, Math.round(r.left * sx));
		int top = Math.max(0, Math.round(r.top * sy));
		int width = Math.min(bitmap.getWidth() - left, Math.round(r.width() * sx));
		int height = Math.min(bitmap.getHeight() - top, Math.round(r.height() * sy));
		if (width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}
}
