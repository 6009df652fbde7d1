/*
 * Edits a society billboard on the device and returns the text to the caller without any network
 * call. The starting text arrives through EXTRA_INIT_BILLBOARD in initExtras and is placed in the
 * editor by initViews. Submit is enabled only for text of 8 or more characters. Both exits set
 * RESULT_OK under EXTRA_RESULT_NEW_BILLBOARD and finish: submit returns the edited text, back
 * returns the unchanged starting text.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

public class SocietyBillboardEditActivity extends AlaBaseActivity {
    public static final String EXTRA_INIT_BILLBOARD = "SocietyBillboardPublishActivity.EXTRA_INIT_BILLBOARD";
    /**
     * Same string as GroupBillboardPublishActivity.EXTRA_RESULT_NEW_BILLBOARD, so a caller can
     * read either screen's result with one key.
     */
    public static final String EXTRA_RESULT_NEW_BILLBOARD = "SocietyBillboardPublishActivity.EXTRA_RESULT_NEW_BILLBOARD";
    private EditText editContent;
    private View btnSubmit;
    private View btnBack;
    /**
     * Starting text, empty when the extra is missing; the back button returns it unchanged.
     */
    private String billboard;


    @Override
    public String getStatName() {
        return "群公告";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_billboard_pulish;
    }

    @Override
    public void initViews() {
        super.initViews();
        editContent = (EditText) findViewById(R.id.edit_billboard);
        btnSubmit = findViewById(R.id.text_submit);
        btnBack = findViewById(R.id.image_back);
        // Submit stays disabled even when the starting text is long enough; only the text watcher
        // enables it.
        btnSubmit.setEnabled(false);
        if (MiscUtils.isNotEmpty(billboard)) {
            editContent.setText(billboard);
        }
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        billboard = extras.getString(EXTRA_INIT_BILLBOARD, "");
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
                // Example: 7 characters keeps submit disabled, while 8 enables it.
                if (!MiscUtils.isEmpty(editContent.getText().toString()) && editContent.getText().toString().length() >= 8) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billboard = editContent.getText().toString();
                publish(billboard);

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                MiscUtils.hideKeyBoard(editContent);
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT_NEW_BILLBOARD, billboard);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Hides the keyboard and returns content as the result; a null content is ignored and the
     * screen stays open.
     */
    private void publish(String content) {
        if (content != null) {
            MiscUtils.hideKeyBoard(editContent);
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT_NEW_BILLBOARD, content);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
