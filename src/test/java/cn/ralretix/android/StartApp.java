package cn.ralretix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.start.AppstartActivtiy;
import cn.ralretix.android.start.GuideActivity;
import cn.ralretix.android.testsupport.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android would, with Robolectric as its host: the API stand-in serves the sample
 * documents of stubs/data, a returning user's saved login is on the device, the launcher (the splash) runs,
 * checks that login and goes on to the first-run guide and the home screen, whose five tabs are opened in turn. Each screen is saved to target/screens/*.png and its texts are printed.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int[] TABS = {R.id.main_new_tab_home, R.id.main_new_tab_match, R.id.main_new_tab_community,
            R.id.main_new_tab_strategy, R.id.main_new_tab_my};

    @Test
    public void start() throws Exception {
        Backend.start();
        MainApplication app = MainApplication.getApplication();
        app.setAccess_token("sample-token"); // a saved login, checked by the splash against stubs/data
        app.setUid(10086);
        AppstartActivtiy splash = Robolectric.buildActivity(AppstartActivtiy.class).setup().get();
        show("1-splash", splash);
        Backend.until(splash::isFinishing);
        Intent guide = shadowOf(splash).getNextStartedActivity(); // the first-run guide opens on top of the home
        show("2-guide", Robolectric.buildActivity(GuideActivity.class, guide).setup().get());
        Intent next = shadowOf(splash).getNextStartedActivity();

        MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
        for (int i = 0; i < TABS.length; i++) {
            home.findViewById(TABS[i]).performClick();
            settle();
            show((i + 3) + "-home-tab" + (i + 1), home);
        }
    }

    /** Lets background requests come back and the main looper run what they post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
