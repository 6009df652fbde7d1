/*
 * Builds a dialog in which the user ticks tags from a list loaded from the server and submits the
 * ticked tag ids. The constructor inflates the layout, builds a BaseDialog around it and starts a
 * background fetch of the tag list. The fetch result labels ten check boxes with the first ten
 * tags and slices the list into pages of ten. Tapping the title moves the boxes to the next page,
 * and ticking a box adds its tag to getSocietyTags, which also backs the grid adapter and decides
 * whether the submit button is enabled. The submit button joins the selected ids with listToString
 * and sends them on a worker thread, then dismisses the dialog on success or shows a toast on
 * failure.
 */
package com.beldatia.im.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.adapter.SocietyTagAdapter;
import com.beldatia.im.libapi.impl.CardDialogApiImpl;
import com.beldatia.im.libapi.pojo.SocietyTag;
import com.beldatia.im.libapi.pojo.SocietyTagListEntity;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;

import java.util.ArrayList;
import java.util.List;

public class TagCardDialog implements View.OnClickListener {

    /**
     * Names of the tags currently on the ten boxes, one per box in order; setViewText rewrites
     * them each time a page is shown.
     */
    private String one;
    private String two;
    private String three;
    private String four;
    private String five;
    private String six;
    private String seven;
    private String eight;
    private String nine;
    private String ten;
    private View view;
    /**
     * Full tag list from the server; the load callback replaces this initial empty list with the
     * fetched one.
     */
    private List<SocietyTag> societyTags = new ArrayList<>();
    /**
     * Pages of ten tags sliced from societyTags after loading; a page stays empty if the list is
     * too short to fill it.
     */
    private List<SocietyTag> societyTagsOne = new ArrayList<>();
    private List<SocietyTag> societyTagsTwo = new ArrayList<>();
    private List<SocietyTag> societyTagsThree = new ArrayList<>();
    private List<SocietyTag> societyTagsFour = new ArrayList<>();
    private List<SocietyTag> societyTagsFive = new ArrayList<>();
    /**
     * Tags the user has ticked. The adapter was given this same list object, so the field must
     * keep pointing at it for add and remove to show in the grid. The click handlers keep it at
     * ten entries or fewer.
     */
    private List<SocietyTag> getSocietyTags = new ArrayList<>();
    /**
     * Copy of the page most recently shown by a title tap, cleared and refilled on each tap.
     */
    private List<SocietyTag> setSocietyTags = new ArrayList<>();
    private BaseDialog dialog;
    /**
     * Index of the page the next title tap will show (0 for page One to 4 for page Five).
     */
    private int num = 0;
    /**
     * Number of full ten-tag pages, that is the tag count divided by ten with the remainder
     * dropped.
     */
    private int size = 0;
    private int postion = 0;
    private Context context;
    private ViewGroup.MarginLayoutParams lp;
    /**
     * The ten boxes, in order, show positions 0 to 9 of whichever list setViewText was last given.
     */
    private final CheckBox tvOne;
    private final CheckBox tvTwo;
    private final CheckBox tvThree;
    private final CheckBox tvFour;
    private final CheckBox tvFive;
    private final CheckBox tvSix;
    private final CheckBox tvSeven;
    private final CheckBox tvEight;
    private final CheckBox tvNine;
    private final CheckBox tvTen;
    private final TextView title;
    /**
     * Grid that lists the ticked tags through adapter.
     */
    private GridView flowTagLayout;
    private final Button button;
    private SocietyTagAdapter adapter;

    /**
     * One background drawable per box position; the handler for box k stores COLOR_ARRAYS[k] on
     * its tag via setBackgroundResId when the tag is selected.
     */
    private static final int[] COLOR_ARRAYS = new int[]{
            R.drawable.round_society_tags_bg1, R.drawable.round_society_tags_bg2,
            R.drawable.round_society_tags_bg3, R.drawable.round_society_tags_bg4,
            R.drawable.round_society_tags_bg5, R.drawable.round_society_tags_bg6,
            R.drawable.round_society_tags_bg7, R.drawable.round_society_tags_bg8,
            R.drawable.round_society_tags_bg9, R.drawable.round_society_tags_bg10
    };

