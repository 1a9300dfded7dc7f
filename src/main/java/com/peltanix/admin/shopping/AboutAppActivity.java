/*
 * Shows the app version and a close button. The status bar is tinted through the shared ToolBar.
 * MyApplication.version is shown as text, and tapping the close image finishes the page.
 */
package com.peltanix.admin.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;

/**
 * 关于：应用名称和版本
 */
public class AboutAppActivity extends BaseActivity {
    private ImageView img_about_finish;
    private TextView tv_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*沉浸式状态栏*/
        MyApplication.getIntance().getToolBar().
                setTranslucentStatus(AboutAppActivity.this, R.color.colorToolBar);
        setContentView(R.layout.activity_about_app);
        img_about_finish= (ImageView) findViewById(R.id.img_about_finish);
        tv_about_version= (TextView) findViewById(R.id.tv_about_version);
        // version is a double, so 1.0 is shown as "版本 1.0".
        tv_about_version.setText("版本 "+MyApplication.version);
        img_about_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutAppActivity.this.finish();
            }
        });
    }
}
