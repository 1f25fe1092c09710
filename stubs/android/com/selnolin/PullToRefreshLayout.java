/*
 * Stands for PullToRefreshLayout of the pull-to-refresh library (com.selnolin), which no registry
 * serves: a small working replacement. Its content is the child view given in the layout (a
 * Pullable such as PullableListView, or any view that can scroll); the head (R.layout.refresh_head)
 * and the foot (R.layout.load_more) are added here, unless the layout already holds them as first
 * and last of three children. Pulling the content down past the head's height and releasing calls
 * OnRefreshListener.onRefresh; pulling it up past the foot's height calls onLoadMore. The layout
 * holds the head or foot open until refreshFinish or loadmoreFinish tells the result.
 */
package com.selnolin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** The result passed to refreshFinish and loadmoreFinish for a success; any other is a failure. */
	public static final int SUCCEED = 0;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** The finger moves this many pixels for each pixel that the content follows. */
	private static final float RESISTANCE = 2f;
	private static final long RESULT_SHOWN_MS = 800;

	private OnRefreshListener mListener;
	private int state = INIT;
	private float pullDownY;
	private float pullUpY;
	private float lastY;
	private boolean pulling;
	private ValueAnimator backAnimator;

	private View headView, pullView, refreshingView, refreshStateImageView;
	private TextView refreshStateTextView;
	private View content;
	private View footView, pullUpView, loadingView, loadStateImageView;
	private TextView loadStateTextView;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() >= 3) {
			headView = getChildAt(0);
			content = getChildAt(1);
			footView = getChildAt(2);
		} else {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			content = getChildAt(0);
			headView = inflater.inflate(R.layout.refresh_head, this, false);
			footView = inflater.inflate(R.layout.load_more, this, false);
			addView(headView, 0);
			addView(footView);
		}
		pullView = headView.findViewById(R.id.pull_icon);
		refreshingView = headView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = headView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) headView.findViewById(R.id.state_tv);
		pullUpView = footView.findViewById(R.id.pullup_icon);
		loadingView = footView.findViewById(R.id.loading_icon);
		loadStateImageView = footView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) footView.findViewById(R.id.loadstate_tv);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		if (content != null) {
			// the head and the foot take the height they need, the content all there is
			headView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			footView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			content.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (content == null) {
			return;
		}
		int width = r - l;
		int top = (int) (pullDownY + pullUpY);
		headView.layout(0, (int) pullDownY - headView.getMeasuredHeight(), width, (int) pullDownY);
		content.layout(0, top, width, top + content.getMeasuredHeight());
		int contentBottom = top + content.getMeasuredHeight();
		footView.layout(0, contentBottom, width, contentBottom + footView.getMeasuredHeight());
	}

	private boolean canPullDown() {
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		return !content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullUp();
		}
		return !content.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (content == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				pulling = false;
				if (backAnimator != null) {
					backAnimator.cancel();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				boolean moved = false;
				if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && canPullDown())) {
					pullDownY = Math.max(0, pullDownY + dy / RESISTANCE);
					if (state == INIT || state == RELEASE_TO_REFRESH) {
						changeState(pullDownY >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
					}
					moved = true;
				} else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPullUp())) {
					pullUpY = Math.min(0, pullUpY + dy / RESISTANCE);
					if (state == INIT || state == RELEASE_TO_LOAD) {
						changeState(-pullUpY >= footView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
					}
					moved = true;
				}
				if (moved) {
					requestLayout();
					if (!pulling) {
						// The content stops tracking this gesture (no click, no list scroll).
						pulling = true;
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else if (state == RELEASE_TO_LOAD) {
					changeState(LOADING);
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				}
				moveBack();
				if (pulling) {
					pulling = false;
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Ends a refresh: shows the result (SUCCEED or a failure) a moment, then closes the head. */
	public void refreshFinish(int refreshResult) {
		if (state != REFRESHING) {
			return;
		}
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		boolean ok = refreshResult == SUCCEED;
		((ImageView) refreshStateImageView).setImageResource(ok ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
		refreshStateTextView.setText(ok ? R.string.refresh_succeed : R.string.refresh_fail);
		finishLater();
	}

	/** Ends a load-more: shows the result (SUCCEED or a failure) a moment, then closes the foot. */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		boolean ok = refreshResult == SUCCEED;
		((ImageView) loadStateImageView).setImageResource(ok ? R.drawable.load_succeed : R.drawable.load_failed);
		loadStateTextView.setText(ok ? R.string.load_succeed : R.string.load_fail);
		finishLater();
	}

	private void finishLater() {
		state = DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == DONE) {
					changeState(INIT);
					moveBack();
				}
			}
		}, RESULT_SHOWN_MS);
	}

	/** Slides the content back: to the open head or foot while working, else to rest. */
	private void moveBack() {
		final float fromDown = pullDownY, fromUp = pullUpY;
		final float toDown = (state == REFRESHING || state == DONE) && fromDown > 0 ? headView.getMeasuredHeight() : 0;
		final float toUp = (state == LOADING || state == DONE) && fromUp < 0 ? -footView.getMeasuredHeight() : 0;
		if (fromDown == toDown && fromUp == toUp) {
			return;
		}
		if (backAnimator != null) {
			backAnimator.cancel();
		}
		backAnimator = ValueAnimator.ofFloat(0f, 1f);
		backAnimator.setDuration(200);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				pullDownY = fromDown + (toDown - fromDown) * f;
				pullUpY = fromUp + (toUp - fromUp) * f;
				requestLayout();
			}
		});
		backAnimator.start();
	}

	private void changeState(int to) {
		if (state == to) {
			return;
		}
		state = to;
		switch (to) {
			case INIT:
				pullView.clearAnimation();
				pullView.setVisibility(View.VISIBLE);
				refreshingView.clearAnimation();
				refreshingView.setVisibility(View.GONE);
				refreshStateImageView.setVisibility(View.GONE);
				refreshStateTextView.setText(R.string.pull_to_refresh);
				pullUpView.clearAnimation();
				pullUpView.setVisibility(View.VISIBLE);
				loadingView.clearAnimation();
				loadingView.setVisibility(View.GONE);
				loadStateImageView.setVisibility(View.GONE);
				loadStateTextView.setText(R.string.pullup_to_load);
				break;
			case RELEASE_TO_REFRESH:
				refreshStateTextView.setText(R.string.release_to_refresh);
				pullView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
				break;
			case REFRESHING:
				pullView.clearAnimation();
				pullView.setVisibility(View.GONE);
				refreshingView.setVisibility(View.VISIBLE);
				refreshingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
				refreshStateTextView.setText(R.string.refreshing);
				break;
			case RELEASE_TO_LOAD:
				loadStateTextView.setText(R.string.release_to_load);
				pullUpView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
				break;
			case LOADING:
				pullUpView.clearAnimation();
				pullUpView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
				loadStateTextView.setText(R.string.loading);
				break;
		}
	}
}
