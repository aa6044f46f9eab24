/*
 * Tests LoadingActivity and MainActivity against a StubServer whose version answer each test sets
 * through AppServer.setVersionOverride. The tests cover the start path to the React root view,
 * optional and forced APK updates, bundle updates across a restart, and retries while offline or
 * while the server is down. They also cover start permissions, permissions and location asked from
 * JavaScript through LoginModule, and a live-play pusher following the lifecycle and the network.
 * Every test gets a running server and granted start permissions from setUp. Tests that restart
 * the server assign the new one to the server field, so tearDown stops whichever one is running.
 */
package com.belnorex.youyulive;

import static com.belnorex.youyulive.AppHarness.START_PERMISSIONS;
import static com.belnorex.youyulive.AppHarness.await;
import static com.belnorex.youyulive.AppHarness.dialog;
import static com.belnorex.youyulive.AppHarness.nextActivity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.belnorex.live_base.widget.LoadingInfoView;
import android.widget.TextView;

import com.belnorex.bean.VersionBean;
import com.belnorex.live_base.BaseRoom;
import com.belnorex.live_base.widget.LivePlayView;
import com.belnorex.rn_manager.PlayerManager;
import com.belnorex.rn_module.LoginModule;
import com.belnorex.rn_module.PlayerModule;
import com.belnorex.rn_package.LivePlayPackage;
import com.belnorex.rn_package.LoginPackage;
import com.belnorex.service.LocationService;
import com.belnorex.utils.PrefsHelper;
import com.belnorex.widget.DialogContentInfo;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.galbelix.exports.SdkManager;
import com.tencent.rtmp.TXLivePusher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import server.AppServer;
import server.StubServer;

