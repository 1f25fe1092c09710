/*
 * Draws a circular speed gauge: three coloured arc segments with nine labelled ticks, a needle
 * bitmap rotated about the centre, and the current reading with its unit. setKbps maps a value to
 * a target needle angle, prepares an animation step and posts a message whose handler calls
 * invalidate. Each onDraw draws at currentDegrees and then advances the animation;
 * refreshCurrentDegrees invalidates again until the target or a bound is reached, so every frame
 * schedules the next. reset jumps straight back to MIN_DEGREES, and the bitmap is recycled on
 * detach and decoded again on attach.
 */
package com.melnovio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Timer;

public class SpeedView extends View {


    private String TAG = "MeterView";

    /**
     * 大圆半径
     */
    private float mMeterRadius = 200;
    /**
     * 大圆环宽度
     */
    private int mMeterBorderWidth = 10;
    /**
     * 大圆边框颜色1
     */
    private int mMeterBorderColor1 = Color.GRAY;
    /**
     * 大圆边框颜色2
     */
    private int mMeterBorderColor2 = Color.YELLOW;
    /**
     * 大圆边框颜色3
     */
    private int mMeterBorderColor3 = Color.GREEN;
    /**
     * 大圆上数字颜色
     */
    private int mMeterValueColor = Color.DKGRAY;
    /**
     * 中间结果颜色
     */
    private int mMeterResultColor = Color.BLACK;
    /**
     * 大圆上数字文字大小
     */
    private int mMeterValueTextSize = 40;


    /**
     * 视图总宽
     */
    private int mViewWidth = 0;
    /**
     * 视图总高
     */
    private int mViewHeight = 0;
    /**
     * 圆心x坐标
     */
    private int mCenterX;
    /**
     * 圆心y坐标
     */
    private int mCenterY;

    /**
     * 圆函数paint
     */
    private Paint mCirclePaint = null;

    /**
     * 线函数paint
     */
    private Paint mLinePaint = null;
    /**
     * 指针图片
     */
    private Bitmap mPositionBitmap;
    /**
     * 中间结果
     */
    private String mResult = "0";
    /**
     * 对应kbps
     */
    private String mKbps = "Mbps";
    /**
     * 大圆周计数
     */
    private String[] kbps = {
            "  0M",
            " 1M",
            "5M",
            "10M",
            "20M",
            " 30M",
            " 50M",
            "75M",
            "100M"};

    /**
     * 最大弧度
     */
    public static final float MAX_DEGREES = 310;


    /**
     * 最小弧度
     */
    public static final float MIN_DEGREES = 52;

    /**
     * Angle the needle is drawn at, kept between MIN_DEGREES and MAX_DEGREES.
     */
    private float currentDegrees = MIN_DEGREES;
    /**
     * Animation position stepped once per frame; setKbps restarts it from wherever the needle
     * currently is.
     */
    private float preDegrees = MIN_DEGREES;

    private double mResultSpeed;

