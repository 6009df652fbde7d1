/*
 * Builds a dialog anchored at the bottom of the screen that previews one chat message and offers
 * an input field with a send button. Builder collects the avatar URL, name, message and listener
 * through chained setters. create() then reads those values once, so the setters must be called
 * before it. Send and preview clicks only call the OnListener, which must already be set when the
 * user taps.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.beldatia.alacore.util.DataUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.util.Utils;

/**
 * desc:聊天底部弹出评论
 */


public class ChatBottomCommentDialog extends Dialog {

    private static final int DIALOG_MAX_DP_HEIGHT = 158;

    protected ChatBottomCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds both the settings and the views bound in create(). getDialog and getCommentSendContent
     * return null until create() has run.
     */
    public static class Builder{

        private Context context;
        private ChatBottomCommentDialog dialog;
        private View layoutView;
        private ImageView commentLogo;
        private TextView commentName;
        private TextView commentTime;
        private TextView commentContent;
        private ImageView commentImage;
        private ImageView commentVoice;
        private EditText commentSendContent;
        private ImageView commentSend;
        private String logoUrl;
        private String name;
        private YWMessage data;
        private OnListener onListener;

        public Builder(Context context) {
            this.context = context;
        }

        public ChatBottomCommentDialog getDialog() {
            return dialog;
        }

        /**
         * Gives the caller the input field, for example to read the typed text inside onSend.
         */
        public EditText getCommentSendContent() {
            return commentSendContent;
        }

        public Builder setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setData(YWMessage data) {
            this.data = data;
            return this;
        }

        public Builder setOnListener(OnListener onListener) {
            this.onListener = onListener;
            return this;
        }

        /**
         * Each call makes a new dialog, inflates a fresh layout and rebinds every view field.
         */
        public ChatBottomCommentDialog create(){
            dialog = new ChatBottomCommentDialog(context, R.style.AppTheme_BottomSelectDialog);

            View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_society_comment, null, false);
            layoutView = view.findViewById(R.id.layout_chat_comment);
            commentLogo = (ImageView) view.findViewById(R.id.iv_logo);
            commentName = (TextView) view.findViewById(R.id.tv_name);
            commentTime = (TextView) view.findViewById(R.id.tv_time);
            commentContent = (TextView) view.findViewById(R.id.tv_content);
            commentImage = (ImageView) view.findViewById(R.id.iv_image);
            commentVoice = (ImageView) view.findViewById(R.id.iv_voice);
            commentSendContent = (EditText) view.findViewById(R.id.tv_send_content);
            commentSend = (ImageView) view.findViewById(R.id.iv_send);

            commentSendContent.setFocusable(true);
            // When the input gains focus, the window's soft input mode is set to always visible so
            // the keyboard appears.
            commentSendContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            // The name is set even without a message. The avatar, time and body are filled only
            // when data is non-null.
            commentName.setText(name);

            // message sub type: 0 text, 1/4 image, 2 voice
            if (data != null){
                ImageLoaderUtils.getImageLoader().displayImage(logoUrl,commentLogo, MyConfig.defaultSmallAvatarOptions);
                // The millisecond timestamp is passed as a decimal string to Utils.timeStamp2Date.
                commentTime.setText(Utils.timeStamp2Date(String.valueOf(data.getTimeInMillisecond()),""));
                // Only one of the text, image and voice views is made visible. Other subtypes keep
                // the layout's default visibility.
                if (data.getSubType() == 0) {
                    commentContent.setVisibility(View.VISIBLE);
                    commentImage.setVisibility(View.GONE);
                    commentVoice.setVisibility(View.GONE);
                    commentContent.setText(data.getMessageBody().getContent());
                }else if (data.getSubType() == 1
                        || data.getSubType() == 4
                        ){
                    commentContent.setVisibility(View.GONE);
                    commentImage.setVisibility(View.VISIBLE);
                    commentVoice.setVisibility(View.GONE);
                    // For image messages, the body content is used as the image URL.
                    ImageLoaderUtils.getImageLoader().displayImage(data.getMessageBody().getContent(),commentImage, MyConfig.defaultSmallLoadingOptions);
                }else if (data.getSubType() == 2) {
                    commentContent.setVisibility(View.GONE);
                    commentImage.setVisibility(View.GONE);
                    commentVoice.setVisibility(View.VISIBLE);
                }
            }

            // The send click does not read or clear the input itself; the listener handles that.
            commentSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListener.onSend();
                }
            });

            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListener.onGoTo();
                }
            });

            // Sets the window animation and a full-width content view, then sets bottom gravity
            // and the display's pixel width on the attributes object returned by getAttributes.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.Animation_BottomSelect);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = DataUtils.getCurrentDisplayMetrics().widthPixels;
            return dialog;
        }

    }

    public interface OnListener{
        void onSend();
        void onGoTo();
    }
}
