/*
 * Drives a discovery screen where the user browses societies as a row of channel numbers on a
 * rotating wheel. Find results collect in findList, and targetKey marks the item that showData
 * displays along with up to two neighbours on each side. A search starts from afterViews, from a
 * shake after a four-second delay, or from picking letters on three BandView wheels, and
 * requestWheelData either restarts or pages these searches through the shared post object. The
 * loading view stays up until the find, friend-list and global-config requests have each answered
 * once. The check button joins or opens a society, and a successful join records its group id in
 * shared preferences.
 */
package com.beldatia.im.fragment.find;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.GuideActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.find.SocietyActiveActivity;
import com.beldatia.im.activity.find.SocietyCardActivity;
import com.beldatia.im.activity.find.SocietyCreateActivity;
import com.beldatia.im.activity.find.SocietyJoinApplyActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.db.SynchronizationDb;
import com.beldatia.im.entity.SynchronizationEntity;
import com.beldatia.im.libapi.pojo.FindItemEntity;
import com.beldatia.im.libapi.pojo.FindResponseEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.FriendListEntity;
import com.beldatia.im.libapi.pojo.SocietyOpenImIdResponseEntity;
import com.beldatia.im.libapi.vo.GlobalConfigPost;
import com.beldatia.im.libapi.vo.society.SocietyFindPost;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.libmanager.manager.impl.CommonManagerImpl;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.manager.impl.friend.FriendManagerImpl;
import com.beldatia.im.libmanager.uiinterface.FindRespUI;
import com.beldatia.im.libmanager.uiinterface.GlobalConfigRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyJoinRespUI;
import com.beldatia.im.libmanager.uiinterface.friend.FriendListUI;
import com.beldatia.im.util.Shake;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.BandView;
import com.beldatia.im.view.FlowTagLayout;
import com.beldatia.im.view.RippleBackground;
import com.beldatia.im.view.RotateTextView;
import com.beldatia.im.view.TouchRotateImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives the callbacks of four managers: find results and failures, society joins, paged friend
 * lists and the global config fetch.
 */
