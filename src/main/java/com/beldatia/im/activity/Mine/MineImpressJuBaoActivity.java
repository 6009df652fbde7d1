/*
 * Reports another user by a reason picked from the jubao_yuanyin string array. A confirmation
 * dialog then sends ReportUserParams through MineManagerImpl.reportUser and shows a success or
 * failure toast. initExtras decides what is reported: the dynamic type reads content and hisId,
 * and any non-zero impressTag forces the impression type.
 */
package com.beldatia.im.activity.Mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.libapi.vo.ReportUserParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;

public class MineImpressJuBaoActivity extends AlaBaseActivity {
    private static final String METHOD_NAME = "reportUser";

    private static final String TAGID = "4";
    private ImageView ivBack;
    private TextView tvTitle;
    private ListView listView;
    private ArrayAdapter<String> arrayAdapter;
    private MineManagerImpl manager;
    private String toUserId;
    /**
     * Stays empty unless the report type is dynamic. It is sent as the report content either way.
     */
    private String content = "";
    /**
     * Extra key whose value becomes contentType. The three constants below are the values sent to
     * the server.
     */
    public static final String REPORT_TTYPE = "reportType";
    public static final String REPORT_TTYPE_DYNAMIC = "1";
    public static final String REPORT_TTYPE_IMPRESS = "2";
    public static final String REPORT_TTYPE_SOCIETY = "3";

    private String contentType;
    private String nick;
    private int impressTag = 1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_impress_jubao;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // The default here is 0, unlike other screens, so a missing extra means "not an impression
        // report".
        impressTag = extras.getInt("impressTag", 0);
        contentType = extras.getString(REPORT_TTYPE, "");
        //动态类型, 处理特殊参数
        if (contentType.equals(REPORT_TTYPE_DYNAMIC)) {
            content = extras.getString("content", "");
            toUserId = extras.getString("hisId", "");
        }
        //印象举报  impressTag 不为0 为印象类型标识
        if (impressTag != 0) {
            contentType = REPORT_TTYPE_IMPRESS;
            nick = extras.getString("nick");
            toUserId = extras.getString("hisId");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.iv_left);
        listView = (ListView) findViewById(R.id.lv_jubao);
        // The row order of this array defines the reason number sent as the report type.
        String[] stringArray = getResources().getStringArray(R.array.jubao_yuanyin);
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stringArray);
        listView.setAdapter(arrayAdapter);
        manager = new MineManagerImpl(MineImpressJuBaoActivity.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(MineImpressJuBaoActivity.this).setTitle("提示").setMessage("确定举报？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportUserParams params = new ReportUserParams();
                        //将下标从0开始变为1
                        int tagId = position + 1;
                        // For example, tapping the third row (position 2) sends type "3".
                        // Reordering the array therefore changes which reason the server receives.
                        params.setType(tagId + "");
                        params.setContent(content);
                        params.setContentType(contentType);
                        params.setHisId(toUserId);
                        // Either result only shows a toast. The screen stays open, so the same
                        // user can be reported again.
                        manager.reportUser(params, new CommonResultUI() {
                            @Override
                            public void onSuccess(Boolean response) {
                                MiscUtils.showMessageToast("举报成功");
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                MiscUtils.showMessageToast("举报失败");
                            }
                        });
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    // Does nothing beyond the dialog's default dismissal, so no request is sent.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }
        });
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
    }

    public void backFront() {
        overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
        finish();
    }
}
