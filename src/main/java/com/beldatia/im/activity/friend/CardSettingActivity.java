/*
 * Edits four per-friend settings for the user id in the "hisId" extra: three visibility roles and
 * blacklisting. initViews loads the friend's FriendDb record into both the switches and four
 * mEnable fields, which hold the last saved state. Every toggle re-checks hasChanged to enable or
 * disable the confirm button. Confirm shows a progress dialog and, in a task given to
 * AlaConfig.execute, sends one request for each switch that differs from its saved state. Each
 * success writes the new value to FriendDb, makes that saved state match its switch, and calls
 * dismiss, which closes the dialog and the screen once nothing differs.
 */
package com.beldatia.im.activity.friend;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libapi.vo.SetViewRoleParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.view.customswitch.CustomSwitch;

public class CardSettingActivity extends AlaBaseActivity implements CustomSwitch.OnCheckedChangeListener {

    private ImageView ivBack;
    private ImageView ivRight;
    private CustomSwitch notSeeMyDynamic;
    private CustomSwitch notSeeTaDynamic;
    private CustomSwitch notSeeImpress;
    private CustomSwitch blacklist;
    private String hisId;
    private MineManagerImpl manager;
    /**
     * Last saved state for each switch, compared with the switch in hasChanged. A value comes to
     * match its switch only when its request succeeds.
     */
    private boolean mEnableNotSeeMyDynamic;
    private boolean mEnableNotSeeTaDynamic;
    private boolean mEnableNotSeeImpress;
    private boolean mEnableBlacklist;

    @Override
    public String getStatName() {
        return "名片设置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_setting;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        // Confirm starts disabled because the switches and the saved state are loaded equal.
        ivRight.setEnabled(false);
        notSeeMyDynamic = (CustomSwitch) findViewById(R.id.switch_not_see_my_dynamic);
        notSeeTaDynamic = (CustomSwitch) findViewById(R.id.switch_not_see_ta_dynamic);
        notSeeImpress = (CustomSwitch) findViewById(R.id.switch_not_see_impress);
        blacklist = (CustomSwitch) findViewById(R.id.switch_blacklist);
        hisId = getIntent().getStringExtra("hisId");
        FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(hisId);
        if (friendEntity != null) {
            // A stored value of 0 shows as checked and any other value as unchecked. The callbacks
            // below write the same mapping back.
            mEnableNotSeeMyDynamic = friendEntity.getDynamicRole() == 0 ? true : false;
            mEnableNotSeeTaDynamic = friendEntity.getViewDynamic() == 0 ? true : false;
            mEnableNotSeeImpress = friendEntity.getTagRole() == 0 ? true : false;
            // Blacklisting shows as checked only when the friend type is 2.
            mEnableBlacklist = friendEntity.getFriendType() == 2 ? true : false;
            notSeeMyDynamic.setChecked(mEnableNotSeeMyDynamic);
            notSeeTaDynamic.setChecked(mEnableNotSeeTaDynamic);
            notSeeImpress.setChecked(mEnableNotSeeImpress);
            blacklist.setChecked(mEnableBlacklist);
            // manager is created only when the record exists. Without a record the switches are
            // disabled and every saved state stays false.
            manager = new MineManagerImpl(this);
        } else {
            notSeeMyDynamic.setEnabled(false);
            notSeeTaDynamic.setEnabled(false);
            notSeeImpress.setEnabled(false);
            blacklist.setEnabled(false);
        }

    }

