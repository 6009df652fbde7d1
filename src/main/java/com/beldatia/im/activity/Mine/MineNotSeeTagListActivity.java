/*
 * Shows a privacy list of friends in a ListView, with a top bar whose title names the list and
 * counts its entries. initDate fills data with ten generated entries before the top bar is built,
 * so the first title already includes the count. PrivacyListAdapter shares the same list and calls
 * back through IUpdateDate so the title can be recomputed.
 */
package com.beldatia.im.activity.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.adapter.PrivacyListAdapter;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.libapi.pojo.FriendEntity;

import java.util.ArrayList;

public class MineNotSeeTagListActivity extends AlaTopBarBaseActivity {

    public static final String EXTRA_TYPE = "mine_not_see_tag_list_type";
    /**
     * Selects the title prefix in getStatName and is passed to PrivacyListAdapter. Any other value
     * gives a title with no prefix.
     */
    public static final int TYPE_TAG_AUTH_OTHER_2_ME = 1;
    public static final int TYPE_TAG_AUTH_ME_2_OTHER = 2;
    private ListView mViewBlacklist;
    /**
     * The same list instance is given to the adapter, and getStatName counts from it.
     */
    private ArrayList<FriendEntity> data = new ArrayList<>();
    private int type;

    public static final int VIEW_TYPE = 2;
    private static final String DYNAMIC_AUTH_OTHER_2_ME = "不让Ta看";
    private static final String BLACK_LIST = "黑名单";
    private static final String DYNAMIC_AUTH_ME_2_OTHER = "不看Ta的";

    /**
     * Builds the top-bar title from the current size of data plus a prefix chosen by type. For
     * example, 10 entries with type TYPE_TAG_AUTH_ME_2_OTHER give BLACK_LIST followed by "[10]".
     * An empty list drops the bracketed count, and an unknown type returns just the count, or an
     * empty string.
     */
    @Override
    public String getStatName() {
        String name = new String();
        if (0 != data.size()) {
            name = String.format("[%d]", data.size());
        }
        switch (type) {
            case TYPE_TAG_AUTH_OTHER_2_ME:
                name = DYNAMIC_AUTH_ME_2_OTHER + name;
                break;
            case TYPE_TAG_AUTH_ME_2_OTHER:
                name = BLACK_LIST + name;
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
        // getInt yields 0 when the extra is absent, which matches neither type constant.
        type = extras.getInt(EXTRA_TYPE);
    }

    @Override
    public void initViews() {
        super.initViews();
        // data must be filled before setTopBarAdapter, because that method reads getStatName for
        // the initial title.
        initDate();
        setTopBarAdapter();
        mViewBlacklist = (ListView) mainContent.findViewById(R.id.black_list);
        PrivacyListAdapter mListAdapter = new PrivacyListAdapter(this, type,
                data, new PrivacyListAdapter.IUpdateDate() {
            @Override
            public void update() {
                topBarAdapter.setCenterTextStr(getStatName());
                topBarAdapter.notifyDataSetChanged();
            }
        });
        mViewBlacklist.setAdapter(mListAdapter);
    }

    public void setTopBarAdapter() {
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition is overridden after finish() so the back animation applies to
                // this activity's exit.
                finish();
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });
    }

    @Override
    public void initListeners() {

    }

    private void initDate() {
        // Generates ten entries with user ids 100 to 109 and numbered signatures and nicknames.
        // The type switch that follows adds nothing for either type.
        for (int i = 0; i < 10; ++i) {
            FriendEntity f = new FriendEntity();
            f.setUserId(i + 100);
            f.setSignature("签名:" + i);
            f.setNick("昵称:" + i);
            data.add(f);
        }
        switch (type) {
            case TYPE_TAG_AUTH_ME_2_OTHER:
                break;
            case TYPE_TAG_AUTH_OTHER_2_ME:
                break;
        }
    }
}
