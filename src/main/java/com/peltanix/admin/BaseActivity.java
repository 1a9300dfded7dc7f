package com.peltanix.admin;

import android.support.v7.app.AppCompatActivity;

/**
 * 应用内页面的基类
 */

public class BaseActivity extends AppCompatActivity {
}