    @Override
    public void initListeners() {
        // The activity handles all four switches itself through onCheckedChanged.
        notSeeMyDynamic.setOnCheckedChangeListener(this);
        notSeeTaDynamic.setOnCheckedChangeListener(this);
        notSeeImpress.setOnCheckedChangeListener(this);
        blacklist.setOnCheckedChangeListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is shared by every callback below. Only a failure or the final
                // dismiss closes it.
                final ProgressDialog progressDialog = UIUtils.showWaiting(CardSettingActivity.this, "向服务器更新...");
                // The switch states are read inside run, when the task executes, not at the moment
                // confirm is tapped.
                AlaConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only a switch whose state differs from its saved state sends a request,
                        // so unchanged settings are left alone.
                        if (mEnableNotSeeMyDynamic != notSeeMyDynamic.isChecked()) {
                            SetViewRoleParams params = new SetViewRoleParams();
                            // Checked sends "0" and unchecked sends "1", matching the
                            // 0-means-checked mapping used when loading.
                            params.setAuth(notSeeMyDynamic.isChecked() ? "0" : "1");
                            // The auth type and view type pair picks the setting being changed: 1
                            // and 1 here, 2 and 1 in the next block, and 1 and 2 in the impression
                            // block.
                            params.setAuthType("1");
                            params.setTargetId(hisId);
                            params.setViewType("1");
                            manager.setViewRole(params, new CommonResultUI() {
                                @Override
                                public void onSuccess(Boolean resp) {
                                    // Reads the record again instead of reusing the one from
                                    // initViews, then stores the new role with the same
                                    // 0-when-checked mapping.
                                    FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(hisId);
                                    if (null != friendEntity) {
                                        friendEntity.setDynamicRole(notSeeMyDynamic.isChecked() ? 0 : 1);
                                        FriendDb.getInstance().update(friendEntity);
                                    } else {
                                        // With no stored record the callback returns before
                                        // updating the saved state or calling dismiss, so the
                                        // progress dialog stays open.
                                        return;
                                    }
                                    // Once the saved state matches the switch, this setting no
                                    // longer counts in hasChanged, which dismiss checks next.
                                    mEnableNotSeeMyDynamic = notSeeMyDynamic.isChecked();
                                    dismiss(progressDialog);
                                }

                                @Override
                                public void onFailure(Exception ex) {
                                    // On failure the field keeps its old value, so this switch
                                    // still counts as changed and the screen stays open.
                                    progressDialog.dismiss();
                                    UIUtils.showToast("设置失败");
                                }
                            });

                        }
                        if (mEnableNotSeeTaDynamic != notSeeTaDynamic.isChecked()) {
                            SetViewRoleParams params = new SetViewRoleParams();
                            params.setAuth(notSeeTaDynamic.isChecked() ? "0" : "1");
                            params.setAuthType("2");
                            params.setTargetId(hisId);
                            params.setViewType("1");
                            manager.setViewRole(params, new CommonResultUI() {
                                @Override
                                public void onSuccess(Boolean resp) {
                                    FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(hisId);
                                    if (null != friendEntity) {
                                        friendEntity.setViewDynamic(notSeeTaDynamic.isChecked() ? 0 : 1);
                                        FriendDb.getInstance().update(friendEntity);
                                    } else {
                                        return;
                                    }
                                    mEnableNotSeeTaDynamic = notSeeTaDynamic.isChecked();
                                    dismiss(progressDialog);
                                }

                                @Override
                                public void onFailure(Exception ex) {
                                    progressDialog.dismiss();
                                    UIUtils.showToast("设置失败");
                                }
                            });

                        }
                        if (mEnableNotSeeImpress != notSeeImpress.isChecked()) {
                            SetViewRoleParams params = new SetViewRoleParams();
                            params.setAuth(notSeeImpress.isChecked() ? "0" : "1");
                            params.setAuthType("1");
                            params.setTargetId(hisId);
                            params.setViewType("2");
                            manager.setViewRole(params, new CommonResultUI() {
                                @Override
                                public void onSuccess(Boolean resp) {
                                    FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(hisId);
                                    if (null != friendEntity) {
                                        // Writes the impression role with the same 0-when-checked
                                        // mapping.
                                        friendEntity.setTagRole(notSeeImpress.isChecked() ? 0 : 1);
                                        FriendDb.getInstance().update(friendEntity);
                                    } else {
                                        return;
                                    }
                                    mEnableNotSeeImpress = notSeeImpress.isChecked();
                                    dismiss(progressDialog);
                                }

                                @Override
                                public void onFailure(Exception ex) {
                                    progressDialog.dismiss();
                                    UIUtils.showToast("设置失败");
                                }
                            });

                        }
                        // Blacklisting goes through changeFriend instead of setViewRole.
                        if (mEnableBlacklist != blacklist.isChecked()) {
                            ChangeFriendParams params = new ChangeFriendParams();
                            params.setOperateCode("6");
                            // This call sets the operate code after the previous one, so the
                            // request carries "2" when the switch is checked and "3" when it is
                            // not.
                            params.setOperateCode(blacklist.isChecked() ? "2" : "3");
                            params.setFriendId(hisId);
                            manager.changeFriend(params, new CommonResultUI() {
                                @Override
                                public void onSuccess(Boolean response) {
                                    FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(hisId);
                                    if (null != friendEntity) {
                                        // Checked stores friend type 2, the value that shows as
                                        // checked on load. Unchecked stores 1.
                                        friendEntity.setFriendType(blacklist.isChecked() ? 2 : 1);
                                        FriendDb.getInstance().update(friendEntity);
                                    } else {
                                        return;
                                    }
                                    mEnableBlacklist = blacklist.isChecked();
                                    dismiss(progressDialog);
                                }

                                @Override
                                public void onFailure(Exception ex) {
                                    progressDialog.dismiss();
                                    UIUtils.showToast("设置失败");
                                }
                            });

                        }

                    }
                });
            }
        });

    }


    /**
     * True when any switch differs from its saved state. It drives both the confirm button and the
     * final dismiss.
     */
    private boolean hasChanged() {
        return mEnableNotSeeMyDynamic != notSeeMyDynamic.isChecked()
                || mEnableNotSeeTaDynamic != notSeeTaDynamic.isChecked()
                || mEnableNotSeeImpress != notSeeImpress.isChecked()
                || mEnableBlacklist != blacklist.isChecked();
    }

    /**
     * Every success callback calls this. The dialog closes and the screen finishes only after every
     * changed switch has been answered. For example, with two switches changed, the first callback
     * still sees one difference and keeps the dialog open. The second callback closes it.
     */
    private void dismiss(ProgressDialog progressDialog) {
        if (!hasChanged()) {
            progressDialog.dismiss();
            finish();
        }

    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // Recomputed on every toggle, so switching a setting back to its saved state disables
        // confirm again.
        ivRight.setEnabled(hasChanged());
    }

}
