/*
 * Shows one privacy list of friends, chosen by the EXTRA_TYPE integer in the starting intent.
 * initExtras stores the type, initViews loads the matching list from FriendDb into
 * PrivacyListAdapter, and the title shows the list's label plus its size. Tapping the add text
 * opens ContactsSelectActivity with current members preselected. A returned selection is kept in
 * contacts and sent to the server as one comma-separated id string, and this activity receives the
 * answer as its own CommonResultUI. On success each chosen friend is updated in FriendDb and added
 * to the adapter.
 */
package com.beldatia.im.activity.Mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.adapter.PrivacyListAdapter;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libapi.vo.SetViewRoleParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity: “隐私->XXX”
 */

public class MinePrivacyListActivity extends AlaTopBarBaseActivity implements CommonResultUI {

    /**
     * Intent key carrying one of the four TYPE_ values below; MinePrivacyActivity uses it to open
     * this screen.
     */
    public static final String EXTRA_TYPE = "mine_privacy_list_type";
    public static final int TYPE_BLACK_LIST = 1;
    public static final int TYPE_DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC = 2;
    public static final int TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC = 3;
    public static final int TYPE_DYNAMIC_AUTH_OTHER_2_ME_TAB = 4;

    private static final int REQUEST_CODE_ADD_CONTACT = 1001;

    /**
     * Set from the extras. If the key is missing it is 0, which matches no case, so data stays
     * empty and the title carries no label.
     */
    private int type;
    private PrivacyListAdapter adapter;
    /**
     * Starts empty and is replaced, not filled, by initDate, so anything that still holds the old
     * reference does not see the loaded friends.
     */
    private List<FriendEntity> data = new ArrayList<>();
    /**
     * The last selection returned by the contact picker. onSuccess and onFailure read it and then
     * clear it, so it must be set before addContacts sends a request.
     */
    private List<ComparableContact> contacts;

    private TextView mTextAddContact; //添加联系人
    private ListView mViewBlacklist; //列表视图
    private ProgressDialog progressDialog; //进度对话框
    private static final String BLACK_LIST = "黑名单";
    private static final String DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC = "不让ta看动态";
    private static final String DYNAMIC_AUTH_OTHER_2_ME_TAB = "不让ta看标签";
    private static final String DYNAMIC_AUTH_ME_2_OTHER = "不看ta的动态";

    @Override
    public String getStatName() {
        String name = new String();
        // The count suffix is added only for a non-empty list. With three friends on the black
        // list the title is the black list label followed by "[3]"; with none it is the label
        // alone.
        if (data.size() != 0) {
            name = String.format("[%d]", data.size());
        }
        switch (type) {
            case TYPE_BLACK_LIST:
                name = BLACK_LIST + name;
                break;
            case TYPE_DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC:
                name = DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC + name;
                break;
            case TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC:
                name = DYNAMIC_AUTH_ME_2_OTHER + name;
                break;
            case TYPE_DYNAMIC_AUTH_OTHER_2_ME_TAB:
                name = DYNAMIC_AUTH_OTHER_2_ME_TAB + name;
                break;
            default:
                break;
        }
        return name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_privacy_list;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        type = extras.getInt(EXTRA_TYPE);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Must run before the top bar and the adapter are built: the title counts data, and the
        // adapter must receive the list loaded here rather than the empty initial one.
        initDate();
        setTopBarAdapter();
        mTextAddContact = (TextView) findViewById(R.id.text_add_contact);
        mViewBlacklist = (ListView) mainContent.findViewById(R.id.black_list);
        // The adapter's update callback rebuilds the title, so the count follows changes made from
        // the list.
        adapter = new PrivacyListAdapter(this, type, data, new PrivacyListAdapter.IUpdateDate() {
            @Override
            public void update() {
                updateTopBarTitle();
            }
        });
        mViewBlacklist.setAdapter(adapter);
    }


