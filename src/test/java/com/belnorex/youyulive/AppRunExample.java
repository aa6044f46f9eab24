/*
 * Runs the app once under Robolectric against a StubServer and narrates the run: it prints each
 * screen, dialog and broadcast, and writes each screen and dialog as a PNG. The public run()
 * starts the server and stops it in a finally block. The private run() sets the server's version
 * answer from the update mode before LoadingActivity is launched. In "apk" mode the run ends when
 * the APK is handed to the installer. Otherwise LoadingActivity's next intent starts MainActivity,
 * and in "bundle" mode the new bundle is applied and the app starts again in a new process.
 */
package com.belnorex.youyulive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.belnorex.rn_update.RnUpdateLogic;
import com.belnorex.widget.DialogContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import server.AppServer;
import server.StubServer;

/**
 * The app's run: the stub server, then the app as Android starts it (MainApplication, LoadingActivity) up to
 * MainActivity and its React Native root view. Prints each screen and broadcast, and writes a PNG of each screen
 * and dialog into target/. -Dupdate=apk: the server offers a newer APK; -Dupdate=bundle: a newer JS bundle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunExample {
    /**
     * Counts the snapshots taken so far, so the third is saved as target/run-3-<name>.png and the
     * files list in the order they were taken.
     */
    private int shots;

    /**
     * A view that was never laid out has width and height 0, which Bitmap.createBitmap rejects, so
     * a detached view is measured and laid out by hand to the full screen. An attached view only
     * needs the main looper idled so its pending layout runs. The target/ directory must already
     * exist, or FileOutputStream throws.
     */
    private void shot(View view, String name) throws Exception {
        if (view.isAttachedToWindow()) {
            shadowOf(Looper.getMainLooper()).idle();
        } else { // not on screen yet: laid out as its window would be
            DisplayMetrics screen = view.getResources().getDisplayMetrics();
            // With the w360dp-h640dp-xhdpi qualifiers (2 px per dp), this is exactly 720 x 1280
            // pixels.
            view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The pre-increment numbers the first snapshot 1.
        String file = "target/run-" + (++shots) + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + file);
    }

    /**
     * Prints the activity class and its intent extras, then snapshots the whole window through its
     * decor view.
     */
    private void screen(Activity activity, String name) throws Exception {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + " " + activity.getIntent().getExtras());
        shot(activity.getWindow().getDecorView(), name);
    }

    private DialogContentInfo dialog(Activity activity, String tag) throws Exception {
        // The cast requires a support FragmentActivity; the returned dialog lets the caller press
        // its buttons.
        DialogContentInfo dialog = AppHarness.dialog((android.support.v4.app.FragmentActivity) activity, tag);
        System.out.println("[dialog] " + tag);
        shot(dialog.getDialog().getWindow().getDecorView(), tag);
        return dialog;
    }

    /**
     * Used for intents that leave the app, such as a settings page or the package installer; only
     * their action and data are printed, since no activity of the app draws them.
     */
    private static Intent system() throws InterruptedException {
        Intent intent = AppHarness.nextActivity();
        System.out.println("[screen] system: " + intent.getAction() + " " + intent.getDataString());
        return intent;
    }

    @Test
    public void run() throws Exception {
        StubServer server = AppHarness.start();
        try {
            run(server, System.getProperty("update", ""));
        } finally {
            server.stop();
        }
    }

    private void run(StubServer server, String update) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[run] stub server " + server.getBaseUrl() + ", " + app.getClass().getSimpleName() + " created");
        // NEW_APK formatted with 0 is the optional offer (dialog APK_NEW_VERSION); any other mode
        // passes null.
        AppServer.setVersionOverride(update.equals("apk") ? String.format(AppHarness.NEW_APK, 0)
                : update.equals("bundle") ? AppHarness.NEW_BUNDLE : null);
        // Adds DownloadManager completion to the app's update actions, so each of these broadcasts
        // is printed as it arrives.
        IntentFilter filter = RnUpdateLogic.updateIntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("[broadcast] " + intent.getAction() + " " + intent.getExtras());
            }
        }, filter);
        // Granted before launch, so LoadingActivity goes on to the version check instead of asking
        // for the permissions.
        shadowOf(app).grantPermissions(AppHarness.START_PERMISSIONS);

        ActivityController<LoadingActivity> loading = AppHarness.launch(null);
        screen(loading.get(), "LoadingActivity");
        if (update.equals("apk")) {
            // Accepting starts the download; once it is delivered the app opens the
            // install-unknown-apps settings page, and after the right is set and the result
            // returned it opens the installer. The run returns there, so MainActivity is never
            // started.
            dialog(loading.get(), "APK_NEW_VERSION").getSureText().performClick();
            System.out.println("[run] update chosen, downloading " + shadowOf(AppHarness.lastDownload()).getUri());
            screen(loading.get(), "LoadingActivity-downloading");
            System.out.println("[run] DownloadManager done: " + AppHarness.deliverDownload());
            Intent settings = system();
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(loading.get()).receiveResult(settings, Activity.RESULT_OK, null);
            system();
            return;
        }
        Intent intent = AppHarness.nextActivity();
        // Keeps Android's order for a transition: the old activity pauses before the new one is
        // created, and stops only after the new one is visible.
        loading.pause();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        MainActivity main = controller.get();
        // Taken before start(), so the decor view is not attached yet and shot lays it out by
        // hand.
        screen(main, "MainActivity-initialising");
        controller.start().postCreate(null).resume().visible();
        loading.stop().destroy();
        AppHarness.await(() -> main.mReactRootView);
        System.out.println("[run] React Native root view started: " + main.mReactRootView);
        screen(main, "MainActivity");
        if (update.equals("bundle")) {
            // The bundle download is delivered before the offer dialog is read. After the app ends
            // its process, the old MainActivity is torn down and a fresh process launches
            // LoadingActivity with the reboot intent.
            System.out.println("[run] DownloadManager done: " + AppHarness.deliverDownload());
            dialog(main, "RN_NEW_BUNDER_VERSION").getSureText().performClick();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            System.out.println("[run] the app ends its process (System.exit): " + AppHarness.runUntilExit(2000));
            Intent reboot = AppHarness.nextActivity();
            AppHarness.exits(() -> controller.pause().stop().destroy());
            AppHarness.newProcess();
            screen(AppHarness.launch(reboot).get(), "LoadingActivity-reboot");
            screen(AppHarness.main(AppHarness.nextActivity()).get(), "MainActivity-restarted");
        }
    }
}
