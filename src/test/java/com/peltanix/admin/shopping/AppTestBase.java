package com.peltanix.admin.shopping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import normeza.Code;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ShopServer;
import util.FileUtil;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the app as the launcher starts it against the stub shop server, started once per
 * Robolectric sandbox and put back to its seed after each test (the app asks for its apply code
 * while it is created, before a test's own code runs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final ShopServer server = ShopServer.start(0);

    static {
        // read by http.HttpUtil when the app first touches it
        System.setProperty("shop.url", server.url());
    }

    /** Runs this class's static set-up in the sandbox before the app is created for a test. */
    @BeforeClass
    public static void pointAppAtServer() {
    }

    @After
    public void resetServer() {
        server.reset();
    }

    /** Waits, running the main looper, until the condition holds (background tasks run on their own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static Code code() {
        return (Code) FileUtil.readObject(RuntimeEnvironment.getApplication(), "code");
    }

    private static ActivityController<MainActivity> mainController;

    /** Starts MainActivity from the launcher intent and waits for the apply code from the server. */
    protected static MainActivity startApp() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        mainController = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        waitFor(() -> code().getApply_code() != null && !code().getApply_code().isEmpty());
        return mainController.get();
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Presses the button of this label in the page that the screen's WebView loaded, as the page
     * does: its MallJSBridge call, read from the page's own asset, is made on the screen's bridge,
     * with a variable standing for the page's ?id=. Answers the call's arguments.
     */
    protected static List<String> press(Activity activity, int webId, String label) throws Exception {
        ShadowWebView web = Shadows.shadowOf((WebView) activity.findViewById(webId));
        Uri url = Uri.parse(web.getLastLoadedUrl().trim());
        String html;
        try (InputStream in = activity.getAssets().open("web/" + url.getLastPathSegment())) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("onclick=\"MallJSBridge\\.(\\w+)\\(([^)]*)\\)\">" + label + "<").matcher(html);
        assertTrue(label + " in " + url, call.find());
        List<String> args = new ArrayList<>();
        for (String arg : call.group(2).split(",")) {
            arg = arg.trim();
            if (!arg.isEmpty()) {
                args.add(arg.startsWith("'") ? arg.substring(1, arg.length() - 1) : url.getQueryParameter("id"));
            }
        }
        Object bridge = web.getJavascriptInterface("MallJSBridge");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(call.group(1)) && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.invoke(bridge, args.toArray());
            }
        }
        return args;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Logs in as the seed's demo user through the own tab and LoginActivity, as a user does. */
    protected static MainActivity loginAsDemo() {
        MainActivity main = startApp();
        click(main, R.id.img_own);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.rlt_login);
        // covered by the login screen, then back in front once it closes, as on a device
        mainController.pause().stop();
        LoginActivity login = next(main);
        type(login, R.id.edt_username, "13800138000");
        type(login, R.id.edt_password, "123456");
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        mainController.restart().resume();
        waitFor(() -> true);
        return main;
    }
}
