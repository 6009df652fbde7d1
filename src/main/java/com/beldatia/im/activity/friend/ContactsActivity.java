/*
 * Shows the device's address book in three groups: contacts who are already friends, contacts who
 * are registered but not yet friends, and contacts who are not registered. afterViews reads
 * numbers from the phone's contacts provider and then the SIM into mobilesList on a worker, and
 * sends the first 50 to FriendManagerImpl. The manager reports back through the ContactsUI
 * callbacks onSuccess and onFailure. Each result is sorted into the three lists, which grow across
 * responses, and the three list views are rebuilt from them. The first result also sends every
 * remaining number in further batches of 50. Tapping a friend or a non-friend opens a CardDialog
 * for that user.
 */
package com.beldatia.im.activity.friend;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.adapter.friendsTab.ContactsTwoAdapter;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.libapi.pojo.ContactsEntity;
import com.beldatia.im.libapi.pojo.ContactsInfoEntity;
import com.beldatia.im.libapi.pojo.ContactsMobilesEntity;
import com.beldatia.im.libapi.vo.ContactsParams;
import com.beldatia.im.libmanager.manager.impl.friend.FriendManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ContactsUI;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录好友
 */
public class ContactsActivity extends AlaTopBarBaseActivity implements ContactsUI {

    /**
     * Mode passed to ContactsTwoAdapter so it can render each of the three groups differently; the
     * three values are distinct.
     */
    private static final int FRIEND = 1;        //已经是好友

    private static final int NOT_FRIEND = 2;        //不是好友

    private static final int NOT_REGISTER_FRIEND = 3;        //未注册

    /**
     * Group lists are only ever appended to, so each onSuccess adds its batch on top of earlier
     * batches.
     */
    private List<ContactsInfoEntity> notRegisterList = new ArrayList<>();
    private List<ContactsInfoEntity> friendList = new ArrayList<>();
    private List<ContactsInfoEntity> notFriendList = new ArrayList<>();
    /**
     * De-duplicated numbers from the phone and the SIM, in read order; the batching code slices
     * this list by index, 50 per request.
     */
    private List<ContactsMobilesEntity> mobilesList = new ArrayList<>();
    /**
     * Comma-joined numbers of the batch most recently built for a request.
     */
    private String phoneNumbers;
    /**
     * The signed-in user's own number, loaded in initViews; initListData uses it to keep the user
     * out of the not-friend group.
     */
    private String phoneNumber;

    private TextView tvYiXingFriend;
    private TextView tvNotYiXingFriend;
    private TextView tvContactsFriend;

    private ContactsTwoAdapter adapterFriend;
    private ContactsTwoAdapter adapterNotFriend;
    private ContactsTwoAdapter adapterNotRegister;

    private View loadingView;

    private ListViewForScrollView lvYiXingFriend;
    private ListViewForScrollView lvNotYiXingFriend;
    private ListViewForScrollView lvContactsFriend;

    private FriendManagerImpl manager;

