/*
 * Lists impression push messages. Unread messages are read from PushImpressMsgDb when the views
 * are built, and older read messages are appended in pages of MORE_MSG_LIMIT each time the "see
 * earlier" button is pressed. msgList and its adapter exist from the start only when unread
 * messages were found; otherwise the button handler creates both on the first non-empty page.
 * afterViews cancels the push notification.
 */
package com.beldatia.im.activity.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.adapter.ImpressMsgAdapter;
import com.beldatia.im.helper.NotificationInitHelper;
import com.beldatia.im.push.db.PushImpressMsgDb;
import com.beldatia.im.push.db.PushImpressMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 印象详情
 */
public class MineImpressInteractionActivity extends AlaBaseActivity {
    private static final String METHOD_NAME = "getTagItemList";
    /**
     * Serves as both the row limit of each read-message query and the amount moreMsgOffset grows
     * by after a non-empty page.
     */
    public static final int MORE_MSG_LIMIT = 8;

    private int impressTag = 1; //进入详情页 是推送消息  还是 资料页的标签统计
    private ImageView ivBack;
    private TextView tvTitle;
    private ListView listView;
    /**
     * Shared with the adapter. Rows are appended to this list and then announced with
     * notifyDataSetChanged, so it must stay the same instance the adapter was given.
     */
    private List<PushImpressMsgEntity> msgList;
    private ImpressMsgAdapter adapter;
    private Button btnInteraction; //点击查看更早的消息
    /**
     * Row offset for the next query of read messages. It is set to the unread count when unread
     * messages exist; otherwise it stays at 0. For example, 5 unread gives the first request
     * offset 5 with limit 8, then 13.
     */
    private int moreMsgOffset = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_impress_interaction;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Defaults to 1 when the extra is missing, so a bare launch takes the notification branch
        // of backFront.
        impressTag = extras.getInt("impressTag", 1);//进入详情页 是推送消息  还是 资料页的标签统计
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("最新互动");
        listView = (ListView) findViewById(R.id.lv_interaction);
        View v_foot = View.inflate(this, R.layout.impress_listview_interaction_foot, null);
        listView.addFooterView(v_foot);
        btnInteraction = (Button) findViewById(R.id.btn_see_interaction);
        msgList = PushImpressMsgDb.getInstance().getAllUnReadMsg();
        // With no unread messages, no adapter is set, and msgList keeps whatever the database
        // returned until the button handler replaces it.
        if (MiscUtils.isNotEmpty(msgList)) {
            moreMsgOffset = msgList.size();
            adapter = new ImpressMsgAdapter(this, msgList);
            listView.setAdapter(adapter);
        }


    }

    @Override
    public void initListeners() {
        super.initListeners();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFront();
            }
        });
        btnInteraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看更早的已读消息
                List<PushImpressMsgEntity> allReadMsg = PushImpressMsgDb.getInstance().getHasReadMsg(MORE_MSG_LIMIT, moreMsgOffset);
                // On an empty page the offset is left unchanged, so pressing again repeats the
                // same query and shows the same toast.
                if (MiscUtils.isNotEmpty(allReadMsg)) {
                    //没有未读消息时列表尚未创建
                    if (adapter == null) {
                        msgList = new ArrayList<>();
                        adapter = new ImpressMsgAdapter(MineImpressInteractionActivity.this, msgList);
                        listView.setAdapter(adapter);
                    }
                    msgList.addAll(allReadMsg);
                    adapter.notifyDataSetChanged();
                    // The offset grows by the full limit even when fewer rows came back. For
                    // example, 3 rows read from offset 5 still move the next offset to 13.
                    moreMsgOffset = moreMsgOffset + MORE_MSG_LIMIT;
                } else {
                    MiscUtils.showMessageToast("没有更早的消息了");
                }
            }
        });
    }

    @Override
    public void afterViews() {
        super.afterViews();
        //取消消息通知栏
        NotificationInitHelper.cancelPushNotification();
    }

    public void backFront() {
        // Other impressTag values finish without the custom transition.
        if (impressTag == 1) {//来自最新印象通知
            overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            finish();
        } else {
            finish();
        }
    }

}
