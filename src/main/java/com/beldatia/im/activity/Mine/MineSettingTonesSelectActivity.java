package com.beldatia.im.activity.Mine;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.RingtoneUtil;
import com.beldatia.im.R;
import com.beldatia.im.helper.NotificationInitHelper;

import java.util.List;

public class MineSettingTonesSelectActivity extends AlaBaseActivity {

    private View btnBack;
    private View btnSave;
    private ListView tonesList;

    private List<Ringtone> ringTones;

    // 存储上一次选择的提示音的下标
    private int indexStoredTone;
    // 记录当前选中的提示音的下标
    private int indexSelectedTone;

    private ToneAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting_tones_select;
    }

    @Override
    public void initViews() {
        super.initViews();

        btnBack = findViewById(R.id.image_back);
        btnSave = findViewById(R.id.text_save);
        tonesList = (ListView) findViewById(R.id.list_tones);

        ringTones = RingtoneUtil.getDefaultRingtoneAndRingtoneList(RingtoneManager.TYPE_NOTIFICATION);
        List<String> toneList = RingtoneUtil.getDefaultRingtoneAndRingtoneTitleList(RingtoneManager.TYPE_NOTIFICATION);

        // 获取上次保存的通知音
        indexStoredTone = indexSelectedTone = NotificationInitHelper.getNotificationTone();
        adapter = new ToneAdapter(this, indexSelectedTone, toneList);
        tonesList.setAdapter(adapter);

        setSaveEnable();
    }

    // 进入页面播放选中的提示音，并滚动到该位置
    @Override
    protected void onResume() {
        super.onResume();

        ringTones.get(indexSelectedTone).play();
        // ListView滚动到指定位置
        tonesList.setSelection(indexSelectedTone);
    }

    @Override
    protected void onPause() {
        ringTones.get(indexSelectedTone).stop();
        super.onPause();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringTones.get(indexSelectedTone).stop();
                MineSettingTonesSelectActivity.this.finish();
                MineSettingTonesSelectActivity.this.overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringTones.get(indexSelectedTone).stop();
                NotificationInitHelper.setNotificationTone(indexSelectedTone);
                MineSettingTonesSelectActivity.this.finish();
                MineSettingTonesSelectActivity.this.overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });

        tonesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ringTones.get(indexSelectedTone).stop();
                indexSelectedTone = position;
                adapter.setSelected(indexSelectedTone);
                setSaveEnable();

                ringTones.get(indexSelectedTone).play();
            }
        });
    }

    private void setSaveEnable() {
        btnSave.setEnabled(indexSelectedTone != indexStoredTone);
    }

    /**
     * 提示音 适配器
     */
    public class ToneAdapter extends BaseAdapter {

        private Context mContext;
        private int selected;
        private List<String> toneList;

        public ToneAdapter(Context context, int selected, List<String> objects) {
            mContext = context;
            this.selected = selected;
            toneList = objects;
        }

        public void setSelected(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return toneList.size();
        }

        @Override
        public Object getItem(int position) {
            return toneList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String string = (String) getItem(position);

            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_setting_tone, null);
                TextView textView = (TextView) view.findViewById(R.id.text_show);
                view.setTag(textView);
            } else {
                view = convertView;
            }

            TextView text = (TextView) view.getTag();
            text.setText(string);
            if (selected == position) {
                view.setBackgroundColor(getResources().getColor(R.color.pressed_color));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.window_background_color));
            }
            return view;
        }
    }
}
