/*
 * Edits the remark name shown for one friend, whose id arrives in the "hisId" intent extra. A text
 * watcher keeps the nick field and the confirm button in step with the input, and enables confirm
 * only for non-empty text. Confirm sends a change-friend request with operate code "6" and the
 * nick. On success the local FriendDb record gets the same remark and the screen closes. On
 * failure a toast appears and the screen stays open, so the user can try again.
 */
package com.beldatia.im.activity.friend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;

public class CardNickActivity extends AlaBaseActivity {

    private ImageView ivBack;
    private ImageView ivRight;
    private TextView tvTitle;
    private EditText editText;
    private ImageView ivClear;
    private MineManagerImpl manager;
    private String hisId;
    /**
     * Last non-empty text typed, which is sent as the new remark.
     */
    private String nick;

    @Override
    public String getStatName() {
        return "隐私";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_remark;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置备注名称");
        editText = (EditText) findViewById(R.id.et_nick);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        editText.requestFocus();
        editText.addTextChangedListener(new MyTextWatcher());
        hisId = getIntent().getStringExtra("hisId");
        manager = new MineManagerImpl(this);
        // Seeds nick and the confirm button from any text the field already holds, because the
        // watcher only reacts to later changes.
        if (editText.getText().toString().length() > 0) {
            nick = editText.getText().toString();
            ivRight.setEnabled(true);
        } else {
            ivRight.setEnabled(false);
        }

    }

    @Override
    public void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                finish();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.hideKeyBoard(editText);
                // Clearing the text fires afterTextChanged, which disables confirm. nick keeps its
                // previous value.
                editText.setText("");
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFriendParams params = new ChangeFriendParams();
                params.setOperateCode("6");
                params.setNick(nick);
                params.setFriendId(hisId);
                manager.changeFriend(params, new CommonResultUI() {
                    @Override
                    public void onSuccess(Boolean resp) {
                        MiscUtils.showMessageToast("修改成功");
                        // The local copy is updated only when this friend is stored in FriendDb.
                        // Otherwise only the server side changes.
                        FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(hisId);

                        if (friendEntity != null) {
                            friendEntity.setRemark(nick);
                            FriendDb.getInstance().update(friendEntity);
                        }
                        hideWindow();
                        finish();
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        MiscUtils.showMessageToast("修改失败");
                    }
                });
            }
        });
    }


    private void hideWindow() {
        MiscUtils.hideKeyBoard(editText);
    }

    /**
     * Holds the field's text after the latest change, written by the watcher.
     */
    private String mCurrentText;

    private class MyTextWatcher implements TextWatcher {


        private boolean firstTimeChange = true;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        public void afterTextChanged(Editable s) {
            int startLength = MiscUtils.isNotEmpty(mCurrentText) ? mCurrentText.length() : 0;
            mCurrentText = s.toString();

            // Empty text disables confirm and leaves nick as it was. So confirm can only send a
            // nick that matches the visible non-empty text.
            if (s.length() > 0) {
                ivRight.setEnabled(true);
                nick = editText.getText().toString();
            } else {
                ivRight.setEnabled(false);
            }


        }
    }

}
