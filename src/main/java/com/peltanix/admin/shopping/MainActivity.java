/*
 * Hosts a four-tab shell in which each image button selects a tab. selectOption creates a tab's
 * fragment the first time it is chosen and adds it to the R.id.fragment container once; after that
 * it only hides and shows fragments, so each one keeps its state. On start the home tab is shown,
 * and ApplyCode is asked for an apply code when the stored Code has none. A back press goes first
 * to the WebView of the home or classify tab when one of them is visible. In any other case, or
 * once that WebView has no history, it goes to a two-press exit that ends the app through
 * AppManager.
 */
package com.peltanix.admin.shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;

import normeza.Code;

import fragment.ClassifyFragment;
import fragment.HomePagerFragment;
import fragment.OwnFragment;
import fragment.ShopCartFragment;

import util.AppManager;
import util.ApplyCode;
import util.FileUtil;

public class MainActivity extends BaseActivity {


    /**
     * Read from the stored "code" object in onCreate; only its apply code is checked here.
     */
    private Code code;

    private ApplyCode applyCode;

    private ImageView img_classify, img_homepager, img_shopcart, img_own;
    /**
     * Each tab fragment stays null until its tab is first selected, and hideFragment treats null
     * as never added.
     */
    private HomePagerFragment homePagerFragment;
    private ClassifyFragment classifyFragment;
    private ShopCartFragment shopCartFragment;
    private OwnFragment ownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar tint is set before the layout is inflated.
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.content_main);
        // Registered with AppManager, whose AppExit is called from exit().
        AppManager.getAppManager().addActivity(MainActivity.this);

        img_classify = (ImageView) this.findViewById(R.id.img_classify);
        img_homepager = (ImageView) this.findViewById(R.id.img_homepager);
        img_shopcart = (ImageView) this.findViewById(R.id.img_shopcart);
        img_own = (ImageView) this.findViewById(R.id.img_own);


        applyCode = new ApplyCode(getBaseContext());

        code = (Code) FileUtil.readObject(getBaseContext(), "code");

        // The home tab is selected before any click listener is attached, so the screen starts on
        // it.
        selectOption(0);

        // An apply code is requested only when the stored Code has none.
        if (code.getApply_code() == null) {
            applyCode.getApplyCode();
        }

        optionClick();

    }


    private void optionClick() {

        img_homepager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(0);
            }
        });

        img_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(1);
            }
        });

        img_shopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(2);
            }
        });

        img_own.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(3);
            }
        });
    }

    /**
     * Order matters: every icon is reset and every created fragment is hidden before the chosen
     * tab is marked and shown, all within one transaction. For example, with home already added,
     * the first selectOption(2) hides home, creates the cart fragment, adds it, marks its icon
     * pressed and commits. An index outside 0 to 3 leaves every icon unpressed and every fragment
     * hidden.
     */
    private void selectOption(int i) {
        clearselection();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);

        switch (i) {
            case 0:
                img_homepager.setImageResource(R.drawable.shouye_press);
                if (homePagerFragment == null) {
                    homePagerFragment = new HomePagerFragment();
                    transaction.add(R.id.fragment, homePagerFragment);
                } else {
                    transaction.show(homePagerFragment);
                }
                break;
            case 1:
                img_classify.setImageResource(R.drawable.fenlei_press);
                if (classifyFragment == null) {
                    classifyFragment = new ClassifyFragment();
                    transaction.add(R.id.fragment, classifyFragment);
                } else
                    transaction.show(classifyFragment);
                break;
            case 2:
                img_shopcart.setImageResource(R.drawable.gouwuche_press);
                if (shopCartFragment == null) {
                    shopCartFragment = new ShopCartFragment();
                    transaction.add(R.id.fragment, shopCartFragment);
                } else
                    transaction.show(shopCartFragment);
                break;
            case 3:
                img_own.setImageResource(R.drawable.mine_press);
                if (ownFragment == null) {
                    ownFragment = new OwnFragment();
                    transaction.add(R.id.fragment, ownFragment);
                } else
                    transaction.show(ownFragment);
                break;

            default:
                break;
        }
        transaction.commit();
    }

    /**
     * The null checks skip tabs that were never opened; hiding an added fragment keeps its view
     * and state.
     */
    private void hideFragment(FragmentTransaction transaction) {

        if (homePagerFragment != null) {
            transaction.hide(homePagerFragment);
        }
        if (classifyFragment != null) {
            transaction.hide(classifyFragment);
        }
        if (shopCartFragment != null) {
            transaction.hide(shopCartFragment);
        }
        if (ownFragment != null) {
            transaction.hide(ownFragment);
        }

    }

    private void clearselection() {
        img_homepager.setImageResource(R.drawable.shouye_unpress);
        img_own.setImageResource(R.drawable.mine_unpress);
        img_shopcart.setImageResource(R.drawable.gouwuche_unpress);
        img_classify.setImageResource(R.drawable.fenlei_unpress);
    }


    /**
     * Assigned in onKeyDown just before webViewBack reads it, so it belongs to the tab that is
     * visible.
     */
    WebView webView;
    /**
     * Returns false for every key, including back presses it has acted on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The tabs are hidden, not removed, so the shown one is the visible fragment. It is
            // compared by identity with the held fragment fields. Only the home and classify tabs
            // get WebView history handling.
            Fragment fragment = null;
            for (Fragment added : fragmentManager.getFragments())
                if (added.isVisible()) fragment = added;
            if (homePagerFragment == fragment) {
                // Each tab's WebView is looked up by its own id inside that fragment's view.
                webView = (WebView) fragment.getView().findViewById(R.id.web_home_pager);
                webViewBack();
            } else if (fragment == classifyFragment) {
                webView = (WebView) fragment.getView().findViewById(R.id.web_classify);
                webViewBack();
            } else {
                exit();
            }

        }
        return false;
    }

    /**
     * Web history is walked back first; the exit check runs only when the page has nowhere to go
     * back to.
     */
    private void webViewBack() {
        if (webView.canGoBack())
            webView.goBack();
        else {
            exit();
        }
    }


    /**
     * Time of the last press that showed the toast; because it starts at 0, the first press always
     * shows it.
     */
    long FirstTime = 0;
    // A second back press within two seconds exits the app
    private void exit() {

            long SecondTime = System.currentTimeMillis();
            // Example: a press at time t shows the toast and records t. Another press at t+1500
            // exits, while one at t+2500 shows the toast again and records the new time.
            if (SecondTime - FirstTime > 2000) {
                Toast.makeText(getBaseContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                FirstTime = System.currentTimeMillis();
            } else {
                MyApplication.is_apply_code = true;
                AppManager.getAppManager().AppExit(this);
            }
        }
}
