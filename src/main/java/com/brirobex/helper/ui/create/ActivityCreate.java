/*
 * Lets the user name a new meeting and choose a cover poster, then uploads both to create it and
 * moves on to the share screen. setUpData shows the account's remaining quota and starts a
 * background save of a default cover, whose path becomes the first value of coverPath. The bottom
 * sheet offers camera or album, and onActivityResult sends each picked image through a crop step
 * and stores the cropped file's path in coverPath. createActivity posts the title with coverPath
 * as the "poster" file and, on success, toNext hands the title, poster path and returned hash to
 * ActivityCreateLive and closes this screen.
 */
package com.brirobex.helper.ui.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.create.CreateEntity;
import com.brirobex.helper.entity.user.UserInfoEntity.DataBean.UserInfoBean;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.iface.OnBottomItemClickListener;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.manager.ShowBottomView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCreate extends BaseFragmentActivity implements
        View.OnClickListener {

    private EditText editTitle;

    private ImageView coverImage;
    private ShowBottomView showBottomView;
    /**
     * Local path of the image that will be uploaded as the poster. It starts as the saved default
     * cover and is replaced by each crop result, and it is written both from the save thread and
     * from onActivityResult.
     */
    private String coverPath;

    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
    }

    @Override
    public void setUpViews() {

        initTitle(R.string.create_title, true);

        findViewById(R.id.showBottomView).setOnClickListener(this);
        editTitle = (EditText) findViewById(R.id.edit_title);
        coverImage = (ImageView) findViewById(R.id.activity_poster);
        tvMessage = (TextView) findViewById(R.id.tv_msg);

        showBottomView = new ShowBottomView(this);
        // Position 0 opens the camera and position 1 the album, matching the order of the two
        // labels passed to show in onClick; any other position is ignored.
        showBottomView.setOnBottomItemClickedListener(new OnBottomItemClickListener() {
            @Override
            public void onBottomItemClickListener(int postion) {
                if (postion == 0) {
                    toCamera();
                } else if (postion == 1) {
                    toAlbum();
                }
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Hides the soft keyboard on every touch-down anywhere in the window, then dispatches the
        // event as usual, so taps on other views still reach them.
        if (action == MotionEvent.ACTION_DOWN) {
            Tools.hideKeyBoard(this, editTitle);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setUpData() {
        // Picks the quota text by charge pattern; a pattern matching none of the four constants
        // leaves tvMessage as the layout set it.
        UserInfoBean userInfo = ShareConfigs.getUserData(this);
        if (userInfo.getCharge_pattern() == UserInfoBean.CHARGE_TYPE_BAO_CHANG) {
            tvMessage.setText(Html.fromHtml(getString(R.string.user_type_3_des, userInfo.getLeft_changci())));
        } else if (userInfo.getCharge_pattern() == UserInfoBean.CHARGE_TYPE_PACAGE) {
            // An end time of 0 shows the fixed expired text instead of a date; any other value is
            // multiplied by 1000 before formatting as yyyy-MM-dd, so 86400 is passed on as
            // 86400000.
            if (userInfo.getPackage_end_time() == 0) {
                tvMessage.setText(getString(R.string.user_type_2_des, "已到期"));
            } else {
                tvMessage.setText(getString(R.string.user_type_2_des,
                        Tools.formatTime(userInfo.getPackage_end_time() * 1000, "yyyy-MM-dd")));
            }
        } else if (userInfo.getCharge_pattern() == UserInfoBean.CHARGE_TYPE_TIME) {
            tvMessage.setText(getString(R.string.user_type_1_des, userInfo.getLeft_minute()));
        } else if (userInfo.getCharge_pattern() == UserInfoBean.CHARGE_TYPE_TEST) {
            // Experience time is divided by 60 before display, and the four-space strings pad
            // between the three values.
            tvMessage.setText(getString(R.string.user_type_5_des, userInfo.getLeft_changci(), "    ",
                    String.valueOf(userInfo.getExperience_time() / 60), "    ", String.valueOf(userInfo.getExperience_bingfashu())));
        }
        // Runs after the quota text; the save finishes asynchronously, so coverPath can still be
        // empty for a short while after the screen appears.
        saveDefaultBitmap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.showBottomView:
            showBottomView.show("拍照", "从相册获取");
            break;
        default:
            break;
        }
    }

    /**
     * 保存默认的图片
     */
    private void saveDefaultBitmap() {
        // Decodes the bundled default cover and writes it to Commons.getDefaultCoverPath() on a
        // plain thread, so the file work stays off the UI thread; the returned path becomes
        // coverPath. Any exception is only printed, leaving coverPath as it was.
        new Thread() {
            public void run() {
                super.run();
                try {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_cover);
                    coverPath = Tools.saveFile(bmp, Commons.getDefaultCoverPath(), 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 创建会议
     */
    public void createActivity(View view) {
        // The title is checked before the cover, and both must be non-empty by Tools.isEmpty
        // before any request is made; otherwise only a toast is shown.
        final String title = editTitle.getText().toString();
        if (Tools.isEmpty(title)) {
            doToast(getString(R.string.create_title_toast));
        } else if (Tools.isEmpty(coverPath)) {
            doToast(getString(R.string.create_poster_toast));
        } else {
            // The cover is sent as a file part named "poster", keyed to its local path, while the
            // title goes in the ordinary request parameters.
            HashMap<String, String> file = new HashMap<>();
            file.put("poster", coverPath);
            // The dialog is not cancellable and is closed in both callbacks, whether the request
            // succeeds or fails.
            showLoadingDialog(getString(R.string.create_ing), false);
            HttpRequest.getInstance().postFileRequest(this, Params.getAideAddPartyParams(title), file,
                    Methods.METHOD_AIDE_ADD_PARTY, CreateEntity.class, new RequestCallback() {
                        @Override
                        public void onRequestSuccesses(BaseEntity result, String jsonData) {
                            closeLoadingDialog();
                            // A parsed response that reports failure shows the server's error
                            // message; only a successful one moves on, using the hash from the
                            // response data.
                            if (result.isSucess()) {
                                CreateEntity createEntity = (CreateEntity) result;
                                toNext(createEntity.getData().getHash());
                            } else {
                                doToast(result.getErrMsg());
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            closeLoadingDialog();
                            doToast(msg);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes handled here: the camera, the album picker, a crop returning a "path"
        // extra, and the crop library's crop returning an "output" Uri. A camera result can arrive
        // with null data, which the outer else branch covers.
        if (resultCode == RESULT_OK && data != null) {
            // An album result carries a list of paths; only the first is sent to the crop screen,
            // and a missing or empty list does nothing.
            if (requestCode == ShowBottomView.REQUEST_PICK_LOCAL) {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                if (paths != null && paths.size() > 0) {
                    String path = paths.get(0);
                    showBottomView.toCropImage(this, path, 10, 5);
                }
            } else if (requestCode == ShowBottomView.REQUEST_CROP_PICTURE) {
                // Whatever file coverPath names at this point is removed, which can be the saved
                // default cover, the camera photo that was just cropped, or an earlier crop.
                deleteTempCover();// 删掉上一次裁剪的图片，避免占空间
                // The crop screen returns the cropped file's path in the "path" extra; it becomes
                // the new cover and is shown in the poster view.
                coverPath = data.getExtras().getString("path");
                loadImage(coverImage, coverPath);
            } else if (requestCode == ShowBottomView.REQUEST_TAKE_CAMERA) {
                fromCamera(requestCode);
            } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
                // This branch takes the crop library's "output" Uri and uses its path component as
                // the cover; unlike the branch above, it deletes no earlier file.
                Uri resultUri = (Uri) data.getExtras().get("output");
                coverPath = resultUri.getPath();
                loadImage(coverImage, coverPath);
            }
        } else if (resultCode == RESULT_OK && requestCode == ShowBottomView.REQUEST_TAKE_CAMERA) {
            fromCamera(requestCode);
        }
    }

    /**
     * The camera returns no path of its own, so the photo's path is resolved from the Uri that
     * ShowBottomView kept when it opened the camera; it is stored in coverPath and, if non-empty,
     * sent to the crop screen.
     */
    private void fromCamera(int requestCode) {
        if (requestCode == ShowBottomView.REQUEST_TAKE_CAMERA) {
            coverPath = showBottomView.getImageUrl(this, showBottomView.getPhotoUri());
            if (!Tools.isEmpty(coverPath)) {
                showBottomView.toCropImage(this, coverPath, 10, 5);
            }
        }
    }

    /**
     * 打开相机
     */
    private void toCamera() {
        showBottomView.fromCamera(this);
    }

    /**
     * 打开相册
     */
    private void toAlbum() {
        showBottomView.toAlbum(this);
    }

    /**
     * Deletes only when coverPath is non-empty and the file exists; the result of the delete is
     * ignored.
     */
    private void deleteTempCover() {
        if (!Tools.isEmpty(coverPath)) {
            File file = new File(coverPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Passes the poster path, the current title text and the server hash as extras, reports
     * RESULT_OK to the caller and finishes, so Back does not return to this form.
     */
    private void toNext(String hash) {
        Intent intent = new Intent(this, ActivityCreateLive.class);
        String title = editTitle.getText().toString();
        intent.putExtra("poster", coverPath);
        intent.putExtra("title", title);
        intent.putExtra("hash", hash);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
}
