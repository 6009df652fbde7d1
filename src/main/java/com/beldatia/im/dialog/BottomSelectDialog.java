/*
 * Shows a list of choices in a dialog pinned to the bottom of the screen, built by the nested
 * Builder from SelectItem entries and drawn by RightSelectAdapter. Builder.create inflates the
 * layout, fills in the title and cancel text, and marks items whose value is among the preset
 * values. It then wires the item, OK and cancel clicks and sizes the dialog from a dp estimate
 * capped at DIALOG_MAX_DP_HEIGHT. In SINGLE and CONFIRM mode a tap reports the item to
 * onItemSelected and closes the dialog. In MULTIPLE mode taps toggle the items' selected flags,
 * and the OK row reports every selected item at once.
 */
package com.beldatia.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.util.DataUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomSelectDialog extends Dialog {
    /**
     * 对话框最大高度
     */
    private static final int DIALOG_MAX_DP_HEIGHT = 330;

    /**
     * Dialogs are made by Builder.create, which passes the bottom-select theme.
     */
    protected BottomSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 单项列表
     */
    public static class SelectItem {
        private String text;
        /**
         * Compared with the builder's preset values to decide which items start selected.
         */
        private String value;
        private boolean selected;
        /**
         * Zero means no custom colour, and the adapter then falls back to list_text_color.
         */
        private int textColor;


        public String getText() {
            return text;
        }

        public SelectItem setText(String text) {
            this.text = text;
            return this;
        }

        public String getValue() {
            return value;
        }

        public SelectItem setValue(String value) {
            this.value = value;
            return this;
        }

        public boolean isSelected() {
            return selected;
        }

        public SelectItem setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        @Override
        public String toString() {
            // Returns the label, so an item prints as its visible text.
            return text;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * 右侧列表视图
     */
    static class RightSelectAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * This is the same list object the builder holds, so flags toggled on its items show after
         * notifyDataSetChanged.
         */
        private List<SelectItem> data;
        /**
         * Reassigned on every getView call to the holder of the row being bound.
         */
        private ViewHolder mHolder;

        public RightSelectAdapter(Context context, List<SelectItem> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SelectItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; the ViewHolder kept in the
            // tag spares repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.layout__bottom_select_dialog_list_item, null);
                mHolder = new ViewHolder();
                mHolder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_nickname_autonomy);
                mHolder.ivSelected = (ImageView) convertView
                        .findViewById(R.id.selected_image);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            SelectItem selectItem = data.get(position);
            mHolder.tvName.setText(selectItem.getText());
            // Selected rows show the check image and always use list_text_color, ignoring the
            // item's own colour; unselected rows use the item colour unless it is 0. Both branches
            // set visibility and colour because a recycled row still carries the previous item's
            // state.
            if (selectItem.isSelected()) {
                mHolder.ivSelected.setVisibility(View.VISIBLE);
                mHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.list_text_color));
            } else {
                mHolder.ivSelected.setVisibility(View.GONE);
                if (selectItem.getTextColor() != 0) {
                    mHolder.tvName.setTextColor(selectItem.getTextColor());
                } else {
                    mHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.list_text_color));
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            ImageView ivSelected;
        }
    }

    /**
     * SINGLE and CONFIRM close on one tap, MULTIPLE toggles items and confirms through the OK row,
     * and CONFIRM also replaces the list with a single action item.
     */
    public enum SelectType {
        SINGLE,
        MULTIPLE,
        CONFIRM
    }

    /**
     * onMultipleSelected fires only from the OK row in MULTIPLE mode; onItemSelected fires on a
     * tap in the other modes.
     */
    public interface OnSelectedListener {
        void onMultipleSelected(List<SelectItem> selectItems);

        void onItemSelected(int position, SelectItem selectItem);
    }

    public static class Builder {

        // 默认单选
        private SelectType selectType = SelectType.SINGLE;
        private Context context;
        private String title;
        private String cancelText;
        private List<SelectItem> data;
        /**
         * Preset selection: items whose value appears here start selected.
         */
        private List<String> values;
        private OnSelectedListener onSelectedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // Resolves the string resource through the builder's context.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectType(SelectType selectType) {
            this.selectType = selectType;
            return this;
        }

        public Builder setData(List<SelectItem> data) {
            this.data = data;
            return this;
        }

        public Builder setValues(List<String> values) {
            this.values = values;
            return this;
        }

        public Builder setValues(String[] values) {
            // Arrays.asList returns a fixed-size list backed by the array, so later writes to the
            // array show through.
            this.values = Arrays.asList(values);
            return this;
        }

        public Builder setValue(String value) {
            // Replaces any earlier values with a one-element list.
            this.values = new ArrayList<>();
            this.values.add(value);
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOnSelectedListener(OnSelectedListener onSelectedListener) {
            this.onSelectedListener = onSelectedListener;
            return this;
        }

        public BottomSelectDialog create() {
            // Uses the builder's current mode with no confirm text.
            return create(selectType, null);
        }

        /**
         * The selectType parameter shadows the field, and the click listeners below read this
         * parameter.
         */
        public BottomSelectDialog create(final SelectType selectType, final String confirmAction) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final BottomSelectDialog dialog = new BottomSelectDialog(context,
                    R.style.AppTheme_BottomSelectDialog);

            View layout = inflater.inflate(R.layout.layout_bottom_select_dialog, null);

            TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
            // The layout's own cancel label stays when the view is missing or cancelText is null
            // or empty.
            if (tvCancel != null && MiscUtils.isNotEmpty(cancelText)) {
                tvCancel.setText(cancelText);
            }
            // dpHeight sums section heights in dp; dividerCount later adds one dp for each section
            // shown above the list.
            int dpHeight = 0;
            int dividerCount = 0;
            if (MiscUtils.isEmpty(title)) {
                layout.findViewById(R.id.title_layout).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.tv_title)).setText(title);
                // The title row counts as 60 dp.
                dpHeight += 60;
                dividerCount++;
            }

            if (selectType.equals(SelectType.MULTIPLE)) {
                layout.findViewById(R.id.ok_layout).setVisibility(View.VISIBLE);
                // The OK row, 45 dp, is shown only in MULTIPLE mode.
                dpHeight += 45;
                dividerCount++;
            } else if (selectType.equals(SelectType.CONFIRM)) {
                // 仅显示一项确认内容
                data = new ArrayList<>();
                SelectItem selectItem = new SelectItem();
                selectItem.setText(confirmAction);
                selectItem.setTextColor(context.getResources().getColor(R.color.primary_color));
                data.add(selectItem);
            }

            // Runs after the CONFIRM replacement, so preset values are matched against the list
            // actually shown.
            setDataSelectStatus();

            ListView listView = (ListView) layout.findViewById(R.id.list_view_line);

            final RightSelectAdapter rightSelectAdapter = new RightSelectAdapter(context, data);

            listView.setAdapter(rightSelectAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SelectItem selectItem = rightSelectAdapter.getItem(position);
                    if (selectType.equals(SelectType.MULTIPLE)) {
                        // In MULTIPLE mode a tap only flips the flag and redraws; the dialog stays
                        // open.
                        selectItem.setSelected(!selectItem.isSelected());
                        rightSelectAdapter.notifyDataSetChanged();
                    } else {
                        // Without a listener, a tap in SINGLE or CONFIRM mode does nothing and the
                        // dialog stays open; with one, the dialog closes after the callback
                        // returns.
                        if (Builder.this.onSelectedListener != null) {
                            onSelectedListener.onItemSelected(position, rightSelectAdapter.getItem(position));
                            dialog.dismiss();
                        }
                    }

                }
            });

            // Adds 45 dp per row; for example, a title plus three rows in SINGLE mode gives 60 +
            // 135 = 195.
            if (data != null) {
                //每项高度 45 dp
                dpHeight += data.size() * 45;
            }
            if (selectType.equals(SelectType.MULTIPLE)) {
                layout.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Builder.this.onSelectedListener != null) {
                            List<SelectItem> selectItems = new ArrayList<>();
                            // Walks the adapter's list, the same one the taps toggled, so results
                            // come back in list order.
                            for (SelectItem selectItem : rightSelectAdapter.data) {
                                if (selectItem.isSelected()) {
                                    selectItems.add(selectItem);
                                }
                            }
                            onSelectedListener.onMultipleSelected(selectItems);
                        }
                        // Closes whether or not a listener is set.
                        dialog.dismiss();
                    }
                });
            }

            layout.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; no listener is called.
                    dialog.dismiss();
                }
            });

            // Adds one dp per divider plus a fixed 57 dp. A title, MULTIPLE mode and three rows
            // give 60 + 45 + 135 + 2 + 57 = 299, under the cap; seven rows with no title in SINGLE
            // mode give 315 + 57 = 372, clamped to 330.
            dpHeight += dividerCount + 57;
            if (dpHeight > DIALOG_MAX_DP_HEIGHT) {
                dpHeight = DIALOG_MAX_DP_HEIGHT;
            }
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.Animation_BottomSelect);
            // The capped dp height is converted to pixels by MiscUtils.getPxByDip, and the width
            // follows the parent.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.getPxByDip(dpHeight)));

            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom gravity and display width are set on the attributes object returned by
            // getAttributes.
            lp.gravity = Gravity.BOTTOM;
            lp.width = DataUtils.getCurrentDisplayMetrics().widthPixels;
            return dialog;
        }

        public BottomSelectDialog createConfirmDialog(String confirmAction) {
            // Builds a CONFIRM dialog whose single row shows confirmAction in primary_color.
            return create(SelectType.CONFIRM, confirmAction);
        }


        private void setDataSelectStatus() {
            // Null or empty values or data leave every item unchanged.
            if (values == null || values.size() == 0 || data == null || data.size() == 0) {
                return;
            }
            for (SelectItem selectItem : data) {
                // Only sets flags to true; items whose value is missing from values keep whatever
                // flag they already had.
                if (values.contains(selectItem.getValue())) {
                    selectItem.setSelected(true);
                }
            }
        }
    }

}
