/*
 * Form for creating a new dinner scene and announcing it. initViews binds a theme field, five
 * head-count option images, four payment option images, time, location and description fields, and
 * the send button. Tapping an option records its code in personNum or payMode. onClick checks that
 * every value is filled, disables send and posts a "createScene" request through the manager. On
 * success the returned group ids plus the form's title and description are wrapped into a card
 * message and reported to DataCenter before the screen closes. On failure the server message is
 * shown and send is enabled again.
 */
package com.beldatia.im.activity.dinner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.DataCenter;
import com.beldatia.im.R;
import com.beldatia.im.entity.CustomCardDinnerMsg;
import com.beldatia.im.entity.CustomStartDinnerMsg;
import com.beldatia.im.libapi.pojo.DinnerStartResponseEntity;
import com.beldatia.im.libapi.vo.DinnerStartPost;
import com.beldatia.im.libmanager.manager.impl.DinnerManagerImpl;
import com.beldatia.im.libmanager.uiinterface.DinnerStartUI;

public class StartDinnerActivity extends AlaTopBarBaseActivity implements DinnerStartUI,View.OnClickListener{
    private EditText theme;
    private ImageView two;
    private ImageView three;
    private ImageView six;
    private ImageView eleven;
    private ImageView more;
    private ImageView aa;
    private ImageView  wo;
    private ImageView  womenFree;
    private ImageView manFree;
    private TextView time;
    private EditText location,description;
    private Button send;

    /**
     * Code of the last-tapped head-count option, "0" to "4"; while it is empty, sending is
     * blocked.
     */
    private String personNum = "";
    /**
     * Code of the last-tapped payment option, "0" to "3"; as with personNum, an empty value blocks
     * sending.
     */
    private String payMode = "";
    private DinnerManagerImpl manager;

    @Override
    public String getStatName() {
        return "发起约饭";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarBackTitleAdapter();
        ((TopBarBackTitleAdapter) topBarAdapter).setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dinner_start;
    }

    @Override
    public void initViews() {
        super.initViews();
        theme = (EditText) mainContent.findViewById(R.id.ed_theme);
        two = (ImageView)mainContent. findViewById(R.id.iv_two);
        three = (ImageView) mainContent.findViewById(R.id.iv_three);
        six = (ImageView) mainContent.findViewById(R.id.iv_six);
        eleven = (ImageView) mainContent.findViewById(R.id.iv_eleven);
        more = (ImageView) mainContent.findViewById(R.id.iv_more);

        aa = (ImageView) mainContent.findViewById(R.id.iv_a);
        wo = (ImageView) mainContent.findViewById(R.id.iv_wo);
        womenFree = (ImageView) mainContent.findViewById(R.id.iv_women_free);
        manFree = (ImageView) mainContent.findViewById(R.id.iv_man_free);

        time = (TextView) mainContent.findViewById(R.id.tv_time);
        location = (EditText) mainContent.findViewById(R.id.tv_location);
        description = (EditText) mainContent.findViewById(R.id.tv_desc);
        send = (Button) mainContent.findViewById(R.id.btn_send);
        // Starts enabled; onClick disables it for each request, and only onFailure turns it back
        // on.
        send.setClickable(true);
        manager = new DinnerManagerImpl(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity itself handles send through its onClick below.
        send.setOnClickListener(this);

        // Each head-count option marks itself by swapping its image and stores its position as a
        // code: two "0", three "1", six "2", eleven "3", more "4". A later tap overwrites the
        // earlier code, so only the last choice is sent.
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNumberSelect(v);
                two.setImageResource(R.drawable.ic_head_default_88);
                personNum = "0";
            }
        });

        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNumberSelect(v);
                three.setImageResource(R.drawable.ic_head_default_88);
                personNum = "1";
            }
        });

        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNumberSelect(v);
                six.setImageResource(R.drawable.ic_head_default_88);
                personNum = "2";
            }
        });

        eleven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNumberSelect(v);
                eleven.setImageResource(R.drawable.ic_head_default_88);
                personNum = "3";

            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNumberSelect(v);
                more.setImageResource(R.drawable.ic_head_default_88);
                personNum = "4";
            }
        });

        // Payment options follow the same pattern with codes aa "0", wo "1", womenFree "2" and
        // manFree "3".
        aa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPayTypeSelect(v);
                aa.setImageResource(R.drawable.ic_head_default_88);
                payMode = "0";
            }
        });

        wo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPayTypeSelect(v);
                wo.setImageResource(R.drawable.ic_head_default_88);
                payMode = "1";
            }
        });

        womenFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPayTypeSelect(v);
                womenFree.setImageResource(R.drawable.ic_head_default_88);
                payMode = "2";
            }
        });

        manFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPayTypeSelect(v);
                manFree.setImageResource(R.drawable.ic_head_default_88);
                payMode = "3";
            }
        });

    }

    private void clearNumberSelect(View v){

    }


    private void clearPayTypeSelect(View v){

    }

    @Override
    public void onSuccess(DinnerStartResponseEntity data) {
        UIUtils.showToast("发起约饭模式成功");

        CustomCardDinnerMsg msg = new CustomCardDinnerMsg();
        msg.setGroupId(data.getGroupId());
        msg.setOpenimGroupId(data.getOpenimGroupId());
        // The card time is the device clock in milliseconds at the moment of success, written as a
        // decimal string, not the event time the user typed.
        msg.setTime(System.currentTimeMillis()+"");
        msg.setBillboard(description.getText().toString());
        msg.setPlace("");
        msg.setTitle(theme.getText().toString());
        CustomStartDinnerMsg customBusinessMsg = new CustomStartDinnerMsg();
        customBusinessMsg.setContent(msg);
        // The card is wrapped and tagged with message type "1005" before DataCenter reports it,
        // and then the activity closes.
        customBusinessMsg.setMsgType("1005");
        DataCenter.getInstance().reportStartDinner(customBusinessMsg);

        finish();
    }

    @Override
    public void onFailure(String message) {
        UIUtils.showToast(message);
        send.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is routed here; each option view has its own listener.
        if(v == send){
            // Any empty value, including an unselected head count or payment mode, stops the
            // request with a prompt and leaves send clickable.
            if(MiscUtils.isEmpty(theme.getText().toString())
                    || MiscUtils.isEmpty(personNum) || MiscUtils.isEmpty(payMode)
                    || MiscUtils.isEmpty(time.getText().toString()) || MiscUtils.isEmpty(location.getText().toString())
                    || MiscUtils.isEmpty(description.getText().toString()) || MiscUtils.isEmpty(location.getText().toString()))
            {
                UIUtils.showToast("请填写信息");
                return;
            }

            send.setClickable(false); //防止重复点击
            DinnerStartPost dinnerStartPost = new DinnerStartPost();
            dinnerStartPost.setMethod("createScene");
            // Scene type "1", the fixed position string and autoDelete "0" are sent unchanged with
            // every create request.
            dinnerStartPost.setSceneType("1");
            dinnerStartPost.setName(theme.getText().toString());
            dinnerStartPost.setTotal(personNum);
            dinnerStartPost.setPayMode(payMode);
            // The event time is sent as the user entered it, and the dinner screen shows it so.
            dinnerStartPost.setEventTime(time.getText().toString());
            dinnerStartPost.setPlaceName(location.getText().toString());
            dinnerStartPost.setBillboard(description.getText().toString());
            dinnerStartPost.setPosition("x=53,y=123");
            dinnerStartPost.setAutoDelete("0");
            manager.requestStartDinner(dinnerStartPost,this);
        }
    }
}
