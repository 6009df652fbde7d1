/*
 * Shows the stored push messages as a list. Both views start hidden, and loadMessage reads every
 * saved message from PushMessageDb through AlaConfig.execute. It then posts back through
 * AlaConfig.postOnUiThread, showing either the empty text or a list backed by MyAdapter. Tapping a
 * row turns that message's saved content back into PushData and opens the page that PushManager
 * builds for it. listView and emptyText are set in onCreateView and read by the posted runnables,
 * so the view must be created before loadMessage runs.
 */
package com.beldatia.im.push.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.AlaFragment;
import com.beldatia.alacore.adapter.AlaBaseAdapter;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.push.AlaPushReceiver;
import com.beldatia.im.push.PushManager;
import com.beldatia.im.push.activity.PushActivity;
import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.data.PushStatus;
import com.beldatia.im.push.db.PushMessageDb;
import com.beldatia.im.push.db.PushMessageEntity;

import java.util.Date;
import java.util.List;

/**
 * PUSH消息中心
 *
 */
public class PushMessageFragment extends AlaFragment{

    private ListView listView;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.push__fragment_message, container, false);
        listView = (ListView) rootView.findViewById(R.id.push__list);
        emptyText = (TextView) rootView.findViewById(R.id.push__empty);
        // Both stay hidden until the load result arrives, so neither an empty notice nor an empty
        // list appears before the database has been read.
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                loadMessage();
            }
        });
        return rootView;
    }

    public void loadMessage(){
        // The query runs on whatever thread AlaConfig.execute chose; only the view changes below
        // are posted to the UI thread.
        final List<PushMessageEntity> list = PushMessageDb.getInstance().listAll();
        // When there are no messages, no adapter or click listener is built; only the empty text
        // is shown.
        if(MiscUtils.isEmpty(list)){
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            });
        }else{
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh adapter is built on each load, and addAll copies the entities in
                    // list order. So adapter position n and list.get(n) are the same message,
                    // which the click handler relies on.
                    MyAdapter adapter = new MyAdapter(AlaConfig.getContext());
                    adapter.getDataList().addAll(list);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the captured list rather than the adapter; this works because
                            // both hold the same entries in the same order.
                            final PushMessageEntity pushMessageEntity = list.get(position);
                            PushData pushData = AlaPushReceiver.parsePushData(pushMessageEntity.getContent());
                            // The stored content string is parsed again by
                            // AlaPushReceiver.parsePushData, and the intent is built for it with
                            // PushStatus.REOPEN.
                            Intent intent = PushManager.getInstance().parseActivityIntent(pushData, PushStatus.REOPEN);
                            // a type with no page shows the message's title
                            intent.putExtra(PushActivity.EXTRA_NO_ACTIVITY_TITLE, pushMessageEntity.getTitle());
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }


    /**
     * Binds PushMessageEntity rows. createView builds a row once and caches its child views in a
     * ViewHolder tag, and fillView reads that tag back to set the title and content text.
     */
    private static class MyAdapter extends AlaBaseAdapter<PushMessageEntity>{

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(int position, ViewGroup parent) {
            // Inflated without a parent; the ViewHolder stored with setTag lets fillView skip
            // repeated findViewById lookups.
            View view = View.inflate(context, R.layout.push__message_item, null);
            ViewHolder holder = new ViewHolder();
            holder.title = view.findViewById(R.id.title);
            holder.content = view.findViewById(R.id.content);
            holder.time = view.findViewById(R.id.time);
            holder.timeWrapper = view.findViewById(R.id.time_wrapper);
            holder.lineLong = view.findViewById(R.id.line_long);
            holder.lineShort = view.findViewById(R.id.line_short);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void fillView(int position, PushMessageEntity entity, View view) {
            final List<PushMessageEntity> dataList = getDataList();
            // The cast relies on the row having been built by createView, which is where this tag
            // is set.
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.title.setText(entity.getTitle());
            holder.content.setText(entity.getContent());
        }
    }

    private static class ViewHolder{
        TextView title;
        TextView content;
        TextView time;
        View timeWrapper;
        View lineLong;
        View lineShort;
    }

    private static String formatDate(Date time){
        int day = MiscUtils.calculateDays(time, new Date());
        String ret = null;
        switch (day){
            case 0:
                ret = "今天";
                break;
            case 1:
                ret = "昨天";
                break;
            case 2:
                ret = "前天";
                break;
            default:
                ret = MiscUtils.format(time, "yyyy-MM-dd");
        }
        return ret;
    }

    /**
     * Fixed label this fragment reports through AlaFragment's getStatName.
     */
    @Override
    public String getStatName() {
        return "Push消息";
    }
}
