/*
 * Form for adding or editing a shipping address. onCreate binds the fields and, in edit mode,
 * fills them from a serialized UserAddress, which it keeps in userAddress. save reads the stored
 * "code" object for the access token, URL-encodes every field as a form body, and posts it on a
 * SaveAddress background task. Whether userAddress is set chooses between the add and change
 * endpoints. SaveAddress finishes the page on server code 1000 and otherwise toasts the server's
 * message.
 */
package com.peltanix.admin.shopping;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;

import normeza.Code;
import normeza.UserAddress;

import http.HttpRequest;
import http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;

/**
 * 新增/修改收货地址。AddressManageActivity.TAG 为 2 时是修改，地址从 Bundle "Address_change" 的 "userAddress" 取出
 */
public class AddAddressActivity extends BaseActivity {
    private ImageView img_add_address_finish;
    private TextView tv_add_address_title;
    private EditText et_full_name,et_mobile,et_province,et_city,et_area,et_address;
    private CheckBox cb_default_address;
    private Button bt_save_address;
    //修改时的地址，新增时为 null
    private UserAddress userAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*沉浸式状态栏*/
        MyApplication.getIntance().getToolBar().
                setTranslucentStatus(AddAddressActivity.this, R.color.colorToolBar);
        setContentView(R.layout.activity_add_address);
        img_add_address_finish= (ImageView) findViewById(R.id.img_add_address_finish);
        tv_add_address_title= (TextView) findViewById(R.id.tv_add_address_title);
        et_full_name= (EditText) findViewById(R.id.et_full_name);
        et_mobile= (EditText) findViewById(R.id.et_mobile);
        et_province= (EditText) findViewById(R.id.et_province);
        et_city= (EditText) findViewById(R.id.et_city);
        et_area= (EditText) findViewById(R.id.et_area);
        et_address= (EditText) findViewById(R.id.et_address);
        cb_default_address= (CheckBox) findViewById(R.id.cb_default_address);
        bt_save_address= (Button) findViewById(R.id.bt_save_address);

        //修改地址：填入原来的内容（网页的 intentaddress 打开时没有 Bundle，是新增）
        Bundle bundle=getIntent().getBundleExtra("Address_change");
        // TAG is a static field of another screen, so the bundle check is what decides edit mode
        // for launches that come without one; either condition failing leaves userAddress null and
        // the save becomes an add.
        if(AddressManageActivity.TAG==2 && bundle!=null){
            // The fields below are read from this object without a null check, so an edit launch
            // must put a UserAddress under "userAddress".
            userAddress= (UserAddress) bundle.getSerializable("userAddress");
            tv_add_address_title.setText("修改地址");
            et_full_name.setText(userAddress.getFull_name());
            et_mobile.setText(userAddress.getMobile());
            et_province.setText(userAddress.getProvince());
            et_city.setText(userAddress.getCity());
            et_area.setText(userAddress.getArea());
            et_address.setText(userAddress.getAddress());
            cb_default_address.setChecked(userAddress.getIs_default());
        }

        img_add_address_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressActivity.this.finish();
            }
        });
        bt_save_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /*保存地址，字段由服务器校验*/
    private void save(){
        // The token comes from the object saved under "code"; getUser_code is called directly, so
        // that object must already be stored before saving.
        Code code= (Code) FileUtil.readObject(getBaseContext(),"code");
        Map<String,Object> map=new HashMap<>();
        map.put("access_token",code.getUser_code());
        map.put("full_name",et_full_name.getText().toString());
        map.put("mobile",et_mobile.getText().toString());
        map.put("province",et_province.getText().toString());
        map.put("city",et_city.getText().toString());
        map.put("area",et_area.getText().toString());
        map.put("address",et_address.getText().toString());
        // String.valueOf(boolean) sends the text "true" or "false".
        map.put("is_default",String.valueOf(cb_default_address.isChecked()));
        String save_url=HttpUtil.ADD_ADDRESS;
        // Only in edit mode: the address id is added and the request goes to CHANGE_ADDRESS; a new
        // address is sent to ADD_ADDRESS without an id.
        if(userAddress!=null){
            map.put("address_id",String.valueOf(userAddress.getAddress_id()));
            save_url=HttpUtil.CHANGE_ADDRESS;
        }
        // Pairs are joined in HashMap iteration order, e.g. "mobile=...&city=...", so the server
        // has to read them by key, not position.
        String body=HttpRequest.urlencode(map);
        // The argument order matters: doInBackground takes params[0] as the URL and params[1] as
        // the body.
        new SaveAddress().execute(save_url,body);
    }

    private class SaveAddress extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; doPost returns "" instead of throwing when the request
            // fails.
            return HttpRequest.doPost(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty reply from a failed request makes this constructor throw JSONException,
                // which is caught below, so the page stays open with no toast.
                JSONObject jsonObject=new JSONObject(s);
                // 1000 is the success code; any other code shows the reply's "message", and a
                // reply without that key also ends in the JSONException catch.
                if(jsonObject.getInt("code")==1000){
                    Toast.makeText(getBaseContext(),"保存成功",Toast.LENGTH_SHORT).show();
                    AddAddressActivity.this.finish();
                }else{
                    Toast.makeText(getBaseContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
