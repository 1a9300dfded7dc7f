/*
 * Exercises the own-data screen after a demo login. One test edits sex through a list dialog,
 * birthday through a date dialog and nick through a text dialog. It then saves and checks the new
 * values on the stub server and in the stored UserInfo. The other test registers Pictures as a
 * content provider and answers the gallery pick with a content Uri. It checks that the crop
 * request carries the file path the provider gives, then returns a cropped bitmap, confirms the
 * upload and waits for the new avatar address and image.
 */
package com.peltanix.admin.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import normeza.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;
import util.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Own data shows the user, edits sex, birthday and nick and saves them; the avatar is picked, cropped and uploaded. */
public class OwnDataTest extends ShopTestBase {

    /** 相册：按 Uri 给出图片文件路径 */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its Uri or selection, returns one row in the DATA column; the
            // crop intent is later expected to carry this path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing and report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Reads the text of a TextView in the given activity by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editsAreSavedToServerAndUserInfo() {
        OwnDataActivity own = ownEntry(R.id.rlt_login);
        assertEquals("13800138000", text(own, R.id.tv_own_phone));
        assertEquals("小食客", text(own, R.id.tv_nick_name));
        // These are the demo user's values before any edit.
        assertEquals("男", text(own, R.id.tv_sex));
        assertEquals("1990-06-15", text(own, R.id.tv_birth));
        View save = own.findViewById(R.id.save_data_change);

        click(own, R.id.rlt_sex_change);
        // Item 1 is the second entry of the sex dialog; the save button is already visible after
        // this first edit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(View.VISIBLE, save.getVisibility());
        click(own, R.id.rlt_birthday_change);
        // DatePicker months start at 0, so updateDate(2000, 0, 2) is 2 January 2000, which is
        // shown as 2000-01-02 below.
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(date).getView()).updateDate(2000, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date dialog's result before the nick dialog is opened.
        shadowOf(Looper.getMainLooper()).idle();
        click(own, R.id.rlt_nick_change);
        View nick = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) nick.findViewById(R.id.reason)).setText("大食客");
        nick.findViewById(R.id.bt_commit).performClick();
        assertEquals("女", text(own, R.id.tv_sex));
        assertEquals("2000-01-02", text(own, R.id.tv_birth));
        assertEquals("大食客", text(own, R.id.tv_nick_name));

        click(own, R.id.save_data_change);
        // The save button hides again after saving, and the wait keys on that instead of a fixed
        // delay.
        waitFor(() -> save.getVisibility() == View.INVISIBLE);
        assertEquals("用户信息修改成功", ShadowToast.getTextOfLatestToast());
        Seed.User user = server.users.get("13800138000");
        assertEquals("女", user.sex);
        assertEquals("大食客", user.nick_name);
        // 946771200 is 2000-01-02 00:00 UTC in seconds: 946684800 for 1 January plus 86400.
        assertEquals(946771200L, user.birth);
        UserInfo info = (UserInfo) FileUtil.readObject(own, "userInfo");
        assertEquals("大食客", info.getNick_name());
        assertEquals(946771200L, info.getBirth());
    }

    @Test
    public void pickedAndCroppedAvatarIsUploaded() {
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        OwnDataActivity own = ownEntry(R.id.rlt_login);
        click(own, R.id.rlt_header);
        ShadowActivity shadow = shadowOf(own);
        // The avatar row first starts a gallery pick for a result.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result's Uri is resolved through Pictures; the next started request must be the
        // crop with that path as a file Uri.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(OwnDataActivity.RESOULT_PHOTO, crop.requestCode);
        assertEquals("file:///sdcard/DCIM/a.png", crop.intent.getDataString());
        // A 150 by 150 bitmap in the data extra is the cropped picture the screen receives.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The dialog's positive button starts the upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 服务器先存下头像再回答，所以等的是应用存下的地址
        waitFor(() -> !((UserInfo) FileUtil.readObject(own, "userInfo")).getAvatar().isEmpty());
        Seed.User user = server.users.get("13800138000");
        // The stored avatar is the server URL followed by the relative path the server saved.
        assertEquals(server.url() + user.avatar, ((UserInfo) FileUtil.readObject(own, "userInfo")).getAvatar());
        ImageView head = own.findViewById(R.id.img_head);
        // 没有头像时显示占位图，上传后显示新头像
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != android.R.drawable.ic_menu_myplaces);
    }
}
