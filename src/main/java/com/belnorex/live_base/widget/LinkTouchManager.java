/*
 * Builds a touch listener that lets the user drag a view around the screen inside fixed bounds and
 * reports moves over EventBus. On down it records the finger position. On move it clamps the new
 * top-left corner to the screen, applies it as RelativeLayout margins once the finger has gone
 * more than 5 px, and posts a JSON message with position and size. On up it fires a click only if
 * no drag took place. All drag state lives in the manager's fields, so views sharing one manager
 * would share it.
 */
package com.belnorex.live_base.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnorex.bean.MessageEvent;
import com.belnorex.utils.ScreenUtils;
import com.belnorex.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkTouchManager {
    /**
     * Size of the dragged view in pixels, used only to keep its right and bottom edges on screen.
     */
    private int finalW;
    private int finalH;
    private int mStatusHeight;
    private int mScreenWidth;
    /**
     * Screen height minus the status bar, the limit for the view's bottom edge.
     */
    private int mScreenHeight;
    /**
     * Whether the last move went past the 5 px threshold; it picks the op and message names that
     * are posted.
     */
    private boolean isMoveEvent;
    private float lastX;
    private float lastY;
    private float dx;
    private float dy;
    /**
     * Set by any applied move and cleared on down, so a drag does not end in a click.
     */
    private boolean isDragged;
    private View.OnTouchListener linkTouchListener;

    public LinkTouchManager(Context context, int w, int h, int viewId) {
        this.finalW = w;
        this.finalH = h;
        this.mScreenWidth = ScreenUtils.getScreenWidth(context);
        mStatusHeight = ScreenUtils.getStatusHeight(context);
        mScreenHeight = ScreenUtils.getScreenHeight(context) - mStatusHeight;
        int uid = viewId;

        linkTouchListener = (v, event) -> {
            int action = event.getAction();
            try {
                // Every touch event asks the parent to lay out again, which lets margin changes
                // from moveView take effect.
                ViewGroup parent = ((ViewGroup) v.getParent());
                if (parent!=null) {
                    parent.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    isDragged = false;
                    break;
                // The listener consumes the whole gesture, so the click has to be fired here by
                // hand, unless the view was dragged.
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    if (!isDragged) {
                        v.performClick();
                    }
                    v.getTag();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 算出手指移动的距离
                    dx = event.getRawX() - lastX;
                    dy = event.getRawY() - lastY;
                    // Current layout position plus the finger delta, then clamped. With a 1080 px
                    // screen and a 300 px wide view, a left of 900 becomes 1080 - 300 = 780.
                    float newLeft = v.getLeft() + dx;
                    float newTop = v.getTop() + dy;
                    if (newLeft < 0) {
                        newLeft = 0;
                    }
                    if (newLeft + finalW > mScreenWidth) {
                        newLeft = mScreenWidth - finalW;
                    }
                    if (newTop < 0) {
                        newTop = mStatusHeight;
                    }
                    if (newTop + finalH >= mScreenHeight) {
                        newTop = mScreenHeight - finalH;
                    }
                    // A step of 5 px or less is not applied yet. lastX/lastY stay where the view
                    // last moved, so small steps add up.
                    isMoveEvent = (Math.abs(dx) > 5) || (Math.abs(dy) > 5);
                    if (isMoveEvent) {
                        v.requestFocus();
                        moveView(v,newLeft, newTop );
                        isDragged = true;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                    // A message goes out on every move event. Steps under the threshold post op
                    // touchConfrenceView and message MessageClickInfo, still with the clamped x
                    // and y.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("op", isMoveEvent?"confrenceviewframe":"touchConfrenceView");
                        jsonObject.put("uid", uid);
                        jsonObject.put("x", StringUtils.format2Decimal(newLeft));
                        jsonObject.put("y", StringUtils.format2Decimal(newTop));
                        jsonObject.put("w", v.getWidth());
                        jsonObject.put("h", v.getHeight());
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setMsg(isMoveEvent?"MessageTouchInfo":"MessageClickInfo");
                        messageEvent.setData(jsonObject.toString());
                        EventBus.getDefault().post(messageEvent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning true consumes every event, so the view's own press and click handling
            // never run.
            return true;
        };
    }

    private void moveView(View view,float newLeft, float newTop) {
        // The view must sit in a RelativeLayout or this cast throws; float positions are truncated
        // to whole pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins((int) newLeft, (int) newTop, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    public View.OnTouchListener getLinkTouchListener() {
        return linkTouchListener;
    }
}
