/*
 * Shows the user's society group chats: tribe conversations from the chat SDK that pass the
 * society-name check and whose tribe id is in the known society id set. On activity creation it
 * builds the adapter and filtered list, then either pages the server's society group list from
 * timestamp "0" or loads stored groups from the local database. Server results are saved to the
 * database and to headAndChannelMap before the list is filtered again, and the last nextTimestamp
 * is saved as sync record type 1. onResume refreshes the list and asks for changes since that
 * time, and the listeners registered here are removed in onDestroyView.
 */
package com.beldatia.im.fragment.Line;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.utility.LeakCanaryHandler;
import com.beldatia.alacore.AlaFragment;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.adapter.LineSocietyListAdapter;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.db.SynchronizationDb;
import com.beldatia.im.entity.SynchronizationEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyListEntity;
import com.beldatia.im.libapi.vo.group.GroupSocietyPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyGroupUI;
import com.beldatia.im.util.ConversationUtils;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineSocietyListFragment extends AlaFragment implements IContactListListener,SocietyGroupUI {

    /**
     * Joins a group's channel and icon URL into one map value, e.g. channel "A" and icon "u"
     * become "A__let__u".
     */
    public static final String SEP = "__let__";
    private View contentView;
    private ListView mListView;
    private LineSocietyListAdapter adapter;
    private IContactManager mContactManager;
    private TextView textView;

    /**
     * Key is the OpenIM group id as a string and the value is channel + SEP + iconUrl, filled from
     * the database on later entries and from each server page.
     */
    private HashMap<String,String> headAndChannelMap = new HashMap<>();

    private List<GroupSocietyEntity> societyList;
    private List<YWConversation> conversations;
    private List<YWConversation> showConversations = new ArrayList<>();
    private String myOpenImId;     //用户自已的openim id
    private FindManagerImpl manager;
    /**
     * Sync record type 1, read only in onActivityCreated and only when society conversations
     * exist; saveSycTime writes the database but does not update this field.
     */
    private SynchronizationEntity societySyc;
    /**
     * currentPage and totalPage come from the latest server page and drive the request for the
     * next page.
     */
    private int currentPage;//当前数据
    private int totalPage;//总页数
    public HashMap<String, String> getHeadAndChannelMap() {
        return headAndChannelMap;
    }

    @Override
    public String getStatName() {
        return "GroupsTab";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) contentView.getParent()).removeView(contentView);
        if (adapter != null) {
            ((YWContactManagerImpl) WXAPI.getInstance().getContactService())
                    .removeProfileUpdateListener(adapter);
        }
        if (mContactManager != null) {
            mContactManager.unRegisterContactsListener(this);
        }
        WXAPI.getInstance().getConversationManager()
                .removeConversationListener(cvsListListener);

        LeakCanaryHandler.getInstance().watch(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.fragment_society_list,
                    container, false);
            this.mListView = (ListView) this.contentView
                    .findViewById(R.id.list_view_line);
            this.textView = (TextView) this.contentView.findViewById(R.id.tv_no_society);
        }
        return this.contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mContactManager = WXAPI.getInstance().getContactManager();
        this.mContactManager.registerContactsListener(this);
        this.manager = new FindManagerImpl(getActivity());

        // Removing before adding keeps a single registration of the same listener if this method
        // runs again.
        WXAPI.getInstance().getConversationManager()
                .removeConversationListener(cvsListListener);
        WXAPI.getInstance().getConversationManager()
                .addConversationListener(cvsListListener);

        getConversation();

        // With no society conversations on screen, neither the server nor the database is queried.
        if(MiscUtils.isNotEmpty(showConversations))
        {

            societySyc =  SynchronizationDb.getInstance().getSynchronization(1L);// 查询同步时间

            // No record or a time of "0" means no full sync has finished, so paging starts at page
            // 1 with timestamp "0".
            if(null==societySyc||"0".equals(societySyc.getTime()))
            {
                //首次进入，请求网络组群信息
                getGroupSocietyList(1,"0");
            }
            else {
                //把数据库数据取出一次放在map中
                societyList = GroupSocietyDb.getInstance().getAllSocietyGroup();
                for (GroupSocietyEntity societyEntity : societyList) {
                    headAndChannelMap.put(String.valueOf(societyEntity.getOpenimGroupId()), societyEntity.getChannel() + SEP + societyEntity.getIconUrl());
                }
                updateAdapter();
            }
        }
    }

    /**
     * Sends nothing when no OpenIM id is stored; results come back through this fragment's
     * SocietyGroupUI callbacks.
     */
    private void getGroupSocietyList(int page,String syncTime) {

        // 发送请求需要传用户对应的openim id
        myOpenImId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_open_im_id", "");

        if (MiscUtils.isNotEmpty(myOpenImId)) {
            GroupSocietyPost post = new GroupSocietyPost();

            post.setTargetOpenimId(myOpenImId);
            post.setTimestamp(syncTime);
            post.setPageNo(page);
            manager.getSocietyList(post,this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list in the adapter is compared by hashCode with the SDK's current conversation
        // list, and on a difference the full list is taken again and filtered.
        if (this.adapter != null&&this.adapter.getList().hashCode()!=
                WXAPI.getInstance().getConversationManager().getConversationList().hashCode()) {
            this.conversations = WXAPI.getInstance().getConversationManager().getConversationList();
            updateAdapter();
        }
        // After a finished full sync, page 1 is requested again from the stored time so that only
        // changes come back.
        if(MiscUtils.isNotEmpty(showConversations)&&societySyc!=null&&!"0".equals(societySyc.getTime()))
            getGroupSocietyList(1,societySyc.getTime());
    }

    private void getConversation() {
        // The adapter takes this fragment, and the filter below keeps a Tribe conversation only if
        // its complete name passes isSocietyTribe and its tribe id is in Utils' society id set,
        // the same rule as in updateAdapter.
        this.adapter = new LineSocietyListAdapter(this);
        mListView.setAdapter(adapter);
        this.conversations = WXAPI.getInstance()
                .getConversationManager().getConversationList();

        for (YWConversation conv:conversations) {
            if (YWConversationType.Tribe.equals(conv.getConversationType())){
                long id = ((YWTribeConversationBody) conv.getConversationBody()).getTribe().getTribeId();
                String name = ConversationUtils.getSocietyTribeNameComplete(conv);
                if (ConversationUtils.isSocietyTribe(name)
                        &&Utils.containGroupSocietyOpenImId(String.valueOf(id)))
                    showConversations.add(conv);
            }
        }
        adapter.update(showConversations);

        // 设置列表单击事件
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YWConversation conversation = (YWConversation) parent.getAdapter().getItem(position);
                if (conversation != null) {
                    int type = conversation.getConversationType().getValue();
                    Intent intent = new Intent(AlaConfig.getContext(), ChatActivity.class);
                    Bundle bundle = new Bundle();
                    // The update dot is hidden at once on click, before the chat screen opens.
                    View dot = view.findViewById(R.id.tv_dot_update_notify);
                    if (dot != null) {
                        dot.setVisibility(View.GONE);
                    }
                    bundle.putInt(
                            "conversationType",
                            type);
                    String name = ConversationUtils
                            .getConversationName(conversation);
                    bundle.putString(
                            "chat_top_bar_name",
                            name);
                    // P2P and shop chats are opened by conversation id and all other types as
                    // group chats.
                    if (conversation.getConversationType() == YWConversationType.P2P
                            || conversation.getConversationType() == YWConversationType.SHOP) {
                        bundle.putString(
                                "extra_chat_type",
                                "000");
                        bundle.putString(
                                "conversationId",
                                conversation.getConversationId());
                    } else {
                        bundle.putString(
                                "extra_chat_type",
                                "001");
                        // For tribes the tribe id is passed, plus the latest unread @ message as a
                        // string when there is one.
                        if (conversation.getConversationType() == YWConversationType.Tribe) {
                            long tribeId = ((YWTribeConversationBody) conversation
                                    .getConversationBody()).getTribe()
                                    .getTribeId();
                            if (conversation.hasUnreadAtMsg()) {
                                bundle.putString(
                                        "chat_list_un_read_msg",
                                        conversation
                                                .getLatestUnreadAtMsg()
                                                .toString());
                            }
                            bundle.putLong(
                                    "extraTribeId",
                                    tribeId);
                        }
                        // Bundle keeps the last value per key, so this replaces the "001" written
                        // above and every non-P2P, non-shop chat opens with "004".
                        bundle.putString(
                                "extra_chat_type",
                                "004");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Conversation changes from the SDK may arrive off the UI thread, so the handling is posted to
     * it: first the unread @ check, then a full async refresh.
     */
    private IYWConversationListener cvsListListener = new IYWConversationListener() {

        @Override
        public void onItemUpdated() {
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateConversationListUI();
                    refreshAdapter();
                }
            });
        }

    };


    /**
     * Walks the full conversation list and stops at the first society tribe with an unread @
     * message, doing one plain redraw; conversations without one cause no work here.
     */
    private void updateConversationListUI() {
        for ( YWConversation conv:conversations) {
            if ((conv.getConversationType() == YWConversationType.Tribe)
                    && conv.hasUnreadAtMsg()
                    && conv.getLatestUnreadAtMsg() != null) {
                // 未读@消息有变化，刷新View
                String name = ConversationUtils.getSocietyTribeNameComplete(conv);
                if (ConversationUtils.isSocietyTribe(name)){
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    private void refreshAdapter() {
        if (adapter != null) {
            // Posted to the UI thread because onChange from the contact manager also calls this
            // method.
            AlaConfig.postOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChangedWithAsyncLoad();
                }
            });
        }
    }


    /**
     *
     * [Summary]
     *       updateAdapter 筛选社团组群会话并刷新适配器
     */
    private void updateAdapter() {
        if (adapter != null) {
            // Rebuilt from scratch each time so conversations that left the SDK list or lost
            // society status drop out of the view.
            showConversations.clear();
            for (YWConversation conv:conversations) {
                if (YWConversationType.Tribe.equals(conv.getConversationType())){
                    long id = ((YWTribeConversationBody) conv.getConversationBody()).getTribe().getTribeId();
                    String name = ConversationUtils.getSocietyTribeNameComplete(conv);
                    if (ConversationUtils.isSocietyTribe(name)
                            &&Utils.containGroupSocietyOpenImId(String.valueOf(id)))
                        showConversations.add(conv);
                }
            }

            adapter.update(showConversations);
            adapter.notifyDataSetChangedWithAsyncLoad();
        }
    }
    //从服务器获取社团(协同)组群信息成功
    @Override
    public void onSuccess(FetchMoreResponse<GroupSocietyListEntity> societyListEntity) {
        // An empty page, or a null response, changes nothing: no time is saved and the list is not
        // rebuilt.
        if(societyListEntity!=null&&MiscUtils.isNotEmpty(societyListEntity.getData().getSocietyInfoList())) {

            // Incremental path: one page of changes is taken and its nextTimestamp becomes the new
            // sync time.
            if(societySyc!=null&&!"0".equals(societySyc.getTime())){
                saveSycTime(String.valueOf(societyListEntity.getData().getNextTimestamp()));
                }else{
                //初次获取数据
                currentPage = societyListEntity.getData().getPageNo();
                totalPage = societyListEntity.getData().getTotalPage();
                // Full sync pages forward, e.g. pageNo 1 of 3 requests page 2; only when pageNo
                // reaches totalPage is nextTimestamp saved, so an interrupted sync starts again
                // from "0".
                if (currentPage < totalPage) {
                    currentPage ++;
                    getGroupSocietyList(currentPage,"0");
                } else {
                    saveSycTime(String.valueOf(societyListEntity.getData().getNextTimestamp()));
                }
            }

            //成功获取到社团列表数据后更新数据库
            for (GroupSocietyEntity society : societyListEntity.getData().getSocietyInfoList()) {
                //更新数据库
                GroupSocietyDb.getInstance().saveSocietyGroup(society);
                // Each saved group's channel and icon also go into the map so that updateAdapter
                // sees them at once, without waiting for a database reload.
                headAndChannelMap.put(String.valueOf(society.getOpenimGroupId()), society.getChannel() + SEP + society.getIconUrl());
            }

            // Refilters after saving because the society id check can depend on the groups just
            // stored.
            updateAdapter();
        }
    }

    //加载更多社团(协同)组群信息成功
    @Override
    public void loadSuccessMore(FetchMoreResponse<GroupSocietyListEntity> societyMoreListEntity) {
        if(societyMoreListEntity!=null&&MiscUtils.isNotEmpty(societyMoreListEntity.getData().getSocietyInfoList())) {

            // 成功获取到社团列表数据后更新数据库
            for (GroupSocietyEntity society : societyMoreListEntity.getData().getSocietyInfoList()) {
                //更新数据库
                GroupSocietyDb.getInstance().saveSocietyGroup(society);
                headAndChannelMap.put(String.valueOf(society.getOpenimGroupId()), society.getChannel() + SEP + society.getIconUrl());
            }

            // Same paging rule as in onSuccess: ask for the next page with timestamp "0" until
            // pageNo reaches totalPage, then store nextTimestamp.
            currentPage = societyMoreListEntity.getData().getPageNo();
            totalPage = societyMoreListEntity.getData().getTotalPage();
            if (currentPage < totalPage) {
                currentPage ++;
                getGroupSocietyList(currentPage,"0");
            } else {
                saveSycTime(String.valueOf(societyMoreListEntity.getData().getNextTimestamp()));
            }

            updateAdapter();
        }
    }
    /**
     * Type 1 matches the key that onActivityCreated reads with getSynchronization(1L), and the
     * record is tagged with the stored app user id.
     */
    private void saveSycTime(String currentTime){

        SynchronizationEntity entity = new SynchronizationEntity();
        entity.setTime(currentTime);
        String userId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        entity.setAccountId(userId);
        entity.setType(1L);
        SynchronizationDb.getInstance().saveSynchronization(entity);

    }
    /**
     * On failure nothing is saved, so the stored sync time is unchanged and the next onResume or
     * onActivityCreated asks again from it.
     */
    @Override
    public void onSocietyFailure() {

        }


    @Override
    public void onChange(int count) {

        // A change in the contact count redraws rows, which can carry contact data, without
        // filtering the list again.
        refreshAdapter();
    }

    @Override
    public void onDeleteContact(String[] paramArrayOfString) {

    }


}
