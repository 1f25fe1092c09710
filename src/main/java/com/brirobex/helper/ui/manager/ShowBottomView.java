/*
 * Shows a two-button bottom sheet over an Activity's window and starts image flows for camera
 * capture, gallery pick, system crop and library crop. The sheet is inflated once in the
 * constructor. show() adds it to the window's decor view, and it is removed only when its
 * slide-out animation ends, so show() must not be called again while it is still attached. A
 * button tap closes the sheet and reports position 0 or 1 to the listener. Results of the started
 * intents come back to the given Activity's onActivityResult under the REQUEST_ codes here.
 * fromCamera keeps its output Uri in currentUri, which getPhotoUri returns later.
 */
package com.brirobex.helper.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.broserimage.ui.PhotoWallActivity;
import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.iface.OnBottomItemClickListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

public class ShowBottomView implements View.OnClickListener {
    private Activity mContext;
    private ViewGroup viewGroup;
    private View bottomView;
    private Button item1;
    private Button item2;
    private View backgoundView;
    private View view;
    private OnBottomItemClickListener listener;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Null until fromCamera has built a target file, and it keeps its last value when a later call
     * skips the capture.
     */
    public Uri currentUri;//相机回调

    private String picturePath;
    public static final int REQUEST_TAKE_CAMERA = 0x01;//拍照
    public static final int REQUEST_PICK_LOCAL = 0x02;//选择本地图片
    public static final int REQUEST_CROP_PICTURE = 0x03;//剪裁图片
    /**
     * Upper bound for the crop output width and height in startCropPicuture.
     */
    public static final int MAX_W_H = 256;//图片的宽度
    public static final int MAX_W_H2 = 128;//图片的宽度

    public ShowBottomView(Activity context) {
        mContext = context;
        initViews();
    }


    private void initViews() {
        view = LayoutInflater.from(mContext).inflate(R.layout.show_bottom_layout, null);
        backgoundView = view.findViewById(R.id.background);

        // The decor view is the window's top-level container, so the sheet is laid over the whole
        // window content.
        viewGroup = (ViewGroup) mContext.getWindow().getDecorView();

        bottomView = view.findViewById(R.id.bottom_view);

        item1 = (Button) view.findViewById(R.id.item1);
        item2 = (Button) view.findViewById(R.id.item2);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Touches that reach the root view rather than a button close the sheet on the first
        // ACTION_DOWN. Returning true consumes that touch; other actions are passed on.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    close();
                    return true;
                }

