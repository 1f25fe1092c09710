/*
 * Walks the activity-creation flow under Robolectric against the test server. One test picks an
 * album photo as the cover, crops it, creates an activity, starts it live and checks that the list
 * shows it. The other checks that a missing title, and then a cover that can't be saved, each stop
 * the request with a toast. Every screen the app starts is read back from Screens.nextStarted()
 * and built by hand with Robolectric.buildActivity. Results go back through receiveResult, so the
 * steps must follow the app's own chain of started screens.
 */
package com.brirobex.helper.ui.create;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.entity.activity_list.ActivityListEntity.DataBean.PartyListBean;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.push_stream.PushStreamController;
import com.broserimage.ui.PhotoWallActivity;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: creating an activity, from its cover to the created page and "start live". */
@RunWith(RobolectricTestRunner.class)
public class ActivityCreateTest {

    /**
     * The Robolectric application: it holds the login set by TestServer and, through its shadow,
     * the queue of started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The create screen as the list's "create" opens it. */
    private static ActivityCreate openCreate(ActivityList list) throws Exception {
        // The click only queues an intent on the shadow application, since Robolectric launches
        // nothing by itself. That intent is then built into a set-up ActivityCreate.
        list.findViewById(R.id.tv_create).performClick();
        return Robolectric.buildActivity(ActivityCreate.class, Screens.nextStarted()).setup().get();
    }

    @Test
    public void albumCoverIsCroppedAndTheActivityIsCreatedAndPushed() throws Exception {
        // Logs the app in against the test server before any screen that needs the organiser is
        // built.
        TestServer.loggedIn(app);
        // Writes a real 400x300 JPEG into emulated external storage. The album grid then has this
        // file to list, and the cropper has a picture to decode.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/party.jpg");
        // A fresh Robolectric storage may lack DCIM, and the FileOutputStream below would fail
        // without its parent folder.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<ActivityList> listController = Screens.loadedList();
        final ActivityCreate create = openCreate(listController.get());

        // Opens the bottom chooser. Its second item, looked up from the window's decor view,
        // starts the album.
        create.findViewById(R.id.showBottomView).performClick();
        create.getWindow().getDecorView().findViewById(R.id.item2).performClick();
        // The album intent is kept, because it builds the photo wall and is then passed back as
        // the request when the wall's result is delivered.
        Intent album = Screens.nextStarted();
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, album).setup().get();
        final GridView grid = Screens.find(wall.getWindow().getDecorView(), GridView.class);
        // The grid fills in the background, so nothing is clicked until at least one photo is
        // listed.
        Wait.until(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            // Only the item whose path equals the written photo is clicked, so other pictures in
            // storage never change the pick.
            if (photo.getPath().equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        // Delivers the wall's result code and intent to the create screen as if its
        // startActivityForResult had returned.
        shadowOf(create).receiveResult(album, shadowOf(wall).getResultCode(), shadowOf(wall).getResultIntent());

        // The create screen starts the cropper once the album result arrives, and the crop
        // intent's data must point at the picked file.
        Intent crop = Screens.nextStarted();
        assertEquals(photo.getPath(), crop.getData().getPath());
        final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // "done" counts once the crop has its picture, which it decodes in the background
        Wait.until(() -> {
            cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return cropper.isFinishing();
        });
        // Hands the cropper's result back to the create screen, which then loads the cropped
        // picture as the cover.
        shadowOf(create).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        final ImageView cover = create.findViewById(R.id.activity_poster);
        // The cover counts as set only once Glide has bound a GlideBitmapDrawable, which happens
        // off the main thread.
        Wait.until(() -> cover.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable);

        ((EditText) create.findViewById(R.id.edit_title)).setText("新春茶话会");
        // With a title and a cover in place, createActivity sends the request and opens the
        // created page; null stands for the clicked view.
        create.createActivity(null);
        Intent created = Screens.nextStarted();
        // After creating, the screen finishes itself with RESULT_OK.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        ActivityCreateLive live = Robolectric.buildActivity(ActivityCreateLive.class, created).setup().get();
        assertEquals("新春茶话会", ((TextView) live.findViewById(R.id.result_title)).getText().toString());
        // Each share target must be present on the created page.
        for (int id : new int[]{R.id.share_wechat, R.id.share_wechat_moments, R.id.share_qq, R.id.share_qzone,
                R.id.share_sina, R.id.share_copy}) {
            assertNotNull(live.findViewById(id));
        }

        // The live start asks first. Screens.nextDialog finds the dialog that has btn_ok, and only
        // after OK is the push intent started.
        live.startLive(null);
        Screens.nextDialog(null, R.id.btn_ok).findViewById(R.id.btn_ok).performClick(); // the mobile network warning
        Intent push = Screens.nextStarted();
        assertEquals(PushStreamController.class.getName(), push.getComponent().getClassName());
        // The pushed activity must carry the created page's hash, which ties the stream to the new
        // activity.
        ActivityMessageDetailEntity pushed = push.getParcelableExtra("message");
        assertEquals(created.getStringExtra("hash"), pushed.getHash());

        // The list is expected to reload on resume, after which the new activity must be at row 0.
        listController.pause().resume();
        final ListView list = listController.get().findViewById(R.id.pullableListView);
        Wait.until(() -> "新春茶话会".equals(((PartyListBean) list.getAdapter().getItem(0)).getTitle()));
    }

    @Test
    public void emptyTitleAndMissingCoverEachStopTheRequest() throws Exception {
        TestServer.loggedIn(app);
        ActivityList list = Screens.loadedList().get();
        ActivityCreate create = openCreate(list);
        // With an empty title the request stops at the title check, before the cover is
        // considered.
        create.createActivity(null);
        assertEquals(create.getString(R.string.create_title_toast), ShadowToast.getTextOfLatestToast());

        // Storage that takes no file: the default cover can't be saved, and nothing was picked.
        File imageDir = new File(Commons.SDCARD_SRC_ABS_PATH);
        // Clears the image folder and puts a plain file at its path, so nothing can be written
        // inside it. createNewFile returning true proves the path was free.
        deleteTree(imageDir);
        assertTrue(imageDir.createNewFile());
        try {
            create = openCreate(list);
            // A short pause lets the new screen's background attempt to save the default cover run
            // and fail before the title is typed.
            Thread.sleep(300);
            ((EditText) create.findViewById(R.id.edit_title)).setText("新春茶话会");
            create.createActivity(null);
        } finally {
            imageDir.delete(); // the folder is kept for the whole test run
        }
        assertEquals(create.getString(R.string.create_poster_toast), ShadowToast.getTextOfLatestToast());

        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no "creating" dialog: nothing was sent
        // No intent was started, so the created page never opened.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /**
     * Deletes depth-first, because File.delete cannot remove a directory that still has entries.
     * listFiles gives null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
