/*
 * Shows the logged-in user's profile and lets them edit sex, nickname, birthday and avatar, or
 * open the password screen. The profile and the access token come from objects cached on disk
 * through FileUtil. Editing sex, nickname or birthday only changes the matching text view and
 * reveals the save button, and saveChange then posts all three displayed values in one request.
 * The avatar takes its own path: a gallery pick, PhonoManager, a confirmation dialog, then an
 * upload whose returned URL is written back into the cached user info. Both requests reuse the
 * shared map field and run on AsyncTasks that update the UI with the result.
 */
package com.peltanix.admin.shopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;

import normeza.Code;
import normeza.UserInfo;

import http.HttpRequest;
import http.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;
import util.ImageLoaderUtil;
import util.PhonoManager;
import util.TimeConvert;

import view.DateTimePickDialogUtil;

public class OwnDataActivity extends BaseActivity {
    private ImageView img_data_finish,img_head;
    private RelativeLayout rlt_pwd_change,rlt_phone_change,rlt_header,rlt_sex_change,rlt_birthday_change,
            rlt_nick_change;
    private Button save_data_change;
    private TextView tv_own_phone,tv_sex,tv_birth,tv_nick_name;//分别是电话号码，性别，生日，昵称

    /**
     * Starting date for the birthday picker, written in the same text form the picker dialog is
     * given.
     */
    private String initStartDateTime = "2013年9月3日"; // 初始化开始时间
    private PhonoManager phonoManager;
    /**
     * Request code for the gallery pick that onActivityResult matches to get the chosen image's
     * file path.
     */
    private static final int PICK_PHOTO  = 0;
    /**
     * Request code whose result carries the avatar Bitmap in its extras; it is public so code
     * outside this class can use the same value.
     */
    public static final int RESOULT_PHOTO = 2;

    /**
     * Request parameters shared by saveChange and phonoChange; each clears it before filling, so
     * one request's keys never leak into the other.
     */
    private Map<String,Object> map;
    private Code code;
    private UserInfo userInfo;

