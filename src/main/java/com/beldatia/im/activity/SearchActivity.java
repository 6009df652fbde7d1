/*
 * Runs one search screen in several modes picked by the "jumpTag" intent extra, and starts new
 * copies of itself to move between modes. In the default mode, each keystroke searches local
 * friend and society tables through FriendDb and GroupSocietyDb, shows at most three hits per
 * section, and starts a society sync with the server in the background. The ID and name modes send
 * the keyword to the server through the user and society managers, and the name mode adds more
 * pages on pull-up. getLayoutId must run before initViews, afterViews and initListeners, because
 * it sets jumpTag and the seed lists that those methods branch on. userTotalList and
 * tribeTotalList back the two adapters and are shared by the text watcher, the click handlers and
 * the server callbacks.
 */
package com.beldatia.im.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.find.SocietyCardActivity;
import com.beldatia.im.adapter.SearchSocietyAdapter;
import com.beldatia.im.adapter.SearchUserAdapter;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.db.SynchronizationDb;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.entity.SynchronizationEntity;
import com.beldatia.im.helper.ConversationHelper;
import com.beldatia.im.libapi.impl.friend.params.SearchUserPost;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyListEntity;
import com.beldatia.im.libapi.pojo.SearchSocietyDataEntity;
import com.beldatia.im.libapi.pojo.SearchUserEntity;
import com.beldatia.im.libapi.pojo.SearchUserListEntity;
import com.beldatia.im.libapi.vo.group.GroupSocietyPost;
import com.beldatia.im.libapi.vo.group.SearchSocietyPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.manager.impl.friend.SearchUserManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SearchSocietyUI;
import com.beldatia.im.libmanager.uiinterface.SocietyGroupUI;
import com.beldatia.im.libmanager.uiinterface.friend.SearchUserUI;
import com.beldatia.im.util.ConversationUtils;
import com.beldatia.im.util.SoftKeyboardUtils;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own callback for the society sync (SocietyGroupUI), the server user search
 * (SearchUserUI) and every clickable view, so all of these results land back in the same list
 * fields.
 */
public class SearchActivity extends AlaBaseActivity implements SocietyGroupUI, SearchUserUI, View.OnClickListener {
    private ImageButton btnBack, btnDelete;
    private TextView btnSearchUser, btnSearchSociety, tvTribeIDKeyWord, tvTribeKeyWord, tvEmpty;
    private EditText editSearch;
    private LinearLayout layoutSearch, layoutSearchUser, layoutSearchTribeID, layoutCheckMoreUser, layoutCheckMoreSociety;
    private TextView tvUserKeyWord, tvUserTitle, tvTribeTitle;
    private RelativeLayout layoutSearchTribe;
    private ListView mUserList, mSocietyList;
    private PullToRefreshListView pullToRefreshListView;
    private SearchUserAdapter userAdapter;
    private SearchSocietyAdapter tribeAdapter;
    /**
     * Gates all local database lookups: the keyword must be only ASCII letters, digits or
     * characters in the CJK Unified Ideographs range U+4E00 to U+9FA5. For example, "ab c" fails
     * because of the space, while "abc" passes.
     */
    private final String regularNormal = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
    /**
     * A letter followed by five or more lowercase letters or digits, so six characters at minimum.
     * "abc123" matches and "ab12" does not. Together with the phone pattern, it decides whether
     * the "search user on server" row is offered.
     */
    private final String regularUserID = "^[a-zA-Z][a-z0-9]{5,}$";
    /**
     * The same shape as regularUserID with a lower minimum of three characters, such as "a12". It
     * only adds a lookup by user number to the local friend search.
     */
    private final String regularUserNo = "^[a-zA-Z][a-z0-9]{2,}$";
    /**
     * Exactly eleven digits starting with 1, such as "13800000000". This is the second way to
     * qualify for the server user search row.
     */
    private final String regularPhoneNo = "^1[0-9]{10}$";
    /**
     * A letter followed by three or more letters or digits, so four characters at minimum. It
     * enables both the "search society by ID" row and the local lookup by channel.
     */
    private final String regularChannel = "^[a-zA-Z][a-zA-Z0-9]{3,}$";
    /**
     * Modes carried in the "jumpTag" extra. Zero is the entry screen, 1 and 2 list the full local
     * results passed in by "check more", 3 and 4 query the server by ID, and 5 queries it by name
     * with paging.
     */
    private static final int SEARCH_DEFAULT = 0;
    private static final int SEARCH_USER_LOCAL = 1;
    private static final int SEARCH_SOCIETY_LOCAL = 2;
    private static final int SEARCH_USER_ID = 3;
    private static final int SEARCH_SOCIETY_ID = 4;
    public static final int SEARCH_SOCIETY_NAME = 5;
    /**
     * Set once in getLayoutId and read by every later branch to decide which rows, listeners and
     * requests are active.
     */
    private int jumpTag = 0;
    /**
     * tribeTotalList is the list the society adapter shows. The other three hold what each local
     * lookup (by name, channel and label) found for the current keyword, before they are merged.
     */
    private List<GroupSocietyEntity> tribeTotalList = new ArrayList<>(), tribeNickList = new ArrayList<>(), tribeChannelList = new ArrayList<>(),
            tribeLabelList = new ArrayList<>();
    /**
     * userTotalList is the list the user adapter shows. The other three hold local friend hits by
     * remark, nickname and user number, which are merged into it.
     */
    private List<FriendEntity> userTotalList = new ArrayList<>(), listRemark = new ArrayList<>(), listNick = new ArrayList<>(), listUserNo = new ArrayList<>();
    /**
     * Keeps the full de-duplicated local result from before the three-item cap, so "check more"
     * can pass every hit to the next screen.
     */
    private HashSet<GroupSocietyEntity> hashSetTribe;
    private HashSet<FriendEntity> hashSetUser;
    private FriendDb friendDb;
    private SearchUserManagerImpl userManager;
    private GroupSocietyDb groupSocietyDb;
    private FindManagerImpl societyManager;
    /**
     * Shared by the background society sync paging and by the name-search paging. Both update them
     * from server responses.
     */
    private int currentPage = 1, totalPage = 1;
    /**
     * keyWords mirrors the search box after each keystroke and starts from the "keyWords" extra.
     * openImId is read from preferences and is needed before a society sync request is sent.
     */
    private String openImId, keyWords = "";
    /**
     * The stored sync record for societies (type 1). onSuccess uses it to choose between handling
     * an incremental sync and a full sync.
     */
    private SynchronizationEntity societySyc;