    public void setTopBarAdapter() {
        // topbar adapter
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinePrivacyListActivity.this.finish();
                MinePrivacyListActivity.this.
                        overridePendingTransition(R.anim.leftin_translate,
                                R.anim.rightout_translate);
            }
        });
    }

    @Override
    public void initListeners() {

        mTextAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Current members are passed as selected and disabled contacts, so the picker
                // shows them as already chosen and does not let the user toggle them.
                List<ComparableContact> initContacts = new ArrayList<>();
                for (FriendEntity item : data) {
                    ComparableContact tempContact = new ComparableContact(item.getNick(),
                            item.getNick(),
                            item.getSignature(), item.getOpenimId(), String.valueOf(item
                            .getUserId()),
                            item.getIconUrl(), item.getPubTag());
                    tempContact.setIsEnabled(false);
                    //设置成true表示已经被选中，不允许用户选择
                    tempContact.setIsSelected(true);
                    tempContact.generateSpell();
                    initContacts.add(tempContact);
                }
                Intent intent = new Intent(MinePrivacyListActivity.this,
                        ContactsSelectActivity.class);
                intent.putExtra("extra_initial_selected_contacts",
                        (Serializable) initContacts);
                intent.putExtra("extra_top_bar_name",
                        "添加更多人");
                // The answer comes back to onActivityResult under REQUEST_CODE_ADD_CONTACT.
                startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Inside this method the Intent parameter named data hides the friend list field of the
        // same name. Any result other than RESULT_OK is ignored and leaves contacts untouched.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CONTACT:
                    contacts = (List<ComparableContact>) (data
                            .getSerializableExtra(
                                    "extra_result_selected_contacts"));
                    addContacts(contacts);
                    break;
                default:
                    break;
            }
        }
    }

    private void initDate() {
        switch (type) {
            case TYPE_BLACK_LIST:
                data = FriendDb.getInstance().getBlackList();
                break;
            case TYPE_DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC:
                data = FriendDb.getInstance().getFriendsWhoCannotWatchMyDynamic();
                break;
            case TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC:
                data = FriendDb.getInstance().getFriendsWhoDynamicBlind2Me();
                break;
            case TYPE_DYNAMIC_AUTH_OTHER_2_ME_TAB:
                data = FriendDb.getInstance().getFriendsWhoCannotWatchMyTab();
                break;
            default:
                break;
        }
    }

    private void addContacts(List<ComparableContact> contacts) {
        // A null or empty selection returns before the waiting dialog is shown, so no request is
        // made. Otherwise the dialog stays up until onSuccess or onFailure dismisses it.
        if (MiscUtils.isEmpty(contacts)) {
            return;
        }
        String userIds = getUserIds(contacts);
        progressDialog = UIUtils.showWaiting(MinePrivacyListActivity.this, "服务器请求中...");
        // The black list uses the change-friend call with operation "2". The other three types use
        // setViewRole with auth "0" in every case and viewType "1" for both dynamic types but "2"
        // for the tab type. The last argument is "1" for TYPE_DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC and
        // TYPE_DYNAMIC_AUTH_OTHER_2_ME_TAB, and "2" for TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC.
        switch (type) {
            case MinePrivacyListActivity.TYPE_BLACK_LIST:
                blackListOperation(userIds, "2", this);
                break;
            case MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC:
                setViewRole(userIds, "1", "0", "1", this);
                break;
            case MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC:
                setViewRole(userIds, "1", "0", "2", this);
                break;
            case MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_OTHER_2_ME_TAB:
                setViewRole(userIds, "2", "0", "1", this);
                break;
            default:
                break;
        }
    }


    /**
     * Recomputes the title from the current data size and makes the top bar redraw it.
     */
    private void updateTopBarTitle() {
        topBarAdapter.setCenterTextStr(getStatName());
        topBarAdapter.notifyDataSetChanged();
    }


    /**
     * Builds a change-friend request for the given id string and sends it through a new
     * MineManagerImpl. The result goes to callbackUI, which is this activity in the call shown.
     */
    private void blackListOperation(String targetId, String operation, CommonResultUI callbackUI) {
        MineManagerImpl manager = new MineManagerImpl(this);
        ChangeFriendParams params = new ChangeFriendParams();
        params.setFriendId(targetId);
        params.setOperateCode(operation);
        manager.changeFriend(params, callbackUI);
    }

    /**
     * Builds a view-role request for the given comma-separated ids and sends it through a new
     * MineManagerImpl. The answer goes to callbackUI, which is this activity in every call shown.
     */
    private void setViewRole(String targetUserId, String viewType, String flag, String dynamicType, CommonResultUI callbackUI) {
        MineManagerImpl manager = new MineManagerImpl(this);
        SetViewRoleParams params = new SetViewRoleParams();
        params.setViewType(viewType);
        params.setAuth(flag);
        params.setTargetId(targetUserId);
        params.setAuthType(dynamicType);
        manager.setViewRole(params, callbackUI);
    }

    /**
     * Joins the user ids with commas and no trailing comma. Ids 101, 205 and 9 give "101,205,9", a
     * single id gives just that id, and null or an empty list gives an empty string.
     */
    private String getUserIds(List<ComparableContact> contacts) {
        if (contacts == null) {
            return "";
        }
        StringBuilder userIds = new StringBuilder();
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            userIds.append(contacts.get(i).getUserId());
            if (i < size - 1) {
                userIds.append(",");
            }
        }
        return userIds.toString();
    }

    /**
     * Called when the user operate the friend successfully
     *
     * @param response
     */
    @Override
    public void onSuccess(Boolean response) {
        // The Boolean is unboxed here. Only a true answer changes local state; false still clears
        // the selection and closes the dialog below.
        if (response) {
            switch (type) {
                case MinePrivacyListActivity.TYPE_BLACK_LIST:
                    // For each chosen friend, the local record is loaded by user id, marked for
                    // this list, saved back to FriendDb and added to the adapter, and the title is
                    // refreshed after each one.
                    for (ComparableContact contact : contacts) {
                        FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(contact.getUserId());
                        friendEntity.setFriendType(2); //change to 2 isBlack
                        FriendDb.getInstance().update(friendEntity);
                        adapter.addFriend(friendEntity);
                        updateTopBarTitle();
                    }
                    break;
                case MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC:
                    for (ComparableContact contact : contacts) {
                        FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(contact.getUserId());
                        // The three view-role cases differ only in the field set to 0:
                        // setDynamicRole here, setViewDynamic for
                        // TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC, setTagRole for the tab type.
                        friendEntity.setDynamicRole(0);
                        FriendDb.getInstance().update(friendEntity);
                        adapter.addFriend(friendEntity);
                        updateTopBarTitle();
                    }
                    break;
                case MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC:
                    for (ComparableContact contact : contacts) {
                        FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(contact.getUserId());
                        friendEntity.setViewDynamic(0);
                        FriendDb.getInstance().update(friendEntity);
                        adapter.addFriend(friendEntity);
                        updateTopBarTitle();
                    }
                    break;
                case MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_OTHER_2_ME_TAB:
                    for (ComparableContact contact : contacts) {
                        FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(contact.getUserId());
                        friendEntity.setTagRole(0);
                        FriendDb.getInstance().update(friendEntity);
                        adapter.addFriend(friendEntity);
                        updateTopBarTitle();
                    }
                    break;
                default:
                    break;
            }
        }
        // Cleared once answered, applied or not, so the same selection is not processed again by
        // a later callback.
        contacts.clear();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called when the user fail to operate the friend
     *
     * @param e
     */
    @Override
    public void onFailure(Exception e) {
        // Shows a fixed prefix followed by the cause's message when the exception wraps one,
        // otherwise the exception's own message.
        UIUtils.showToast("添加失败:" + (e.getCause() == null ? e.getMessage() : e.getCause()
                .getMessage()));
        contacts.clear();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
