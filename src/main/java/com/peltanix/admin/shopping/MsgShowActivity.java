/*
 * Shows the alert text of a message passed in from the message list. In the background it sends a
 * read request for that message to the MSG_READ endpoint, using the message id and the stored user
 * code as the token.
 */
package com.peltanix.admin.shopping;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;

import normeza.Code;
import normeza.Msg;

import http.HttpRequest;
import http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import util.FileUtil;

/**
 * 查看消息的详情
 */

public class MsgShowActivity extends BaseActivity {

    private String token;
    private Code code;
    private ImageView img_msg_show_finish;
    private TextView tv_msg_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(MsgShowActivity.this, R.color.colorToolBar);
        setContentView(R.layout.content_msg_show);

        img_msg_show_finish = (ImageView) findViewById(R.id.img_msg_show_finish);
        tv_msg_show = (TextView) findViewById(R.id.tv_msg_show);

        img_msg_show_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        code = (Code) FileUtil.readObject(getBaseContext(), "code");
        // The token here is the user code, whereas MsgActivity sends the apply code as
        // access_token.
        token = code.getUser_code();

        Intent intent = getIntent();
        Bundle msgbundle = intent.getBundleExtra("msgBundle");
        // The Msg arrives inside a bundle under "msgBundle", as MsgActivity.onItemClick puts it.
        Msg msg = (Msg) msgbundle.getSerializable("msg");
        if (msg != null) {
            // A null alert leaves the TextView unchanged.
            if (msg.getAlert() != null) {
                tv_msg_show.setText(msg.getAlert());
            }
            // The read request is sent whenever a Msg is present, even when it has no alert.
            readMsg(msg.get_id(), token);

        }


    }

    private void readMsg(int _id, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", _id);
        map.put("access_token", token);

        try {
            String get_url = HttpRequest.net(HttpUtil.MSG_READ, map, "GET");
            new ReadMsg().execute(get_url);
        } catch (Exception e) {
            // A failure while building the URL is only printed, and no request is made.
            e.printStackTrace();
        }

    }


    private class ReadMsg extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpRequest.doget(params[0]);
        }

        /**
         * The reply is not inspected, so the screen shows the same text whether or not the read
         * request succeeds.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }
}