    /**
     * Wires the views, builds the dialog and starts the tag fetch. The boxes get their labels only
     * later, once the fetch result is posted back to the UI thread.
     */
    public TagCardDialog(Context context) {
        // Inflated with no parent because the view is handed to the dialog builder as its custom
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_view_tag_card, null, false);
        this.context = context;
        tvOne = (CheckBox) view.findViewById(R.id.tv_one);
        tvTwo = (CheckBox) view.findViewById(R.id.tv_two);
        tvThree = (CheckBox) view.findViewById(R.id.tv_three);
        tvFour = (CheckBox) view.findViewById(R.id.tv_four);
        tvFive = (CheckBox) view.findViewById(R.id.tv_five);
        tvSix = (CheckBox) view.findViewById(R.id.tv_six);
        tvSeven = (CheckBox) view.findViewById(R.id.tv_seven);
        tvEight = (CheckBox) view.findViewById(R.id.tv_eight);
        tvNine = (CheckBox) view.findViewById(R.id.tv_nine);
        tvTen = (CheckBox) view.findViewById(R.id.tv_ten);
        title = (TextView) view.findViewById(R.id.tv_choose);
        flowTagLayout = (GridView) view.findViewById(R.id.gv_tag);
        button = (Button) view.findViewById(R.id.btn_in);
        // The adapter shares the getSocietyTags list itself, so notifyDataSetChanged after each
        // add or remove is enough to refresh the grid.
        adapter = new SocietyTagAdapter(context, getSocietyTags);
        flowTagLayout.setAdapter(adapter);
        // Both the title and the button go to onClick(View) below, which tells them apart by view
        // id.
        title.setOnClickListener(this);
        button.setOnClickListener(this);
        // If building the dialog throws, the exception is only printed and dialog stays null, so
        // getDialog then returns null.
        try {
            BaseDialog.BaseDialogBuilder dialogBuilder = new BaseDialog.BaseDialogBuilder(context);
            dialogBuilder.setCustomView(view)
                    .setShowCancelButton(true);
            dialog = dialogBuilder.build();
            // Tapping outside does not close the dialog, so it closes through the cancel button or
            // a successful submit.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fetch blocks, so it runs through AlaConfig.execute rather than on the UI thread.
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SocietyTagListEntity result = new CardDialogApiImpl().apiSocietyTagsInfo("0");
                    // Views and the shared lists are changed only after the result is posted back
                    // to the UI thread.
                    AlaConfig.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            societyTags = result.getResultList();
                            // With a null or empty result, the boxes keep their layout text, the
                            // pages stay empty, and num and size stay 0.
                            if (societyTags != null && MiscUtils.isNotEmpty(societyTags)) {
                                // setViewText does nothing with fewer than ten tags, so a short
                                // list leaves the boxes unlabelled.
                                setViewText(societyTags);
                                // Page One is what setViewText has just shown, so the next title
                                // tap should show page Two.
                                num = 1;
                                // split the tags into pages of ten
                                size = societyTags.size() / 10;
                                // Example: 37 tags give size 3, and pages One to Three take
                                // indices 0–9, 10–19 and 20–29. Pages are filled when size is at
                                // least 1, and at most five pages are kept.
                                if (size > 0) {
                                    for (int j = 0; j < size; j++) {
                                        // Branch j copies indices 10*j to 10*j+9. These exist
                                        // because j < size and size*10 is at most the tag count.
                                        // For example, 20 tags give size 2 and use indices 0 to
                                        // 19.
                                        if (j == 0) {
                                            for (int i = 0; i < 10; i++) {
                                                societyTagsOne.add(societyTags.get(i));
                                            }
                                        } else if (j == 1) {
                                            for (int i = 10; i < 20; i++) {
                                                societyTagsTwo.add(societyTags.get(i));
                                            }
                                        } else if (j == 2) {
                                            for (int i = 20; i < 30; i++) {
                                                societyTagsThree.add(societyTags.get(i));
                                            }
                                        } else if (j == 3) {
                                            for (int i = 30; i < 40; i++) {
                                                societyTagsFour.add(societyTags.get(i));
                                            }
                                        } else if (j == 4) {
                                            for (int i = 40; i < 50; i++) {
                                                societyTagsFive.add(societyTags.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });

                } catch (InternalException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the title view, which also works as the page-switching control through onClick.
     */
    public TextView getTitle() {
        return title;
    }

    /**
     * Returns the dialog built in the constructor or the one last passed to setDialog. It is null
     * if building threw.
     */
    public BaseDialog getDialog() {
        return dialog;
    }

    /**
     * The dialog stored here is the one dismissed after a successful submit.
     */
    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Labels the ten boxes with the first ten tags of the given list and rebinds each box's
     * listener to that list, so later clicks act on the page now shown. Lists with fewer than ten
     * tags are ignored. Each box's checked state comes from whether getSocietyTags already holds
     * that tag, so tags chosen on another page show as ticked again when their page returns.
     */
    private void setViewText(final List<SocietyTag> societyTags) {
        if (!MiscUtils.isEmpty(societyTags) && societyTags.size() >= 10) {
            one = societyTags.get(0).getTagName();
            tvOne.setText(one);
            tvOne.setChecked(getSocietyTags.contains(societyTags.get(0)));
            // A CheckBox toggles itself before calling its click listener, so isChecked() here is
            // the state after the tap.
            tvOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvOne.isChecked()) {
                        // Enforces the cap of ten. With ten tags already chosen, ticking another
                        // unchecks the box again and shows a toast, and the selection is left
                        // unchanged.
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(0).setBackgroundResId(COLOR_ARRAYS[0]);
                            getSocietyTags.add(societyTags.get(0));
                            tvOne.setTag(societyTags.get(0).getId());
                        } else {
                            tvOne.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }

                    } else {
                        // Unticking removes the tag from the selection; removing a tag that is not
                        // there changes nothing.
                        getSocietyTags.remove(societyTags.get(0));
                    }
                    // Refreshes the grid of chosen tags from the shared list.
                    adapter.notifyDataSetChanged();
                    // Together with the next check, this keeps the submit button enabled only
                    // while at least one tag is selected. For example, removing the last tag gives
                    // size 0 and disables it.
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }

                }
            });
            // Boxes two to ten repeat the same steps for their own index k, using tag k of the
            // list and COLOR_ARRAYS[k].
            two = societyTags.get(1).getTagName();
            tvTwo.setText(two);
            tvTwo.setChecked(getSocietyTags.contains(societyTags.get(1)));
            tvTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvTwo.isChecked()) {
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(1).setBackgroundResId(COLOR_ARRAYS[1]);
                            getSocietyTags.add(societyTags.get(1));
                            tvTwo.setTag(societyTags.get(0).getId());
                        } else {
                            tvTwo.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(1));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
            three = societyTags.get(2).getTagName();
            tvThree.setText(three);
            tvThree.setChecked(getSocietyTags.contains(societyTags.get(2)));
            tvThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvThree.isChecked()) {
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(2).setBackgroundResId(COLOR_ARRAYS[2]);
                            getSocietyTags.add(societyTags.get(2));
                            tvThree.setTag(societyTags.get(0).getId());
                        } else {
                            tvThree.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(2));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
            four = societyTags.get(3).getTagName();
            tvFour.setText(four);
            tvFour.setChecked(getSocietyTags.contains(societyTags.get(3)));
            tvFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvFour.isChecked()) {
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(3).setBackgroundResId(COLOR_ARRAYS[3]);
                            getSocietyTags.add(societyTags.get(3));
                            tvFour.setTag(societyTags.get(0).getId());
                        } else {
                            tvFour.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(3));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
            five = societyTags.get(4).getTagName();
            tvFive.setText(five);
            tvFive.setChecked(getSocietyTags.contains(societyTags.get(4)));
            tvFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvFive.isChecked()) {
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(4).setBackgroundResId(COLOR_ARRAYS[4]);
                            getSocietyTags.add(societyTags.get(4));
                            tvFive.setTag(societyTags.get(0).getId());
                        } else {
                            tvFive.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(4));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
            six = societyTags.get(5).getTagName();
            tvSix.setText(six);
            tvSix.setChecked(getSocietyTags.contains(societyTags.get(5)));
            tvSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvSix.isChecked()) {
                        societyTags.get(5).setBackgroundResId(COLOR_ARRAYS[5]);
                        if (getSocietyTags.size() < 10) {
                            getSocietyTags.add(societyTags.get(5));
                            tvSix.setTag(societyTags.get(0).getId());
                        } else {
                            tvSix.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(5));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
            seven = societyTags.get(6).getTagName();
            tvSeven.setText(seven);
            tvSeven.setChecked(getSocietyTags.contains(societyTags.get(6)));
            tvSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvSeven.isChecked()) {
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(6).setBackgroundResId(COLOR_ARRAYS[6]);
                            getSocietyTags.add(societyTags.get(6));
                            tvSeven.setTag(societyTags.get(0).getId());
                        } else {
                            tvSeven.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(6));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
            eight = societyTags.get(7).getTagName();
            tvEight.setText(eight);
            tvEight.setChecked(getSocietyTags.contains(societyTags.get(7)));
            tvEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvEight.isChecked()) {
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(7).setBackgroundResId(COLOR_ARRAYS[7]);
                            getSocietyTags.add(societyTags.get(7));
                            tvEight.setTag(societyTags.get(0).getId());
                        } else {
                            tvEight.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(7));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
            nine = societyTags.get(8).getTagName();
            tvNine.setText(nine);
            tvNine.setChecked(getSocietyTags.contains(societyTags.get(8)));
            tvNine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvNine.isChecked()) {
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(8).setBackgroundResId(COLOR_ARRAYS[8]);
                            getSocietyTags.add(societyTags.get(8));
                            tvNine.setTag(societyTags.get(0).getId());
                        } else {
                            tvNine.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(8));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
            ten = societyTags.get(9).getTagName();
            tvTen.setText(ten);
            tvTen.setChecked(getSocietyTags.contains(societyTags.get(9)));
            tvTen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvTen.isChecked()) {
                        if (getSocietyTags.size() < 10) {
                            societyTags.get(9).setBackgroundResId(COLOR_ARRAYS[9]);
                            getSocietyTags.add(societyTags.get(9));
                            tvTen.setTag(societyTags.get(0).getId());
                        } else {
                            tvTen.setChecked(false);
                            MiscUtils.showMessageToast("最多只能选10个标签");
                        }
                    } else {
                        getSocietyTags.remove(societyTags.get(9));
                    }
                    adapter.notifyDataSetChanged();
                    if (TagCardDialog.this.getSocietyTags != null && MiscUtils.isNotEmpty(getSocietyTags)) {
                        button.setEnabled(true);
                    }
                    if (getSocietyTags.size() == 0) {
                        button.setEnabled(false);
                    }
                }
            });
        }

    }

    /**
     * Title taps switch the page shown on the boxes, and button taps submit the selection; other
     * ids fall through both cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Case num == k shows page k+1 and advances num, returning it to 0 once it reaches
            // size. Trace with 37 tags: size is 3 and num is 1 after loading. A tap shows page Two
            // (num 2), the next shows page Three (num 3 equals size, so num becomes 0), and the
            // next shows page One (num 1).
            case R.id.tv_choose:
                if (num == 0) {
                    // An empty page leaves the boxes and num unchanged, so the tap has no effect.
                    if (societyTagsOne != null && MiscUtils.isNotEmpty(societyTagsOne)) {
                        setViewText(societyTagsOne);
                        setSocietyTags.clear();
                        setSocietyTags.addAll(societyTagsOne);
                        num++;
                        if (num == size) {
                            num = 0;
                        }

                    }

                } else if (num == 1) {
                    if (societyTagsTwo != null && MiscUtils.isNotEmpty(societyTagsTwo)) {
                        setViewText(societyTagsTwo);
                        setSocietyTags.clear();
                        setSocietyTags.addAll(societyTagsTwo);
                        num++;
                        if (num == size) {
                            num = 0;
                        }

                    }

                } else if (num == 2) {
                    if (societyTagsThree != null && MiscUtils.isNotEmpty(societyTagsThree)) {
                        setViewText(societyTagsThree);
                        setSocietyTags.clear();
                        setSocietyTags.addAll(societyTagsThree);
                        num++;
                        if (num == size) {
                            num = 0;
                        }

                    }

                } else if (num == 3) {
                    if (societyTagsFour != null && MiscUtils.isNotEmpty(societyTagsFour)) {
                        setViewText(societyTagsFour);
                        setSocietyTags.clear();
                        setSocietyTags.addAll(societyTagsFour);
                        num++;
                        if (num == size) {
                            num = 0;
                        }

                    }

                } else if (num == 4) {
                    if (societyTagsFive != null && MiscUtils.isNotEmpty(societyTagsFive)) {
                        setViewText(societyTagsFive);
                        setSocietyTags.clear();
                        setSocietyTags.addAll(societyTagsFive);
                        // Page Five is the last page kept, so after it the cycle restarts at page
                        // One.
                        num = 0;
                        if (num == size) {
                            num = 0;
                        }

                    }

                }
                break;
            case R.id.btn_in:
                // The id string is built on the UI thread before the worker starts, so the worker
                // never reads the shared selection list.
                final String tagIds = listToString(getSocietyTags);
                AlaConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        ImpressAddTagOrItemParams params = new ImpressAddTagOrItemParams();
                        // The recipient id is read from shared preferences under the app's user
                        // info keys.
                        params.setToUserId(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", ""));
                        params.setTag(tagIds);
                        params.setType("6");
                        try {
                            // Blocking network call, made on the AlaConfig worker; its boolean
                            // result is handed to the UI thread.
                            final boolean result = new CardDialogApiImpl().apiAddSocietyTagsInfo(params);
                            AlaConfig.postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a true result closes the dialog; false keeps it open
                                    // with the chosen tags still selected.
                                    if (result) {
                                        dialog.dismiss();
                                    } else {
                                        MiscUtils.showMessageToast("添加标签失败");
                                    }

                                }
                            });
                        } catch (InternalException e) {
                            // Network errors are printed and a message is shown, and the dialog
                            // stays open.
                            e.printStackTrace();
                            showSubmitFailed();
                        } catch (ApiException e) {
                            e.printStackTrace();
                            showSubmitFailed();
                        } catch (HttpException e) {
                            e.printStackTrace();
                            showSubmitFailed();
                        }

                    }
                });
                break;

        }
    }


    /**
     * Called from the worker's catch blocks, so the toast is posted to the UI thread instead of
     * being shown directly.
     */
    private void showSubmitFailed() {
        AlaConfig.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiscUtils.showMessageToast("添加标签失败");
            }
        });
    }

    /**
     * Joins the ids of the given tags with commas, in list order. It returns null for a null list
     * and an empty string for an empty one. For example, tags with ids 4, 9 and 12 give "4,9,12".
     */
    public static String listToString(List<SocietyTag> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // Flag is false only before the first id, so commas go between ids and never in front of
        // the first one.
        boolean flag = false;
        for (SocietyTag string : stringList) {
            if (flag) {
                result.append(",");
            } else {
                flag = true;
            }
            // Concatenating with "" turns the id into text whatever its type.
            result.append(string.getId() + "");
        }
        return result.toString();
    }
}