    private TimeConvert timeConvert;
    /**
     * Access token copied once from the cached Code in initView, so every request from this screen
     * sends the value read at creation.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this,R.color.colorToolBar);
        setContentView(R.layout.content_own_data);
        // initView must run before the block below, because it loads userInfo and creates
        // timeConvert, which that block reads.
        initView();

        phonoManager = new PhonoManager(this);
        rlt_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photo, PICK_PHOTO);
            }
        });
        img_data_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlt_pwd_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnDataActivity.this,PwdChangeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        // The profile fields are filled only when a mobile number is present; after that each
        // field is set only if its value is non-null, and otherwise keeps the layout's default.
        if(userInfo!=null){//判断用户是否有登录
            if (userInfo.getMobile() != null) {
                tv_own_phone.setText(userInfo.getMobile());
                if(userInfo.getAvatar()!=null) {
                    ImageLoaderUtil.display(userInfo.getAvatar(),img_head);
                }
                if (userInfo.getNick_name()!=null){
                    tv_nick_name.setText(userInfo.getNick_name());
                }
                if (userInfo.getSex()!=null){
                    tv_sex.setText(userInfo.getSex());
                }
                if (String.valueOf(userInfo.getBirth())!=null){
                    // Birth is stored as a number and turned into display text by
                    // timeConvert.getStrTime; saveChange later turns that text back into a number.
                    String birth = timeConvert.getStrTime(String.valueOf(userInfo.getBirth()));
                    tv_birth.setText(birth);
                }
            }
        }
    }

    private void initView(){
        img_data_finish = (ImageView) findViewById(R.id.img_data_finish);
        img_head = (ImageView) findViewById(R.id.img_head);
        rlt_pwd_change = (RelativeLayout) findViewById(R.id.rlt_pwd_change);
        rlt_phone_change = (RelativeLayout) findViewById(R.id.rlt_phone_change);
        rlt_header = (RelativeLayout) findViewById(R.id.rlt_header);
        rlt_sex_change = (RelativeLayout) findViewById(R.id.rlt_sex_change);
        rlt_birthday_change = (RelativeLayout) findViewById(R.id.rlt_birthday_change);
        rlt_nick_change = (RelativeLayout) findViewById(R.id.rlt_nick_change);


        tv_own_phone = (TextView) findViewById(R.id.tv_own_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);

        save_data_change = (Button) findViewById(R.id.save_data_change);
        // The button is two thirds of the screen width, e.g. WIDTH 1080 gives 1080*0.67 = 723.6,
        // and the int cast truncates it to 723.
        save_data_change.setWidth((int)(MyApplication.WIDTH*0.67));

        rlt_sex_change.setOnClickListener(new SexChangeListener());
        rlt_birthday_change.setOnClickListener(new BirthdayChange());
        rlt_nick_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nick_dialog();
            }
        });
        save_data_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChange();
            }
        });



        timeConvert = new TimeConvert();
        map = new HashMap<>();
        // Both objects are read from the on-disk cache under the keys "code" and "userInfo", the
        // same keys the upload callbacks write back to.
        code = (Code) FileUtil.readObject(getBaseContext(),"code");
        userInfo = (UserInfo) FileUtil.readObject(getBaseContext(),"userInfo");

        token = code.getUser_code();
    }

    private void saveChange(){
        // The displayed birthday text is converted back by timeConvert.getTime and parsed as a
        // long, so text that does not convert to digits makes Long.parseLong throw
        // NumberFormatException.
        String birth = timeConvert.getTime(tv_birth.getText().toString());
        map.clear();
        map.put("access_token",token);
        map.put("sex",tv_sex.getText().toString());
        map.put("nick_name",tv_nick_name.getText().toString());
        map.put("birth",Long.parseLong(birth));
        // full_name, email and avatar are always sent as empty strings along with the three edited
        // fields.
        map.put("full_name","");
        map.put("email","");
        map.put("avatar","");
        // The map is encoded into the request body that SaveChange posts to HttpUtil.USER_UPDATE.
        String save_url = HttpRequest.urlencode(map);
        new SaveChange().execute(save_url);
    }

    /**
     * 用户信息更新异步
     */
    private class SaveChange extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // Runs off the UI thread and returns the raw response text for onPostExecute to parse.
            return HttpRequest.doPost(HttpUtil.USER_UPDATE,url);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("====用户更新结果    ",s);
            try {
                // The response is expected to be JSON with a boolean "success" key; if the key is
                // missing, getBoolean throws and the JSONException is only printed.
                JSONObject jsonObject = new JSONObject(s);
                boolean isSuccess = jsonObject.getBoolean("success");
                if (isSuccess){
                    // On success, the cached user info is read again from disk, not from the
                    // field, given the same three values that were sent, and saved back, so the
                    // next launch shows them.
                    UserInfo info = (UserInfo) FileUtil.readObject(getBaseContext(),"userInfo");
                    info.setSex(tv_sex.getText().toString());
                    info.setNick_name(tv_nick_name.getText().toString());
                    info.setBirth(Long.parseLong(timeConvert.getTime(tv_birth.getText().toString().trim())));
                    FileUtil.saveObject(getBaseContext(),info,"userInfo");
                    // The save button is hidden until another edit reveals it again.
                    save_data_change.setVisibility(View.INVISIBLE);
                    Toast.makeText(getBaseContext(),"用户信息修改成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getBaseContext(),"用户信息修改失败，请重试 ",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case PICK_PHOTO:
                    //开启手机相册请求成功返回
                    String xiangce;
                    // The gallery returns a content Uri, so the DATA column of its first row is
                    // queried to get a file path that can be wrapped in a file Uri.
                    Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.ImageColumns.DATA},
                            null, null, null);
                    cursor.moveToFirst();
                    xiangce = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    cursor.close();
                    phonoManager.startPhoto(Uri.fromFile(new File(xiangce)));
                    break;
                case RESOULT_PHOTO:
                    // For this request code the result carries a Bitmap under "data"; if the
                    // extras are null, the result is ignored.
                    Bundle bd = data.getExtras();
                    if (bd != null) {
                        Bitmap bitmap = bd.getParcelable("data");
                        photoDialog(bitmap);
                    }
                    break;
            }
        }
    }

    private void photoDialog(final Bitmap bitmap){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("是否上传该头像");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The upload starts only after the user confirms; cancelling drops the bitmap.
                phonoChange(phonoManager.convertBitmip(bitmap));//photo    一个字符串
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void phonoChange(String photo){
        //上传头像
       map.clear();
        map.put("avatar", photo);
        map.put("access_token", token);
        String url = HttpRequest.urlencode(map);
        new Photo().execute(url);
    }

    /**
     * 头像上传异步上传
     */
    private class Photo extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return HttpRequest.doPost(HttpUtil.UPLOAD_AVATAR,url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("====头像上传结果  ",s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getBoolean("success")){
                    // On success "data" holds the new image URL, which is shown at once and stored
                    // as the avatar in the cached user info.
                    String image_url = jsonObject.getString("data");
                    ImageLoaderUtil.display(image_url,img_head);
                    UserInfo info = (UserInfo) FileUtil.readObject(getBaseContext(),"userInfo");
                    info.setAvatar(image_url);
                    FileUtil.saveObject(getBaseContext(),info,"userInfo");
                }else {
                    Toast.makeText(getBaseContext(),"头像上传失败",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class BirthdayChange implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The picker starts at initStartDateTime and writes the chosen date into tv_birth,
            // which saveChange reads later.
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(OwnDataActivity.this, initStartDateTime);
            dateTimePicKDialog.dateTimePicKDialog(tv_birth);
            // The save button appears as soon as the picker opens, even if no date is then chosen.
            save_data_change.setVisibility(View.VISIBLE);
        }
    }

    //弹出性别修改对话框
    private class SexChangeListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The first entry is preselected; the tapped label is read back through the dialog's
            // list adapter, and tv_sex's text is the value saveChange sends.
            String[] item = new String[]{"男","女"};
            AlertDialog.Builder builder = new AlertDialog.Builder(OwnDataActivity.this)
                    .setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ListView lw = ((AlertDialog) dialog).getListView();
                            Object checkedItem = lw.getAdapter().getItem(which);
                            tv_sex.setText(checkedItem.toString());
                            save_data_change.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    }).setTitle("提示");
            builder.create().show();
        }
    }

    /**
     * Opens a nickname dialog built from a custom layout; confirming copies the EditText's text,
     * even when it is empty, into tv_nick_name and reveals the save button.
     */
    public void nick_dialog (){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
        final View view = layoutInflater.inflate(R.layout.layout_nick_dialog,null) ;
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView title = (TextView) view.findViewById(R.id.tv_nick_title);
        title.setText("昵称修改");
        Button commit = (Button) view.findViewById(R.id.bt_commit);
        Button cancle = (Button) view.findViewById(R.id.bt_cancel);
        commit.setText("确认修改");
        cancle.setText("取消");
        final EditText editText1 = (EditText) view.findViewById(R.id.reason);
        alertDialog.show();
        view.findViewById(R.id.bt_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_nick_name.setText(editText1.getText().toString());
                alertDialog.dismiss();
                save_data_change.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
