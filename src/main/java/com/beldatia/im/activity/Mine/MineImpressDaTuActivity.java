/*
 * Shows the items of one impression tag in a grid: page 1 loads once the views exist, and later
 * pages load when scrolling stops at the end of the grid. The launching screen's impressTag
 * decides which extra data is read: a FriendEntity for 3 and 8, a mobile number for 4. The same
 * values are handed to the adapter, forwarded when position 0 opens the add-item screen, and sent
 * back to MineImpressActivity on return. Page 1 answers through the activity's own ImpressListUI
 * callbacks, while later pages use an anonymous callback that also keeps currentPage in step. The
 * adapter is built from fields set in initExtras, so those extras must be read before initViews.
 */
package com.beldatia.im.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.adapter.ImpressListAdapter;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.ImpressItemTagEntity;
import com.beldatia.im.libapi.pojo.ImpressListEntity;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ImpressListUI;
import com.beldatia.im.util.ImpressUtils;
import com.beldatia.im.util.OnlyOnClick;

import java.util.List;

public class MineImpressDaTuActivity extends AlaBaseActivity implements ImpressListUI{
    private ImageView ivBack;
    private TextView tvTitle;
    private GridView mGridView;
    /**
     * Handled values are 1, 2, 3, 4 and 8. initExtras overwrites this default of 1 with getInt,
     * which yields 0 when the extra is absent.
     */
    private int impressTag = 1; //资料页标签的源头
    /**
     * Only the scroll handler changes this: it increments before each request and decrements when
     * a request fails.
     */
    private int currentPage = 1; //当前页数
    private MineManagerImpl manager;
    private List<ImpressItemTagEntity> tagItemsEntities;
    private static final String NAME_TAG = "MINE_IMPRESS_DATU";
    private ImpressListAdapter adapter;
    private String tagId;
    private String name;
    private static final int INIT_PAGE = 1;
    private String creator;
    private String userId;
    private String nick;
    /**
     * Stays a fresh empty entity unless impressTag is 3 or 8. In that case it is replaced by the
     * serialized extra, which is null if that extra is missing.
     */
    private FriendEntity friendEntity = new FriendEntity();
    private String mobile;
    /**
     * Holds one past the last visible grid position. onScroll refreshes it, and the idle check
     * compares it with the adapter's count.
     */
    private int lastVisibleIndex;
    /**
     * The value 7 makes backFront simply finish instead of relaunching MineImpressActivity. The
     * value is also passed to the adapter and to the add-item screen.
     */
    private int impressInteraction;
    public int getLayoutId() {
        return R.layout.activity_mine_impress_datu;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        impressTag = extras.getInt("impressTag");
        impressInteraction = extras.getInt("impressInteraction");
        // Tags 1 and 2 need no extra payload. Only 3, 4 and 8 read the friend entity or mobile,
        // and any other value reads neither.
        if (impressTag != 1 && impressTag != 2) {
            if (impressTag == 3) {
                friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");
            } else if (impressTag == 4) {
                mobile = extras.getString("mobile");
            } else if (impressTag == 8) {
                friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");
            }
        }
        tagId = extras.getString("tagId");
        name = extras.getString("name");
        userId = extras.getString("userId");
        nick = extras.getString("nick");
    }

