/*
 * Shows the signed-in user's delivery addresses, loaded from the server as JSON, and lets the user
 * add, edit or delete them. onCreate reads the stored Code credential in initView, then
 * getUserAddress builds a GET url with the access token and runs the Address task, whose result
 * replaces addressList and the adapter. A tap opens AddAddressActivity with the chosen UserAddress
 * and sets TAG to 2, the add button opens it with TAG left at 1, and a long press asks for
 * confirmation and posts a delete through the Delete task. onRestart reloads the list, so changes
 * made on the other screen show up on return.
 */
package com.peltanix.admin.shopping;

import adapter.AddressAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltanix.admin.BaseActivity;

import normeza.Code;
import normeza.UserAddress;

import http.HttpRequest;
import http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;

public class AddressManageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private Button bt_add_address;
    private TextView tv_address_null,tv_header_address;
    private ListView lv_address_show;
    private ImageView img_addressmanage_finish;
    /**
     * Replaced wholesale by each successful load; item clicks and deletes index into it by list
     * position, so it must keep the same order as the adapter rows.
     */
    private List<UserAddress> addressList;
    private AddressAdapter addressAdapter;
    //代表地址列表界面用来区分点击是添加，还是修改（1：添加 2：修改）
    public static int TAG = 1;
    /**
     * Request parameters shared by the list request and the delete dialog; each caller clears it
     * first so a key such as address_id from a delete does not leak into the next GET.
     */
    private Map<String,Object> map;
    private Code code;
    /**
     * Row chosen in the delete dialog, read by Delete.onPostExecute to drop that same row once the
     * server confirms.
     */
    private int remove_position;
    private RelativeLayout rlt_waiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         /*沉浸式状态栏*/
        MyApplication.getIntance().getToolBar().
                setTranslucentStatus(AddressManageActivity.this, R.color.colorToolBar);
        setContentView(R.layout.activity_address_manage);
        initView();
        // Runs after initView because getUserAddress needs both code and map, which initView sets
        // up.
        getUserAddress();
        img_addressmanage_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressManageActivity.this.finish();
            }
        });
        bt_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加地址
                Intent intent=new Intent(AddressManageActivity.this,AddAddressActivity.class);
                AddressManageActivity.this.startActivity(intent);
            }
        });
    }

    private void initView() {
        tv_address_null= (TextView) findViewById(R.id.tv_address_null);
        lv_address_show= (ListView) findViewById(R.id.lv_address_show);
        img_addressmanage_finish= (ImageView) findViewById(R.id.addressmanage_finish);
        tv_header_address= (TextView) findViewById(R.id.tv_header_address);
        bt_add_address= (Button) findViewById(R.id.bt_add_address);
        lv_address_show.setOnItemClickListener(this);
        lv_address_show.setOnItemLongClickListener(this);
        rlt_waiting= (RelativeLayout) findViewById(R.id.rlt_waiting);
        // The button takes two thirds of MyApplication.WIDTH; with a width of 1080 that is (int)
        // 723.6 = 723 pixels.
        bt_add_address.setWidth((int) (MyApplication.WIDTH*0.67));
        map=new HashMap<>();
        //用户身份认证信息
        code= (Code) FileUtil.readObject(getBaseContext(),"code");

    }

    /*获取用户的地址*/
    private void getUserAddress(){
        // The token comes from the Code read in initView; HttpRequest.net turns the map into the
        // GET_ADDRESS request url.
        String access_token=code.getUser_code();
        map.clear();
        map.put("access_token",access_token);
        try{
            String url= HttpRequest.net(HttpUtil.GET_ADDRESS,map,"GET");
            // The download runs off the main thread, and the list is only filled later in
            // Address.onPostExecute.
            new Address().execute(url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*点击地址条目，修改地址*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switches TAG to edit mode before the editor starts; onStart puts it back to 1 when this
        // screen shows again.
        TAG=2;
        UserAddress userAddress=addressList.get(position);
        Intent intent=new Intent(this,AddAddressActivity.class);
        Bundle bd=new Bundle();
        // The chosen address goes in as a Serializable under key userAddress, inside a Bundle
        // stored as extra Address_change.
        bd.putSerializable("userAddress",userAddress);
        intent.putExtra("Address_change",bd);
        startActivity(intent);
    }

    /*地址条目长按删除地址*/
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle("提示").
                setMessage("是否删除？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String access_token=code.getUser_code();
                // The id is read from the row at the position reported by the long press.
                int address_id=addressList.get(position).getAddress_id();
                map.clear();
                map.put("access_token",access_token);
                map.put("address_id",String.valueOf(address_id));
                // Unlike the list request, the parameters are url-encoded and handed to Delete,
                // which posts them to DELETE_ADDRESS.
                String url=HttpRequest.urlencode(map);
                new Delete().execute(url);
                // Set in the same main-thread callback that starts the task; onPostExecute also
                // runs on the main thread, after this handler returns, so it sees this value.
                remove_position=position;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getBaseContext(),"取消删除",Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
        // Returning true consumes the long press, so onItemClick is not also triggered for it.
        return true;
    }

    /*请求服务器，删除地址*/
    public class Delete extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            return HttpRequest.doPost(HttpUtil.DELETE_ADDRESS,url);
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                JSONObject jsonObject=new JSONObject(s);
                int success=jsonObject.getInt("code");
                // The server signals a completed delete with code 1000; any other code leaves the
                // list unchanged.
                if(success==1000){
                        addressList.remove(remove_position);
                        addressAdapter.notifyDataSetChanged();
                    // Once the last address is removed, the empty-state text is shown again.
                    if(addressList.isEmpty()){
                        tv_address_null.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getBaseContext(),"已删除",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getBaseContext(),"删除失败",Toast.LENGTH_SHORT).show();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /*回到该界面时重置TAG为1*/
    @Override
    protected void onStart() {
        super.onStart();
        // Also runs on the first start, so a TAG of 2 left in the static field by an earlier visit
        // is reset to 1.
        TAG=1;
    }

    /*回到该界面时刷新地址*/
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart fires only when coming back from a stopped state, not on first launch, so the
        // list is not requested twice at startup.
        getUserAddress();
    }

    /*刷新地址请求*/
    public class Address extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            return HttpRequest.doget(url);
        }

        /**
         * A fresh list and adapter replace the old ones, so entries from an earlier load do not
         * pile up. The waiting overlay is hidden in both branches, and in the catch when the answer
         * has no address list (an error page, or a refusal such as an expired login).
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject jsonObject=new JSONObject(s);
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                // An empty data array keeps the old list and adapter and only shows the
                // empty-state text.
                if(jsonArray.length()>0){
                    tv_address_null.setVisibility(View.GONE);
                    addressList=new ArrayList<UserAddress>();
                    Gson gson=new Gson();
                    // The TypeToken carries the generic element type, so Gson builds UserAddress
                    // objects rather than plain maps.
                    List<UserAddress> addresses = gson.fromJson(String.valueOf(jsonArray),new TypeToken<ArrayList<UserAddress>>(){}.getType());
                    addressList.addAll(addresses);
                    addressAdapter=new AddressAdapter(addressList,getBaseContext());
                    lv_address_show.setAdapter(addressAdapter);
                }else{
                        tv_address_null.setVisibility(View.VISIBLE);
                }
                rlt_waiting.setVisibility(View.INVISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
                rlt_waiting.setVisibility(View.INVISIBLE);
                Toast.makeText(getBaseContext(),"数据加载失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
