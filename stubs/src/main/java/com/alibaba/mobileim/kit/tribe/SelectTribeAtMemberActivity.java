// Stand-in for the Alibaba OpenIM SDK kit's tribe-member picker for "@" (request 99 of the chat
// reply bar): lists the members of the tribe in extra "tribeId" from the tribe service under an
// "all" row. A tap returns RESULT_OK with "atAll" true, or with "atMemberMap", a HashMap of the
// picked member keyed by its user id.
package com.alibaba.mobileim.kit.tribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectTribeAtMemberActivity extends Activity {

    private final List<YWTribeMember> members = new ArrayList<YWTribeMember>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        adapter.add("all");
        list.setAdapter(adapter);
        setContentView(list);
        WXAPI.getInstance().getTribeService().getMembers(new IWxCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object... result) {
                for (YWTribeMember m : (List<YWTribeMember>) result[0]) {
                    members.add(m);
                    adapter.add(m.getShowName());
                }
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        }, getIntent().getLongExtra("tribeId", 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                if (position == 0) {
                    data.putExtra("atAll", true);
                } else {
                    YWTribeMember m = members.get(position - 1);
                    HashMap<String, YWTribeMember> picked = new HashMap<String, YWTribeMember>();
                    picked.put(m.getUserId(), m);
                    data.putExtra("atMemberMap", picked);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
