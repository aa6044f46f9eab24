/*
 * Native chat list view for React Native. It wraps a ListView that an inner adapter backs with
 * mMessages. addNewMsg appends and scrolls, onDestory empties the list, and row taps pass the
 * tapped MessageInfo to the registered listener. requestLayout also schedules its own measure and
 * layout pass at the current size.
 */
package com.belnorex.live_base.message;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnorex.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间消息列表: 每条消息显示为一行 "昵称: 内容", 新消息加在末尾并滚动到最后一条.
 */
public class LiveMessageList extends FrameLayout {

    /**
     * Single store for both the adapter and the click handler, and row positions index it
     * directly.
     */
    private final List<MessageInfo> mMessages = new ArrayList<>();
    private ListView mListView;
    private MessageAdapter mAdapter;
    private OnMessageItemClickListener mItemClickListener;

    public LiveMessageList(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mListView = new ListView(context);
        // No dividers, scrollbar or pressed highlight, so rows read as plain text lines.
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setSelector(android.R.color.transparent);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    // position equals the index in mMessages, since the ListView has no header
                    // views.
                    mItemClickListener.onItemClickListener(mMessages.get(position));
                }
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加一条消息, null 忽略
     */
    public void addNewMsg(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return;
        }
        mMessages.add(messageInfo);
        mAdapter.notifyDataSetChanged();
        // Jumps to the newest row: with 5 messages it selects row 4.
        mListView.setSelection(mMessages.size() - 1);
    }

    /**
     * 清空消息列表
     */
    public void onDestory() {
        mMessages.clear();
        // The view stays usable, and later addNewMsg calls fill it again.
        mAdapter.notifyDataSetChanged();
    }

    public void setItemClickListener(OnMessageItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * React Native 不会为原生添加的子 View 重新布局, 这里自己测量并布局.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted, so the pass runs on a later turn of the UI loop, after the current request.
        post(mMeasureAndLayout);
    }

    private final Runnable mMeasureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Uses the view's current pixel size as EXACTLY specs, so the ListView fills it.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public MessageInfo getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so the same id can refer to another message after the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a TextView made below, so a recycled view can be cast.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(14);
                // 4 dp in pixels: 8 px at density 2.0.
                int padding = (int) (4 * parent.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
            }
            MessageInfo info = getItem(position);
            String nickName = info.getNickName() == null ? "" : info.getNickName();
            String content = info.getContent() == null ? "" : info.getContent();
            // With nickName "cat" and content "hi" the row reads "cat: hi"; with no nickname only
            // "hi" shows.
            textView.setText(nickName.isEmpty() ? content : nickName + ": " + content);
            return textView;
        }
    }

    public interface OnMessageItemClickListener {
        void onItemClickListener(MessageInfo messageInfo);
    }
}
