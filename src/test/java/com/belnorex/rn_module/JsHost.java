package com.belnorex.rn_module;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.FrameLayout;

import com.belnorex.rn_package.LivePlayPackage;
import com.belnorex.rn_package.LoginPackage;
import com.belnorex.utils.RoomLinkManager;
import com.belnorex.youyulive.AppHarness;
import com.belnorex.youyulive.MainActivity;
import com.belnorex.youyulive.R;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.galbelix.exports.SdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;
import server.TestServer;

/**
 * The host's part of React Native (its JavaScript engine cannot run on the JVM): the running MainActivity, started
 * as LoadingActivity starts it, against the in-process stub server; the current ReactApplicationContext of its
 * ReactInstanceManager (AppHarness.attachJs), whose CatalystInstance records what reaches JavaScript through
 * RCTDeviceEventEmitter; the modules and views of the project's LoginPackage and LivePlayPackage; their @ReactMethods called by name, as the bridge calls them.
 * Also the device's part: a request that reached WeChat (installed by WeChatApp), a screenshot in the media store.
 */
public final class JsHost {
    /** What reached JavaScript, in order: "callback NAME: args" and "event NAME: data". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public final StubServer server;
    public final MainActivity activity;
    public final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> managers = new HashMap<>();

    public JsHost() throws Exception {
        server = TestServer.start();
        SdkManager.defaultSDK().SdkInitState = SdkManager.EnumSdkInitState.None; // as in a new process
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File lib = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "lib");
        lib.mkdirs(); // an installed app has a native library folder (React Native's SoLoader reads it)
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = lib.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("path", "").putExtra("version", "").putExtra("introduce", "").putExtra("updateType", 1);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> SdkManager.defaultSDK().SdkInitState == SdkManager.EnumSdkInitState.End);

        context = AppHarness.attachJs(activity, event -> record("event " + event[0] + ": " + event[1]));
        for (ReactPackage p : new ReactPackage[]{new LoginPackage(), new LivePlayPackage()}) {
            for (NativeModule m : p.createNativeModules(context)) modules.put(m.getName(), m);
            for (ViewManager v : p.createViewManagers(context)) managers.put(v.getName(), v);
        }
    }

    private void record(String line) {
        System.out.println("  JS <- " + line);
        log.add(line);
    }

    private static String join(Object[] args) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < args.length; i++) b.append(i > 0 ? ", " : "").append(args[i] instanceof Callback ? "function" : args[i]);
        return b.toString();
    }

    /** A JavaScript function passed as a callback: each invoke is recorded. */
    public Callback callback(String name) {
        return args -> record("callback " + name + ": " + join(args));
    }

    /** NativeModules[module][method](...args) from JavaScript; then the main thread runs what was posted. */
    public void call(String module, String method, Object... args) throws Exception {
        System.out.println("JS -> " + module + "." + method + "(" + join(args) + ")");
        NativeModule m = modules.get(module);
        for (Method candidate : m.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                candidate.setAccessible(true);
                candidate.invoke(m, args);
                idle();
                return;
            }
        }
        throw new AssertionError("no @ReactMethod " + module + "." + method);
    }

    /** A native view that JavaScript renders: made by its view manager and mounted in the React frame. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        System.out.println("JS renders <" + name + ">");
        T view = (T) managers.get(name).createView(new ThemedReactContext(context, activity), null);
        ((FrameLayout) activity.findViewById(R.id.rn_frame)).addView(view, new FrameLayout.LayoutParams(-1, -1));
        idle();
        return view;
    }

    /** Props that JavaScript sets on a view: keys and values. */
    @SuppressWarnings("unchecked")
    public void props(String name, View view, Object... keysAndValues) {
        System.out.println("JS sets <" + name + "> " + Arrays.toString(keysAndValues));
        managers.get(name).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (answers from other threads), at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The first line JavaScript got that starts with prefix, or null. */
    public String find(String prefix) {
        synchronized (log) {
            for (String line : log) if (line.startsWith(prefix)) return line;
        }
        return null;
    }

    /** Waits for a line starting with prefix; returns what follows ": ". */
    public String awaitLog(String prefix) throws InterruptedException {
        await(() -> find(prefix) != null);
        return find(prefix).substring(find(prefix).indexOf(": ") + 2);
    }

    /** The next request that the WeChat SDK sent to the WeChat app (an activity of com.tencent.mm). */
    public Intent weChatRequest() throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The phone's screenshot service adds a screenshot to the media store, which announces it. */
    public String screenshot(String name) throws Exception {
        ContentResolver resolver = activity.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(Images.ImageColumns.DISPLAY_NAME, name);
        row.put(Images.ImageColumns.MIME_TYPE, "image/png");
        row.put(Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Screenshots");
        Uri uri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, row);
        String path;
        try (Cursor c = resolver.query(uri, new String[]{Images.ImageColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        resolver.notifyChange(uri, null);
        idle();
        return path;
    }

    /** The React instance goes away: its modules are told, as the bridge tells them; the server stops. */
    public void close() {
        for (NativeModule m : modules.values()) m.onCatalystInstanceDestroy();
        RoomLinkManager.getInstance().clearData();
        server.stop();
    }
}
