/*
 * Shows one slide image in a small ImageView and, when it is tapped, lays a zoomable full-window
 * copy over the activity's decor view. The overlay fades in and out over 300 ms, and a
 * PPTPhotoShow event with showing true or false is posted when it opens or closes. Nothing in this
 * class calls startLoadImage, so the small image stays empty until a caller does, using the URL
 * from the "url" argument or from setImageUrl. The loaded drawable is kept in mDrawable so the
 * overlay can reuse it. The fragment is registered with EventBus from onViewCreated to
 * onDestroyView, and a ClosePPTShow event closes the overlay.
 */
package com.brirobex.helper.ui.monitor;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.brirobex.helper.R;
import com.player.Logger;
import com.brirobex.helper.entity.monitor.ClosePPTShow;
import com.brirobex.helper.entity.monitor.PPTPhotoShow;
import com.brirobex.helper.entity.ppt.PPTShowItemEntity;
import com.brirobex.helper.iface.ImageLoaderCallback;
import com.brirobex.helper.ui.base.BaseFragment;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class PPTFragment extends BaseFragment {


    private static final String TAG = "PPTFragment";

    /**
     * Filled from the "url" argument in onViewCreated and replaceable through setImageUrl; both
     * startLoadImage and the fallback load in showPhotoView read it.
     */
    private String imageUrl;
    private ImageView ivShow;
    private ArrayList<PPTShowItemEntity> list;
    /**
     * Set only by startLoadImage's callback; when it is non-null, showPhotoView shows it at once
     * instead of loading the URL again.
     */
    private Drawable mDrawable;

    /**
     * Activity decor view that holds the overlay; onAnimationEnd in closePhotoView removes topView
     * from it.
     */
    ViewGroup viewGroup;
    PhotoView imageView;
    /**
     * Non-null while an overlay is attached; it is cleared only after the fade-out ends, and
     * closePhotoView does nothing while it is null.
     */
    View topView;
    View topBackground;
    private boolean isResume = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return initFragmentView(inflater, R.layout.ppt_show_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be set with a "url" entry, otherwise imageUrl starts as null.
        imageUrl = getArguments().getString("url");
        setUpViews();
        setUpData();
        // Registered only after the views exist, so a ClosePPTShow event never reaches
        // closePhotoView before setup.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Logger.i(TAG, "onDestroyView .................................");
    }

    @Override
    public void setUpViews() {
        ivShow = (ImageView) findViewById(R.id.iv_ppt);
        Logger.i(TAG, "ImageLoader ====== setUpViews");
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPhotoView();
            }
        });
    }

    @Override
    public void setUpData() {

    }

    /**
     * Needs ivShow from setUpViews, so it must run after onViewCreated; the callback fills both
     * the cache and the small view.
     */
    public void startLoadImage() {

        loadImage(imageUrl, new ImageLoaderCallback() {
            @Override
            public void loadResult(Drawable drawable) {
                mDrawable = drawable;
                ivShow.setImageDrawable(drawable);
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        Logger.i(TAG, "ImageLoader  setImageUrl === " + imageUrl);
        this.imageUrl = imageUrl;
    }

    public void updateImage(PPTShowItemEntity pptShowItemEntity){

    }


    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
    }

    public String getImageUrl() {

        return imageUrl;
    }

    public void setImageList(ArrayList<PPTShowItemEntity> list) {
        this.list = list;
    }

    private void showPhotoView() {
        topView = LayoutInflater.from(getActivity()).inflate(R.layout.photo_view, null);
        topBackground = topView.findViewById(R.id.top_back_ground);
        // The decor view is used so the overlay covers the whole window, not just this fragment's
        // area.
        viewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        viewGroup.addView(topView);
        imageView = (PhotoView) topView.findViewById(R.id.photo_view);
        if (mDrawable != null) {
            imageView.setImageDrawable(mDrawable);
            setOnTapListener(mDrawable);

        } else {
            // Without a cached drawable the URL is loaded again, and only this callback sets the
            // image and tap handler; until it returns, only a background tap closes the overlay.
            loadImage(imageUrl, new ImageLoaderCallback() {
                @Override
                public void loadResult(Drawable drawable) {
                    setOnTapListener(drawable);
                }
            });
        }

        // Fades the overlay from alpha 0 to 1 over 300 ms.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        topView.startAnimation(animation);

        // Tells other subscribers that a full-window image is now showing.
        PPTPhotoShow photoShow = new PPTPhotoShow();
        photoShow.setShowing(true);
        EventBus.getDefault().post(photoShow);

        topBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePhotoView();
            }
        });
    }

    /**
     * Puts the drawable into the zoom view and makes a tap on the image close the overlay, the
     * same as a tap on the background.
     */
    private void setOnTapListener(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                closePhotoView();
            }
        });
    }

    /**
     * Removal is delayed until the fade-out ends, but the showing-false event is posted at once.
     * Until then topView stays set, so a repeated call starts the fade again and posts again.
     */
    public void closePhotoView() {
        if (topView != null) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(300);
            topView.startAnimation(animation);
            // The listener is attached right after startAnimation; the fade only runs on a later
            // frame, so onAnimationEnd still fires.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewGroup.removeView(topView);
                    topView = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            PPTPhotoShow photoShow = new PPTPhotoShow();
            photoShow.setShowing(false);
            EventBus.getDefault().post(photoShow);
        }
    }

    /**
     * Delivered on the main thread so the view changes in closePhotoView happen there, whichever
     * thread posted; every event type arrives and only ClosePPTShow acts.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object bean) {
        if (bean instanceof ClosePPTShow) {
            closePhotoView();
        }
    }
}