                return false;
            }
        });
    }


    public void setOnBottomItemClickedListener(OnBottomItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * strings needs at least two entries: strings[0] labels item1 and strings[1] labels item2.
     * Fewer throws ArrayIndexOutOfBoundsException after the view has already been added.
     */
    public void show(String... strings) {
        viewGroup.addView(view);
        item1.setText(strings[0]);
        item2.setText(strings[1]);
        inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.amin_from_bottom_top);
        bottomView.startAnimation(inAnimation);
        showAnimation(true);
    }

    /**
     * Fades the dimmed background in or out over 200 ms. Fill-after keeps the final alpha, so
     * after a close the background stays invisible until the view is removed.
     */
    private void showAnimation(boolean open) {
        Animation alpha = null;
        if (open) {
            alpha = new AlphaAnimation(0.0f, 1.0f);
        } else {
            alpha = new AlphaAnimation(1.0f, 0.0f);
        }

        alpha.setDuration(200);
        alpha.setFillAfter(true);
        backgoundView.setAnimation(alpha);
    }

    /**
     * Slides the sheet down and fades the background. The view leaves the decor view only in
     * onAnimationEnd, so isShowing stays true while the sheet is animating out.
     */
    public void close() {
        showAnimation(false);
        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.amin_from_top_bottom);
        // Fill-after holds the sheet at its off-screen end position until removal, so it does not
        // jump back into place for a frame.
        outAnimation.setFillAfter(true);
        bottomView.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Searches the decor view for the sheet's bottom_view id. It is found from show() until the
     * slide-out animation has ended.
     */
    public boolean isShowing() {
        return viewGroup.findViewById(R.id.bottom_view) != null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item1:
                itemClicked(0);
                break;
            case R.id.item2:
                itemClicked(1);
                break;
            case R.id.cancel:
                close();
                break;
        }
    }

    /**
     * The sheet starts closing before the listener is called, so the listener runs while the sheet
     * is still animating out.
     */
    private void itemClicked(int position) {
        close();
        if (listener != null) {
            listener.onBottomItemClickListener(position);
        }
    }

    public Uri getPhotoUri() {
        return currentUri;
    }


    /**
     * 相机：return currentUri
     *
     * @param activity
     */
    public void fromCamera(Activity activity) {
        // Nothing is started unless external storage is mounted. In that case the camera directory
        // is created if it is missing, and a file path comes from Tools.getRandomFilePath. Any
        // exception is printed and swallowed, so the caller gets no signal that the capture was
        // not started.
        File file = null;
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String storageState = Environment.getExternalStorageState();
            String sdcardPathDir = Commons.SDCARD_CAMERA_PATH;
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                File mPath = new File(sdcardPathDir);
                if (!mPath.exists()) {
                    mPath.mkdirs();
                }
                file = new File(Tools.getRandomFilePath());
            }
            if (file != null) {
                currentUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentUri);
                activity.startActivityForResult(openCameraIntent, REQUEST_TAKE_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册：从相册选
     *
     * @param activity
     */
    public void pickAlbum(Activity activity) {
        // Picks from external image content, wrapped in a chooser. The result arrives under
        // REQUEST_PICK_LOCAL.
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*"); //相片类型
        Intent newIntent = Intent.createChooser(intent, "Complete action using");
        activity.startActivityForResult(newIntent, REQUEST_PICK_LOCAL);
    }

    /**
     * 剪裁图片
     *
     * @param activity
     * @param uri      图片来源uri
     * @param w
     * @param h
     */
    public void startCropPicuture(Activity activity, Uri uri, String savepath, int w, int h, int xx, int yy) {
        // Clamps the size to MAX_W_H. For example, w=400 and h=300 become 256 and 256, while w=100
        // stays 100.
        if (w > MAX_W_H) {
            w = MAX_W_H;
        }
        if (h > MAX_W_H) {
            h = MAX_W_H;
        }
        picturePath = savepath;
        // Creates an empty file at savepath if none exists. An IOException is only printed, and
        // the crop intent is still sent.
        File mPath = new File(picturePath);
        if (!mPath.exists()) {
            try {
                mPath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Sets the crop ratio from xx:yy and the pixel size from w and h. Output goes as JPEG to
        // the file at savepath, and return-data also asks for the bitmap in the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", xx);
        intent.putExtra("aspectY", yy);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        Uri imageUri = Uri.parse("file://" + savepath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP_PICTURE);
    }

    /**
     * Picks a resolver by API level, parsed from the Build.VERSION.SDK string. Level 19 and above
     * uses getPath_above19; lower levels use getFilePath_below19. Whatever Tools returns is passed
     * on, including null.
     */
    public String getImageUrl(Activity activity, Uri imgUri) {
        String path = null;
        if (Integer.valueOf(Build.VERSION.SDK) >= 19) {
            String imagePath = imgUri.getPath();
            System.out.println("path:" + imagePath);
            path = Tools.getPath_above19(activity, imgUri);//api>=19获取path
            System.out.println("path_above19:" + path);
        } else {
            path = Tools.getFilePath_below19(activity, imgUri);//api<19获取path
        }

        return path;
    }


    /**
     * 相册
     */
    public void toAlbum(Activity activity) {
        // Reuses REQUEST_PICK_LOCAL, so results from pickAlbum and this in-app single-select wall
        // arrive under the same code.
        Intent intent = new Intent(activity, PhotoWallActivity.class);
        intent.putExtra("isSingle", true);
        activity.startActivityForResult(intent, REQUEST_PICK_LOCAL);
    }

    /**
     * 裁剪图片
     *
     * @param imagePath
     */
    public void toCropImage(Activity activity, String imagePath, int x, int y) {
        // The output name is a dot, the current milliseconds and ".jpg", in SDCARD_SRC_ABS_PATH.
        // The crop is started from the constructor's Activity, so the result returns there under
        // the crop library's own request code rather than REQUEST_CROP_PICTURE.
        String cropPath = Commons.SDCARD_SRC_ABS_PATH + File.separator + "." + System.currentTimeMillis() + ".jpg";
        Crop.of(Uri.fromFile(new File(imagePath)), Uri.fromFile(new File(cropPath))).
                withAspect(x, y)
                .start(mContext);
    }
}