    @Override
    public int getLayoutId() {
        // Reads the launch extras here, not in initViews, because the view setup that follows
        // depends on jumpTag and on the seed lists.
        Intent intent = getIntent();

        if (intent != null) {
            jumpTag = intent.getIntExtra("jumpTag", SEARCH_DEFAULT);
            if (jumpTag == SEARCH_USER_LOCAL) {
                // The seed list only replaces the empty default when it has items, so the adapters
                // never receive null.
                List<FriendEntity> userList = (List<FriendEntity>) intent.getSerializableExtra("userList");
                if (MiscUtils.isNotEmpty(userList)) {
                    this.userTotalList = userList;
                }
            } else if (jumpTag == SEARCH_SOCIETY_LOCAL) {
                List<GroupSocietyEntity> tribeList = (List<GroupSocietyEntity>) intent.getSerializableExtra("tribeList");
                if (MiscUtils.isNotEmpty(tribeList)) {
                    this.tribeTotalList = tribeList;
                }
            }
            // An absent or empty keyword leaves keyWords as "", which the later non-empty checks
            // treat as "do not search".
            String keyWord = intent.getStringExtra("keyWords");
            if (MiscUtils.isNotEmpty(keyWord)) {
                this.keyWords = keyWord;
            }
        }
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        super.initViews();
        btnBack = (ImageButton) findViewById(R.id.image_back);
        btnDelete = (ImageButton) findViewById(R.id.icon_delete);
        tvEmpty = (TextView) findViewById(R.id.tv_empty_info);
        editSearch = (EditText) findViewById(R.id.edit_search);

        layoutSearch = (LinearLayout) findViewById(R.id.layout_search_btn);
        // The two entry buttons are looked up only in the default mode, and initListeners uses the
        // same check, so they stay null and untouched in every other mode.
        if (jumpTag == SEARCH_DEFAULT) {
            btnSearchUser = (TextView) findViewById(R.id.tv_search_user);
            btnSearchSociety = (TextView) findViewById(R.id.tv_search_society);

            layoutSearch.setVisibility(View.VISIBLE);
        } else {
            layoutSearch.setVisibility(View.GONE);
        }

        layoutSearchUser = (LinearLayout) findViewById(R.id.layout_search_user);
        tvUserKeyWord = (TextView) findViewById(R.id.tv_user_keyword);
        tvUserTitle = (TextView) findViewById(R.id.tv_title_user);
        mUserList = (ListView) findViewById(R.id.result_list_user);
        layoutCheckMoreUser = (LinearLayout) findViewById(R.id.layout_check_more_user);

        layoutSearchTribeID = (LinearLayout) findViewById(R.id.layout_search_society_id);
        layoutSearchTribe = (RelativeLayout) findViewById(R.id.layout_search_society);
        tvTribeTitle = (TextView) findViewById(R.id.tv_title_society);
        tvTribeIDKeyWord = (TextView) findViewById(R.id.tv_tribe_id_keyword);
        tvTribeKeyWord = (TextView) findViewById(R.id.tv_tribe_keyword);

        layoutCheckMoreSociety = (LinearLayout) findViewById(R.id.layout_check_more_society);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.result_list_society);
        // Only the server name search supports pull-up paging. In every other mode, pulling is
        // turned off so the society list behaves like a plain list.
        if (jumpTag == SEARCH_SOCIETY_NAME) {
            pullToRefreshListView.setPullToRefreshEnabled(true);
            pullToRefreshListView.setShowIndicator(true);
            pullToRefreshListView.setDisableLoadingImage(true);
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
            pullToRefreshListView.setDisableScrollingWhileRefreshing(false);
            pullToRefreshListView.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing));
        } else {
            pullToRefreshListView.setPullToRefreshEnabled(false);
        }

        // The adapter, item clicks and scroll tracking all go to the inner ListView that the
        // pull-to-refresh wrapper holds, not to the wrapper.
        mSocietyList = pullToRefreshListView.getRefreshableView();
    }

    @Override
    public void afterViews() {
        super.afterViews();

        friendDb = FriendDb.getInstance();
        groupSocietyDb = GroupSocietyDb.getInstance();
        societyManager = new FindManagerImpl(this);

        openImId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_open_im_id", "");

        // Both adapters are built on the same list objects the activity holds, so they start with
        // any seed list from getLayoutId.
        userAdapter = new SearchUserAdapter(SearchActivity.this, userTotalList, keyWords);
        mUserList.setAdapter(userAdapter);
        userAdapter.notifyDataSetChanged();

        tribeAdapter = new SearchSocietyAdapter(this, tribeTotalList, jumpTag, keyWords);
        mSocietyList.setAdapter(tribeAdapter);
        tribeAdapter.notifyDataSetChanged();

        // Section titles appear only if a seed list was passed in. Server modes usually start
        // empty and show their titles later or not at all.
        if (jumpTag == SEARCH_USER_LOCAL || jumpTag == SEARCH_USER_ID) {
            if (MiscUtils.isNotEmpty(userTotalList)) {
                tvUserTitle.setVisibility(View.VISIBLE);
            }
        } else if (jumpTag == SEARCH_SOCIETY_LOCAL || jumpTag == SEARCH_SOCIETY_ID || jumpTag == SEARCH_SOCIETY_NAME) {
            if (MiscUtils.isNotEmpty(tribeTotalList)) {
                tvTribeTitle.setVisibility(View.VISIBLE);
            }

            // The local "check more" society list gets its height recomputed here because its rows
            // are already known at this point.
            if (jumpTag == SEARCH_SOCIETY_LOCAL) {
                Utils.setListViewHeightBasedOnChildren(mSocietyList);
            }
        }

        // Fills the box with the passed keyword and puts the cursor at its end. In the default
        // mode the box starts blank.
        if (jumpTag != SEARCH_DEFAULT && MiscUtils.isNotEmpty(keyWords)) {
            editSearch.setText(keyWords);
            editSearch.setSelection(keyWords.length());
        }


        // Each mode starts its own work: the default screen refreshes the local society table from
        // the server, and the ID or name modes send their query at once when a keyword was passed
        // in.
        if (jumpTag == SEARCH_DEFAULT) {
            getSocietyList();
        } else if (jumpTag == SEARCH_USER_ID) {
            if (MiscUtils.isNotEmpty(keyWords)) {
                searchFriends(keyWords);
            }
        } else if (jumpTag == SEARCH_SOCIETY_ID || jumpTag == SEARCH_SOCIETY_NAME) {
            if (MiscUtils.isNotEmpty(keyWords)) {
                // currentPage is still 1 at this point, so this always asks for page "1".
                getSearchTrible("" + currentPage);
            }
        }

        if (jumpTag == SEARCH_DEFAULT) {
            //显示软键盘
            SoftKeyboardUtils.showSoftKeyboard(editSearch);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Matches the lookup in initViews, because these buttons are bound only in the default
        // mode.
        if (jumpTag == SEARCH_DEFAULT) {
            btnSearchUser.setOnClickListener(this);
            btnSearchSociety.setOnClickListener(this);
        }

        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        layoutSearchUser.setOnClickListener(this);
        layoutSearchTribe.setOnClickListener(this);
        layoutSearchTribeID.setOnClickListener(this);
        layoutCheckMoreUser.setOnClickListener(this);
        layoutCheckMoreSociety.setOnClickListener(this);

        // Keeps the society list pinned to the bottom only while the user is already at the end,
        // so rows added by pull-up stay in view. For example, with 10 rows, first visible 6 and 4
        // visible, 6 + 4 == 10 selects ALWAYS_SCROLL. With first visible 2, it is set to DISABLED.
        mSocietyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The checks for zero visible rows and for all rows visible cover short lists that
                // cannot scroll, which count as being at the bottom.
                if (visibleItemCount == 0 || visibleItemCount == totalItemCount || firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (mSocietyList.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
                        mSocietyList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                } else {
                    if (mSocietyList.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_DISABLED) {
                        mSocietyList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    }
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down has nothing to load, so it just closes the refresh indicator.
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.onRefreshComplete(false, false);
                    }
                });
            }

            @Override
            public void onPullUpToRefresh() {
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for the next page only in the name mode while pages remain. For
                        // example, currentPage 2 of totalPage 5 requests "3". In any other case,
                        // the indicator is closed so it does not spin forever.
                        if (jumpTag == SEARCH_SOCIETY_NAME && currentPage < totalPage) {
                            getSearchTrible("" + (currentPage + 1));
                        } else {
                            pullToRefreshListView.onRefreshComplete(false, false);
                        }
                    }
                });
            }
        });

        mUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Turns the adapter-view position into an index into userTotalList by removing the
                // header rows, and ignores taps on headers or outside the list.
                int realPosition = position - mUserList.getHeaderViewsCount();
                if (!MiscUtils.isNotEmpty(userTotalList) || realPosition < 0 || realPosition >= userTotalList.size()) {
                    return;
                }
                FriendEntity entity = userTotalList.get(realPosition);
                if (entity == null || !MiscUtils.isNotEmpty("" + entity.getUserId())) {
                    return;
                }
                String hisId = "" + entity.getUserId();
                // Only an undeleted friend (friendType 1) reacts to a tap. With a local P2P
                // conversation, it opens chat type "000" with the friend's nick as the title.
                // Without one, it shows a card dialog for the user id. Other rows do nothing.
                if (entity.getFriendType() == 1 && entity.getIsDelete() != 1) {
                    YWConversation conversation = ConversationHelper.getInstance().getP2PConversationByOpenImId(userTotalList.get(position).getOpenimId());
                    if (conversation != null) {
                        Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
                        intent.putExtra("chat_top_bar_name", entity.getNick());
                        intent.putExtra("extra_chat_type", "000");
                        intent.putExtra("conversationId", conversation.getConversationId());
                        startActivity(intent);
                    } else {
                        new CardDialog(SearchActivity.this, hisId, 0).getDialog().show();
                    }
                }
            }
        });

        mSocietyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The same header offset and bounds check as the user list, applied to
                // tribeTotalList.
                int realPosition = position - mSocietyList.getHeaderViewsCount();
                if (!MiscUtils.isNotEmpty(tribeTotalList) || realPosition < 0 || realPosition >= tribeTotalList.size()) {
                    return;
                }
                GroupSocietyEntity groupEntity = tribeTotalList.get(realPosition);
                if (groupEntity == null) {
                    return;
                }
                String openimGroupId = groupEntity.getOpenimGroupId();
                // Joined societies open a tribe chat (type "004"). Other societies open
                // SocietyCardActivity with the group id. In either case, nothing starts if the
                // group id is empty.
                if (ConversationUtils.isMySociety(openimGroupId)) {
                    String tribeName;
                    // Server name-search results pass their name through Utils.splitSuccessName
                    // before it becomes the chat title. Local results use the stored name as is.
                    if (jumpTag == SEARCH_SOCIETY_NAME) {
                        tribeName = Utils.splitSuccessName(groupEntity.getName());
                    } else {
                        tribeName = groupEntity.getName();
                    }

                    final Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
                    intent.putExtra("extra_chat_type", "004");
                    intent.putExtra("conversationType", YWConversationType.Tribe.getValue());

                    if (MiscUtils.isNotEmpty(openimGroupId) && MiscUtils.isNotEmpty(tribeName)) {
                        // The group id is parsed as a decimal long, and parseLong throws
                        // NumberFormatException on anything else.
                        intent.putExtra("extraTribeId", Long.parseLong(openimGroupId));
                        intent.putExtra("chat_top_bar_name", tribeName);
                        startActivity(intent);
                    }
                } else {
                    Intent intentCard = new Intent(SearchActivity.this, SocietyCardActivity.class);
                    if (MiscUtils.isNotEmpty(openimGroupId)) {
                        intentCard.putExtra("EXTRAS_GROUP_ID", openimGroupId);
                        startActivity(intentCard);
                    }
                }
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds both result sections from scratch. It clears the shown
                // lists, hides the empty message and then either searches or resets the screen.
                keyWords = "" + s;
                if (MiscUtils.isNotEmpty(userTotalList)) {
                    userTotalList.clear();
                }
                if (MiscUtils.isNotEmpty(tribeTotalList)) {
                    tribeTotalList.clear();
                }

                if (tvEmpty.getVisibility() == View.VISIBLE) {
                    tvEmpty.setVisibility(View.GONE);
                }

                if (MiscUtils.isNotEmpty(keyWords)) {
                    layoutSearch.setVisibility(View.GONE);
                    // The server user row appears only in the default and user-ID modes, and only
                    // for a keyword shaped like a user ID or phone number. For example, "abc123"
                    // or "13800000000" shows it, while "ab" hides it.
                    if ((jumpTag == SEARCH_DEFAULT || jumpTag == SEARCH_USER_ID ) && (MiscUtils.checkKeyWordsByRegular(keyWords, regularUserID)
                            || MiscUtils.checkKeyWordsByRegular(keyWords, regularPhoneNo))) {
                        layoutSearchUser.setVisibility(View.VISIBLE);
                        tvUserKeyWord.setText(keyWords);
                    } else {
                        layoutSearchUser.setVisibility(View.GONE);
                    }

                    // The society-ID row needs the channel shape in the default or society-ID
                    // mode. "team1" qualifies and "ab1" does not.
                    if ((jumpTag == SEARCH_DEFAULT || jumpTag == SEARCH_SOCIETY_ID) && MiscUtils.checkKeyWordsByRegular(keyWords, regularChannel)) {
                        layoutSearchTribeID.setVisibility(View.VISIBLE);
                        tvTribeIDKeyWord.setText(keyWords);
                    } else {
                        layoutSearchTribeID.setVisibility(View.GONE);
                    }

                    // The society-name row is offered for any non-empty keyword in these two
                    // modes. It is never hidden here, only in the empty-keyword branch.
                    if (jumpTag == SEARCH_DEFAULT || jumpTag == SEARCH_SOCIETY_NAME) {
                        layoutSearchTribe.setVisibility(View.VISIBLE);
                        tvTribeKeyWord.setText(keyWords);
                    }

                    // Local lookups run only for keywords that match regularNormal. Others still
                    // get the server rows above, but their result sections stay empty.
                    if (MiscUtils.checkKeyWordsByRegular(keyWords, regularNormal)) {
                        if (jumpTag == SEARCH_DEFAULT || jumpTag == SEARCH_USER_LOCAL) {
                            // A friend found by both remark and nick is added twice here. The
                            // HashSet step below removes the repeat.
                            listRemark = friendDb.getListByRemark(keyWords);
                            listNick = friendDb.getListByNick(keyWords);
                            userTotalList.addAll(listRemark);
                            userTotalList.addAll(listNick);

                            if (MiscUtils.checkKeyWordsByRegular(keyWords, regularUserNo)) {
                                listUserNo = friendDb.getListByUserNo(keyWords);
                                userTotalList.addAll(listUserNo);
                            }
                        }

                        if (jumpTag == SEARCH_DEFAULT || jumpTag == SEARCH_SOCIETY_LOCAL) {
                            // These four exact keywords return from the whole callback. The
                            // society lookup, the adapter refresh and the height update below are
                            // skipped for them, so the sections keep their cleared-but-not-redrawn
                            // state.
                            if (keyWords.equals("0") || keyWords.equals("00") || keyWords.equals("004") || keyWords.equals("004_")) {
                                return;
                            }
                            tribeNickList = groupSocietyDb.getTribeListByName(keyWords);
                            tribeTotalList.addAll(tribeNickList);

                            // The channel lookup runs only for channel-shaped keywords. The name
                            // and label lookups run for any keyword that passed regularNormal.
                            if (MiscUtils.checkKeyWordsByRegular(keyWords, regularChannel)) {
                                tribeChannelList = groupSocietyDb.getTribeListByChannel(keyWords);
                                tribeTotalList.addAll(tribeChannelList);
                            }

                            tribeLabelList = groupSocietyDb.getTribeListByLabel(keyWords);
                            tribeTotalList.addAll(tribeLabelList);
                        }

                    }

                    // Duplicates are removed through a HashSet, so the result depends on the
                    // entities' equals and hashCode, and the list order after this step is not the
                    // order the lookups found. In the default mode, more than three hits are cut
                    // to the first three and "check more" is shown. For example, five unique
                    // friends show three rows and the link.
                    if (MiscUtils.isNotEmpty(userTotalList)) {
                        tvUserTitle.setVisibility(View.VISIBLE);
                        hashSetUser = new HashSet<>(userTotalList);
                        userTotalList.clear();
                        userTotalList.addAll(hashSetUser);
                        if (jumpTag == SEARCH_DEFAULT && userTotalList.size() > 3) {
                            userTotalList = userTotalList.subList(0, 3);
                            layoutCheckMoreUser.setVisibility(View.VISIBLE);
                        } else {
                            layoutCheckMoreUser.setVisibility(View.GONE);
                        }
                        // A new adapter is needed because userTotalList may now be a different
                        // object (the subList), and the old adapter would still hold the previous
                        // reference.
                        userAdapter = new SearchUserAdapter(SearchActivity.this, userTotalList, keyWords);
                        mUserList.setAdapter(userAdapter);
                        userAdapter.notifyDataSetChanged();
                    } else {
                        tvUserTitle.setVisibility(View.GONE);
                        layoutCheckMoreUser.setVisibility(View.GONE);
                        // With no hits, the existing adapter is pointed at the emptied list so
                        // stale rows disappear.
                        userAdapter.update(userTotalList, keyWords);
                        userAdapter.notifyDataSetChanged();
                    }

                    // The same de-duplication, three-item cap and adapter swap as the user
                    // section, applied to societies.
                    if (MiscUtils.isNotEmpty(tribeTotalList)) {
                        tvTribeTitle.setVisibility(View.VISIBLE);
                        hashSetTribe = new HashSet<>(tribeTotalList);
                        tribeTotalList.clear();
                        tribeTotalList.addAll(hashSetTribe);
                        if (jumpTag == SEARCH_DEFAULT && tribeTotalList.size() > 3) {
                            tribeTotalList = tribeTotalList.subList(0, 3);
                            layoutCheckMoreSociety.setVisibility(View.VISIBLE);
                        } else {
                            layoutCheckMoreSociety.setVisibility(View.GONE);
                        }
                        tribeAdapter = new SearchSocietyAdapter(SearchActivity.this, tribeTotalList, jumpTag, keyWords);
                        mSocietyList.setAdapter(tribeAdapter);
                        tribeAdapter.notifyDataSetChanged();
                    } else {
                        tvTribeTitle.setVisibility(View.GONE);
                        layoutCheckMoreSociety.setVisibility(View.GONE);
                        tribeAdapter.update(tribeTotalList, keyWords);
                        tribeAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An emptied box restores the default entry buttons, hides all three server
                    // rows and both sections, and redraws the adapters with the cleared lists.
                    if (jumpTag == SEARCH_DEFAULT) {
                        layoutSearch.setVisibility(View.VISIBLE);
                    }

                    layoutSearchUser.setVisibility(View.GONE);
                    layoutSearchTribeID.setVisibility(View.GONE);
                    layoutSearchTribe.setVisibility(View.GONE);

                    tvUserTitle.setVisibility(View.GONE);
                    layoutCheckMoreUser.setVisibility(View.GONE);
                    userAdapter.update(userTotalList, keyWords);
                    userAdapter.notifyDataSetChanged();
                    tvTribeTitle.setVisibility(View.GONE);
                    layoutCheckMoreSociety.setVisibility(View.GONE);
                    tribeAdapter.update(tribeTotalList, keyWords);
                    tribeAdapter.notifyDataSetChanged();
                }
                // Runs after every keystroke that reaches this point, because the society list's
                // row count changes with each search.
                Utils.setListViewHeightBasedOnChildren(mSocietyList);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                // The slide-back animation is used only for the sub-modes, which were opened with
                // a slide-in transition.
                if (jumpTag != SEARCH_DEFAULT) {
                    overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                }
                break;
            case R.id.icon_delete:
                // Clearing the box triggers the text watcher's empty-keyword branch, which resets
                // the whole screen.
                editSearch.setText("");
                break;
            case R.id.layout_search_user:
                // Inside the user-ID screen, the row runs the server search directly. Elsewhere,
                // it opens a new user-ID screen that starts the search with the current text.
                if (jumpTag == SEARCH_USER_ID) {
                    searchFriends(keyWords);
                } else {
                    Intent intentSearchUser = new Intent(SearchActivity.this, SearchActivity.class);
                    intentSearchUser.putExtra("jumpTag", SEARCH_USER_ID);
                    intentSearchUser.putExtra("keyWords", "" + editSearch.getText());
                    startActivity(intentSearchUser);
                }
                break;
            case R.id.layout_search_society_id:
                // Both society rows follow the same pattern: run page "1" in place when already in
                // the matching mode, otherwise open that mode with the current text.
                if (jumpTag == SEARCH_SOCIETY_ID) {
                    getSearchTrible("1");
                } else {
                    Intent intentTribeID = new Intent(SearchActivity.this, SearchActivity.class);
                    intentTribeID.putExtra("jumpTag", SEARCH_SOCIETY_ID);
                    intentTribeID.putExtra("keyWords", "" + editSearch.getText());
                    startActivity(intentTribeID);
                }
                break;
            case R.id.layout_search_society:
                if (jumpTag == SEARCH_SOCIETY_NAME) {
                    getSearchTrible("1");
                } else {
                    Intent intentSearchTribe = new Intent(SearchActivity.this, SearchActivity.class);
                    intentSearchTribe.putExtra("jumpTag", SEARCH_SOCIETY_NAME);
                    intentSearchTribe.putExtra("keyWords", "" + editSearch.getText());
                    startActivity(intentSearchTribe);
                }
                break;
            case R.id.layout_check_more_user:
                Intent intentUser = new Intent(SearchActivity.this, SearchActivity.class);
                intentUser.putExtra("jumpTag", SEARCH_USER_LOCAL);
                // Sends the full de-duplicated set from before the three-item cap as a
                // Serializable ArrayList. The next screen reads it back as "userList" in
                // getLayoutId.
                intentUser.putExtra("userList", new ArrayList<>(hashSetUser));
                intentUser.putExtra("keyWords", "" + editSearch.getText());
                startActivity(intentUser);
                break;
            case R.id.layout_check_more_society:
                Intent intentTribe = new Intent(SearchActivity.this, SearchActivity.class);
                intentTribe.putExtra("jumpTag", SEARCH_SOCIETY_LOCAL);
                intentTribe.putExtra("tribeList", new ArrayList<>(hashSetTribe));
                intentTribe.putExtra("keyWords", "" + editSearch.getText());
                startActivity(intentTribe);
                break;
            case R.id.tv_search_user:
                // The entry buttons open the server-search modes with no keyword, so those screens
                // wait for the user to type.
                Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                intent.putExtra("jumpTag", SEARCH_USER_ID);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
            case R.id.tv_search_society:
                Intent intentSociety = new Intent(SearchActivity.this, SearchActivity.class);
                intentSociety.putExtra("jumpTag", SEARCH_SOCIETY_NAME);
                startActivity(intentSociety);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
        }
    }

    private void getSocietyList() {
        // A stored timestamp other than "0" asks the server only for changes since that time. A
        // missing record or "0" requests a full download starting from page 1.
        societySyc = SynchronizationDb.getInstance().getSynchronization(1L);
        if (societySyc != null && !"0".equals(societySyc.getTime())) {
            getSocietyListFromServer(1, societySyc.getTime());
        } else {
            getSocietyListFromServer(1, "0");
        }
    }

    private void getSocietyListFromServer(int page, String time) {
        // Without a stored open IM id, no request is sent and the local society table is left as
        // it is.
        if (MiscUtils.isNotEmpty(openImId)) {
            GroupSocietyPost post = new GroupSocietyPost();
            post.setTargetOpenimId(openImId);
            post.setTimestamp(time);
            post.setPageNo(page);
            societyManager.getSocietyList(post, this);
        }
    }

    @Override
    public void onSuccess(FetchMoreResponse<GroupSocietyListEntity> response) {
        // An empty or missing page leaves the database and the sync record untouched.
        List<GroupSocietyEntity> societyInfoList = response != null ? response.getData().getSocietyInfoList() : null;
        if (response != null && MiscUtils.isNotEmpty(societyInfoList)) {
            // In incremental mode, each returned society is saved, or removed when it carries
            // isDelete == 1. The server's next timestamp is then stored as the new sync point for
            // this account.
            if (societySyc != null && !"0".equals(societySyc.getTime())) {
                for (GroupSocietyEntity group : societyInfoList) {
                    if (group.getIsDelete() != 1) {
                        GroupSocietyDb.getInstance().saveSocietyGroup(group);
                    } else {
                        GroupSocietyDb.getInstance().deleteGroupSocietyByOpenImId(group.getOpenimGroupId());
                    }
                }
                SynchronizationEntity syc = new SynchronizationEntity();
                syc.setTime(String.valueOf(response.getData().getNextTimestamp()));
                String userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
                syc.setAccountId(userId);
                syc.setType(1L);
                SynchronizationDb.getInstance().saveSynchronization(syc);
            } else {
                // In full mode, the next page is requested before this page is saved. For example,
                // page 1 of 3 sets currentPage to 2 and requests page 2. This branch stores no
                // sync record.
                currentPage = response.getData().getPageNo();
                totalPage = response.getData().getTotalPage();
                if (currentPage < totalPage) {
                    currentPage++;
                    getSocietyListFromServer(currentPage, "0");
                }
                GroupSocietyDb.getInstance().saveSocietyGroupList(societyInfoList);
            }
        }
    }

    /**
     * Each extra page is saved, and the next one is requested while pages remain. After the last
     * page, the server's next timestamp is stored so the next screen opening syncs incrementally.
     */
    @Override
    public void loadSuccessMore(FetchMoreResponse<GroupSocietyListEntity> data) {
        if (data != null && MiscUtils.isNotEmpty(data.getData().getSocietyInfoList())) {
            GroupSocietyDb.getInstance().saveSocietyGroupList(data.getData().getSocietyInfoList());
            currentPage = data.getData().getPageNo();
            totalPage = data.getData().getTotalPage();
            if (currentPage < totalPage) {
                currentPage++;
                getSocietyListFromServer(currentPage, "0");
            } else {
                SynchronizationEntity syc = new SynchronizationEntity();
                syc.setTime(String.valueOf(data.getData().getNextTimestamp()));
                String userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
                syc.setAccountId(userId);
                syc.setType(1L);
                SynchronizationDb.getInstance().saveSynchronization(syc);
            }
        }
    }

    @Override
    public void onSocietyFailure() {
        UIUtils.showToast("获取社群信息失败");
    }

    /**
     * A new manager is created for each search. The keyword is sent as the account number with the
     * method name "searchUser", and results come back through onSuccess(SearchUserListEntity) or
     * onFailure.
     */
    private void searchFriends(String searchNo) {
        userManager = new SearchUserManagerImpl(this, this);
        SearchUserPost searchUserPost = new SearchUserPost();
        searchUserPost.setMethod("searchUser");
        searchUserPost.setAccountNo(searchNo);
        userManager.searchUser(searchUserPost);
    }

    @Override
    public void onSuccess(final SearchUserListEntity response) {
        final List<SearchUserEntity> userList = response != null ? response.getUserList() : null;
        // A missing or empty result hides the user title and shows the empty message, while
        // keeping whatever the list showed before.
        if (response == null || !MiscUtils.isNotEmpty(userList)) {
            tvUserTitle.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        AlaConfig.postOnUiThread(new Runnable() {
            public void run() {
                tvEmpty.setVisibility(View.GONE);
                // Server hits replace userTotalList and are turned into FriendEntity rows so the
                // same adapter and click handler can show them.
                userTotalList = getFriendList(userList);
                userAdapter.update(userTotalList, keyWords);
                userAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onFailure() {
        MiscUtils.showMessageToast("获取用户信息失败");
    }

    /**
     * A hit that is already a local friend uses the stored record, keeping fields such as
     * friendType. Other hits get a new entity filled with only the six copied profile fields.
     */
    private List<FriendEntity> getFriendList(List<SearchUserEntity> userList) {
        List<FriendEntity> friendEntityList = new ArrayList<>();
        for (SearchUserEntity searchUserEntity : userList) {
            FriendEntity friendEntity = new FriendEntity();
            FriendEntity friendByUserId = friendDb.getFriendByUserId("" + searchUserEntity.getUserId());
            if (friendByUserId != null) {
                friendEntity = friendByUserId;
            } else {
                friendEntity.setGender(searchUserEntity.getGender());
                friendEntity.setIconUrl(searchUserEntity.getIconUrl());
                friendEntity.setNick(searchUserEntity.getNick());
                friendEntity.setOpenimId(searchUserEntity.getOpenimId());
                friendEntity.setUserId(searchUserEntity.getUserId());
                friendEntity.setUserNo(searchUserEntity.getUserNo());
            }
            friendEntityList.add(friendEntity);
        }
        return friendEntityList;
    }

    /**
     * The keyword comes from the box at call time, not from keyWords, and the page number is sent
     * as a string.
     */
    private void getSearchTrible(String pageNo) {
        SearchSocietyPost post = new SearchSocietyPost();
        post.setKeyWord("" + editSearch.getText());
        post.setPageNo(pageNo);
        societyManager.getSearchSocietyList(post, new SearchSocietyUI() {
            @Override
            public void onSuccess(SearchSocietyDataEntity response) {
                // The pull-up indicator is closed first, so it stops on every outcome, including a
                // null response.
                pullToRefreshListView.onRefreshComplete(false, false);
                if (response == null) {
                    return;
                }

                if (MiscUtils.isNotEmpty(response.getResultList())) {
                    currentPage = response.getPageNo();
                    totalPage = response.getTotalPage();
                    // Page 1 replaces the shown list and later pages append to it. For example, a
                    // second pull-up that returns page 3 adds those rows after pages 1 and 2.
                    if (currentPage == 1) {
                        tribeTotalList = response.getResultList();
                    } else {
                        tribeTotalList.addAll(response.getResultList());
                    }
                    tribeAdapter.update(tribeTotalList, keyWords);
                    tribeAdapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(View.GONE);
                    Utils.setListViewHeightBasedOnChildren(mSocietyList);
                } else {
                    // An empty result hides the society title and shows the empty message.
                    tvTribeTitle.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                // The indicator is closed here too, so a failed page does not leave it spinning.
                pullToRefreshListView.onRefreshComplete(false, false);
                MiscUtils.showMessageToast("搜索社群信息失败");
            }
        });
    }

}