    /**
     * Set by the first onSuccess once it has sent the later batches; while either flag is set,
     * responses do not start new batches.
     */
    private boolean isThird = false;
    private boolean isSecond = false;

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        return intent;
    }

    @Override
    public String getStatName() {
        return "通讯录好友";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_contacts;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarBackTitleAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }


    @Override
    public void initViews() {
        super.initViews();
        tvYiXingFriend = (TextView) findViewById(R.id.tv_friends);
        tvNotYiXingFriend = (TextView) findViewById(R.id.tv_not_friend);
        tvContactsFriend = (TextView) findViewById(R.id.tv_contacts_friend);
        lvYiXingFriend = (ListViewForScrollView) findViewById(R.id.list_friends);
        lvNotYiXingFriend = (ListViewForScrollView) findViewById(R.id.list_not_friend);
        lvContactsFriend = (ListViewForScrollView) findViewById(R.id.list_contacts_friend);

        loadingView = mainContent.findViewById(R.id.layout_loading);

        // Must be read before afterViews starts loading, because initListData calls equals on this
        // value.
        phoneNumber = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_mobile", "");

    }

    //根据返回的数据做筛选 分成三组
    private void initListData(List<ContactsInfoEntity> contactsInfoList, List<ContactsMobilesEntity> mobilesList) {
        // Walks the batch once: isRegist 0 goes to not-registered, and isRegist 1 is split by
        // friendType. Entries with any other isRegist or friendType value are dropped.
        if (MiscUtils.isNotEmpty(contactsInfoList)) {
            for (int i = 0; i < contactsInfoList.size(); i++) {
                if (contactsInfoList.get(i).getIsRegist() == 0) {
                    notRegisterList.add(contactsInfoList.get(i));
                } else if (contactsInfoList.get(i).getIsRegist() == 1) {
                    // A registered non-friend whose mobile matches the user's own number is
                    // skipped, so the user never appears as someone to add.
                    if (contactsInfoList.get(i).getFriendType() == 0 && !phoneNumber.equals(contactsInfoList.get(i).getMobile())) {
                        notFriendList.add(contactsInfoList.get(i));
                    } else if (contactsInfoList.get(i).getFriendType() == 1) {
                        friendList.add(contactsInfoList.get(i));
                    }
                }
            }
            // Runs only when the batch had entries, and passes the accumulated lists, not just
            // this batch.
            getViewForList(notRegisterList, notFriendList, friendList, mobilesList);
        }


    }

    private void getViewForList(List<ContactsInfoEntity> notRegisterList, List<ContactsInfoEntity> notFriendList,
                                List<ContactsInfoEntity> friendList, List<ContactsMobilesEntity> mobilesList) {
        // A group gets a fresh adapter and count label only if it is non-empty; an empty group
        // keeps whatever its list view already showed.
        if (MiscUtils.isNotEmpty(friendList) && MiscUtils.isNotEmpty(mobilesList)) {
            adapterFriend = new ContactsTwoAdapter(this, friendList, mobilesList, FRIEND);
            lvYiXingFriend.setAdapter(adapterFriend);
            tvYiXingFriend.setText("有" + friendList.size() + "位");
        }

        if (MiscUtils.isNotEmpty(notFriendList) && MiscUtils.isNotEmpty(mobilesList)) {
            adapterNotFriend = new ContactsTwoAdapter(this, notFriendList, mobilesList, NOT_FRIEND);
            lvNotYiXingFriend.setAdapter(adapterNotFriend);
            tvNotYiXingFriend.setText("有" + notFriendList.size() + "位联系人还不是你的");
        }

        if (MiscUtils.isNotEmpty(notRegisterList) && MiscUtils.isNotEmpty(mobilesList)) {
            adapterNotRegister = new ContactsTwoAdapter(this, notRegisterList, mobilesList, NOT_REGISTER_FRIEND);
            lvContactsFriend.setAdapter(adapterNotRegister);
            tvContactsFriend.setText("有" + notRegisterList.size() + "位联系人还不在");
        }
    }

    @Override
    public void afterViews() {
        super.afterViews();
        manager = new FriendManagerImpl(this);
        Utils.startLoadingAnimation(loadingView);
        // Contacts are read off the UI thread; the loading view is stopped on the UI thread via
        // postOnUiThread.
        AlaConfig.execute(new Runnable() {
            public void run() {
                //后台读取联系人
                try {
                    getPhoneContacts();
                    getSIMContacts();
                    // With no numbers there is nothing to send, so only the animation is stopped.
                    if (MiscUtils.isEmpty(mobilesList)) {
                        AlaConfig.postOnUiThread(new Runnable() {
                            public void run() {
                                //返回主线程
                                Utils.stopLoadingAnimation(loadingView);
                            }
                        });
                    } else {
                        // This request is issued from inside the worker runnable.
                        getContacts();
                    }
                } catch (final Exception e) {
                    // Any failure while reading either provider ends loading without showing any
                    // groups.
                    AlaConfig.postOnUiThread(new Runnable() {
                        public void run() {
                            //返回主线程
                            Utils.stopLoadingAnimation(loadingView);
                        }
                    });
                }

            }

        });

    }

    private void getContacts() {
        // Only the first 50 numbers go in this request; onSuccess sends the rest.
        phoneNumbers = listToString(mobilesList);
        if (MiscUtils.isNotEmpty(phoneNumbers)) {
            ContactsParams params = new ContactsParams();
            params.setMobiles(phoneNumbers);
            manager.getContacts(params, ContactsActivity.this);
        }
    }

    @Override
    public void initListeners() {
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactsActivity.this.finish();
            }
        });
        lvYiXingFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both clickable groups open the same user card; they differ only in the
                // fast-click window (2000 ms here, 500 ms below).
                ContactsInfoEntity contactsInfoEntity = (ContactsInfoEntity) parent.getAdapter().getItem(position);
                if (contactsInfoEntity == null || OnlyOnClick.isFastClickCustom(2000L)) {
                    return;
                }
                new CardDialog(ContactsActivity.this, String.valueOf(contactsInfoEntity.getUserId()), 0).getDialog().show();
            }
        });

        lvNotYiXingFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactsInfoEntity contactsInfoEntity = (ContactsInfoEntity) parent.getAdapter().getItem(position);
                if (contactsInfoEntity == null || OnlyOnClick.isFastClickCustom(500L)) {
                    return;
                }
                new CardDialog(ContactsActivity.this, String.valueOf(contactsInfoEntity.getUserId()), 0).getDialog().show();
            }
        });

        // Unregistered contacts have no user id, so taps on this list do nothing.
        lvContactsFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onSuccess(ContactsEntity response) {
        if (response != null && MiscUtils.isNotEmpty(response.getResultList()) && MiscUtils.isNotEmpty(mobilesList)) {

            // The batch is merged before deciding on more requests, so the group views already
            // reflect the first 50 numbers.
            initListData(response.getResultList(), mobilesList);
            //超过50个号码时分批请求剩余号码
            if (mobilesList.size() > 50 && !isSecond && !isThird) {
                // Always true here because the outer test needs more than 50 numbers; this sends
                // indices 50 to 99, or up to the end if fewer.
                if (mobilesList.size() >= 50) {
                    phoneNumbers = listToStringTwo(mobilesList);
                    if (MiscUtils.isNotEmpty(phoneNumbers)) {
                        ContactsParams params = new ContactsParams();
                        params.setMobiles(phoneNumbers);
                        manager.getContacts(params, ContactsActivity.this);
                        isSecond = true;
                    }
                }

                // Clears isSecond and sets isThird instead, so later responses are still blocked
                // from batching. This sends indices 100 to 149.
                if (mobilesList.size() >= 100) {
                    isSecond = false;
                    phoneNumbers = listToStringThree(mobilesList);
                    if (MiscUtils.isNotEmpty(phoneNumbers)) {
                        ContactsParams params = new ContactsParams();
                        params.setMobiles(phoneNumbers);
                        manager.getContacts(params, ContactsActivity.this);
                        isThird = true;
                    }
                }

                // Worked example with 230 numbers: the first request covers 0–49. Its response
                // sends 50–99 and 100–149, then this loop sends 150–199 and 200–229, five requests
                // in all. With 80 numbers only 50–79 is added, and the loop does not run.
                for (int start = 150; start < mobilesList.size(); start += 50) {
                    ContactsParams params = new ContactsParams();
                    // listToString would also cap a sublist at 50 entries, but the bound already
                    // keeps each slice at 50 or fewer.
                    params.setMobiles(listToString(mobilesList.subList(start, Math.min(start + 50, mobilesList.size()))));
                    manager.getContacts(params, ContactsActivity.this);
                }

            } else {
                // Reached with 50 or fewer numbers, or by any response after the first, since a
                // flag is set by then. The animation stops on whichever response arrives first,
                // not after the last batch.
                Utils.stopLoadingAnimation(loadingView);
            }

        } else {
            Utils.stopLoadingAnimation(loadingView);
        }
    }

    @Override
    public void onFailure() {
        // A failed request only stops the animation; groups already shown stay, and no retry is
        // made.
        Utils.stopLoadingAnimation(loadingView);
    }


    /**
     * Joins the mobiles of at most the first 50 entries with commas, with no trailing comma.
     * Returns null for a null list and an empty string for an empty one.
     */
    public static String listToString(List<ContactsMobilesEntity> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        // For lists under 50 every entry is used; otherwise indices 0–49, matching the 50-number
        // batch size used in onSuccess.
        if (stringList.size() < 50) {
            for (ContactsMobilesEntity string : stringList) {
                if (flag) {
                    result.append(",");
                } else {
                    flag = true;
                }
                result.append(string.getMobiles().toString());
            }
        } else {
            for (int i = 0; i < 50; i++) {
                if (flag) {
                    result.append(",");
                } else {
                    flag = true;
                }
                result.append(stringList.get(i).getMobiles().toString());
            }
        }
        return result.toString();
    }

    /**
     * Joins entries from index 50 up to 99, or to the end if the list is shorter. A list of 50 or
     * fewer yields an empty string.
     */
    public static String listToStringTwo(List<ContactsMobilesEntity> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        if (stringList.size() < 100) {
            for (int i = 50; i < stringList.size(); i++) {
                if (flag) {
                    result.append(",");
                } else {
                    flag = true;
                }
                result.append(stringList.get(i).getMobiles().toString());
            }
        } else {
            for (int i = 50; i < 100; i++) {
                if (flag) {
                    result.append(",");
                } else {
                    flag = true;
                }
                result.append(stringList.get(i).getMobiles().toString());
            }
        }
        return result.toString();
    }

    /**
     * Joins entries from index 100 up to 149, or to the end, in the same comma format as
     * listToString.
     */
    public static String listToStringThree(List<ContactsMobilesEntity> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        if (stringList.size() < 150) {
            for (int i = 100; i < stringList.size(); i++) {
                if (flag) {
                    result.append(",");
                } else {
                    flag = true;
                }
                result.append(stringList.get(i).getMobiles().toString());
            }
        } else {
            for (int i = 100; i < 150; i++) {
                if (flag) {
                    result.append(",");
                } else {
                    flag = true;
                }
                result.append(stringList.get(i).getMobiles().toString());
            }
        }
        return result.toString();
    }

    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            try {
            // Rows with no number are skipped; the name may be missing and becomes an empty
            // string.
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);


                ContactsMobilesEntity mobilesEntity = new ContactsMobilesEntity();
                mobilesEntity.setNick(contactName == null ? "" : contactName.trim());
                // Only spaces are removed; other formatting characters in the number are kept as
                // stored.
                mobilesEntity.setMobiles(phoneNumber.replace(" ", ""));
                // Duplicates are detected with ContactsMobilesEntity.equals, so whether the same
                // number under two names is kept depends on that method.
                if (!mobilesList.contains(mobilesEntity)){
                    mobilesList.add(mobilesEntity);
                }
            }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws;
                // afterViews then catches the error.
                phoneCursor.close();
            }
        }
    }

    /**
     * "display_name" and "data1" are the name and number columns of the contacts phone table; the
     * same projection is reused for the SIM query.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            "display_name", "data1", "photo_id", "contact_id"};

    /**
     * Positions within PHONES_PROJECTION; changing the projection order requires changing these.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    private static final int PHONES_NUMBER_INDEX = 1;

    private static final int PHONES_PHOTO_ID_INDEX = 2;

    private static final int PHONES_CONTACT_ID_INDEX = 3;


    /**
     * 得到SIM卡联系人
     */
    private void getSIMContacts() {
        ContentResolver resolver = getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        // Queried after the phone contacts, so a SIM entry equal to one already read is not added
        // again.
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            try {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);


                ContactsMobilesEntity mobilesEntity = new ContactsMobilesEntity();
                mobilesEntity.setNick(contactName == null ? "" : contactName.trim());
                mobilesEntity.setMobiles(phoneNumber.replace(" ", ""));
                if (!mobilesList.contains(mobilesEntity)){
                    mobilesList.add(mobilesEntity);
                }

            }
            } finally {
                phoneCursor.close();
            }
        }
    }

}