public class FindFragment extends AlaBaseFragment implements
        FindRespUI,
        SocietyJoinRespUI,
        FriendListUI,
        GlobalConfigRespUI {

    /**
     * Letters offered on each band wheel. Index 0 holds "-", which getChannelPy treats as no
     * letter. The array is in ascending character order ("-" sorts before "A"), and setWheelView
     * relies on that for its binary search.
     */
    private String[] letters = new String[]{"-", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private RippleBackground rippleBackground;
    private TouchRotateImageView rotateView;
    private ImageView topRotateView, wangRotateView;
    private ImageView pointer;
    private View loadingView;
    private TextView tvDegree;
    private RotateTextView tvRightDegree, tvRight2Degree, tvLeftDegree, tvLeft2Degree;
    private TextView tvName, tvDescription;
    private ImageView ivLogo;
    private ImageView ivCheck;
    private ImageView createSociety;
    private ImageView hotSociety;
    private ImageView ivNext;
    private FlowTagLayout viewTag;
    private BandView wheelViewLeft, wheelViewMiddle, wheelViewRight;
    /**
     * Initial selections of the left, middle and right wheels, applied once in initViews.
     */
    private int bandIndexL = 0, bandIndexM = 0, bandIndexR = 0;
    /**
     * All find results of the current search. The list grows page by page while paging forward and
     * is cleared whenever a new search starts.
     */
    private List<FindItemEntity> findList;
    /**
     * targetKey is the index in findList of the society on display, and it is clamped to the last
     * index before each use. targetKeyOff is written only by getTargetKey and holds the list size
     * modulo 2.
     */
    private int targetKey, targetKeyOff;
    /**
     * Each of these three flags turns true once its startup request has answered, whether it
     * succeeded or failed. handleLoadingView hides the spinner only when all three are true, and
     * no shown code sets them back to false.
     */
    private boolean friendLoading = false;
    private boolean configLoading = false;
    private boolean findLoading = false;
    /**
     * Search type sent with each find: 1 for the initial request in afterViews, 2 after a shake, 3
     * after a wheel selection.
     */
    private int currentType = 1;
    /**
     * True when the next wheel search should start over from channel number -1 instead of paging
     * on from the last result. onSuccess clears it after every find response.
     */
    private boolean isResetWheel = true;
    private boolean isShake = false;
    private Vibrator vibrator;
    private Shake shake;
    /**
     * Friend-list page counter and sync timestamp. A timestamp of "0" means no sync record was
     * found, so every page gets fetched.
     */
    private int pageNo = 1;
    private String timeStamp = "0";
    private FriendManagerImpl friendManager;

    private FindManagerImpl manager;
    /**
     * One request object reused by every find. afterViews creates it together with manager, and
     * later calls only change its type, channel letters and channel number.
     */
    private SocietyFindPost post;

    @Override
    public String getStatName() {
        return "发现";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void onPause() {
        // Releases the shake detector and stops the ripple, the vibration and the rotating
        // backgrounds. onResume restarts the rotation and the shake detection.
        super.onPause();
        shake.unRegister();
        rippleBackground.stopRippleAnimation();
        vibrator.cancel();
        stopAnimationView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        rippleBackground = (RippleBackground) contentView.findViewById(R.id.content);
        rotateView = (TouchRotateImageView) contentView.findViewById(R.id.iv_wheel);
        topRotateView = (ImageView) contentView.findViewById(R.id.bg_top);
        wangRotateView = (ImageView) contentView.findViewById(R.id.bg_wang);
        loadingView = contentView.findViewById(R.id.progress);
        tvDegree = (TextView) contentView.findViewById(R.id.tv_degree);
        tvLeftDegree = (RotateTextView) contentView.findViewById(R.id.tv_left_degree);
        tvRightDegree = (RotateTextView) contentView.findViewById(R.id.tv_right_degree);
        tvLeft2Degree = (RotateTextView) contentView.findViewById(R.id.tv_left2_degree);
        tvRight2Degree = (RotateTextView) contentView.findViewById(R.id.tv_right2_degree);
        tvName = (TextView) contentView.findViewById(R.id.tv_name);
        tvDescription = (TextView) contentView.findViewById(R.id.tv_desc);
        viewTag = (FlowTagLayout) contentView.findViewById(R.id.view_tag);
        ivCheck = (ImageView) contentView.findViewById(R.id.iv_check);
        ivNext = (ImageView) contentView.findViewById(R.id.iv_next);
        ivLogo = (ImageView) contentView.findViewById(R.id.iv_logo);
        pointer = (ImageView) contentView.findViewById(R.id.iv_pointer);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        createSociety = (ImageView) contentView.findViewById(R.id.iv_society_create);
        hotSociety = (ImageView) contentView.findViewById(R.id.iv_hot);
        shake = new Shake();
        findList = new ArrayList<>();
        wheelViewLeft = (BandView) contentView.findViewById(R.id.wheel_view_l);
        wheelViewMiddle = (BandView) contentView.findViewById(R.id.wheel_view_m);
        wheelViewRight = (BandView) contentView.findViewById(R.id.wheel_view_r);

        // All three wheels share this listener. Any selection starts a fresh type-3 search with
        // the letters currently chosen. If every wheel sits on "-", getChannelPy returns an empty
        // string and the empty state is shown instead.
        BandView.OnWheelViewListener onWheelViewListener = new BandView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                isResetWheel = true;
                currentType = 3;
                if (MiscUtils.isNotEmpty(getChannelPy())) {
                    requestWheelData();
                } else {
                    showEmpty();
                }
            }
        };
        // Each wheel gets its own list view over the same letters array.
        wheelViewLeft.setItems(Arrays.asList(letters));
        wheelViewLeft.setSeletion(bandIndexL);
        wheelViewLeft.setOnWheelViewListener(onWheelViewListener);

        wheelViewMiddle.setItems(Arrays.asList(letters));
        wheelViewMiddle.setSeletion(bandIndexM);
        wheelViewMiddle.setOnWheelViewListener(onWheelViewListener);

        wheelViewRight.setItems(Arrays.asList(letters));
        wheelViewRight.setSeletion(bandIndexR);
        wheelViewRight.setOnWheelViewListener(onWheelViewListener);

        startAnimationView();
    }

    private void showEmpty() {
        // Resets the display to its no-result state: logo disabled, app name as the title, every
        // neighbour slot showing "-" and a single placeholder tag. The work is posted to the UI
        // thread, so any callback can call this.
        AlaConfig.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                setWheelView("");
                ivLogo.setEnabled(false);
                tvName.setText(AlaConfig.getContext().getResources().getString(R.string.app_name));
                tvDescription.setText("");
                tvDegree.setText("");
                tvRightDegree.setText("-");
                tvRight2Degree.setText("-");
                tvLeftDegree.setText("-");
                tvLeft2Degree.setText("-");
                viewTag.removeAllViews();
                ArrayList<String> tempList = new ArrayList<>();
                tempList.add("暂无标签");
                setItemTagView(tempList);
                ImageLoaderUtils.getImageLoader().displayImage("", ivLogo, MyConfig.defaultAvatarOptions);
            }
        });
    }

    /**
     * 开始转动图片
     */
    private void startAnimationView() {
        // Only the top animation gets the linear interpolator. The other animation uses whatever
        // its resource defines.
        Animation operatingTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.find_top_rotate);
        Animation wangAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.find_wang_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingTopAnim.setInterpolator(lin);

        topRotateView.startAnimation(operatingTopAnim);
        wangRotateView.startAnimation(wangAnim);
    }

    /**
     * 停止转动图片
     */
    private void stopAnimationView() {
        topRotateView.clearAnimation();
        wangRotateView.clearAnimation();
    }

    @Override
    public void initListeners() {
        // A positive degree steps to the next society and any other degree steps to the previous
        // one. At the last loaded item, a forward step calls requestWheelData instead, which pages
        // a wheel search or restarts other search types. At the first item, a backward step only
        // shows a toast.
        rotateView.setOnRotateListener(new TouchRotateImageView.OnRotateListener() {
            @Override
            public void onRotate(final int degree) {
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<FindItemEntity> moveList = findList;
                        if (MiscUtils.isNotEmpty(moveList) && targetKey >= 0) {
                            // Clamping keeps targetKey valid if the list has shrunk. For example,
                            // a list of 3 with targetKey 5 becomes 2 before the step.
                            if (targetKey > moveList.size() - 1) {
                                targetKey = moveList.size() - 1;
                            }
                            if (degree > 0) {
                                if (targetKey + 1 < moveList.size()) {
                                    targetKey += 1;
                                    showData(targetKey, moveList);
                                } else {
                                    requestWheelData();
                                }
                            } else {
                                if (targetKey - 1 >= 0) {
                                    targetKey -= 1;
                                    showData(targetKey, moveList);
                                } else {
                                    UIUtils.showToast("已经没有数据了");
                                }
                            }
                        }
                    }
                });
            }
        });

        // The next button asks for more data the same way as rotating past the end.
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWheelData();
            }
        });

        shake.setOnShakeListener(new Shake.OnShakeListener() {
            @Override
            public void onShake() {
                // isShake blocks repeated shakes until a find result or failure arrives, or the
                // delayed request is dropped.
                if (!isShake) {
                    isShake = true;
                    rippleBackground.startRippleAnimation();
                    // The request fires 4000 ms after the shake while the ripple runs. If the
                    // fragment is no longer visible by then, the request is dropped and isShake is
                    // released so that a later shake still works.
                    AlaConfig.postDelayOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isVisible()) {
                                vibrator.vibrate(300);
                                currentType = 2;
                                // Clearing findList makes onSuccess pick a new middle targetKey
                                // for the shake results.
                                findList.clear();
                                post.setType(currentType);
                                manager.requestFind(post, FindFragment.this);
                                loadingView.setVisibility(View.VISIBLE);
                            } else {
                                isShake = false;
                            }
                        }
                    }, 4000);
                }
            }
        });

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the society currently shown, after the same clamp that the rotate
                // handler uses.
                if (MiscUtils.isNotEmpty(findList) && targetKey >= 0) {
                    if (targetKey > findList.size() - 1) {
                        targetKey = findList.size() - 1;
                    }
                    final FindItemEntity temp = findList.get(targetKey);
                    // When the group id is already among the recorded society ids, the button
                    // opens the tribe chat. Otherwise it starts a join.
                    if (temp != null && Utils.containGroupSocietyOpenImId(String.valueOf(temp.getOpenimGroupId()))) {
                        long tribeId = temp.getOpenimGroupId();
                        Intent intent = new Intent(AlaConfig.getContext(), ChatActivity.class);
                        intent.putExtra("extra_chat_type", true);
                        intent.putExtra("extraTribeId", tribeId);
                        intent.putExtra("extra_chat_type", "004");
                        intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
                        intent.putExtra("chat_top_bar_name", tvName.getText().toString());
                        startActivity(intent);
                    } else {
                        Utils.onEvent("加社群");
                        SocietyJoinPost societyJoinPost = new SocietyJoinPost();
                        societyJoinPost.setMethod("joinSociety");
                        societyJoinPost.setOpenimGroupId("" + temp.getOpenimGroupId());
                        // Societies with needVerify equal to 1 open the apply screen instead of
                        // calling joinSociety. A direct join reports back through onJoinSuccess or
                        // onJoinFailure.
                        if (temp.getNeedVerify() == 1) {
                            Intent intent = new Intent(AlaConfig.getContext(), SocietyJoinApplyActivity.class);
                            intent.putExtra("EXTRAS_GROUP_ID", String.valueOf(temp.getOpenimGroupId()));
                            startActivity(intent);
                        } else {
                            manager.joinSociety(societyJoinPost, FindFragment.this);
                        }
                    }
                }
            }
        });

        createSociety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SocietyCreateActivity.class);
                startActivity(intent);
            }
        });

        hotSociety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SocietyActiveActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts or continues a find request with the shared post. For type 3, a reset search sends
     * channel number -1 with the current letters, while a continuation sends the channel number of
     * the last loaded item. Any other type clears the list and requests again. For example, after
     * a page whose last item has channel number 57, the next request carries "57".
     */
    private void requestWheelData() {
        loadingView.setVisibility(View.VISIBLE);
        if (currentType == 3) {
            post.setChannelPy(getChannelPy());
            if (isResetWheel) {
                post.setChannelNum("-1");
                findList.clear(); //重新搜索时手动清一下
            } else {
                if (MiscUtils.isNotEmpty(findList)) {
                    int temChannelNum = findList.get(findList.size() - 1).getChannelNum();
                    post.setChannelNum(String.valueOf(temChannelNum));
                }
                // Paging forward is only triggered from the last item, so this moves the position
                // onto the first item of the page being fetched. showData and the rotate handler
                // clamp the index if the page comes back empty.
                targetKey++;
            }
        } else {
            findList.clear();
        }
        post.setType(currentType);
        manager.requestFind(post, FindFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        startAnimationView();
        shake.register();
    }

    @Override
    public void afterViews() {
        // Sends the three startup requests that handleLoadingView waits for. manager and post are
        // created here, after the config and friend requests have gone out.
        GuideActivity.showGuidePage(getActivity(), 0);
        loadingView.setVisibility(View.VISIBLE);
        getGlobalConfig();
        getFriendList();
        manager = new FindManagerImpl(getActivity());
        post = new SocietyFindPost();
        post.setMethod("findSociety");
        post.setType(currentType);
        manager.requestFind(post, this);
    }

    /**
     * 记录社群openId
     */
    private void getGlobalConfig() {
        // The answer arrives in onGlobalSuccess or onGlobalFailure, and each of them marks
        // configLoading.
        GlobalConfigPost globalConfigPost = new GlobalConfigPost();
        globalConfigPost.setMethod("getGlobalPropertys");
        globalConfigPost.setType("societyOpenimIds");
        CommonManagerImpl manager = new CommonManagerImpl(getActivity());
        manager.getGlobalConfig(globalConfigPost, this);
    }

    /**
     * 保存好友列表
     */
    private void getFriendList() {
        // Starts from the time of the stored type-0 sync record, or from "0" when there is none,
        // beginning at page pageNo.
        friendManager = new FriendManagerImpl(getActivity());
        SynchronizationEntity synchronizationEntity = SynchronizationDb.getInstance().getSynchronization(0L);
        if (synchronizationEntity != null) {
            timeStamp = synchronizationEntity.getTime();
        }
        friendManager.getList(timeStamp, String.valueOf(pageNo), this);
    }

    @Override
    public void onSuccess(FetchMoreResponse<FriendListEntity> response) {
        if (response != null) {
            // Only a full fetch (timestamp "0") walks the pages. For example, with totalPage 3 it
            // asks for pages 2 and 3 in turn, and friendLoading turns true only when page 3
            // arrives. An incremental fetch finishes after its single answer.
            if ("0".equals(timeStamp) && response.getPageNo() < response.getTotalPage()) {
                pageNo += 1;
                friendManager.getList("0", String.valueOf(pageNo), this);
            } else {
                friendLoading = true;
                handleLoadingView();
                // The next timestamp is stored only when this last page holds friends, so an empty
                // answer keeps the previous sync point.
                if (response.getData() != null && MiscUtils.isNotEmpty(response.getData().getFriendList())) {
                    SynchronizationEntity sync = new SynchronizationEntity();
                    sync.setType(0L);
                    sync.setAccountId(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", ""));
                    sync.setTime(String.valueOf(response.getData().getNextTimestamp()));
                    SynchronizationDb.getInstance().saveSynchronization(sync);
                }
            }
            // The friends of every page, not just the last one, are written to FriendDb in a task
            // run through AlaConfig.execute.
            if (response.getData() != null) {
                final List<FriendEntity> friendList = response.getData().getFriendList();
                if (MiscUtils.isNotEmpty(friendList)) {
                    AlaConfig.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (FriendEntity friendEntity : friendList) {
                                FriendDb.getInstance().saveFriend(friendEntity);
                            }
                        }
                    });
                }
            }
        } else {
            friendLoading = true;
            handleLoadingView();
        }
    }

    @Override
    public void onFailure() {
        friendLoading = true;
        handleLoadingView();
    }

    @Override
    public void onGlobalSuccess(SocietyOpenImIdResponseEntity responseEntity) {
        configLoading = true;
        handleLoadingView();
        // Stores the returned society id list under the preference entry that onJoinSuccess later
        // appends to.
        if (responseEntity != null) {
            MiscUtils.setSharedPreferenceValue("__remote_global_config_shared_per__",
                    "__remote_global_config_open_im_id__", responseEntity.getSocietyOpenimIds());
        }
    }

    @Override
    public void onGlobalFailure() {
        configLoading = true;
        handleLoadingView();
    }

    @Override
    public void onSuccess(FindResponseEntity response) {
        if (response != null && MiscUtils.isNotEmpty(response.getFindList())) {
            // An empty findList means this response starts a new search, so the displayed index
            // jumps to the middle of the first page. When paging, requestWheelData has already
            // moved targetKey past the old end.
            if (MiscUtils.isEmpty(findList)) {
                targetKey = getTargetKey(response.getFindList());
            }
            findList.addAll(response.getFindList());
            showData(targetKey, findList);
        } else {
            // With no results, a reset search shows the empty state, while an empty page keeps the
            // current item on screen and shows a toast.
            if (isResetWheel) {
                UIUtils.showOnceToast("该波段号下无社群，试试摇一摇~");
                showEmpty();
            } else {
                UIUtils.showOnceToast("没有更多社群啦，请查看下一组~");
            }
        }
        findLoading = true;
        isShake = false;
        // After any response, the next wheel request pages onward until a new wheel selection sets
        // isResetWheel again.
        isResetWheel = false;
        handleLoadingView();
        rippleBackground.stopRippleAnimation();
    }

    @Override
    public void onFailure(String message) {
        UIUtils.showToast(message);
        findLoading = true;
        findLoading = true;
        isShake = false;
        // Marking the config flag here means that, after a find failure, the spinner waits only on
        // the friend list.
        configLoading = true;
        handleLoadingView();
        rippleBackground.stopRippleAnimation();
    }

    private void handleLoadingView() {
        if (friendLoading && findLoading && configLoading) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回查找到数据集合的中间元素
     */
    private int getTargetKey(List<FindItemEntity> dataList) {
        // Chooses the starting index for a new result list: the middle item, or the lower of the
        // two middles for even sizes. For example, 5 items give 5/2 = 2, 4 items give 4/2 - 1 = 1,
        // and lists of one or two items start at 0.
        int target;
        if (MiscUtils.isNotEmpty(dataList)) {
            if (dataList.size() > 2) {
                targetKeyOff = dataList.size() % 2;
                if (targetKeyOff == 0) {
                    target = (dataList.size() / 2) - 1;
                } else {
                    target = dataList.size() / 2;
                }
            } else {
                target = 0;
            }
        } else {
            target = 0;
        }
        return target;
    }

    public void showData(int key, final List<FindItemEntity> dataList) {
        rippleBackground.stopRippleAnimation();
        // Shows the society at key, clamped to the last index, together with its neighbours.
        // Nothing happens for an empty list or a negative key. The view updates are posted to the
        // UI thread and use the captured item and index.
        if (MiscUtils.isNotEmpty(dataList) && key >= 0) {
            if (key > dataList.size() - 1) {
                key = dataList.size() - 1;
            }
            final FindItemEntity targetFind = dataList.get(key);
            final int finalKey = key;
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtils.getImageLoader().displayImage(targetFind.getIconUrl(),
                            ivLogo, MyConfig.defaultGroupAvatarOptions);
                    ivLogo.setEnabled(true);
                    ivLogo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SocietyCardActivity.class);
                            intent.putExtra("EXTRAS_GROUP_ID", String.valueOf(targetFind.getOpenimGroupId()));
                            startActivity(intent);
                        }
                    });
                    // Moves the wheels to the shown society's letters, so scrolling through
                    // results also changes the wheels.
                    setWheelView(targetFind.getChannelPy());
                    String societyName = targetFind.getName();
                    if (MiscUtils.isNotEmpty(societyName)) {
                        // The title shows the name with its first four characters removed. A name
                        // of four or fewer characters leaves an empty title.
                        tvName.setText(societyName.substring(Math.min(4, societyName.length())));
                    }
                    // The item's coordinates go through Float.valueOf to
                    // LocationUtils.getDistance, whose returned string is shown as the distance.
                    String distance = LocationUtils.getDistance(Float.valueOf(targetFind.getLat()), Float.valueOf(targetFind.getLng()));
                    tvDescription.setText("[ 当前活跃人数" + targetFind.getActiveNum() + "人 距离" + distance + " ]");
                    tvDegree.setText(targetFind.getChannelNum() + "");
                    // The check button shows the joined icon when the group id is among the
                    // recorded society ids.
                    if (Utils.containGroupSocietyOpenImId(String.valueOf(targetFind.getOpenimGroupId()))) {
                        ivCheck.setImageResource(R.drawable.ic_find_join_society);
                    } else {
                        ivCheck.setImageResource(R.drawable.btn_find_join_selector);
                    }
                    // Up to two neighbours on each side show their channel numbers, and missing
                    // positions show "-". For example, with key 0 in a list of 3, the right slots
                    // show items 1 and 2 and both left slots show "-".
                    if (finalKey + 1 < dataList.size()) {
                        if (MiscUtils.isNotEmpty(dataList)) {
                            FindItemEntity rightFindItemEntity = dataList.get(finalKey + 1);
                            tvRightDegree.setText("" + rightFindItemEntity.getChannelNum());
                        }
                    } else {
                        tvRightDegree.setText("-");
                    }
                    if (finalKey + 2 < dataList.size()) {
                        if (MiscUtils.isNotEmpty(dataList)) {
                            FindItemEntity right2FindItemEntity = dataList.get(finalKey + 2);
                            tvRight2Degree.setText("" + right2FindItemEntity.getChannelNum());
                        }
                    } else {
                        tvRight2Degree.setText("-");
                    }
                    if (finalKey - 1 >= 0) {
                        if (MiscUtils.isNotEmpty(dataList)) {
                            FindItemEntity leftFindItemEntity = dataList.get(finalKey - 1);
                            tvLeftDegree.setText("" + leftFindItemEntity.getChannelNum());
                        }
                    } else {
                        tvLeftDegree.setText("-");
                    }
                    if (finalKey - 2 >= 0) {
                        if (MiscUtils.isNotEmpty(dataList)) {
                            FindItemEntity left2FindItemEntity = dataList.get(finalKey - 2);
                            tvLeft2Degree.setText("" + left2FindItemEntity.getChannelNum());
                        }
                    } else {
                        tvLeft2Degree.setText("-");
                    }

                    // Tags are rebuilt from scratch. An item without tag names shows a single
                    // placeholder tag.
                    viewTag.removeAllViews();
                    List<String> tagList = new ArrayList<>();
                    if (MiscUtils.isNotEmpty(targetFind.getTagNames())) {
                        tagList = Utils.splitTag(targetFind.getTagNames());
                        setItemTagView(tagList);
                    } else {
                        tagList.add("暂无标签");
                        setItemTagView(tagList);
                    }
                }
            });
        }
    }

    private void setItemTagView(List<String> tagList) {
        // Adds one styled, single-line TextView per tag to viewTag without clearing it, so callers
        // remove the old views first. Each tag's width is capped at the screen width divided by
        // the tag count plus one. For example, 3 tags on a 1080-pixel screen are capped at 270
        // pixels each, and longer text is ellipsized at the end.
        for (String tag : tagList) {
            TextView itemTagView = new TextView(getActivity());
            itemTagView.setText(tag);
            itemTagView.setTextColor(0xFFFFFFFF);
            itemTagView.setTextSize(14);
            itemTagView.setMaxWidth(MiscUtils.getScreenWidth() / (tagList.size() + 1));
            itemTagView.setSingleLine();
            itemTagView.setEllipsize(TextUtils.TruncateAt.END);
            itemTagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag));
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MiscUtils.getPxByDip(18));
            lp.setMargins(0, 0, MiscUtils.getPxByDip(5), 0);
            itemTagView.setLayoutParams(lp);
            itemTagView.setPadding(MiscUtils.getPxByDip(6), 0, MiscUtils.getPxByDip(6), 0);
            viewTag.addView(itemTagView);
        }
    }

    @Override
    public void onJoinSuccess(Boolean response) {
        // Acts only on a true response while targetKey still indexes findList. It marks the shown
        // society as joined and appends its group id to the comma-separated id list in shared
        // preferences, the same entry that onGlobalSuccess writes. For example, a stored "11,12"
        // plus group 13 becomes "11,12,13", and an empty entry becomes just "13".
        if (response && MiscUtils.isNotEmpty(findList) && targetKey < findList.size()) {
            UIUtils.showToast("恭喜您加入该社群");
            final FindItemEntity temp = findList.get(targetKey);
            ivCheck.setImageResource(R.drawable.ic_find_join_society);
            String globalConfigContent = MiscUtils.getSharepreferenceValue("__remote_global_config_shared_per__",
                    "__remote_global_config_open_im_id__", "");
            String newGlobalConfigContent;
            if (MiscUtils.isNotEmpty(globalConfigContent)) {
                newGlobalConfigContent = globalConfigContent + "," + temp.getOpenimGroupId();
            } else {
                newGlobalConfigContent = String.valueOf(temp.getOpenimGroupId());
            }
            MiscUtils.setSharedPreferenceValue("__remote_global_config_shared_per__",
                    "__remote_global_config_open_im_id__", newGlobalConfigContent);
        }
    }

    @Override
    public void onJoinFailure(String message) {
        UIUtils.showToast(message);
    }

    private String getChannelPy() {
        // Joins the letters of every wheel that is not on "-", in left, middle, right order. For
        // example, left on index 2 ("B"), middle on 0 ("-") and right on 3 ("C") give "BC". All
        // three on "-" give an empty string.
        String channelPy = new String();
        if (wheelViewLeft.getSelectIndex() > 0) {
            channelPy += letters[wheelViewLeft.getSelectIndex()];
        }
        if (wheelViewMiddle.getSelectIndex() > 0) {
            channelPy += letters[wheelViewMiddle.getSelectIndex()];
        }
        if (wheelViewRight.getSelectIndex() > 0) {
            channelPy += letters[wheelViewRight.getSelectIndex()];
        }
        return channelPy;
    }

    public void setWheelView(String channelPy) {
        // First sets every wheel to -1, then sends the first character to the left wheel, the
        // second to the middle and the third to the right, ignoring any further characters. For
        // example, "BC" puts the left wheel at index 2 and the middle at 3 and leaves the right at
        // -1. The position in the string, not the wheel the letter came from, decides the wheel.
        // An empty string changes nothing.
        if (MiscUtils.isNotEmpty(channelPy)) {
            wheelViewLeft.setSeletion(-1);
            wheelViewMiddle.setSeletion(-1);
            wheelViewRight.setSeletion(-1);
            char[] letter = channelPy.toCharArray();
            for (int i = 0; i < letter.length; i++) {
                // binarySearch works because letters is sorted. Adding "" turns the char into a
                // one-character string to match the array's elements.
                int index = java.util.Arrays.binarySearch(letters, letter[i] + "");
                if (i == 0) {
                    wheelViewLeft.setSeletion(index);
                }
                if (i == 1) {
                    wheelViewMiddle.setSeletion(index);
                }
                if (i == 2) {
                    wheelViewRight.setSeletion(index);
                }
            }
        }
    }
}
