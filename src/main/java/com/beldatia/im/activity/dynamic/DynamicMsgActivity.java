/*
 * Lists interaction messages on dynamic posts from the push database: unread ones first, then
 * older read ones loaded in pages of 8 through a footer link. Tapping a row fetches the current
 * post by id through the manager and checks whether the comment, like or type-6 entry it refers to
 * still exists. If it does, DynamicActivity opens in detail mode with the fetched post; if not, a
 * toast may say the post was deleted or the like withdrawn. msgList is the list the adapter was
 * built with, so appending to it and calling notifyDataSetChanged updates the rows in place.
 */
package com.beldatia.im.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.adapter.DynamicMsgAdapter;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.RecommendEntity;
import com.beldatia.im.libmanager.manager.impl.DynamicManagerImpl;
import com.beldatia.im.libmanager.uiinterface.GetDynamicUI;
import com.beldatia.im.push.db.PushDynamicMsgDb;
import com.beldatia.im.push.db.PushDynamicMsgEntity;
import com.beldatia.im.util.DynamicUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicMsgActivity extends AlaBaseActivity {
    private ImageButton btnBack;
    private ListView dynamicMsgList;
    private DynamicMsgAdapter adapter;
    private List<PushDynamicMsgEntity> msgList = new ArrayList<PushDynamicMsgEntity>();
    private DynamicManagerImpl manager;
    private Activity mContext = this;
    private TextView textMoreMsg;
    /**
     * Offset passed to getHasReadMsg; it starts at the unread count and grows by MORE_MSG_LIMIT
     * after each non-empty page.
     */
    private int moreMsgOffset = 0;
    public static final int MORE_MSG_LIMIT = 8;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_msg;
    }

    @Override
    public void initViews() {
        super.initViews();

        btnBack = (ImageButton)findViewById(R.id.btn_back);

        dynamicMsgList = (ListView)findViewById(R.id.list_dynamic_message);

        // The list is replaced before the adapter is built, so the adapter and the footer handler
        // work on this same instance.
        msgList = PushDynamicMsgDb.getInstance().getAllInteractUnReadMsg();
        // Example: with 5 unread messages the first footer tap asks for 8 read messages at offset
        // 5.
        moreMsgOffset = msgList.size();
        View footerView = getLayoutInflater().inflate(R.layout.footer_dynamic_msg, null);
        textMoreMsg = (TextView) footerView.findViewById(R.id.text_more_msg);
        // The footer is added before setAdapter, which older ListView versions require.
        dynamicMsgList.addFooterView(footerView);
        adapter = new DynamicMsgAdapter(this,msgList);
        dynamicMsgList.setAdapter(adapter);

        manager = DynamicUtils.getDynamicManager(this);

    }

    @Override
    public void initListeners() {
        super.initListeners();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textMoreMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PushDynamicMsgEntity> moreList = PushDynamicMsgDb.getInstance().
                        getHasReadMsg(MORE_MSG_LIMIT,moreMsgOffset);
                // A non-empty page is appended and the offset advances by the full limit even if
                // fewer came back; 3 results still add 8.
                if(moreList.size() > 0){
                    msgList.addAll(moreList);
                    adapter.notifyDataSetChanged();
                    moreMsgOffset += MORE_MSG_LIMIT;
                }else{
                    MiscUtils.showMessageToast("没有更早的消息了");
                }
            }
        });

        dynamicMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position msgList.size(), so taps on it end here and are
                // handled by its own listener.
                if (position >= msgList.size()) return;
                final PushDynamicMsgEntity msgEntity = msgList.get(position);
                if (msgEntity != null) {
                    String dynamicId = msgEntity.getDynamicId();
                    manager.getDynamic(dynamicId,new GetDynamicUI(){

                        @Override
                        public void onSuccess(final DynamicEntity response) {
                            // A null post does nothing, so neither a screen nor a toast follows.
                            if (response != null) {
                                // This starts as true for every answer, and only a match below
                                // clears it. Comment types not listed count as deleted, but only
                                // types 1 to 3 show a toast.
                                boolean isDeleted = true;
                                //判断动态是否被删除
                                int commentType = msgEntity.getCommentType();
                                switch (commentType){
                                    case 1://表情
                                    case 2://文本评论
                                        // Emoji and text comments count as present only if the
                                        // post still has a recommend whose id equals the message's
                                        // recommend id.
                                        List <RecommendEntity> recommendList = response.getRecommends();
                                        if(MiscUtils.isNotEmpty(recommendList)){
                                            for(int i =0;i < recommendList.size();i ++){
                                                if(recommendList.get(i).getRecommendId()
                                                        .equals(msgEntity.getRecommendId())){
                                                    isDeleted = false;
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case 3://点赞
                                        // A like counts as present only if the post's praise users
                                        // contain the id of the user who sent the message.
                                        if(MiscUtils.isNotEmpty(response.getPraiseUser())&&
                                                response.getPraiseUser().contains(msgEntity.getUserId()))
                                            isDeleted = false;
                                        break;
                                    case 6:
                                        isDeleted = false;
                                        break;
                                }
                                if (!isDeleted){
                                    Intent intent = new Intent(DynamicMsgActivity.this, DynamicActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Mode 4 with the fetched post lets DynamicActivity show it
                                    // without another request.
                                    bundle.putInt("jumpTag", 4);
                                    bundle.putSerializable("dynamicEntity", response);
                                    intent.putExtras(bundle);
                                    DynamicMsgActivity.this.startActivity(intent);
                                }else{
                                    if(commentType == 1){
                                        UIUtils.showToast(mContext.getString(R.string.dynamic_is_deleted));
                                    }else if(commentType == 2){
                                        UIUtils.showToast(mContext.getString(R.string.dynamic_is_deleted));
                                    }else if(commentType == 3)
                                        UIUtils.showToast(mContext.getString(R.string.dynamic_praise_is_canceled));
                                }
                            }
                        }

                        @Override
                        public void onFailure(ApiException apiException) {
                            // Code 6010 shows the deleted-post message; other failures give no
                            // feedback.
                            if(apiException.getCode() == 6010)
                                UIUtils.showToast(mContext.getString(R.string.dynamic_is_deleted));
                        }
                    });
                }
            }
        });
    }
}
