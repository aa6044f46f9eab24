/*
 * Tests the message list's order of calls: a message sent before the view is mounted is dropped,
 * and an empty message adds nothing. Rows show "nickname: content", or the content alone when
 * there is no nickname. Tapping a row calls the registered callback with the message JSON, and
 * destory clears every row.
 */
package com.belnorex.rn_module;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.belnorex.live_base.message.LiveMessageList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LiveRoomMessageViewManager, the view and the module of the same name. */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageModuleTest {
    private static final String L = "LiveRoomMessageViewManager";
    /**
     * Created anew for each test and closed after it, so every test starts with a fresh activity
     * and stub server.
     */
    private JsHost h;

    @Before
    public void setUp() throws Exception {
        h = new JsHost();
    }

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void messagesAreListedClickedAndCleared() throws Exception {
        // No list is mounted yet, so this message never reaches the adapter; the count of 2 below
        // proves it.
        h.call(L, "receiveMessage", "{\"content\":\"早到\"}"); // before JavaScript mounts the list: dropped
        LiveMessageList list = h.view(L);
        ListView rows = (ListView) list.getChildAt(0);
        h.call(L, "callBack", h.callback("click"));
        h.call(L, "receiveMessage", "{\"userId\":\"42\",\"nickName\":\"小鱼\",\"content\":\"你好\",\"type\":1}");
        h.call(L, "receiveMessage", "{\"content\":\"欢迎来到直播间\"}");
        // An empty string adds no row, so the count stays at 2.
        h.call(L, "receiveMessage", ""); // nothing to add
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("小鱼: 你好", ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());
        assertEquals("欢迎来到直播间", ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The callback's first argument is an empty string and its second is the tapped message's
        // original JSON.
        assertEquals("callback click: , {\"userId\":\"42\",\"nickName\":\"小鱼\",\"content\":\"你好\",\"type\":1}", h.find("callback click"));

        h.call(L, "destory");
        assertEquals(0, rows.getAdapter().getCount());
    }
}
