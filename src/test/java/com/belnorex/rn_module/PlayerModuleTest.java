/*
 * Drives the Player view and the PlayerManager module, then checks the streaming pusher and
 * player, whose state is read by reflection because it is not exposed. setUp grants camera, audio
 * and storage permissions and then mounts one Player view, which every test uses. The tests cover
 * the preview, push and pull controls; link-mic windows with their layering, dragging and events;
 * effect templates and background images fetched from a local HttpServer; log files; parameter
 * refusals; and window sizing computed from screen fractions. The static helpers are also used by
 * JsSideExample.
 */
package com.belnorex.rn_module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.*;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnorex.live_base.widget.LivePlayView;
import com.belnorex.utils.ScreenUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.rtmp.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The PlayerManager module and the Player view on the LiteAV stand-in, as JavaScript drives them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerModuleTest {
    private static final String P = "PlayerManager";
    private JsHost h;
    /**
     * The main Player view; link windows are added into it as children tagged with their uid.
     */
    private LivePlayView player;

    @Before
    public void setUp() throws Exception {
        h = new JsHost();
        // Granted before the view is made, so it finds these permissions already allowed.
        shadowOf(h.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player = h.view("Player");
    }

    @After
    public void tearDown() {
        h.close();
    }

    /** State that the LiteAV stand-in keeps but does not expose. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // Walks up from the object's class until some class declares the field, stopping at a
        // direct subclass of Object; if that class lacks it as well, getDeclaredField throws
        // NoSuchFieldException.
        Class<?> c = o.getClass();
        while (c.getSuperclass() != Object.class && !Arrays.stream(c.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
            c = c.getSuperclass();
        }
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * The pusher and the player live in the view's live room under these field names; pusher
     * returns null after destory.
     */
    static TXLivePusher pusher(LivePlayView view) throws Exception {
        return field(view.getLiveRoom(), "mTXLivePusher");
    }

    static TXLivePlayer playerOf(LivePlayView view) throws Exception {
        return field(view.getLiveRoom(), "mTXLivePlayer");
    }

    /** addPusher/addPlayer's parameter: the anchor and the window, as fractions of the screen. */
    static String link(int anchor, int uid, double w, double hh, double x, double y, String url) {
        return String.format("{\"anchorid\":%d,\"h5Dict\":\"{\\\"uid\\\":%d,\\\"w\\\":%s,\\\"h\\\":%s,\\\"x\\\":%s,\\\"y\\\":%s,\\\"url\\\":\\\"%s\\\"}\"}",
                anchor, uid, w, hh, x, y, url);
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same, with meta state 0; the event is recycled after
        // dispatch, and idle runs whatever the touch handler posted.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        JsHost.idle();
    }

    /**
     * Calls the play listener that the player holds with PLAY_EVT_PLAY_BEGIN and an empty Bundle,
     * as if the stream had started.
     */
    static void streamBegins(LivePlayView view) throws Exception {
        ((ITXLivePlayListener) field(playerOf(view), "mPlayListener")).onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
    }

    @Test
    public void previewPushPullAndControlsFromJavaScript() throws Exception {
        h.props("Player", player, "previewUrl", "rtmp://push/live/1", "pushUrl", "rtmp://push/live/1");
        TXLivePusher pusher = pusher(player);
        // Setting previewUrl alone starts the camera preview; pushing starts only with startPush.
        assertTrue((Boolean) field(pusher, "mPreviewing"));
        h.call(P, "startPush");
        assertEquals("rtmp://push/live/1", pusher.getPushUrl());
        h.call(P, "rePushWithUrl", "rtmp://push/live/2");
        assertEquals("rtmp://push/live/2", pusher.getPushUrl());

        h.call(P, "setMute", "{\"status\":\"yes\"}");
        // status "yes" leaves the front camera off, and status "no" for setShinning turns the
        // torch on, as the assertions below show.
        h.call(P, "setCamera", "{\"status\":\"yes\"}");
        h.call(P, "setShinning", "{\"status\":\"no\"}");
        h.call(P, "setResolution", "{\"isAdjustResolution\":\"y\",\"isAdjustBitrate\":\"n\",\"type\":3}");
        // "1,0,7" sets beauty level 7; "2,2,5" picks filter 2 with strength 5, which reaches the
        // pusher as 0.5.
        h.call(P, "setPrettyValue", "1,0,7");
        h.call(P, "setPrettyValue", "2,2,5");
        h.call(P, "setLicenceURLAndKey", "{\"url\":\"https://licence/x.licence\",\"key\":\"k1\"}");
        assertTrue(pusher.isMute());
        assertFalse((Boolean) field(pusher, "mFrontCamera"));
        assertTrue((Boolean) field(pusher, "mFlashOn"));
        assertEquals(3, (int) field(pusher, "mVideoQuality"));
        assertTrue((Boolean) field(pusher, "mAdjustResolution"));
        assertEquals(7, (int) field(pusher, "mBeautyLevel"));
        assertTrue(field(pusher, "mFilter") != null);
        // Filter index 0 removes the filter, but the 0.5 ratio from strength 5 is still set.
        h.call(P, "setPrettyValue", "2,0,5"); // "none": no filter
        assertNull(field(pusher, "mFilter"));
        assertEquals(0.5f, (float) field(pusher, "mSpecialRatio"), 0.001f);
        assertEquals("k1", TXLiveBase.getInstance().getLicenceKey());

        // The page's loading view stops once the page has loaded and the pulled stream has begun.
        View loading = player.getChildAt(2);
        h.call(P, "showWebLoading");
        h.call(P, "rePullWithUrl", "rtmp://pull/live/9", "");
        h.call(P, "stopLoadingAnim");
        // stopLoadingAnim alone does not hide the loading view while the pulled stream has not
        // begun.
        assertEquals(View.VISIBLE, loading.getVisibility());
        streamBegins(player);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        TXLivePlayer tx = playerOf(player);
        assertEquals("rtmp://pull/live/9", tx.getPlayUrl());
        h.call(P, "changeRenderMode", "{\"type\":1}");
        // type 1 selects RENDER_MODE_ADJUST_RESOLUTION.
        assertEquals(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION, tx.getRenderMode());

        player.getLiveRoom().stopScreenCapture(); // the pusher goes, and the camera with it
        assertFalse((Boolean) field(pusher, "mPreviewing"));
        h.call(P, "destory");
        assertFalse(pusher.isPushing());
        assertFalse(tx.isPlaying());
        // destory also drops the live room's pusher reference.
        assertNull(pusher(player));
    }

    @Test
    public void linkMicWindowsLayersDraggingAndTheFourEvents() throws Exception {
        h.call(P, "rePullWithUrl", "rtmp://pull/main", "");
        h.call(P, "addPlayer", link(1, 2, 0.3, 1.5, 0.6, 0.1, "rtmp://pull/link2"));
        h.call(P, "addPusher", link(1, 3, 0.3, 1.5, 0.1, 0.1, "rtmp://push/link3"));
        LivePlayView w2 = player.findViewWithTag(2);
        LivePlayView w3 = player.findViewWithTag(3);
        assertEquals("rtmp://pull/link2", playerOf(w2).getPlayUrl());
        assertEquals("rtmp://push/link3", pusher(w3).getPushUrl());
        // Once link windows exist, the main stream is played with play type 5.
        assertEquals(5, (int) field(playerOf(player), "mPlayType")); // the main stream moves to channel 5

        h.call(P, "bringConfrenceViewUpByUid", 2);
        // Up moves window 2 to the last, topmost child.
        assertEquals(w2, player.getChildAt(player.getChildCount() - 1));
        h.call(P, "bringConfrenceViewDownByUid", 2);
        assertEquals(w3, player.getChildAt(player.getChildCount() - 1));
        // Down moves window 2 to index 1, leaving window 3 on top.
        assertEquals(w2, player.getChildAt(1)); // just above the bottom child
        h.call(P, "bringConfrenceViewUpByUid", 2);
        // A plain view added above both windows, so the next call has something to lift them over.
        player.addView(new View(h.activity));
        h.call(P, "setConfrenceViewLayer", "{\"type\":1}"); // both windows above the other views
        assertTrue(player.getChildAt(player.getChildCount() - 1) instanceof LivePlayView
                && player.getChildAt(player.getChildCount() - 2) instanceof LivePlayView);

        // Loading: each window shows its small loading view until its stream begins.
        View loading = ((ViewGroup) w2.getChildAt(2)).getChildAt(0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        streamBegins(w2);
        assertEquals(View.GONE, loading.getVisibility());

        int left = ((RelativeLayout.LayoutParams) w3.getLayoutParams()).leftMargin;
        int[] clicks = {0};
        w3.setOnClickListener(v -> clicks[0]++);
        touch(w3, MotionEvent.ACTION_DOWN, 10, 10);
        touch(w3, MotionEvent.ACTION_MOVE, 40, 60);
        touch(w3, MotionEvent.ACTION_MOVE, 42, 61);
        touch(w3, MotionEvent.ACTION_UP, 42, 61);
        // The move to x 40 adds 30 px; the 2 px step to 42 adds nothing, so the margin ends at
        // left + 30.
        assertEquals(left + 30, ((RelativeLayout.LayoutParams) w3.getLayoutParams()).leftMargin);
        // a slow drag: steps of 4 px add up; a drag is no click, a tap is
        touch(w3, MotionEvent.ACTION_DOWN, 10, 10);
        touch(w3, MotionEvent.ACTION_MOVE, 14, 10);
        touch(w3, MotionEvent.ACTION_MOVE, 18, 10);
        touch(w3, MotionEvent.ACTION_UP, 18, 10);
        // Two 4 px steps do count: 30 + 8 gives left + 38.
        assertEquals(left + 38, ((RelativeLayout.LayoutParams) w3.getLayoutParams()).leftMargin);
        assertEquals(0, clicks[0]);
        touch(w3, MotionEvent.ACTION_DOWN, 10, 10);
        touch(w3, MotionEvent.ACTION_UP, 10, 10);
        // A down and up without a move counts as one click.
        assertEquals(1, clicks[0]);
        // Dragging sent both a frame event and a touch event, each naming uid 3.
        assertTrue(h.find("event confrenceViewFrame").contains("{\"op\":\"confrenceviewframe\",\"uid\":3,"));
        assertTrue(h.find("event touchConfrenceView").contains("{\"op\":\"touchConfrenceView\",\"uid\":3,"));
        // With canMove 0 the window logs nothing to JavaScript, so the log size does not change on
        // touch.
        h.call(P, "setConfrenceCanMove", "{\"uid\":3,\"canMove\":0}");
        int events = h.log.size();
        touch(w3, MotionEvent.ACTION_DOWN, 10, 10);
        touch(w3, MotionEvent.ACTION_MOVE, 40, 60);
        assertEquals(events, h.log.size());

        w2.getStopLinkMicIV().performClick();
        // Closing window 2 from its own button sends endConfrence with type 1.
        assertEquals("event endConfrence: {\"op\":\"endConfrence\",\"uid\":2,\"type\":1}", h.find("event endConfrence"));
        h.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network is back
        JsHost.idle();
        assertEquals("event regetPushOrPullUrl: ", h.find("event regetPushOrPullUrl"));

        h.call(P, "removePlayer", "{\"h5Dict\":\"{\\\"op\\\":\\\"endConfrence\\\",\\\"uid\\\":2}\"}");
        assertNull(player.findViewWithTag(2));
        // Removing the window also stops its player.
        assertFalse(playerOf(w2).isPlaying());
        h.call(P, "endAllConfrence", "{\"userType\":\"Audience\"}");
        assertNull(player.findViewWithTag(3));
        // After an audience member ends all link-mic sessions, the main player still plays the
        // original address.
        assertEquals("rtmp://pull/main", playerOf(player).getPlayUrl());
    }

    @Test
    public void effectTemplateIsDownloadedAndUnzippedAndBackgroundLoaded() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Folders exist only in the entry paths, so unzipping has to create video_boom itself.
            out.putNextEntry(new ZipEntry("video_boom/template.json")); // no entry of its own for the folder
            out.write("{}".getBytes());
            out.putNextEntry(new ZipEntry("video_boom/mask.bin"));
            // 40000 bytes from a fixed seed barely compress, so the archive stays large and
            // cutting it in half lands inside mask.bin's data.
            byte[] noise = new byte[40000];
            new Random(1).nextBytes(noise);
            out.write(noise);
        }
        ByteArrayOutputStream cut = new ByteArrayOutputStream(); // a download cut short
        cut.write(zip.toByteArray(), 0, zip.size() / 2);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Every response waits on this latch, so Boom is still downloading when another effect is
        // chosen.
        CountDownLatch go = new CountDownLatch(1);
        // Port 0 takes a free port; base reads the one that was actually bound.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // a tiny web server
        for (ByteArrayOutputStream f : Arrays.asList(zip, png, cut)) {
            // Each buffer is matched by identity to its path; /missing.zip has no context, so the
            // server answers it with 404.
            files.createContext(f == zip ? "/boom.zip" : f == png ? "/bg.png" : "/cut.zip", x -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // The content length is the buffer's size, so the cut archive arrives complete as
                // an HTTP body but broken as a zip.
                x.sendResponseHeaders(200, f.size());
                f.writeTo(x.getResponseBody());
                x.close();
            });
        }
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort();
        try {
            h.props("Player", player, "previewUrl", "rtmp://push/live/1");
            // The effect list names each template's address; here the test serves them.
            List<?> effects = field(player.getBeautyUtils(), "motionDataList");
            Field url = effects.get(1).getClass().getDeclaredField("motionUrl");
            url.setAccessible(true);
            url.set(effects.get(1), base + "/boom.zip");
            url.set(effects.get(2), base + "/missing.zip");
            url.set(effects.get(3), base + "/cut.zip");
            Field path = effects.get(1).getClass().getDeclaredField("motionPath");
            path.setAccessible(true);
            h.call(P, "setPrettyValue", "3,1");
            h.call(P, "setPrettyValue", "3,2"); // chosen while Boom still downloads
            go.countDown();
            JsHost.await(() -> "素材下载失败".equals(ShadowToast.getTextOfLatestToast()));
            TXLivePusher pusher = pusher(player);
            // The template from Boom's finished download is still applied, even though effect 2
            // was chosen after it.
            JsHost.await(() -> motion(pusher) != null);
            assertTrue(new File(motion(pusher), "video_boom/template.json").isFile());
            assertEquals(motion(pusher), path.get(effects.get(1))); // kept for Boom, not for the one chosen
            // The failed download leaves effect 2 with an empty path.
            assertEquals("", path.get(effects.get(2)));
            h.call(P, "setPrettyValue", "3,3");
            // The cut archive downloads but fails to unzip, which shows the unzip-failure toast.
            JsHost.await(() -> "素材解压失败".equals(ShadowToast.getTextOfLatestToast()));
            int toasts = ShadowToast.shownToastCount();
            // Index 0 clears the template; the sleep and idle give a late download the chance to
            // show a toast, and the unchanged count proves none did.
            h.call(P, "setPrettyValue", "3,0"); // no effect: nothing to download
            assertNull(motion(pusher));
            Thread.sleep(300);
            JsHost.idle();
            assertEquals(toasts, ShadowToast.shownToastCount());

            h.call(P, "setConfrenceBackgroundImage", "{\"imageUrl\":\"" + base + "/bg.png\"}");
            ImageView bg = (ImageView) player.getChildAt(0);
            // Child 0 is the background ImageView; the image loads from another thread, so the
            // test waits for a BitmapDrawable.
            JsHost.await(() -> bg.getDrawable() instanceof BitmapDrawable);
            h.call(P, "setConfrenceBackgroundImage", "{\"imageUrl\":\"\"}");
            // An empty imageUrl removes the drawable at once.
            assertNull(bg.getDrawable());
        } finally {
            // Stops the web server even when an assertion failed, with no delay.
            files.stop(0);
        }
    }

    private static String motion(TXLivePusher pusher) {
        try {
            // Wraps field's checked exception so that this can be used inside JsHost.await's
            // lambda.
            return field(pusher, "mMotionTmpl");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void logFilesAreWrittenListedAndCleared() throws Exception {
        h.props("Player", player, "previewUrl", "rtmp://push/live/1");
        TXLivePusher.VideoCustomProcessListener camera = field(pusher(player), "mVideoProcessListener");
        // Clears old log files first, so the path reported below comes from this test.
        h.call(P, "isClearLog", true);
        h.call(P, "isWriteLog", true);
        camera.onDetectFacePoints(new float[]{1.5f, 2.5f}); // the camera finds a face; channel 1002 logs it
        h.call(P, "passPath", h.callback("logs"));
        String path = h.awaitLog("callback logs");
        // The path names a .log file containing beautyLog, and the file holds the logged face
        // points.
        assertTrue(path.endsWith(".log") && path.contains("beautyLog"));
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("onDetectFacePoints: [1.5, 2.5]"));

        // false keeps the file on disk.
        h.call(P, "isClearLog", false);
        assertTrue(new File(path).isFile());
        h.call(P, "isClearLog", true);
        // With files cleared and writing off, a face detection writes nothing and passPath calls
        // back with an empty string.
        h.call(P, "isWriteLog", false);
        camera.onDetectFacePoints(new float[]{3f});
        h.call(P, "passPath", h.callback("after"));
        assertEquals("callback after: ", h.find("callback after"));
    }

    @Test
    public void jsonParameterBranchesAndRefusals() throws Exception {
        h.props("Player", player, "previewUrl", "rtmp://push/live/1");
        TXLivePusher pusher = pusher(player);
        // An empty value is refused with a toast.
        h.call(P, "setPrettyValue", "");
        assertEquals("当前美颜数据异常，请退出重试", ShadowToast.getTextOfLatestToast());

        h.call(P, "setMute", "{\"status\":\"yes\"}");
        // "{}" has no status, so mute stays on.
        h.call(P, "setMute", "{}");
        assertTrue(pusher.isMute());
        h.call(P, "setMute", "{\"status\":\"no\"}");
        assertFalse(pusher.isMute());

        h.call(P, "setResolution", "{\"type\":4}"); // a key missing: nothing changes
        // 0 is the quality still unchanged by this call.
        assertEquals(0, (int) field(pusher, "mVideoQuality"));
        // type 0 with all three keys present sets quality 2.
        h.call(P, "setResolution", "{\"isAdjustResolution\":\"n\",\"isAdjustBitrate\":\"y\",\"type\":0}");
        assertEquals(2, (int) field(pusher, "mVideoQuality"));

        String key = TXLiveBase.getInstance().getLicenceKey();
        // Without a key the licence key keeps its earlier value.
        h.call(P, "setLicenceURLAndKey", "{\"url\":\"https://licence/y.licence\"}");
        assertEquals(key, TXLiveBase.getInstance().getLicenceKey());

        // status 1 in the second argument selects PLAY_TYPE_LIVE_RTMP_ACC.
        h.call(P, "rePullWithUrl", "rtmp://pull/a", "{\"status\":1}"); // a link stream: accelerated play
        assertEquals(TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC, (int) field(playerOf(player), "mPlayType"));
        // An argument that is not JSON falls back to play type 1.
        h.call(P, "rePullWithUrl", "http://pull/b.flv", "not json");
        assertEquals(1, (int) field(playerOf(player), "mPlayType"));
    }

    @Test
    public void linkWindowSizing() throws Exception {
        int sw = ScreenUtils.getScreenWidth(h.activity);
        // The usable height is the real screen height minus the status bar; y fractions are
        // measured against it.
        int uh = ScreenUtils.getScreenRealHeight(h.activity) - ScreenUtils.getStatusHeight(h.activity);
        // Width is (int)(sw * 0.5), height is that width times 1.5, and the margins are x of sw
        // and y of uh; on a 480 px wide screen that is 240 wide, 360 high, with a left margin of
        // 120.
        h.call(P, "addPlayer", link(1, 2, 0.5, 1.5, 0.25, 0.1, "rtmp://pull/link2"));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((View) player.findViewWithTag(2)).getLayoutParams();
        assertEquals((int) (sw * 0.5), lp.width);
        assertEquals((int) ((int) (sw * 0.5) * 1.5), lp.height);
        assertEquals((int) (sw * 0.25), lp.leftMargin);
        assertEquals((int) (uh * 0.1), lp.topMargin);

        // No h5Dict: nothing; no stream address: a message.
        int children = player.getChildCount();
        // Without h5Dict, nothing is added and no message is shown.
        h.call(P, "addPlayer", "{\"anchorid\":1}");
        // An empty url shows a toast and adds no window, so the child count is unchanged.
        h.call(P, "addPlayer", link(1, 4, 0.5, 1.5, 0, 0, ""));
        assertEquals(children, player.getChildCount());
        assertEquals("流地址异常", ShadowToast.getTextOfLatestToast());

        // The anchor's own push only resizes the local preview; full width takes the whole usable height.
        h.call("D2eamSDKManager", "saveUserInfo", "{\"id\":\"9\"}");
        View preview = player.getTxCloudVideoView();
        // At full width the height is the whole usable height, not 1.5 times the width.
        h.call(P, "addPusher", link(9, 9, 1.0, 1.5, 0, 0, "rtmp://push/9"));
        assertEquals(sw, preview.getLayoutParams().width);
        assertEquals(uh, preview.getLayoutParams().height);
        // At half width the usual rule applies again: height (int)(sw * 0.5) * 1.5, and a top
        // margin of 0.2 of uh.
        h.call(P, "addPusher", link(9, 9, 0.5, 1.5, 0.5, 0.2, "rtmp://push/9"));
        assertEquals((int) ((int) (sw * 0.5) * 1.5), preview.getLayoutParams().height);
        assertEquals((int) (uh * 0.2), ((RelativeLayout.LayoutParams) preview.getLayoutParams()).topMargin);
        assertEquals(children, player.getChildCount());
    }
}
