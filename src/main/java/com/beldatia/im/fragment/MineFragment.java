/*
 * Builds the profile tab: a top bar, entries that open the profile, impression, dynamics, privacy,
 * settings and help screens, and a header showing nickname, avatar and user number read from the
 * "__app_user_info" shared preferences. The fragment registers with DataCenter when its views are
 * initialized and unregisters in onDestroy. A Message whose what is 2 finishes the host activity.
 * Each onResume posts UI tasks that refresh the nickname and avatar and set the impression unread
 * badge from PushImpressMsgDb. One listener dispatches all clicks by comparing the clicked view
 * against the stored fields.
 */
package com.beldatia.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.DataCenter;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.GuideActivity;
import com.beldatia.im.activity.Mine.MineHelpFeedbackActivity;
import com.beldatia.im.activity.Mine.MineImpressActivity;
import com.beldatia.im.activity.Mine.MineInfoActivity;
import com.beldatia.im.activity.Mine.MinePrivacyActivity;
import com.beldatia.im.activity.Mine.MineSettingActivity;
import com.beldatia.im.activity.SearchActivity;
import com.beldatia.im.activity.dynamic.DynamicActivity;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.push.db.PushImpressMsgDb;
import com.beldatia.im.util.Utils;

import java.util.Observable;
import java.util.Observer;

