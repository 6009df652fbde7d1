/*
 * Lets the user pick up to three society tags from a list fetched through MineManager, then
 * returns the picked names and ids to the caller. afterViews loads the tags and puts TagAdapter
 * over the same list object that the click listener reads, so a row position indexes both. Each
 * tap flips the tag's selected flag and the selectedNum counter together, redraws the rows and
 * re-checks the save button. Save packs the selected tags into two parallel string lists in the
 * result Intent and finishes.
 */
package com.beldatia.im.activity.find;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.im.R;
import com.beldatia.im.fragment.dialog.CommonTipDialogFragment;
import com.beldatia.im.libapi.pojo.SocietyTag;
import com.beldatia.im.libapi.pojo.SocietyTagListEntity;
import com.beldatia.im.libmanager.manager.MineManager;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.GetSocietyTagsUI;

import java.util.ArrayList;
import java.util.List;

public class SocietyTagSelectActivity extends AlaBaseActivity {

    /**
     * Result extra keys. Both lists are built in list order by the same filter, so index i of the
     * names matches index i of the ids.
     */
    public static final String EXTRA_SELECTED_TAGS_NAME = "extra_selected_tags_name";
    public static final String EXTRA_SELECTED_TAGS_ID   = "extra_selected_tags_id";
    /**
     * Upper bound checked before a tag may be selected. With 3, tapping a fourth unselected tag
     * shows the tip dialog instead of selecting it.
     */
    private static int TAG_SELECTED_NUM_LIMIT = 3;
    private static final String DIALOG_TAG = "dialog_select_too_more";
    /**
     * Six backgrounds cycled by row position for selected rows, so neighbouring selected tags get
     * different colours.
     */
    private static int[] selectedBackground = new int[]{
            R.drawable.background_society_tag_select_color1,
            R.drawable.background_society_tag_select_color2,
            R.drawable.background_society_tag_select_color3,
            R.drawable.background_society_tag_select_color4,
            R.drawable.background_society_tag_select_color5,
            R.drawable.background_society_tag_select_color6
    };

    private List<SocietyTag> tags = new ArrayList<>();
    private View btnBack;
    private View btnSave;
    private ListView tagsList;
    private TagAdapter adapter;
    /**
     * Counts tags selected through taps on this screen. It starts at zero, so the save button
     * starts disabled.
     */
    private int selectedNum = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_tag_select;
    }

    @Override
    public void initViews() {
        super.initViews();
        btnBack = findViewById(R.id.image_back);
        btnSave = findViewById(R.id.text_save);
        tagsList = (ListView) findViewById(R.id.list_tags);
        // btnSave must be found before this call, since setSaveEnable reads it.
        setSaveEnable();
    }

    @Override
    public void afterViews() {
        super.afterViews();
        MineManager manager = new MineManagerImpl(this);
        manager.getSocietyTags(0, new GetSocietyTagsUI() {
            @Override
            public void onSuccess(SocietyTagListEntity response) {
                // The response list replaces the empty initial list. The click listener reads this
                // field, so taps index the same list the adapter shows.
                tags = response.getResultList();
                adapter = new TagAdapter(SocietyTagSelectActivity.this, tags);
                tagsList.setAdapter(adapter);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_SELECTED_TAGS_NAME, getSelectedTags());
                intent.putStringArrayListExtra(EXTRA_SELECTED_TAGS_ID, getSelectedTagIds());
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });
        tagsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SocietyTag tag = tags.get(position);
                // Only new selections are capped, and a selected tag can always be cleared. For
                // example, with three selected, tapping an unselected tag shows the dialog and
                // changes nothing, while tapping a selected one clears it and drops the count to
                // two.
                if(!tag.isSelected() && selectedNum >= TAG_SELECTED_NUM_LIMIT) {
                    showDialog();
                } else {
                    tag.setSelected(!tag.isSelected());
                    if(tag.isSelected())
                        selectedNum++;
                    else
                        selectedNum--;
                    // Redraws the rows so the tapped tag switches between its cycled colour and
                    // the normal background.
                    adapter.notifyDataSetChanged();
                    setSaveEnable();
                }
            }
        });
    }

    private void showDialog() {
        getFragmentManager().beginTransaction();
        // A fragment already registered under DIALOG_TAG means a dialog is showing, so quick
        // repeated taps do not stack dialogs.
        Fragment prev = getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            Log.i("dialog", "happend");
            return;
        }

        // Create and show the dialog.
        CommonTipDialogFragment newFragment = CommonTipDialogFragment.newInstance("最多选择三个标签", null, "确定");
        newFragment.show(getFragmentManager(), DIALOG_TAG);
    }

    /**
     * Collects the names of selected tags in list order. The list is empty when nothing is
     * selected.
     */
    private ArrayList<String> getSelectedTags() {
        ArrayList<String> names = new ArrayList<>();
        for(SocietyTag tag : tags) {
            if(tag.isSelected())
                 names.add(tag.getTagName());
        }
        return names;
    }

    private ArrayList<String> getSelectedTagIds() {
        ArrayList<String> ids = new ArrayList<>();
        for(SocietyTag tag : tags) {
            if(tag.isSelected())
                ids.add("" + tag.getId());
        }
        return ids;
    }

    private void setSaveEnable() {
        // Save is enabled only while at least one tag is selected.
        btnSave.setEnabled(selectedNum != 0);
    }

    /**
     * Binds each SocietyTag to a single TextView row and picks the row's background from the tag's
     * selected flag.
     */
    public class TagAdapter extends BaseAdapter {

        private Context mContext;
        private List<SocietyTag> tagList;

        public TagAdapter(Context context, List<SocietyTag> objects) {
            mContext = context;
            tagList = objects;
        }
        public void setSelected(int position) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Object getItem(int position) {
            return tagList.get(position);
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SocietyTag tag = (SocietyTag) getItem(position);
            TextView textView;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_society_tag_select, null);
                textView = (TextView) view.findViewById(R.id.text_show);
                view.setTag(textView);
            } else {
                view = convertView;
            }
            textView = (TextView) view.getTag();
            textView.setText(tag.getTagName());
            if(tag.isSelected()) {
                // The index wraps over the six colours. For example, position 7 gives 7 % 6 = 1,
                // the second drawable.
                textView.setBackgroundResource(selectedBackground[position % 6]);
            } else {
                textView.setBackgroundResource(R.drawable.background_society_tag_normal);
            }
            return view;
        }
    }
}
