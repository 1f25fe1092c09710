/*
 * Plain stand-in for the live push SDK (com.tencent.rtmp), which can't be had here: the view the
 * camera preview is drawn in. With no camera behind it, it shows a dark area, with a note of what
 * the stand-in pusher does while it previews into it (camera, flash, the address it pushes to).
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {

    private final TextView note;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x22, 0x22, 0x22));
        note = new TextView(context);
        note.setTextColor(Color.LTGRAY);
        note.setGravity(Gravity.CENTER);
        note.setVisibility(GONE);
        addView(note, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called by the stand-in pusher: the preview runs (and what it does) or stops. */
    public void showPreview(boolean running, String what) {
        note.setText(what);
        note.setVisibility(running ? VISIBLE : GONE);
    }

    public void setUseBeautyView(boolean use) {
    }

    public void disableLog(boolean disable) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        showPreview(false, "");
    }
}