public class MineFragment extends AlaBaseFragment implements View.OnClickListener,Observer {
    private MineManagerImpl manager;
    private ImageView logo;
    /** 顶部 **/
    private View topBar;
    private ImageView topBarLeft, topBarRight;
    private TextView topBarCenter;
    /** 我的资料 **/
    private View mItemMyInfo;
    private TextView mMyInfoTitle;
    private TextView mMyInfoAlaId;
    /** 朋友印象 **/
    private View mItemImpression;
    private TextView mImpressNum;
    /** 动态 **/
    private View mItemDynamics;
    private TextView mDynamicNum;
    /** 隐私设置 **/
    private View mItemPrivacy;
    /** 设置 **/
    private View mItemSetting;
    /** 帮助与反馈 **/
    private View mItemHelpFeedback;
    /** Request码 **/
    public final static int REQUEST_DYNAMIC = 1000;
    /** Result码 **/
    public final static int RESULT_DYNAMIC = 1001;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in initViews, so DataCenter no longer calls update on this
        // fragment once it is destroyed.
        DataCenter.getInstance().deleteObserver(this);
    }

    @Override
    public void initViews() {
        // Registering here rather than in onResume keeps the fragment receiving updates while
        // paused, until onDestroy.
        DataCenter.getInstance().addObserver(this);
        /** 顶部 **/
        topBar = (View) contentView.findViewById(R.id.layout_top_bar);
        topBarLeft = (ImageView) contentView.findViewById(R.id.iv_search);
        topBarRight = (ImageView) contentView.findViewById(R.id.iv_right);
        topBarCenter = (TextView) contentView.findViewById(R.id.tv_center);
        topBarCenter.setText("我的");
        /** 我的资料 **/
        mItemMyInfo = (View) contentView.findViewById(R.id.item_myinfo);
        mMyInfoTitle = (TextView) contentView.findViewById(R.id.tv_nick_comment);
        mMyInfoAlaId = (TextView) contentView.findViewById(R.id.text_alaId);
        logo = (ImageView) contentView.findViewById(R.id.image_head);
        // Read only when views are initialized, so unlike the nickname and avatar refreshed in
        // onResume, the ID label does not change on resume; a missing value shows as an empty ID.
        String userNo = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_no", "");
        mMyInfoAlaId.setText(String.format("社交ID: %s", userNo));
        /** 朋友印象 **/
        mItemImpression = (View) contentView.findViewById(R.id.item_impression);
        mImpressNum = (TextView) contentView.findViewById(R.id.text_impress_num);
        /** 动态 **/
        mItemDynamics = (View) contentView.findViewById(R.id.item_dynamic);
        mDynamicNum = (TextView) contentView.findViewById(R.id.text_dynamic_sub_title);
        /** 隐私设置 **/
        mItemPrivacy = (View) contentView.findViewById(R.id.item_privacy);
        /** 设置 **/
        mItemSetting = (View) contentView.findViewById(R.id.item_setting);
        /** 帮助与反馈 **/
        mItemHelpFeedback = (View) contentView.findViewById(R.id.item_help_feedback);
    }

    @Override
    public void initListeners() {
        /** 我的资料 **/
        mItemMyInfo.setOnClickListener(this);
        mItemImpression.setOnClickListener(this);
        mItemDynamics.setOnClickListener(this);
        mItemPrivacy.setOnClickListener(this);
        mItemSetting.setOnClickListener(this);
        mItemHelpFeedback.setOnClickListener(this);
        /** 顶部搜索 **/
        topBarLeft.setOnClickListener(this);
        topBarRight.setOnClickListener(this);
    }

    @Override
    public void initExtras(Bundle extras) {
    }

    @Override
    public void afterViews() {
        //新手引导
        GuideActivity.showGuidePage(getActivity(), 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        //昵称头像同步
        AlaConfig.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMyInfoTitle.setText(MiscUtils.getSharepreferenceValue("__app_user_info",
                        "__app_user_nick_name", AlaConfig.getContext().getString(R.string.app_name)));
                String logoUrl = MiscUtils.getSharepreferenceValue("__app_user_info",
                        "__app_user_icon_url", "");

                ImageLoaderUtils.getImageLoader().displayImage(logoUrl, logo, MyConfig.defaultAvatarOptions);
            }
        });
        //印象未读同步
        AlaConfig.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The badge counts every row returned by getAllUnReadMsg, loading the whole list
                // to take its size.
                int numMsg = PushImpressMsgDb.getInstance().getAllUnReadMsg().size();
                if (numMsg > 0) {
                    mImpressNum.setVisibility(View.VISIBLE);
                    String impressNum = new String();
                    // Counts above 99 are capped: 150 shows "99+", 42 shows "42", and 0 hides the
                    // badge.
                    if (numMsg > 99) {
                        impressNum = "99+";
                    } else {
                        impressNum = String.format("" + numMsg);
                    }
                    mImpressNum.setText(impressNum);
                } else {
                    mImpressNum.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据不同的点击事件来区别事件进行不同的处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Views are matched by reference, so each target must be the exact instance stored in
        // initViews; a view matching none of them does nothing.
        if (v == mItemSetting) {
            Intent intent = new Intent(getActivity(), MineSettingActivity.class);
            startActivity(intent);
            // Applies the slide-in-from-right transition to the activity just started; every entry
            // except the two top-bar icons uses it.
            getActivity().overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
        } else if (v == mItemPrivacy) {
            Intent intent = new Intent(getActivity(), MinePrivacyActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
        } else if (v == mItemMyInfo) {
            Intent intent = new Intent(getActivity(), MineInfoActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
        } else if (v == mItemDynamics) {
            Intent intent = new Intent(getActivity(), DynamicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("jumpTag", 2);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
        } else if(v==mItemHelpFeedback){
            Intent intent =new Intent(getActivity(),MineHelpFeedbackActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
        } else if(v==mItemImpression){
            //点击印象清空新消息个数
            mImpressNum.setVisibility(View.GONE);
            // The badge is only hidden locally before launch; the next onResume recounts it from
            // PushImpressMsgDb when the user returns.
            Intent intent =new Intent(getActivity(),MineImpressActivity.class);
            Bundle bundle =new Bundle();
            //发送伪tag跳转标志
            int tag=1;
            // MineImpressActivity receives impressTag 1 in its extras bundle.
            bundle.putInt("impressTag",tag);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
        } else if(v==topBarLeft){
            Intent intent =new Intent(getActivity(),SearchActivity.class);
            // The search icon opens SearchActivity without the custom transition.
            startActivity(intent);
        }else if(v==topBarRight){
            // Passing topBarRight anchors the shared menu popup to the icon that was tapped.
            Utils.showMenuWindow(topBarRight,getActivity());
        }
    }
    @Override
    public void update(Observable observable, Object data) {
        // Only Message payloads are handled; any other data type, or any what value other than 2,
        // is ignored.
        if(data!=null&&data instanceof Message){
            Message msg=(Message)data;
            switch (msg.what) {
                case 2: {
                    // This finishes the whole hosting activity, not just this fragment.
                    getActivity().finish();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
