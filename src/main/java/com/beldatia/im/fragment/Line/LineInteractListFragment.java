/*
 * Lists interaction messages from PushEssenceMsgDb, with a "more" label that appends earlier
 * entries page by page. Every onResume replaces the list with getAllEssenceUnReadMsg and resets
 * the paging offset. Each later click on the label appends up to SELECT_LIMIT rows from
 * getEssenceHasReadMsg. Both paths pass the same msgList to the adapter that onItemClick indexes,
 * so a tapped row opens SocietyEssenceDetailActivity for the matching entity. The inflated view is
 * cached across view recreation.
 */
package com.beldatia.im.fragment.Line;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.AlaFragment;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.find.SocietyEssenceDetailActivity;
import com.beldatia.im.adapter.LineSocietyInteractAdapter;
import com.beldatia.im.push.db.PushEssenceMsgDb;
import com.beldatia.im.push.db.PushEssenceMsgEntity;

import java.util.List;

public class LineInteractListFragment extends AlaFragment implements AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Page请求限制条数
     */
    private static final int SELECT_LIMIT = 8;
    private Activity mContext;
    private View contentView;
    private ListView mListView;
    private String mParam1;
    private String mParam2;
    private LineSocietyInteractAdapter adapter;
    private PushEssenceMsgDb essenceMsgDb;
    private List<PushEssenceMsgEntity> msgList;
    /**
     * Row offset for the next getEssenceHasReadMsg call; it advances by SELECT_LIMIT per non-empty
     * page and returns to 0 in initData.
     */
    private int selectOffset = 0;
    private int type=2;
    private int pageNo=1;
    private TextView textMoreMsg;

    @Override
    public String getStatName() {
        return "互动消息";
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) contentView.getParent()).removeView(contentView);
        super.onDestroyView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and adapter are created only on the first call; later calls reuse them.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_society_list, container, false);
            mListView = (ListView) contentView.findViewById(R.id.list_view_line);
            adapter = new LineSocietyInteractAdapter(getActivity());
            textMoreMsg= (TextView) contentView.findViewById(R.id.text_more_msg);
            textMoreMsg.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here, after onCreateView has created mListView, adapter and textMoreMsg.
        essenceMsgDb = PushEssenceMsgDb.getInstance();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        textMoreMsg.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
    private void initData(){
        msgList = essenceMsgDb.getAllEssenceUnReadMsg( );
        adapter.update(msgList);
        // The reload drops any pages appended by earlier clicks, so the offset restarts at 0 to
        // match.
        selectOffset=0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = mListView.getHeaderViewsCount();
        // ListView positions count header rows: with one header, position 3 maps to msgList index
        // 2, and a header tap gives a negative value that is ignored.
        int realPosition = position - headerCount;
        if (realPosition >= 0 && MiscUtils.isNotEmpty(msgList) && msgList.size() > realPosition) {
            Intent intent = new Intent(getActivity(), SocietyEssenceDetailActivity.class);
            PushEssenceMsgEntity msgEntity = msgList.get(realPosition);
            intent.putExtra("society_id", "" + msgEntity.getOpenimGroupId());
            intent.putExtra("message_id", "" + msgEntity.getMessageId());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_more_msg:
                List<PushEssenceMsgEntity> selectList = essenceMsgDb.getEssenceHasReadMsg(SELECT_LIMIT, selectOffset);
                if (selectList.size() > 0) {
                    msgList.addAll(selectList);
                    adapter.update(msgList);
                    // The offset grows by the full limit even when fewer rows came back, so clicks
                    // at offset 0 and 8 read rows 0–7 and 8–15. An empty result leaves it
                    // unchanged and only shows a toast.
                    selectOffset += SELECT_LIMIT;
                } else {
                    MiscUtils.showMessageToast("没有更早的消息了");
                }
                break;
        }
    }
}
