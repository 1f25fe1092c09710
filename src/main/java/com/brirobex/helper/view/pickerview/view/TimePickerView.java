/*
 * Builds a full-screen dimmed overlay holding a bottom sheet with six NumberPicker wheels, and
 * shows it by attaching the overlay to the Activity's content view. The wheels start at the
 * current time; changing the year or month caps the day wheel at that month's length. Confirm
 * reads the wheels into a Date with Calendar, hands it to the listener and then dismisses.
 * Dismissal plays a slide-out animation and detaches the overlay only when it ends, guarded by the
 * dismissing flag so it runs once per showing.
 */
package com.brirobex.helper.view.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.view.pickerview.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker that slides up over the bottom of the screen, one wheel each for year,
 * month, day, hour, minute (and second). Its confirm button hands the picked time to the
 * OnTimeSelectListener and closes it; cancel, and a tap outside when cancelable, close it.
 */
public class TimePickerView {

    public enum Type {
        /** year, month, day, hour and minute */
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Bounds of the year wheel, inclusive.
     */
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2100;

    private final Context context;
    private final ViewGroup rootView;
    private final View contentView;
    private final TextView titleView;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker second;
    private OnTimeSelectListener listener;
    private boolean cancelable;
    /**
     * True from the start of the slide-out until the overlay is detached, so repeated dismiss
     * calls start no second animation.
     */
    private boolean dismissing;

    public TimePickerView(Context context, Type type) {
        this(context, type, true);
    }

    /**
     * @param showSeconds whether a seconds wheel is shown; without it the seconds picked are 0
     */
    public TimePickerView(Context context, Type type, boolean showSeconds) {
        this.context = context;
        rootView = new FrameLayout(context);
        // ARGB with alpha 0x66, a translucent black that dims the screen behind the sheet.
        rootView.setBackgroundColor(0x66000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        // Inflating with rootView as parent but without attaching gives FrameLayout.LayoutParams,
        // which the cast on the next line needs.
        contentView = LayoutInflater.from(context).inflate(R.layout.pickerview_time, rootView, false);
        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = Gravity.BOTTOM;
        rootView.addView(contentView);
        // A clickable sheet consumes taps on itself, so only taps on the dimmed area reach
        // rootView's listener.
        contentView.setClickable(true);
        titleView = (TextView) contentView.findViewById(R.id.pickerview_title);
        contentView.findViewById(R.id.pickerview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.pickerview_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the wheels still hold the picked values.
                if (listener != null) {
                    listener.onTimeSelect(getTime());
                }
                dismiss();
            }
        });
        LinearLayout wheels = (LinearLayout) contentView.findViewById(R.id.pickerview_wheels);
        year = addWheel(wheels, MIN_YEAR, MAX_YEAR, R.string.views_picker_year);
        month = addWheel(wheels, 1, 12, R.string.views_picker_month);
        day = addWheel(wheels, 1, 31, R.string.views_picker_day);
        hour = addWheel(wheels, 0, 23, R.string.views_picker_hour);
        minute = addWheel(wheels, 0, 59, R.string.views_picker_minute);
        second = addWheel(wheels, 0, 59, R.string.views_picker_second);
        // Hidden with GONE rather than removed; setTime and getTime still read this wheel and rely
        // on it holding 0.
        second.setVisibility(showSeconds ? View.VISIBLE : View.GONE);
        // Year matters as well as month because of February: 2023 gives 28 days, 2024 gives 29.
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(monthChanged);
        month.setOnValueChangedListener(monthChanged);
        // Must come after all wheels and listeners exist, since setTime writes every wheel and
        // calls updateDays.
        setTime(new Date());
    }

    /**
     * Each wheel shows its value through a format string resource taking the number, and gets
     * layout weight 1, so the visible wheels share the width equally. Blocking descendant focus
     * keeps the picker's inner text field from taking focus and opening the keyboard.
     */
    private NumberPicker addWheel(LinearLayout wheels, int min, int max, final int format) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return context.getString(format, value);
            }
        });
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Keeps the day wheel within the days of the picked month.
     */
    private void updateDays() {
        // clear then day 1 ensures getActualMaximum depends only on year and month; the month is
        // shifted by one because Calendar months start at 0. For year 2024, month 2 this gives 29.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * A null date leaves the Calendar at the current time.
     */
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        // Runs before the day is set, so a day like 31 is checked against the new month's length
        // rather than the previous month's.
        updateDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        second.setValue(second.getVisibility() == View.VISIBLE ? c.get(Calendar.SECOND) : 0);
    }

    /**
     * clear zeroes milliseconds and any leftover fields; the Date is built in the default time
     * zone.
     */
    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue(),
                second.getValue());
        return c.getTime();
    }

    /**
     * Whether the wheels wrap around from their last value to their first.
     */
    public void setCyclic(boolean cyclic) {
        // Includes the seconds wheel even while it is hidden.
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute, second}) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    /**
     * Whether a tap outside the picker closes it.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stays true during the slide-out, until the posted removal runs.
     */
    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void show() {
        // Needs an Activity to find its content view; with any other context show does nothing.
        if (isShowing() || !(context instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Resets the flag in case a previous dismissal was interrupted.
        dismissing = false;
        contentView.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        if (!isShowing() || dismissing) {
            return;
        }
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so the overlay leaves its parent after the current animation callback
                // rather than inside it.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) rootView.getParent();
                        if (parent != null) {
                            parent.removeView(rootView);
                        }
                        // Cleared only after removal, so a dismiss during the animation is
                        // ignored.
                        dismissing = false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(out);
    }
}