    private final float BASE_ANIMATION_DEGREES = 0.5f;
    /**
     * Step per frame, set by setKbps to |swing| / 100 + 0.5; a swing of 98 degrees gives 1.48
     * degrees per frame, about 67 frames.
     */
    private float animationPDegrees = 0.5f;
    /**
     * Target angle of the running animation, already offset by MIN_DEGREES and clamped.
     */
    private float newDegrees = 0f;
    private Timer timer;
    /**
     * Signed total swing of the current animation; its sign picks the step direction, and 0 means
     * nothing is animating.
     */
    float tempDegrees = 0f;
    /**
     * Two decimals, but values below 1 format without a leading zero (0.5 gives ".50"), which
     * setKbps patches.
     */
    private DecimalFormat df = new DecimalFormat("#.00");


    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);

    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);

    }

    /**
     * Each styled attribute overrides the field default; dimensions come back in pixels and are
     * truncated to int for the border width and text size.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpeedAttrs);

        mMeterRadius = typedArray.getDimension(R.styleable.SpeedAttrs_speed_radius, mMeterRadius);
        mMeterBorderWidth = (int) typedArray.getDimension(R.styleable.SpeedAttrs_speed_border_width, mMeterBorderWidth);
        mMeterBorderColor1 = typedArray.getColor(R.styleable.SpeedAttrs_speed_border_color_1, mMeterBorderColor1);
        mMeterBorderColor2 = typedArray.getColor(R.styleable.SpeedAttrs_speed_border_color_2, mMeterBorderColor2);
        mMeterBorderColor3 = typedArray.getColor(R.styleable.SpeedAttrs_speed_border_color_3, mMeterBorderColor3);
        mMeterValueColor = typedArray.getColor(R.styleable.SpeedAttrs_speed_value_color, mMeterValueColor);
        mMeterResultColor = typedArray.getColor(R.styleable.SpeedAttrs_speed_result_color, mMeterResultColor);
        mMeterValueTextSize = (int) typedArray.getDimension(R.styleable.SpeedAttrs_speed_value_text_size, mMeterValueTextSize);
        typedArray.recycle();
        mPositionBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.speed_positon);

        // Must run after the attributes are read, because the paints copy the border width, colour
        // and text size.
        initPaint();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size and centre are recomputed on every frame, so the gauge follows layout changes
        // without a size callback.
        mViewWidth = getWidth();
        mViewHeight = getHeight();

        mCenterX = mViewWidth / 2;
        mCenterY = mViewHeight / 2;
        // Order matters: arcs first, needle over them, text on top, then the animation advances,
        // so this frame shows the angle chosen in the previous pass.
        drawCircleBackground(canvas);
        drawPosition(canvas);
        drawResult(canvas);
        startDegreesAnimation();
    }

    private void initPaint() {

        // Stroke-only paint for the arcs; its colour is switched per segment while drawing.
        mCirclePaint = new Paint();
        mCirclePaint.setColor(mMeterBorderColor1);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(mMeterBorderWidth);
        mCirclePaint.setStyle(Paint.Style.STROKE);

        // Shared by ticks, labels and result text; each draw method sets the size and colour it
        // needs before use.
        mLinePaint = new Paint();
        mLinePaint.setColor(mMeterBorderColor1);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(mMeterBorderWidth / 4);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setTextSize(mMeterValueTextSize);

    }

    private void drawCircleBackground(Canvas canvas) {

        //文字大小
        mLinePaint.setTextSize(mMeterValueTextSize);

        //1等分
        mCirclePaint.setColor(mMeterBorderColor1);
        // Angles are measured clockwise from 3 o'clock; the segments cover 140–205, 205–335 and
        // 335–400 degrees, 260 degrees in all, leaving the bottom open.
        RectF rectF1 = new RectF(mCenterX - mMeterRadius, mCenterY - mMeterRadius, mCenterX + mMeterRadius, mCenterY + mMeterRadius);
        canvas.drawArc(rectF1, 140, 65, false, mCirclePaint);

        //2等分
        mCirclePaint.setColor(mMeterBorderColor2);
        RectF rectF2 = new RectF(mCenterX - mMeterRadius, mCenterY - mMeterRadius, mCenterX + mMeterRadius, mCenterY + mMeterRadius);
        canvas.drawArc(rectF2, 205, 130, false, mCirclePaint);

        //3等分
        mCirclePaint.setColor(mMeterBorderColor3);
        RectF rectF3 = new RectF(mCenterX - mMeterRadius, mCenterY - mMeterRadius, mCenterX + mMeterRadius, mCenterY + mMeterRadius);
        canvas.drawArc(rectF3, 335, 65, false, mCirclePaint);

        // A tick drawn at 9 o'clock and rotated by -40 lands at 140 degrees, the arc start; nine
        // ticks 32.5 apart end at 220, i.e. 400 degrees, the arc end.
        float baseDegrees = -40;
        // The tick starts at the ring's outer edge and runs 2 border widths towards the centre, so
        // the label begins just inside the ring.
        float startLineX = mCenterX - mMeterRadius - (mMeterBorderWidth / 2);

        for (int i = 0; i < 9; i++) {

            //刻度线宽度
            mLinePaint.setStrokeWidth(mMeterBorderWidth / 4);
            mLinePaint.setColor(mMeterBorderColor1);
            canvas.save();
            canvas.rotate(baseDegrees, mCenterX, mCenterY);//旋转画布

            // Ticks 0–2 take the first colour, 3–5 the second and 6–8 the third.
            if (i == 0 || i == 1 || i == 2) {
                mLinePaint.setColor(mMeterBorderColor1);
            } else if (i == 3 || i == 4 || i == 5) {
                mLinePaint.setColor(mMeterBorderColor2);
            } else {
                mLinePaint.setColor(mMeterBorderColor3);
            }

            //刻度线起点坐标为圆环外边框与x轴左交点
            canvas.drawLine(startLineX, mCenterY, startLineX + mMeterBorderWidth * 2, mCenterY, mLinePaint);

            //文字写在刻度线尾部
            mLinePaint.setStrokeWidth(1);
            mLinePaint.setColor(mMeterValueColor);
            String text = kbps[i];
            //获取text的总宽
            float textWidth = mLinePaint.measureText(text, 0, text.length());

            // Nested save: the inner rotation cancels the tick rotation about the label's centre,
            // so labels stay upright; the two restores pop both rotations.
            canvas.save();
            //先旋转-baseDegrees，然后在将文字描上，正确效果！就好比写完字该本子翻回去一样。
            //这里旋转中点为文字中心点，所以取后结尾坐标x加上文字宽度一半，
            canvas.rotate(-baseDegrees, startLineX + mMeterBorderWidth * 2 + textWidth / 2, mCenterY);

            //并且垂直居中，
            canvas.drawText(text, 0, text.length(), startLineX + mMeterBorderWidth * 2, mCenterY + mMeterBorderWidth / 2, mLinePaint);
            canvas.restore();
            canvas.restore();
            // 8 gaps of 32.5 degrees make the 260 degrees the arcs span.
            baseDegrees += 32.5f;
        }

    }

    private void drawResult(Canvas canvas) {

        // The reading uses three times the label size, centred horizontally with its baseline one
        // radius below the centre.
        mLinePaint.setTextSize(mMeterValueTextSize * 3);
        mLinePaint.setColor(mMeterResultColor);
        float textWidth = mLinePaint.measureText(mResult, 0, mResult.length());
        canvas.drawText(mResult, 0, mResult.length(), mCenterX - textWidth / 2, mCenterY + mMeterRadius, mLinePaint);


        // The unit text uses twice the label size, its baseline three border widths above the
        // reading's.
        mLinePaint.setTextSize(mMeterValueTextSize * 2);
        mLinePaint.setColor(mMeterValueColor);
        textWidth = mLinePaint.measureText(mKbps, 0, mKbps.length());
        canvas.drawText(mKbps, 0, mKbps.length(), mCenterX - textWidth / 2, mCenterY + mMeterRadius - mMeterBorderWidth * 3, mLinePaint);

    }

    /**
     * 绘制指针
     */
    private void drawPosition(Canvas canvas) {

        // From detach until the next attach the bitmap is null, and the needle is skipped.
        if (mPositionBitmap != null && !mPositionBitmap.isRecycled()) {
            canvas.save();
            // Rotation is about the view centre, and the bitmap is centred there, so the needle
            // pivots on its own middle.
            canvas.rotate(currentDegrees, mCenterX, mCenterY);

            canvas.drawBitmap(
                    mPositionBitmap,
                    mCenterX - mPositionBitmap.getWidth() / 2,
                    mCenterY - mPositionBitmap.getHeight() / 2, null);
            canvas.restore();
        }
    }

    /**
     * 刷新指针角度
     */
    public float refreshCurrentDegrees() {

        // An angle past a bound is pinned to it and drawn once more; the return value is the
        // bound.
        if (currentDegrees > MAX_DEGREES) {
            currentDegrees = MAX_DEGREES;
            invalidate();
            return MAX_DEGREES;
        }

        if (currentDegrees < MIN_DEGREES) {
            currentDegrees = MIN_DEGREES;
            invalidate();
            return MIN_DEGREES;
        }

        // Stops the frame loop: nothing to animate, needle at a bound, or target reached; this
        // path returns -1 without invalidating.
        if (tempDegrees == 0 || currentDegrees == MIN_DEGREES || currentDegrees == MAX_DEGREES || currentDegrees == newDegrees) {
            Logger("不再刷新了");
            return -1;
        }

        // This invalidate triggers the next onDraw, which steps the animation again.
        invalidate();

        return -1;
    }

    private void Logger(String msg) {
    }

    /**
     * 根据速度设置指针终结弧度
     *
     * @param speed 单位kb
     * @return 指针相对最小弧度的偏移角度
     */
    private double getDegrees(double speed) {
        // Piecewise linear: each of the eight bands between the labels 0, 1, 5, 10, 20, 30, 50, 75
        // and 100 (times 1024) gets 32.5 degrees. For 3072: 32.5 + 32.5 / 4096 × 2048 = 48.75,
        // returned as 47.75.
        double degrees = 0;
        double baseDegrees = 32.5;
        if (speed < 0) {
            degrees = 0;
        } else if (speed >= 0 && speed <= 1024) {
            degrees = baseDegrees / 1024f * speed;
        } else if (speed <= 1024 * 5) {
            degrees = baseDegrees + baseDegrees / (4096f) * (speed - 1024);
        } else if (speed <= 1024 * 10) {
            degrees = 2 * baseDegrees + baseDegrees / (1024 * 5f) * (speed - 1024 * 5);
        } else if (speed <= 1024 * 20) {
            degrees = 3 * baseDegrees + baseDegrees / (1024 * 10f) * (speed - 1024 * 10);
        } else if (speed <= 1024 * 30) {
            degrees = 4 * baseDegrees + baseDegrees / (1024 * 10f) * (speed - 1024 * 20);
        } else if (speed <= 1024 * 50) {
            degrees = 5 * baseDegrees + baseDegrees / (1024 * 20f) * (speed - 1024 * 30);
        } else if (speed <= 1024 * 75) {
            degrees = 6 * baseDegrees + baseDegrees / (1024 * 25f) * (speed - 1024 * 50);
        } else if (speed <= 1024 * 100) {
            degrees = 7 * baseDegrees + baseDegrees / (1024 * 25f) * (speed - 1024 * 75);
        } else {
            // Anything above 100 × 1024 pins to the full 258-degree range.
            degrees = MAX_DEGREES - MIN_DEGREES;
        }
        Logger(String.format("角度是: %.2f", degrees));
        // Every result loses 1 degree; a speed of 0 gives -1, which setKbps clamps up to
        // MIN_DEGREES.
        return degrees - 1;
    }

    /**
     * 设置指针弧度
     *
     * @param speed 单位KB
     */
    public void setKbps(double speed) {
        mResultSpeed = speed;
        // Multiplying by 8 turns the KB input into the kb units getDegrees bands on. For 384: 3072
        // gives 47.75, so newDegrees becomes 99.75.
        float degree = (float) getDegrees(speed * 8);
        // The new animation starts from the currently drawn angle, so a call mid-animation
        // continues smoothly.
        preDegrees = currentDegrees;
        newDegrees = Math.min(Math.max(degree + MIN_DEGREES, MIN_DEGREES), MAX_DEGREES);

        tempDegrees = newDegrees - preDegrees;
        animationPDegrees = Math.abs(tempDegrees / 100) + BASE_ANIMATION_DEGREES;
        Logger("角度差" + tempDegrees + "   速度 = " + animationPDegrees);
        // Displayed value in Mbps: 384 × 8 / 1024 = 3, shown as "3.00".
        double result = speed * 8 / 1024;
        mKbps = "Mbps";
        if (result == 0) {
            mResult = "0";
        } else {
            mResult = df.format(result);
            if (mResult.startsWith(".")) {
                mResult = "0" + mResult;
            }
        }
        // Invalidates through the handler, which runs on the looper of the thread that built the
        // view.
        handler.sendEmptyMessage(0);

    }

    public double getKbps() {
        return mResultSpeed;
    }

    public void reset() {

        // Jumps to the minimum without animating; tempDegrees 0 keeps refreshCurrentDegrees from
        // scheduling more frames. mResultSpeed is left as it was.
        currentDegrees = preDegrees = newDegrees = MIN_DEGREES;
        tempDegrees = 0;
        mResult = "0";
        handler.sendEmptyMessage(0);
    }

    private void startDegreesAnimation() {

        // Direction follows the sign of the total swing that setKbps set; no swing, no step.
        if (tempDegrees > 0) {
            preDegrees += animationPDegrees;
        } else if (tempDegrees < 0) {
            preDegrees -= animationPDegrees;
        }


        // An overshoot snaps to the target. With pre 99.5, step 1.48 and target 99.75, 100.98 ≥
        // 99.75 gives current 99.75, and refreshCurrentDegrees then stops.
        if ((tempDegrees > 0 && preDegrees >= newDegrees)
                || (tempDegrees < 0 && preDegrees <= newDegrees)) {
            currentDegrees = newDegrees;
        } else {
            currentDegrees = preDegrees;
        }

        refreshCurrentDegrees();
    }

    /**
     * Created during field initialisation, so it is bound to the constructing thread's looper;
     * every message just redraws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };


    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the needle released in onDetachedFromWindow; drawPosition skips it while it is
        // null.
        if (mPositionBitmap == null) {
            mPositionBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.speed_positon);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        stopTimer();
        // The bitmap is decoded again when the view is next attached.
        if (mPositionBitmap != null && !mPositionBitmap.isRecycled()) {
            mPositionBitmap.recycle();
            mPositionBitmap = null;
        }

        super.onDetachedFromWindow();
    }
}
