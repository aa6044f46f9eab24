package com.belnorex.youyulive;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.belnorex.rn_update.RnUpdateLogic;
import com.belnorex.rn_update.bundle.PathUtils;
import com.belnorex.utils.AppFrontBackHelper;
import com.belnorex.widget.DialogContentInfo;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import server.StubServer;
import server.TestServer;

/**
 * Shared by the app's tests and run example: a fresh start against the stub server, waits on the main looper,
 * Android's parts (download service, permission dialog, the native bridge's events to JavaScript) and a guard
 * for the app's System.exit.
 */
public final class AppHarness {
    static final String[] START_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String NEW_APK = "{\"cversion\":\"3.3.8\",\"forceUpdateApk\":%d,\"donwloadurl\":\"{base}/app/youyulive3.3.8.apk\","
            + "\"introduce\":\"3.3.8 新版本\",\"curBundleVersion\":\"1\",\"newBundleVersion\":\"1\",\"bundlerName\":\"index\"}";
    static final String NEW_BUNDLE = "{\"cversion\":\"3.3.7\",\"curBundleVersion\":\"1\",\"newBundleVersion\":\"2\","
            + "\"bundlerName\":\"index\",\"bundleUrl\":\"{base}/app/bundle-2.zip\",\"bundleFouceUpdate\":0}";
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private AppHarness() {
    }

    /** The installed app as a new process finds it, the stub server up. */
    static StubServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PathUtils keeps the external files folder of the first test in this JVM: every test gets that one
        ShadowEnvironment.setExternalStoragePublicDirectory(
                Paths.get(PathUtils.getBundleFileDir()).getParent().getParent().getParent().getParent());
        // React Native's thread stops where it loads its native JS engine: one line, not a stack trace
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            while (e.getCause() != null) {
                e = e.getCause();
            }
            System.out.println("[" + t.getName() + "] stopped: " + e);
        });
        // Android gives every installed app a native library folder (SoLoader reads it); this one has no .so files
        File lib = new File(app.getFilesDir().getParentFile(), "lib");
        lib.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        newProcess();
        delete(new File(PathUtils.getBundleFileDir()));
        delete(new File(PathUtils.getApkFileDir()));
        server.AppServer.setVersionOverride(null);
        return TestServer.start();
    }

    /** Forgets what earlier runs in this JVM left in the app's singletons, as a new process would. */
    static void newProcess() throws Exception {
        set(EventBus.class, null, "defaultInstance", null);
        set(RnUpdateLogic.class, null, "self", null);
        RnUpdateLogic.ins().init(RuntimeEnvironment.getApplication());
        set(AppFrontBackHelper.class, AppFrontBackHelper.getInstance(), "mActivityCount", 0);
        set(AppFrontBackHelper.class, AppFrontBackHelper.getInstance(), "mIsBackground", false);
        TestServer.newProcess();
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }

    static Object get(Class<?> type, Object target, String name) throws Exception {
        return field(type, name).get(target);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** Runs the main looper, waiting for the app's HTTP calls, until value gives non-null (at most 10 s). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The next activity the app starts, the system's permission dialog left out (see answerPermissions). */
    static Intent nextActivity() throws InterruptedException {
        return await(() -> {
            Intent next;
            do {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next != null && REQUEST_PERMISSIONS.equals(next.getAction()));
            return next;
        });
    }

    static ShadowActivity.IntentForResult nextForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (!action.equals(next.intent.getAction()));
        return next;
    }

    /** The system's permission dialog answers the activity's request: the user allows those in granted. */
    public static void answerPermissions(Activity activity, String... granted) {
        Intent request = nextForResult(activity, REQUEST_PERMISSIONS).intent;
        String[] names = request.getStringArrayExtra(NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = activity.checkSelfPermission(names[i]);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    static DialogContentInfo dialog(FragmentActivity activity, String tag) throws InterruptedException {
        return await(() -> (DialogContentInfo) activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    static ActivityController<LoadingActivity> launch(Intent intent) {
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup();
    }

    /** Launch to MainActivity in Android's order: LoadingActivity paused, MainActivity up, LoadingActivity destroyed. */
    static ActivityController<MainActivity> toMain() throws Exception {
        ActivityController<LoadingActivity> loading = launch(null);
        Intent intent = nextActivity();
        loading.pause();
        ActivityController<MainActivity> main = main(intent);
        loading.stop().destroy();
        return main;
    }

    /** MainActivity started with the intent that LoadingActivity gave it, up to its React root view. */
    static ActivityController<MainActivity> main(Intent intent) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        await(() -> main.get().mReactRootView);
        return main;
    }

    /** Android's download service: fetches the last request's url to its destination, then broadcasts completion. */
    static File deliverDownload() throws Exception {
        DownloadManager.Request request = lastDownload();
        File dest = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) get(ShadowDownloadManager.class, null, "queueCounter")));
        return dest;
    }

    static DownloadManager.Request lastDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE))
                .getRequest((long) get(ShadowDownloadManager.class, null, "queueCounter"));
    }

    /**
     * The native bridge's part: a ReactApplicationContext as the current one of the activity's ReactInstanceManager,
     * whose CatalystInstance hands each event emitted to JavaScript (its name and data) to emitted.
     */
    public static ReactApplicationContext attachJs(MainActivity activity, Consumer<Object[]> emitted) throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        RCTDeviceEventEmitter emitter = proxy(RCTDeviceEventEmitter.class, emitted);
        // the root view tells JS its size through DeviceInfo, in a native map: left out
        DeviceInfoModule deviceInfo = new DeviceInfoModule(context) {
            @Override
            public void emitUpdateDimensionsEvent() {
            }
        };
        context.initializeWithInstance(proxy(CatalystInstance.class, null,
                proxy(ReactQueueConfiguration.class, null), emitter, deviceInfo));
        context.onHostResume(activity);
        set(ReactInstanceManager.class, activity.mReactInstanceManager, "mCurrentReactContext", context);
        return context;
    }

    /** An interface whose methods call call and return the first answer of their type (else null, false or 0). */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Consumer<Object[]> call, Object... answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            if (call != null && args != null) {
                call.accept(args);
            }
            Class<?> r = method.getReturnType();
            for (Object answer : answers) {
                if (r.isInstance(answer)) {
                    return answer;
                }
            }
            return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    /** Runs the main looper for millis; whether the app called System.exit meanwhile. */
    static boolean runUntilExit(long millis) {
        return exits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)));
    }

    /** Runs action; whether it reached the app's System.exit, which here throws instead. */
    static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit");
            }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException && "System.exit".equals(t.getMessage())) {
                    return true;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** A Geocoder with an answer: Robolectric's answers only on an instance, which LocationService makes itself. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            address.setAdminArea("广东省");
            return Collections.singletonList(address);
        }
    }
}
