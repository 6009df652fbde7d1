/*
 * Feedback form where the user types text and submits it through MineManagerImpl.addUserFeedback.
 * A text watcher keeps the submit button enabled only while the input is non-empty. The result
 * callback clears the input on success and shows a toast in either case. The back button just
 * finishes the screen.
 */
package com.beldatia.im.activity.Mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;

public class MineHelpFeedbackActivity extends AlaBaseActivity {

    private EditText editContent;
    private View btnSubmit;
    private View btnBack;

    @Override
    public String getStatName() {
        return "帮助与反馈";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_help_feedback;
    }

    @Override
    public void initViews() {
        super.initViews();
        editContent = (EditText) findViewById(R.id.edit_help_feedback);
        btnSubmit = findViewById(R.id.text_submit);
        btnBack = findViewById(R.id.image_back);
        // Submit starts disabled; only the text watcher below enables it, once something has been
        // typed.
        btnSubmit.setEnabled(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so the button follows the current content. Deleting
                // back to an empty field disables it again.
                if (!MiscUtils.isEmpty(editContent.getText().toString())) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full current text is sent as typed; the button's enabled state already
                // ensures it is non-empty.
                submitHelpOrFeedback(editContent.getText().toString());
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitHelpOrFeedback(String content) {
        // A new manager is created for each submission, and it is given this activity as its
        // context.
        MineManagerImpl manager = new MineManagerImpl(this);
        manager.addUserFeedback(content, new CommonResultUI() {
            @Override
            public void onSuccess(Boolean resp) {
                // Clearing the field also fires afterTextChanged, which disables submit again
                // until new text is entered.
                editContent.setText("");
                MiscUtils.showMessageToast("提交成功");
            }

            @Override
            public void onFailure(Exception ex) {
                // The typed text is left in place on failure so the user can submit again without
                // retyping.
                MiscUtils.showMessageToast("提交失败");
            }
        });
    }
}