    public void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mGridView = (GridView) findViewById(R.id.gv_datu);
        if (MiscUtils.isNotEmpty(name)) {
            tvTitle.setText(name);
        }
        manager = new MineManagerImpl(this);
        // The adapter is created empty with the source context and the shared manager. Rows arrive
        // later through update() from the list callbacks.
        adapter = new ImpressListAdapter(this, manager, impressTag, impressInteraction , tagId, userId, nick, friendEntity, mobile);
        mGridView.setAdapter(adapter);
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
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 reacts, and only when ImpressUtils.inBlacklistToast returns
                // false for userId. Taps on every other cell do nothing here.
                if (position == 0 && !ImpressUtils.inBlacklistToast(userId)) {
                    if (MiscUtils.isNotEmpty(tagId)) {
                        Intent intent = new Intent(MineImpressDaTuActivity.this, MineImpressAddItemActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("addItemTagOrDetails", 6);
                        bundle.putInt("impressInteraction", impressInteraction);
                        // impressTag is written branch by branch, so an unrecognised tag sends no
                        // impressTag at all. Tags 3 and 8 also forward the friend entity, and tag
                        // 4 forwards the mobile.
                        if (impressTag == 1) {
                            bundle.putInt("impressTag", 1);
                        } else if (impressTag == 2) {
                            bundle.putInt("impressTag", 2);
                        } else if (impressTag == 3) {
                            bundle.putInt("impressTag", 3);
                            bundle.putSerializable("FriendEntity", friendEntity);
                        } else if (impressTag == 4) {
                            bundle.putInt("impressTag", 4);
                            bundle.putString("mobile", mobile);
                        } else if (impressTag == 8) {
                            bundle.putInt("impressTag", 8);
                            bundle.putSerializable("FriendEntity", friendEntity);
                        }
                        bundle.putString("userId", userId);
                        bundle.putString("tagId", tagId);
                        bundle.putString("name", name);
                        bundle.putString("nick", nick);
                        intent.putExtras(bundle);
                        // CLEAR_TOP removes any activities stacked above an existing add-item
                        // screen in the task, so a second copy does not pile up.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MineImpressDaTuActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                    }
                }
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible. For example,
                // firstVisibleItem 12 plus visibleItemCount 8 gives 20, which equals a count of
                // 20. currentPage is incremented before the request, so it advances even when the
                // page comes back empty; a failed request steps it back.
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount()) {
                    manager.impressList(ImpressUtils.getImpressListParams(tagId, ++currentPage), new ImpressListUI() {
                        @Override
                        public void onSuccess(ImpressListEntity response) {
                            // A null response becomes a null list, and that falls into the same
                            // "no more" branch as an empty page. The toast is shown only when
                            // OnlyOnClick.isFastClickCustom(1000) returns false.
                            tagItemsEntities = response != null ? response.getTagItemList() : null;
                            if (response != null && MiscUtils.isNotEmpty(tagItemsEntities)) {
                                adapter.update(tagItemsEntities);
                            } else {
                                if (!OnlyOnClick.isFastClickCustom(1000)) {
                                    UIUtils.showToast("没有更多了");
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            currentPage--;
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // With no tagId, no request is made and the grid stays empty.
        if (MiscUtils.isNotEmpty(tagId)) {
            manager.impressList(ImpressUtils.getImpressListParams(tagId, currentPage), this);
        }
    }

    @Override
    public void onSuccess(ImpressListEntity response) {

        tagItemsEntities = response != null ? response.getTagItemList() : null;
        if (response != null && MiscUtils.isNotEmpty(tagItemsEntities)) {
            adapter.update(tagItemsEntities);
        }
    }

    @Override
    public void onFailure() {
    }

    /**
     * Returns to the screen that opened this one. When impressInteraction is not 7,
     * MineImpressActivity is relaunched with CLEAR_TOP and the source data it needs: tag 1 sends
     * only impressTag, while 2, 3, 4 and 8 also send nick and userId as hisId. Tags 3 and 8 add
     * the friend entity, and tag 4 adds the mobile.
     */
    public  void backFront() {
        if (impressInteraction == 7) {
            overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            finish();
        } else {
            //返回时要注意 源头
            Intent intent = new Intent(this, MineImpressActivity.class);
            Bundle bundle = new Bundle();
            if (impressTag == 1) { //我的标签
                bundle.putInt("impressTag", 1);
            } else if (impressTag == 2) { //对方的标签
                bundle.putInt("impressTag", 2);
                bundle.putString("nick", nick);
                bundle.putString("hisId", userId);
            } else if (impressTag == 3) { //朋友信息
                bundle.putInt("impressTag", 3);
                bundle.putString("nick", nick);
                bundle.putString("hisId", userId);
                bundle.putSerializable("FriendEntity", friendEntity);
            } else if (impressTag == 4) { //朋友圈
                bundle.putInt("impressTag", 4);
                bundle.putString("nick", nick);
                bundle.putString("hisId", userId);
                bundle.putString("mobile", mobile);
            } else if (impressTag == 8) { //我对ta的详情页
                bundle.putInt("impressTag", 8);
                bundle.putString("nick", nick);
                bundle.putString("hisId", userId);
                bundle.putSerializable("FriendEntity", friendEntity);
            }
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            finish();
        }
    }
}