/** The app's start, update checks and broadcasts, against the stub server, and a server that is down. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.CityGeocoder.class)
public class AppTest {
    /**
     * Events the native side sends to JavaScript, recorded as "name=argument"; for example
     * {"PermissionOk", "location"} becomes "PermissionOk=location", and elements after the second
     * are ignored.
     */
    private final List<String> js = new ArrayList<>();
    private final Consumer<Object[]> toJs = event -> js.add(event[0] + "=" + event[1]);
    private Application app;
    private StubServer server;

    /**
     * Start permissions are granted before every test so that LoadingActivity goes straight to the
     * version check; the permission test revokes them itself.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppHarness.start();
        shadowOf(app).grantPermissions(START_PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Stops the server the field holds last, including one restarted during the test.
        server.stop();
    }

    /**
     * Reads the VersionBean stored in preferences under "VersionBean", which holds the ignored APK
     * version and the current bundle version that tests assert on.
     */
    private static VersionBean stored() {
        return (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
    }

    /**
     * Returns the last permission request recorded on MainActivity; if getPermission asked for
     * nothing new, that is still the previous request.
     */
    private static ShadowActivity.PermissionsRequest askFromJs(LoginModule login, MainActivity main, String what) {
        login.getPermission(what);
        return shadowOf(main).getLastRequestedPermission();
    }

    /**
     * Sets the active network first and then broadcasts the change, because receivers read the
     * active NetworkInfo when the broadcast arrives. Idling the main looper lets them run before
     * this method returns.
     */
    private void network(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startReachesTheReactRootViewWithTheDefaultBundle() throws Exception {
        // Launched with start permissions granted and the server up, LoadingActivity shows a
        // LoadingInfoView, starts MainActivity and finishes itself.
        LoadingActivity loading = AppHarness.launch(null).get();
        FrameLayout loadingFrame = loading.findViewById(R.id.rn_frame);
        assertTrue(loadingFrame.getChildAt(0) instanceof LoadingInfoView);
        Intent intent = nextActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // BUNDLE_PATH with a path extra means the bundle unpacked for APK 3.3.7 as bundle 1 is
        // used directly.
        assertEquals(MainActivity.BundleInitType.BUNDLE_PATH, intent.getIntExtra("updateType", -1));
        File bundle = new File(intent.getStringExtra("path"));
        assertTrue(bundle.getPath(), bundle.getPath().endsWith("/APK_3.3.7/bundle_1/bundles/index") && bundle.isFile());

        MainActivity main = AppHarness.main(intent).get();
        assertEquals(SdkManager.EnumSdkInitState.End, SdkManager.defaultSDK().SdkInitState);
        FrameLayout frame = main.findViewById(R.id.rn_frame);
        // The root view is the frame's last child, so it was added above whatever the layout
        // already held.
        assertSame(main.mReactRootView, frame.getChildAt(frame.getChildCount() - 1));
        assertSame(main.mReactInstanceManager, main.mReactRootView.getReactInstanceManager());
        // startReactApplication began creating the React context, which stops where React Native loads its
        // native JavaScript engine (libreactnativejni.so): there is none on the JVM
        assertTrue(main.mReactInstanceManager.hasStartedCreatingInitialContext());
        assertNull(main.mReactInstanceManager.getCurrentReactContext());
    }

    @Test
    public void apkUpdateIsCheckedAgainOnNetworkChangesAndLaterIgnoresItForTheDay() throws Exception {
        // NEW_APK formatted with 0 is the optional offer, so APK_NEW_VERSION is shown with a
        // cancel button.
        AppServer.setVersionOverride(String.format(AppHarness.NEW_APK, 0));
        ActivityController<LoadingActivity> first = AppHarness.launch(null);
        dialog(first.get(), "APK_NEW_VERSION");
        // the network comes back: LoadingActivity asks the server again, which now has 3.3.10 (newer than 3.3.7)
        network(false);
        // NEW_APK carries version 3.3.8, so this replacement makes the server offer 3.3.10.
        AppServer.setVersionOverride(String.format(AppHarness.NEW_APK, 0).replace("3.3.8", "3.3.10"));
        network(true);
        // Polls until the dialog under the same tag shows the new version text, since the recheck
        // runs after the network comes back.
        DialogContentInfo dialog = await(() -> {
            DialogContentInfo shown = (DialogContentInfo) first.get().getSupportFragmentManager().findFragmentByTag("APK_NEW_VERSION");
            TextView content = shown.getView().findViewById(R.id.contentTv);
            return "3.3.10 新版本".equals(content.getText().toString()) ? shown : null;
        });
        assertEquals(View.VISIBLE, dialog.getCancelText().getVisibility());
        dialog.getCancelText().performClick();
        // Cancelling stores 3.3.10 as ignored, and the start continues with BUNDLE_VERSION.
        assertEquals("3.3.10", stored().getIgnoreApkVersion());
        assertEquals(MainActivity.BundleInitType.BUNDLE_VERSION, nextActivity().getIntExtra("updateType", -1));
        first.pause().stop().destroy();

        // started again the same day: no dialog, straight on
        AppHarness.newProcess();
        LoadingActivity loading = AppHarness.launch(null).get();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertNull(loading.getSupportFragmentManager().findFragmentByTag("APK_NEW_VERSION"));
    }

    @Test
    public void startedOfflineItChecksOnceTheNetworkIsBack() throws Exception {
        // While there is no network, LoadingActivity neither starts anything nor finishes.
        network(false);
        LoadingActivity loading = AppHarness.launch(null).get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(loading.isFinishing());

        // When the network comes back, the pending check runs and ends in a normal BUNDLE_PATH
        // start.
        network(true);
        Intent intent = nextActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MainActivity.BundleInitType.BUNDLE_PATH, intent.getIntExtra("updateType", -1));
    }

    @Test
    public void sdkInitThatFailsIsTriedAgainAfterAPauseWithItsReceiverRegisteredOnce() throws Exception {
        AppHarness.launch(null);
        Intent intent = nextActivity();
        // The server is stopped before MainActivity is set up, so its SDK init fails.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Ten rounds of main-looper work plus 50 ms sleeps, about half a second, leave room for
        // failed init attempts.
        for (int i = 0; i < 10; i++) {
            await(() -> Boolean.TRUE);
            Thread.sleep(50);
        }
        Object receiver = AppHarness.get(MainActivity.class, main, "mBundleReceiver");
        // Failed attempts must not register mBundleReceiver again; it is counted by identity among
        // the application's receivers.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver == receiver).count());
        assertNull(main.mReactRootView);

        // The server is restarted on the same port, so the base URL the app already holds still
        // works.
        server = StubServer.start(server.getPort());
        // Advancing the main looper clock by 3 s passes the pause before the next init attempt,
        // which then reaches the root view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> main.mReactRootView);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver == receiver).count());
    }

    @Test
    public void forcedApkUpdateDownloadsAndAsksToInstall() throws Exception {
        // Formatted with 1, NEW_APK is the forced offer: dialog APK_FORCE_VERSION without a cancel
        // button.
        AppServer.setVersionOverride(String.format(AppHarness.NEW_APK, 1));
        LoadingActivity loading = AppHarness.launch(null).get();
        DialogContentInfo dialog = dialog(loading, "APK_FORCE_VERSION");
        assertEquals(View.GONE, dialog.getCancelText().getVisibility());
        dialog.getSureText().performClick();
        assertEquals(server.getBaseUrl() + "/app/youyulive3.3.8.apk", shadowOf(AppHarness.lastDownload()).getUri().toString());

        // No install right is held yet, so the settings page comes first; after the right is set
        // and the result returned, the installer intent follows.
        File apk = AppHarness.deliverDownload();
        // no "install unknown apps" right yet: its settings page first, then the installer
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(loading).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = nextActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through the app's FileProvider authority under /apk/, with read
        // permission granted to the installer.
        assertEquals("com.belnorex.youyulive.provider/apk/" + apk.getName(), install.getData().getAuthority() + install.getData().getPath());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0 && apk.length() > 0);
    }

    @Test
    public void newBundleIsDownloadedUnzippedOfferedAndAppliedAfterTheRestart() throws Exception {
        // Bundle 1 is unpacked from the assets while bundle 2 downloads.
        AppServer.setVersionOverride(AppHarness.NEW_BUNDLE);
        // first start: bundle 1 is unpacked from the assets while bundle 2 downloads
        AppHarness.launch(null);
        Intent intent = nextActivity();
        assertTrue(intent.getStringExtra("path").endsWith("/bundle_1/bundles/index"));
        MainActivity main = AppHarness.main(intent).get();
        // The delivered zip lands in bundle_2/bundles/, and the index beside it is read back to
        // show it was unpacked before the offer.
        File zip = AppHarness.deliverDownload();
        assertTrue(zip.getPath().endsWith("/bundle_2/bundles/bundles.zip"));

        DialogContentInfo dialog = dialog(main, "RN_NEW_BUNDER_VERSION");
        File bundle2 = new File(zip.getParentFile(), "index");
        assertEquals("/* stand-in JavaScript bundle 2, zipped and served by AppServer */", new String(Files.readAllBytes(bundle2.toPath()), "UTF-8").trim());
        dialog.getSureText().performClick();
        // Accepting stores bundle version 2, shows the restart toast and ends the process within 2
        // s.
        assertEquals("2", stored().getCurBundleVersion());
        assertEquals("更新完成，准备重启", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.runUntilExit(2000));

        // the new process: LoadingActivity with REBOOT, then MainActivity on bundle 2
        Intent reboot = nextActivity();
        assertEquals("reboot", reboot.getStringExtra("REBOOT"));
        AppHarness.newProcess();
        // The broadcast log is cleared so the await below finds the curversion broadcast sent by
        // the new process.
        shadowOf(app).clearBroadcastIntents();
        AppHarness.launch(reboot);
        MainActivity restarted = AppHarness.main(nextActivity()).get();
        assertEquals(MainActivity.BundleInitType.BUNDLE_VERSION, restarted.getIntent().getIntExtra("updateType", -1));
        // The restarted app broadcasts the current bundle path as the "data" extra; that path must
        // point at bundle 2's index.
        Intent current = await(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "intent.action.bundle.curversion".equals(i.getAction())).findFirst().orElse(null));
        assertEquals(bundle2.getPath(), current.getStringExtra("data"));
    }

    @Test
    public void aServerThatIsDownIsRetriedAndADocumentWithoutVersionsStartsTheDefaultBundle() throws Exception {
        // With the server down, LoadingActivity keeps retrying; about half a second of looper work
        // starts nothing and does not finish it.
        server.stop();
        LoadingActivity loading = AppHarness.launch(null).get();
        for (int i = 0; i < 10; i++) {
            await(() -> Boolean.TRUE);
            Thread.sleep(50);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(loading.isFinishing());

        // "{}" has no version fields; once the server is back, the start uses BUNDLE_VERSION and
        // broadcasts intent.action.app.start.default.
        AppServer.setVersionOverride("{}");
        server = StubServer.start(server.getPort());
        Intent intent = nextActivity();
        assertEquals(MainActivity.BundleInitType.BUNDLE_VERSION, intent.getIntExtra("updateType", -1));
        MainActivity main = AppHarness.main(intent).get();
        assertTrue(main.mReactInstanceManager.hasStartedCreatingInitialContext());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "intent.action.app.start.default".equals(i.getAction())));
    }

    @Test
    public void locationAllowedFromJavaScriptIsStoredAndReturnedByGetLocation() throws Exception {
        // The last known GPS fix at 22.54, 114.06 is what LocationService reads; the CityGeocoder
        // shadow set in @Config supplies the city.
        Location gps = new Location("gps");
        gps.setLatitude(22.54);
        gps.setLongitude(114.06);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation("gps", gps);
        MainActivity main = AppHarness.toMain().get();
        LoginModule login = (LoginModule) new LoginPackage().createNativeModules(AppHarness.attachJs(main, toJs)).get(0);

        // started with MainActivity, without the location permission: stops, stores nothing
        ServiceController<LocationService> first = Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService());
        // The first start (startId 1) has no location permission, so the service stops itself, and
        // getLocation answers with empty lat, lon and city.
        assertTrue(shadowOf(first.create().startCommand(0, 1).get()).isStoppedBySelf());
        String[] answer = new String[1];
        login.getLocation(args -> answer[0] = (String) args[0]);
        assertEquals("{\"lat\":\"\",\"lon\":\"\",\"city\":\"\"}", answer[0]);

        // Granting the permission asked from JavaScript sends PermissionOk=location and starts the
        // service again (startId 2).
        AppHarness.answerPermissions(main, askFromJs(login, main, MainActivity.PermissionType.Permission_Location).requestedPermissions);
        ServiceController<LocationService> second = Robolectric.buildService(LocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        // Asks again until the stored answer holds the city, because the service stores the
        // location after the permission is granted.
        JSONObject location = new JSONObject(await(() -> {
            login.getLocation(args -> answer[0] = (String) args[0]);
            return answer[0].contains("深圳市") ? answer[0] : null;
        }));
        assertEquals("22.54,114.06", location.getString("lat") + "," + location.getString("lon"));
        await(() -> shadowOf(second.get()).isStoppedBySelf() ? true : null);
        assertEquals(Arrays.asList("PermissionOk=location"), js);
    }

    @Test
    public void permissionAskedByJavaScriptIsGrantedOrDenied() throws Exception {
        MainActivity main = AppHarness.toMain().get();
        LoginModule login = (LoginModule) new LoginPackage().createNativeModules(AppHarness.attachJs(main, toJs)).get(0);
        // Asking for "camera" requests three permissions at once; only CAMERA is granted in the
        // answer, which still gives PermissionOk=camera.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, askFromJs(login, main, "camera").requestedPermissions);
        AppHarness.answerPermissions(main, Manifest.permission.CAMERA);

        // denied, and may be asked again next time
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        assertEquals(Manifest.permission.RECORD_AUDIO, askFromJs(login, main, "audio").requestedPermissions[1]);
        AppHarness.answerPermissions(main);
        // asked while the audio request is still open: Android cancels it (empty answer), which is no grant
        askFromJs(login, main, "audio");
        askFromJs(login, main, "location");
        // The two audio asks give only one PermissionDenied=audio, and location is denied without
        // an answer, since it is never granted.
        assertEquals(Arrays.asList("PermissionOk=camera", "PermissionDenied=audio", "PermissionDenied=location"), js);
    }

    @Test
    public void startPermissionsDeniedGoThroughTheSettingsOrShowAMessageAndFinish() throws Exception {
        // denied for good ("don't ask again"): to the app's settings page and back
        shadowOf(app).denyPermissions(START_PERMISSIONS);
        LoadingActivity loading = AppHarness.launch(null).get();
        assertArrayEquals(START_PERMISSIONS, shadowOf(loading).getLastRequestedPermission().requestedPermissions);
        AppHarness.answerPermissions(loading);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = AppHarness.nextForResult(loading, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings page is opened for a result with request code 16061, and it also shows up
        // as a started activity.
        assertEquals(16061, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivity().getAction());
        shadowOf(app).grantPermissions(START_PERMISSIONS);
        // Permissions granted in settings let the returned result continue to MainActivity.
        shadowOf(loading).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());

        // denied, may be asked again: a message, then the app ends
        AppHarness.newProcess();
        // With a rationale for each permission, an empty answer shows a toast and ends the app
        // within 2.5 s instead of opening settings.
        shadowOf(app).denyPermissions(START_PERMISSIONS);
        for (String permission : START_PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        loading = AppHarness.launch(null).get();
        AppHarness.answerPermissions(loading);
        assertEquals("由于缺少必要权限，暂时不能使用", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.runUntilExit(2500));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void backgroundForegroundAndNetworkReachAPushingLivePlayView() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.toMain();
        MainActivity main = controller.get();
        ReactApplicationContext context = AppHarness.attachJs(main, toJs);
        LivePlayPackage livePlay = new LivePlayPackage();
        PlayerModule module = (PlayerModule) livePlay.createNativeModules(context).get(0);
        PlayerManager manager = (PlayerManager) livePlay.createViewManagers(context).get(0);
        // A LivePlayView with a stream URL, started pushing through PlayerModule; its pusher is
        // read from the private BaseRoom field.
        LivePlayView view = manager.createView(new ThemedReactContext(context, main), null);
        manager.setStreamUrl(view, "rtmp://127.0.0.1/live/room1");
        module.startPush();
        TXLivePusher pusher = (TXLivePusher) AppHarness.get(BaseRoom.class, view.getLiveRoom(), "mTXLivePusher");
        assertTrue(pusher.isPushing());

        // Stopping MainActivity pauses the pusher, and starting it again resumes pushing.
        controller.pause().stop();
        assertTrue(pusher.isPaused());
        controller.start().resume();
        assertFalse(pusher.isPaused());
        assertTrue(pusher.isPushing());

        // The network dropping and returning sends regetPushOrPullUrl to JavaScript once, with an
        // empty argument.
        network(false);
        network(true);
        assertEquals(Arrays.asList("regetPushOrPullUrl="), js);
    }
}
