/*
 * Drives a chat input bar made of a text field, a voice-record toggle, an emoji panel and an
 * expandable grid of camera, album, location and contact-card actions. Each of these ends as an
 * outgoing YWMessage handed to the IChattingReply callback. The toggles close the other panels and
 * post a delayed EXPAND_SHOW or FACE_SHOW message to MyHandler, which inflates the grid or emoji
 * views on first use. Actions that leave the screen start activities for result, and the host must
 * forward every result to onActivityResult, where camera shots and picked images pass through an
 * image viewer before dealWithImage sends them. Typed or pasted text is re-rendered with smily and
 * @ spans, and mAtMembers tracks the mentions that prepareAtTarget turns into tribe @ messages,
 * while onPause saves the draft and emoji pages that initReplyBar and recoverCacheMsg read back.
 */
package com.beldatia.im.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.PageControlView;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.fundamental.widget.ViewScroller;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.chat.widget.PicSendThread;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.ui.chat.widget.ChattingRecordBar;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.ui.common.clipboard.AbstractPasteListener;
import com.alibaba.mobileim.ui.common.clipboard.ClipboardEditText;
import com.alibaba.mobileim.ui.common.clipboard.OnPasteSmilyListener;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.thread.priority.WxDefaultExecutor;
import com.beldatia.alacore.location.LocationResult;
import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.entity.CustomChatCardMsg;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the touch listener of the input field and as the listener for pasted text. One instance
 * serves one chat screen, named by the key passed to the constructor.
 */
public class ChatReplayBar implements View.OnTouchListener, OnPasteSmilyListener {

    private static final String TAG = ChatReplayBar.class.getSimpleName();
    /**
     * Drafts shared by the whole process, keyed by chat key plus login user id, in an IMLRUMap
     * sized 20. onPause writes the current text here and recoverCacheMsg removes it and puts it
     * back in the field.
     */
    private static Map<String, String> mCacheMsg = new IMLRUMap<String, String>(20);
    private final static String AT_ALL_KEY = "all";
    private final static String AT_ALL_VALUE = "all";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the card,
     * gallery and image-viewer codes are declared below.
     */
    private final static int CAMERA_WITH_DATA = 1;
    private final static int PHOTO_PICKED_WITH_DATA = 2;
    private final static int LOCATION_WITH_DATA = 115;
    /**
     * Message what values for MyHandler: EXPAND_SHOW opens the action grid and FACE_SHOW opens the
     * emoji panel.
     */
    private final static int EXPAND_SHOW = 2;
    private final static int FACE_SHOW = 5;
    /**
     * Action ids stored under ItemId in each grid item; GridViewAdapter.getItemId returns them and
     * the grid click switches on them, so the grid order can change without touching the switch.
     */
    private final static int ID_CAMERA = 3;
    private final static int ID_ALBUM = 4;
    private final static int ID_LOCATION = 11;
    private final static int ID_CARD = 10;
    private final static int CARD_WITH_DATA = 114;
    /**
     * Values of selectedSmily, telling whether the static or the GIF emoji tab was last chosen.
     */
    private final static int PAGE_SMILY_NORMAL = 0;
    private final static int PAGE_SMILY_GIF = 1;
    /**
     * Preference key under which onSaveInstanceState keeps the camera temp file path so it can be
     * read back once the screen is recreated.
     */
    private final static String IMAGE_TEMP_FILE = "imageTempFile";
    /**
     * Static, so the text-or-voice mode outlives this instance: a bar built later by initReplyBar
     * opens in voice mode if the previous one was left there.
     */
    private static boolean currentTextInput = true;
    /**
     * Keys of each grid item map: icon resource, label, action id, and for extra items an order
     * that places them before or after the built-in actions.
     */
    public final static String ItemImage = "ItemImage";//图像
    public final static String ItemText = "ItemText";//文字
    public final static String ItemId = "id";
    public final static String ItemOrder = "order";
    public final static int REPLY_BAR_ID_INDEX = 5;
    /**
     * MULIT_PIC_CHOOSE_WITH_DATA is the gallery picker's request; IMAGE_CAMERA_WITH_DATA and
     * IMAGE_PHOTO_PICKED_WITH_DATA are the image viewer's requests after a camera shot or after a
     * picked or pasted image.
     */
    public final static int MULIT_PIC_CHOOSE_WITH_DATA = 10;
    public final static int IMAGE_CAMERA_WITH_DATA = 3;
    /**
     * Passed to reply.onPrepareMsg whenever a grid action starts; typing passes 0 instead.
     */
    public final static int CAMERA_ORDER = 1;
    private final static int IMAGE_PHOTO_PICKED_WITH_DATA = 4;
    private View mContentView;
    private Activity context;
    private LayoutInflater inflator;
    private CheckBox mExpandView;
    private CheckBox mFaceView;
    private CheckBox mRecordView;
    private ViewScroller smilyScroller;
    private ViewScroller gifScroller;
    private PageControlView smilyControl;
    private GridView mGridView;
    private ChattingRecordBar recordBar;
    /**
     * Carries the delayed panel openings and the repeating delete runnable; MyHandler holds this
     * bar only through a weak reference.
     */
    public Handler handler = new MyHandler(this);
    /**
     * selectedSmily, selectedSmilyPage and selectedGifSmilyPage are loaded from per-user
     * preferences in initReplyBar, updated as the user switches tabs and pages, and written back
     * in onPause.
     */
    private int selectedSmily;
    private int selectedSmilyPage;
    private ClipboardEditText mInputText;
    /**
     * Line cap read from the aliwx_max_chat_inputtext_lines integer resource; voice mode sets max
     * lines to 1 and text mode restores this value.
     */
    private int edittextMaxLines;
    private InputMethodManager imm;
    private IChattingReply reply;
    private ArrayList<HashMap<String, Object>> mGridList;
    private ArrayList<HashMap<String, Object>> extraItemMapList;
    private GridViewAdapter mGridAdapter;
    private RadioButton smilyButton;
    private RadioButton gifButton;
    private Button mSendButton;
    private int selectedGifSmilyPage;
    /**
     * Latest text seen by MyTextWatcher; setContentText rebuilds the field from it and addAtTexts
     * trims its last character.
     */
    private String mCurrentText;
    /**
     * Combined with the login user id to name this chat's draft in mCacheMsg.
     */
    private String mCacheKey;
    /**
     * For APPID_OPENIM the key is a user id and the value the tribe nick shown after @; for app id
     * 2 the key is the word shown after @ and the value is what prepareAtTarget collects.
     * MyTextWatcher drops an entry when its mention is deleted from the end, and onSendMsg clears
     * the map.
     */
    private LinkedHashMap<String, String> mAtMembers = new LinkedHashMap<String, String>(); // 缓存@人的信息
    /**
     * Maps with "uid" and "displayName" per member, filled from picker results and rebuilt from
     * mAtMembers by prepareAtTarget for APPID_OPENIM; cleared after each send.
     */
    private HashMap<String, HashMap<String, String>> atMembersWithNick = new HashMap<String, HashMap<String, String>>();

    /**
     * Screen width, and screen height less 32 dp; with density 2.0 and a 1920-pixel-high screen
     * the height is 1920 - 64 = 1856.
     */
    private int widthpixels;
    private int heightpixels;
    /**
     * Holds a pressed left or right Ctrl key so sendListener can treat Ctrl+Enter as send; 0 means
     * no Ctrl is pending.
     */
    private int mKeyCode;

    public static final String AT_MEMBER_MAP = "atMemberMap";
    
    /**
     * 工具条右边的表情选择
     */
    private RadioButton mEmotion;
    /**
     * 表情框的背景板
     */
    private ViewGroup mSmileLayout;
    /**
     * 表情切换RadioGroup
     */
    private View radioGroup;

    /**
     * Only stores references and measures the screen; no view is looked up until initReplyBar,
     * which must run before any method that touches the views.
     */
    public ChatReplayBar(Activity context, View viewGroup, IChattingReply reply, String key, ChatDetailPresenter present) {
        this.mCacheKey = key;
        this.reply = reply;
        smilyManager = IMSmilyCache.getInstance();
        this.context = context;
        mContentView = viewGroup;
        mPresenter = present;
        pageName = "Chat";
        widthpixels = context.getResources().getDisplayMetrics().widthPixels;
        heightpixels = (int) (context.getResources().getDisplayMetrics().heightPixels - 32 * context.getResources().getDisplayMetrics().density);

    }

    /**
     * 初始化组件UI,并设置聊天图片是否需要圆角
     * 
     * @param needRoundChattingImage
     * @param roundPixels
     */
    public void initReplyBar(boolean needRoundChattingImage, int roundPixels) {
        // The rounding settings are stored after the base init and are read later, when images are
        // sent or shown in the viewer.
        initReplyBar();
        mNeedRoundChattingImage = needRoundChattingImage;
        mRoundRadiusPixels = roundPixels;
    }

    /**
     * 初始化组件UI
     */
    public void initReplyBar() {
        // recordBar, the three toggles, the input field and the send button are all bound before
        // recoverCacheMsg and the mode restore at the end rely on them.
        RecordButton recordButton = (RecordButton) mContentView.findViewById(R.id.chat_record);
        ViewStub stub = (ViewStub) mContentView.findViewById(R.id.record_dialog_stub);
        recordBar = new ChattingRecordBar(context, recordButton, stub, reply);
        // Per-user preference keys, so each login keeps its own emoji tab and pages; the pages set
        // the initial scroll position of the emoji scrollers.
        selectedGifSmilyPage = IMPrefsTools.getIntPrefs(context, "replybar_selected_gif_page" + WXAPI.getInstance().getLoginUserId());
        selectedSmily = IMPrefsTools.getIntPrefs(context, "replybar_selected_smily" + WXAPI.getInstance().getLoginUserId());
        selectedSmilyPage = IMPrefsTools.getIntPrefs(context, "replybar_selected_smily_page" + WXAPI.getInstance().getLoginUserId());
        edittextMaxLines = context.getResources().getInteger(ResourceLoader.getIdByName(context, "integer", "aliwx_max_chat_inputtext_lines"));
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mExpandView = (CheckBox) mContentView.findViewById(R.id.reply_bar_expand);
        mExpandView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the action grid always returns to text mode first, and setContentText
                // refills the field from mCurrentText.
                currentTextInput = true;
                setContentText();
                if (!context.isFinishing()) {
                    // Checked: hide the keyboard and every other panel, cancel a pending emoji
                    // opening, then open the grid 150 ms later through MyHandler. Unchecked: close
                    // everything with hideWindow.
                    if (mExpandView.isChecked()) {
                        hideKeyBoard();
                        handler.removeMessages(FACE_SHOW);
                        hideRecordWindow();
                        hideSmily();
                        hideFaceWindow();
                        hideAsrView();
                        hidePhraseView();
                        handler.sendEmptyMessageDelayed(EXPAND_SHOW, 150);
                        reply.onReplyBarClick();
                    } else {
                        hideWindow();
                    }
                }
            }
        });

        mRecordView = (CheckBox) mContentView.findViewById(R.id.reply_bar_record);
        mRecordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked means voice mode: the field is hidden and cut to one line, the record
                // bar appears, all panels and the keyboard close, and the expand toggle replaces
                // the send button.
                if (mRecordView.isChecked()) {
                    mInputText.setVisibility(View.GONE);
                    mInputText.setMaxLines(1);
                    recordBar.setVisibility(View.VISIBLE);
                    hideExpandWindow();
                    hideGridView();
                    hideSmily();
                    hideFaceWindow();
                    hideAsrView();
                    hidePhraseView();
                    hideKeyBoard();
                    currentTextInput = false;
                    mSendButton.setVisibility(View.GONE);
                    mExpandView.setVisibility(View.VISIBLE);
                } else {

                    // Back to text mode: the send button shows only when the field holds text,
                    // otherwise the expand toggle takes its place; the keyboard is shown and the
                    // field is refilled from mCurrentText.
                    mInputText.setVisibility(View.VISIBLE);
                    if (mInputText.getText().length() > 0) {
                        mSendButton.setVisibility(View.VISIBLE);
                        mExpandView.setVisibility(View.GONE);
                    } else {
                        mSendButton.setVisibility(View.GONE);
                        mExpandView.setVisibility(View.VISIBLE);
                    }
                    mInputText.setMaxLines(edittextMaxLines);
                    recordBar.setVisibility(View.GONE);
                    currentTextInput = true;
                    showKeyboard();
                    setContentText();
                }
                reply.onReplyBarClick();
            }
        });

        mFaceView = (CheckBox) mContentView.findViewById(R.id.face_button);
        mFaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mirrors the expand toggle: a pending grid opening is cancelled and the emoji
                // panel opens 150 ms later through FACE_SHOW.
                currentTextInput = true;
                setContentText();
                if (!context.isFinishing()) {
                    if (mFaceView.isChecked()) {
                        hideKeyBoard();
                        hideRecordWindow();
                        hideExpandWindow();
                        hideGridView();
                        handler.removeMessages(EXPAND_SHOW);
                        handler.sendEmptyMessageDelayed(FACE_SHOW, 150);
                        reply.onReplyBarClick();
                    } else {
                        hideWindow();
                    }
                }
            }
        });
        // Hooks, in order: Ctrl+Enter sending, touch closing the panels, MyTextWatcher for typing
        // state and @ picking, image paste detection, and text paste through onPaste.
        mInputText = (ClipboardEditText) mContentView.findViewById(R.id.chat_inputtext);
        mInputText.setOnKeyListener(sendListener);
        mInputText.requestFocus();
        mInputText.setOnTouchListener(this);
        mInputText.addTextChangedListener(new MyTextWatcher());
        mInputText.setOnPasteListener(new ImageViewerPasteListener(context));
        mInputText.setOnPasteSmilyListener(this);
        // A tap closes every panel; if no text has been seen yet the field is set to empty text.
        mInputText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWindow();
                reply.onReplyBarClick();
                if (TextUtils.isEmpty(mCurrentText)) {
                    getCurrentEditText().setText("");
                }
            }
        });
        mSendButton = (Button) mContentView.findViewById(R.id.chat_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSendMsg();
            }
        });
        // The watcher is already attached, so restoring the draft fires its first callback, which
        // MyTextWatcher skips for @ picking.
        recoverCacheMsg();

        // Restores the mode left by the previous bar: text mode through hideRecordWindow, voice
        // mode by showing the record bar and checking the record toggle.
        if (currentTextInput == true) {
            hideRecordWindow();
        } else {
            mInputText.setVisibility(View.GONE);
            mInputText.setMaxLines(1);
            recordBar.setVisibility(View.VISIBLE);
            mSendButton.setVisibility(View.GONE);
            mRecordView.setChecked(true);
        }
    }

    /**
     * Rebuilds the field from mCurrentText with smily image spans, then @ spans over them, and
     * puts the cursor at the end. Does nothing to the text when mCurrentText is null or empty, but
     * still resets the line cap.
     */
    private void setContentText() {
        EditText edit = getCurrentEditText();
        mInputText.setMaxLines(edittextMaxLines);
        if (smilyManager != null && !TextUtils.isEmpty(mCurrentText)) {
            CharSequence text = smilyManager.getSmilySpan(context, mCurrentText,
                    (int) context.getResources().getDimension(ResourceLoader.getIdByName(context, "dimen", "aliwx_smily_column_width")));
            if (!TextUtils.isEmpty(text) && text instanceof SpannableStringBuilder) {
                IMUtility.generateAtSpans((SpannableStringBuilder) text, context, 0, mAtMembers, getCurrentEditText().getWidth());
            }
            if (text != null) {
                edit.setText(text);
            } else {
                edit.setText(mCurrentText);
            }
            edit.setSelection(mCurrentText.length());
        }
    }

    /**
     * The draft is removed from the cache as it is read, so it is restored once; with no draft or
     * no smily cache the field is cleared. Shortcuts become image spans sized by
     * aliwx_smily_column_width and @ spans are laid over them; if getSmilySpan returns null the
     * raw text is used, and the cursor goes to msg.length().
     */
    private void recoverCacheMsg() {
        String msg = mCacheMsg.remove(mCacheKey + WXAPI.getInstance().getLoginUserId());
        if (smilyManager != null && msg != null) {
            CharSequence text = smilyManager.getSmilySpan(context, msg,
                    (int) context.getResources().getDimension(ResourceLoader.getIdByName(context, "dimen", "aliwx_smily_column_width")));
            if (!TextUtils.isEmpty(text) && text instanceof SpannableStringBuilder) {
                IMUtility.generateAtSpans((SpannableStringBuilder) text, context, 0, mAtMembers, getCurrentEditText().getWidth());
            }
            if (text != null) {
                getCurrentEditText().setText(text);
            } else {
                getCurrentEditText().setText(msg);
            }
            getCurrentEditText().setSelection(msg.length());
        } else {
            getCurrentEditText().setText("");
        }
    }

    /**
     * Cancels pending panel openings so neither appears over the keyboard, and requests the
     * keyboard only in text mode.
     */
    private void showKeyboard() {
        handler.removeMessages(EXPAND_SHOW);
        handler.removeMessages(FACE_SHOW);
        if (currentTextInput) {
            mInputText.requestFocus();
            imm.showSoftInput(mInputText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Hides the keyboard of whatever view has focus in the activity; with no focused view nothing
     * happens.
     */
    public void hideKeyBoard() {
        View view = context.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Acts only in text mode, so in voice mode the record bar stays up. Makes the same
     * send-or-expand choice as MyTextWatcher.
     */
    private void hideRecordWindow() {
        if (currentTextInput == true) {
            mRecordView.setChecked(false);
            mInputText.setVisibility(View.VISIBLE);
            recordBar.setVisibility(View.GONE);
            mInputText.setMaxLines(edittextMaxLines);
            if (mInputText.getText().length() > 0) {
                mSendButton.setVisibility(View.VISIBLE);
                mExpandView.setVisibility(View.GONE);
            } else {
                mSendButton.setVisibility(View.GONE);
                mExpandView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void hideFaceWindow() {
        mFaceView.setChecked(false);
    }

    /**
     * Sends the field's text as it stands, spaces included, then empties both the field and
     * mCurrentText.
     */
    private void onSendMsg() {
        EditText temEdit = getCurrentEditText();
        String contextText = temEdit.getText().toString();
        // Blank means empty after removing spaces, newlines, carriage returns and tabs, so "
        // \n\t" is refused with a toast while " a " is sent unchanged.
        if (TextUtils.isEmpty(contextText)
                || TextUtils.isEmpty(contextText.replace(" ", "").replace("\n", "").replace("\r", "").replace("\t", ""))) {
            UIUtils.showToast("发送的内容不能为空！");
        } else {
            createTextMessage(contextText);
            mCurrentText = "";
            temEdit.setText("");
        }
        // Mentions are cleared whether or not a message went out.
        mAtMembers.clear();
        atMembersWithNick.clear();
    }

    /**
     * Every key event passes through here: a Ctrl key is remembered, any key other than Enter or
     * Ctrl forgets it, and Enter while Ctrl is remembered sends and consumes the event. Ctrl then
     * Enter sends; Ctrl, A, Enter does not, because A reset mKeyCode. Returning false lets the
     * field handle the key as usual.
     */
    private View.OnKeyListener sendListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {

            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                mKeyCode = keyCode;
            }
            if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_CTRL_LEFT && keyCode != KeyEvent.KEYCODE_CTRL_RIGHT) {
                mKeyCode = 0;
            }

            // ENTER 的 keyCode 是 66
            if ((mKeyCode == KeyEvent.KEYCODE_CTRL_LEFT || mKeyCode == KeyEvent.KEYCODE_CTRL_RIGHT) && keyCode == KeyEvent.KEYCODE_ENTER) {
                onSendMsg();
                mKeyCode = 0; // 使用完后要重置
                return true;
            }

            return false;
        }
    };

    public AtTarget prepareAtTarget(String contextText) {
        AtTarget target = new AtTarget();
        boolean hasAtAll = false;
        // 匹配“@all ”
        String rexgString = "@" + AT_ALL_KEY + " ";
        Pattern pattern = Pattern.compile(rexgString);
        Matcher matcher = pattern.matcher(contextText);
        while (matcher.find()) {
            hasAtAll = true;
        }
        if (hasAtAll && mAtMembers.containsKey(AT_ALL_KEY)) {
            target.setAtAll(true);
        } else if (IMChannel.getAppId() == 2) {
            // 匹配“@xxx[空格]”
            String atSomebody = "@" + "[^ ^\\n]{1,}" + " ";
            pattern = Pattern.compile(atSomebody);
            matcher = pattern.matcher(contextText);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String key = contextText.substring(start, end);
                key = key.replace("@", "");
                key = key.replace(" ", "");
                if (mAtMembers.containsKey(key)) {
                    String atMember = mAtMembers.get(key);
                    target.getAtMembers().add(atMember);
                }
            }
        } else if (IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM) {
            // For APPID_OPENIM the text is not scanned: every entry still in mAtMembers becomes a
            // uid/displayName map, relying on MyTextWatcher to have removed deleted mentions.
            atMembersWithNick.clear();
            Iterator<String> iterator = mAtMembers.keySet().iterator();
            while (iterator.hasNext()) {
                String userId = (String) iterator.next();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", AccountUtils.getShortUserID(userId));
                map.put("displayName", mAtMembers.get(userId));
                atMembersWithNick.put(userId, map);
            }
            if (mAtMembers == null || mAtMembers.size() == 0) {
                atMembersWithNick.clear();
            }
            target.getAtMembersWithNick().addAll(atMembersWithNick.values());
        }
        return target;
    }

    /**
     * Closes every panel and the record bar when already in text mode; it does not hide the
     * keyboard, and only hideGridView cancels a pending grid opening, once the grid exists.
     */
    public void hideWindow() {
        hideExpandWindow();
        hideRecordWindow();
        hideGridView();
        hideSmily();
        hideFaceWindow();
        hideAsrView();
        hidePhraseView();
    }

    private void hideExpandWindow() {
        mExpandView.setChecked(false);
    }

    /**
     * Inflates the phrase list stub on first call so the list can be found, then hides it if
     * visible. Returns true only when it hid the list, which hideReplyBar uses as one of its
     * cases.
     */
    private boolean hidePhraseView() {
        boolean hidePhraseView = false;
        ViewStub phraseStub = (ViewStub) mContentView.findViewById(ResourceLoader.getIdByName(context, "id", "phraseListStub"));
        View phraseLayout;
        if (phraseStub != null) { // 常用语ViewStub未inflate时先inflate
            phraseLayout = phraseStub.inflate();
        } else {
            phraseLayout = mContentView.findViewById(ResourceLoader.getIdByName(context, "id", "phraseList"));
        }
        if (phraseLayout != null && phraseLayout.getVisibility() == View.VISIBLE) {
            phraseLayout.setVisibility(View.GONE);
            hidePhraseView = true;
        }
        return hidePhraseView;
    }

    /**
     * Looks up radioGroup and the smile layout by id while not cached, then hides them together
     * with the page control and whichever scrollers exist; each view is hidden only when found.
     */
    private void hideSmily() {
        if (radioGroup == null) {
            radioGroup = mContentView.findViewById(ResourceLoader.getIdByName(context, "id", "radioGroup"));
        }
        if (radioGroup != null) {
            radioGroup.setVisibility(View.GONE);
        }
        
        if (smilyControl != null && smilyScroller != null && radioGroup != null) {

            smilyControl.setVisibility(View.GONE);
            smilyScroller.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
        }
        if (gifScroller != null && smilyControl != null && radioGroup != null) {
            gifScroller.setVisibility(View.GONE);
            smilyControl.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
        }
        if (mSmileLayout == null) {
            mSmileLayout = (ViewGroup) mContentView.findViewById(ResourceLoader.getIdByName(context, "id", "smile_layout"));
        }
        if (mSmileLayout != null) {
            mSmileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the grid stub, fills the item list and binds adapter and click handler on the first
     * call only; later calls just show the grid.
     */
    private void showGridView() {

        if (mGridView == null) {
            ViewStub stub = (ViewStub) mContentView.findViewById(ResourceLoader.getIdByName(context, "id", "reply_gridview_stub"));
            mGridView = (GridView) stub.inflate();

            mGridList = new ArrayList<HashMap<String, Object>>();
            initGridList();

            mGridAdapter = new GridViewAdapter();
            mGridView.setAdapter(mGridAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    // The switch uses the adapter's item id, not the position, so extra items
                    // placed before the built-ins do not shift the cases.
                    int myId = (int) id;
                    switch (myId) {
                    case ID_CAMERA:
                        // The action is skipped when the free size is in [0, 2): a value of 1
                        // blocks it, while 2 or a negative value lets it through.
                        long available = IMUtil.getSDFreeSize();
                        // 存储空间不足时不做处理
                        if (!(available >= 0 && available < 2)) {
                            // The temp file is created on a pool thread and the camera starts back
                            // on the handler's thread; if creation returns null no camera starts.
                            // onPrepareMsg runs at once, before the file exists.
                            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

                                @Override
                                public void run() {
                                    imageTempFile = IMFileTools.createImageFile(IMConstants.rootPath);
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (imageTempFile != null) {
                                                IMMediaTools.startCameraActivity(context, null, imageTempFile, CAMERA_WITH_DATA);
                                            }
                                        }
                                    });
                                }

                            });
                            reply.onPrepareMsg(CAMERA_ORDER);
                        }
                        break;
                    case ID_ALBUM:
                        long spaceSize = IMUtil.getSDFreeSize();
                        // 存储空间不足时不做处理
                        if (!(spaceSize >= 0 && spaceSize < 2)) {
                             // Opens the multi-picker capped at 6 images; its result returns as
                             // MULIT_PIC_CHOOSE_WITH_DATA.
                             Intent intent = new Intent(context, MultiPickGalleryActivity.class);
                             int maxCount = 6;
                             intent.putExtra("maxCount", maxCount);
                             intent.putExtra("max_toast", "最多选择" + maxCount + "张图片");
                             context.startActivityForResult(intent, MULIT_PIC_CHOOSE_WITH_DATA);

                            reply.onPrepareMsg(CAMERA_ORDER);
                        }
                        break;
                        
                    case ID_LOCATION:
                        // No space check here; the map screen's result returns as
                        // LOCATION_WITH_DATA and is sent by dealLocationMsg.
                        Intent locationIntent = new Intent(context, ChatMapActivity.class);
                        context.startActivityForResult(locationIntent, LOCATION_WITH_DATA);
                        reply.onPrepareMsg(CAMERA_ORDER);
                        break;
                    case ID_CARD:
                        // Contact picker limited to one selection; dealCardMsg reads its list when
                        // CARD_WITH_DATA returns.
                        Intent card = new Intent(context, ContactsSelectActivity.class);
                        card.putExtra("extra_initial_limit_selected_contacts", 1);
                        card.putExtra("extra_top_bar_name", "选择个人名片");
                        context.startActivityForResult(card, CARD_WITH_DATA);
                        reply.onPrepareMsg(CAMERA_ORDER);
                        break;
                    default:
                        break;
                    }
                }
            });
        }
        mGridView.setVisibility(View.VISIBLE);

    }

    /**
     * Also cancels a pending EXPAND_SHOW, but only once the grid has been inflated.
     */
    private void hideGridView() {
        if (mGridView != null) {
            handler.removeMessages(EXPAND_SHOW);
            mGridView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call inflates the emoji layout and radio group stubs and wires their listeners;
     * later calls reuse them. The two radio buttons are kept exclusive by hand: checking one shows
     * its scroller, hides the other's and unchecks the other button.
     */
    private void showSmilyImage() {
        hideGridView();
        hideExpandWindow();
        if (mSmileLayout == null) {
            ViewStub stub = (ViewStub) mContentView.findViewById(ResourceLoader.getIdByName(context, "id", "smile_layout_stub"));
            mSmileLayout = (ViewGroup) stub.inflate();
            smilyControl = (PageControlView) mSmileLayout.findViewById(ResourceLoader.getIdByName(context, "id", "scrollerControl"));
            smilyControl.setScrollToScreenCallback(new PageControlView.scrollSreenCallback() {

                // The page control reports the page shown; it is stored for the tab now selected
                // so each tab reopens at its own page.
                @Override
                public void callback(int index) {
                    if (selectedSmily == PAGE_SMILY_GIF) {
                        selectedGifSmilyPage = index;
                    } else {
                        selectedSmilyPage = index;
                    }
                }
            });
            stub = (ViewStub) mContentView.findViewById(ResourceLoader.getIdByName(context, "id", "radioGroupStub"));
            radioGroup = stub.inflate();
            smilyButton = (RadioButton) radioGroup.findViewById(ResourceLoader.getIdByName(context, "id", "smily_radio"));
            smilyButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setSmilyVisible(View.VISIBLE);
                        setGifSmilyVisible(View.GONE);
                        gifButton.setChecked(false);
                        selectedSmily = PAGE_SMILY_NORMAL;
                    }

                }
            });

            gifButton = (RadioButton) radioGroup.findViewById(ResourceLoader.getIdByName(context, "id", "gif_radio"));
            gifButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setGifSmilyVisible(View.VISIBLE);
                        setSmilyVisible(View.GONE);
                        smilyButton.setChecked(false);
                        selectedSmily = PAGE_SMILY_GIF;
                    }

                }
            });
        }


            // Accounts for which isWXAccount is false see only static emoji, with no tab switch
            // and no page control.
            if (!WXAPI.getInstance().isWXAccount()) {
                radioGroup.setVisibility(View.GONE);
                smilyControl.setVisibility(View.GONE);

                // 非WXAccount用户只显示表情,隐藏gif切换按钮
                smilyButton.setVisibility(View.GONE);
                gifButton.setVisibility(View.GONE);
                setSmilyVisible(View.VISIBLE);
                setGifSmilyVisible(View.GONE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
                smilyControl.setVisibility(View.VISIBLE);
                // Checking a button runs its listener, which shows the matching scroller, so this
                // branch needs no explicit set*Visible call.
                if (!smilyButton.isChecked() && !gifButton.isChecked()) { // 两个按钮都未选中时按上次的选择恢复
                    if (selectedSmily == PAGE_SMILY_NORMAL) {
                        smilyButton.setChecked(true);
                    } else {
                        gifButton.setChecked(true);
                    }
                } else if (gifButton.isChecked()) {
                    setSmilyVisible(View.GONE);
                    setGifSmilyVisible(View.VISIBLE);
                } else if (smilyButton.isChecked()) {
                    setSmilyVisible(View.VISIBLE);
                    setGifSmilyVisible(View.GONE);
                }
            }

        if (mEmotion != null) {
            mEmotion.setChecked(true);
        }
        mSmileLayout.setVisibility(View.VISIBLE);
    }

    private IMSmilyCache smilyManager;

    /**
     * Builds the GIF pages only on the first call with VISIBLE; a GONE call before that leaves
     * gifScroller null and changes nothing. Pages hold 2 rows of 4, so with 10 GIFs indices 0-7
     * fill page one and 8-9 form page two with one short row.
     */
    private void setGifSmilyVisible(int visibility) {
        if (gifScroller == null && smilyManager != null) {
            if (visibility == View.VISIBLE) {
                gifScroller = (ViewScroller) mSmileLayout.findViewById(ResourceLoader.getIdByName(context, "id", "gif_smily_scroller"));

                final int rows = 2;
                final int columns = 4;
                final int numCountOnePage = rows * columns;
                final int[] gifResArray = IMSmilyCache.gifResArray;
                if (gifResArray != null) {
                    final int gifSmilyLength = gifResArray.length;
                    LinearLayout rowView = null;
                    LinearLayout gridRow = null;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    for (int j = 0; j < gifSmilyLength; j++) {
                        // 每页一个纵向布局
                        if (j % numCountOnePage == 0) {
                            rowView = new LinearLayout(context);
                            rowView.setOrientation(LinearLayout.VERTICAL);
                            rowView.setWeightSum(rows);
                        }

                        // A page or row is attached to its parent when its last index is reached,
                        // before that item's own view is added; views added afterwards still
                        // appear because the containers are already in place.
                        if (j + 1 == gifSmilyLength || (j + 1) % numCountOnePage == 0) {
                            gifScroller.addView(rowView, param);
                        }

                        // 每行添加多少个item
                        if (j % columns == 0) {
                            gridRow = new LinearLayout(context);
                            gridRow.setOrientation(LinearLayout.HORIZONTAL);
                            gridRow.setWeightSum(columns);
                        }

                        if ((j + 1) % columns == 0 || (j + 1 == gifSmilyLength)) {
                            rowView.addView(gridRow, paramss);
                        }

                        LinearLayout view = (LinearLayout) inflator.inflate(ResourceLoader.getIdByName(context, "layout", "aliwx_gif_smily_item"),
                                null);
                        // The view id is the GIF index, which the touch handler passes to
                        // getGifSmilyUrl.
                        view.setId(j);
                        ImageView image = (ImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "gif"));
                        image.setImageResource(gifResArray[j]);
                        view.setOnTouchListener(new View.OnTouchListener() {

                            private boolean isDownPressed;

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();
                                switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    isDownPressed = true;
                                    return false;
                                case MotionEvent.ACTION_UP:
                                    if (isDownPressed) {
                                        sendGif(smilyManager.getGifSmilyUrl(v.getId()));
                                    }
                                    break;
                                default:
                                    return false;
                                }
                                return true;
                            }
                        });
                        gridRow.addView(view, params);
                    }

                    // Restores the saved GIF page once all pages exist.
                    int index = selectedGifSmilyPage;
                    gifScroller.scrollToScreen(index);
                }

            }
        }

        // The single page control is rebound to the scroller of whichever tab is being shown.
        if (visibility == View.VISIBLE) {
            smilyControl.bindScrollViewGroup(gifScroller);
        }

        if (gifScroller != null) {
            gifScroller.setVisibility(visibility);
        }
    }

    /**
     * Built once, on the first call whatever the visibility. Each page is 3 rows of 7 cells
     * holding 20 emoji plus a delete button in the last cell; len is the smaller of the shortcut
     * count and the image count.
     */
    private void setSmilyVisible(int visibility) {
        if (smilyScroller == null) {
            smilyScroller = (ViewScroller) mSmileLayout.findViewById(ResourceLoader.getIdByName(context, "id", "smily_scroller"));

            final String meanings[] = this.smilyManager.getMeanings();
            final String shortCuts[] = smilyManager.getShortCuts();
            // 7列3行,每页最后一格为删除按钮
            final int rows = 3;
            final int columns = 7;
            final int numCountOnePage = 3 * columns - 1;
            if (meanings != null && shortCuts != null) {
                int len = 0;
                if (shortCuts.length <= IMSmilyCache.smileResArray.length) {
                    len = shortCuts.length;
                } else {
                    len = IMSmilyCache.smileResArray.length;
                }
                LinearLayout rowView = null;
                LinearLayout gridRow = null;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                LinearLayout.LayoutParams delBtnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // 已添加的删除按钮个数
                int k = 0;
                for (int j = 0; j < len; j++) {
                    if (j % numCountOnePage == 0) {
                        rowView = new LinearLayout(context);
                        rowView.setOrientation(LinearLayout.VERTICAL);
                        rowView.setWeightSum(rows);
                    }

                    if (j + 1 == len || (j + 1) % numCountOnePage == 0) {
                        smilyScroller.addView(rowView, param);
                        k += 1;
                    }

                    if ((j + k) % columns == 0) {
                        gridRow = new LinearLayout(context);
                        gridRow.setOrientation(LinearLayout.HORIZONTAL);
                        gridRow.setWeightSum(columns);
                    }

                    if ((j + 1 + k) % columns == 0 || (j + 1 == len)) {
                        if (gridRow.getParent() == null) {
                            rowView.addView(gridRow, paramss);
                        }

                    }

                    LinearLayout view = (LinearLayout) inflator.inflate(ResourceLoader.getIdByName(context, "layout", "aliwx_smily_item"), null);
                    view.setId(j);
                    ImageView image = (ImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "image"));
                    image.setImageResource(IMSmilyCache.smileResArray[j]);
                    // On ACTION_UP after a DOWN, inserts shortcut number v.getId() at the cursor
                    // through appendTextToInputText and consumes that UP.
                    view.setOnTouchListener(new View.OnTouchListener() {

                        private boolean down_pressed;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {

                            case MotionEvent.ACTION_DOWN:
                                down_pressed = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                if (down_pressed) {
                                    appendTextToInputText(shortCuts[v.getId()], getCurrentEditText());
                                    return true;
                                }
                                break;
                            default:
                                break;
                            }
                            return false;
                        }
                    });
                    gridRow.addView(view, params);
                    // After a page's last emoji a delete button becomes the final cell. Touching
                    // it deletes one character at once; a long press starts deleteSmilyRunnable,
                    // and lifting the finger removes it from the handler.
                    if (j + 1 == len || (j + 1) % numCountOnePage == 0) {

                        View delBtnLayout = inflator.inflate(ResourceLoader.getIdByName(context, "layout", "aliwx_smily_delete_button"), null);
                        Button delBtn = (Button) delBtnLayout.findViewById(ResourceLoader.getIdByName(context, "id", "deleteButton"));
                        delBtn.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event != null) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        deleteSmily();
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        handler.removeCallbacks(deleteSmilyRunnable);
                                    }
                                }
                                return false;
                            }
                        });

                        delBtn.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                handler.post(deleteSmilyRunnable);
                                return false;
                            }

                        });
                        gridRow.addView(delBtnLayout, delBtnParams);
                    }
                }

                // Restores the saved page of the static emoji tab once all pages exist.
                int index = selectedSmilyPage;
               smilyScroller.scrollToScreen(index);
            }
        }

        if (visibility == View.VISIBLE) {
            smilyControl.bindScrollViewGroup(smilyScroller);
        }
        smilyScroller.setVisibility(visibility);
    }

    /**
     * 连续删除表情
     */
    private Runnable deleteSmilyRunnable = new Runnable() {

        @Override
        public void run() {
            deleteSmily();
            handler.postDelayed(deleteSmilyRunnable, 50);
        }
    };

    /**
     * Simulates a Delete key press on the field, so removal follows the field's own key handling,
     * emoji spans included.
     */
    private void deleteSmily() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        getCurrentEditText().dispatchKeyEvent(event);
    }

    private EditText getCurrentEditText() {
        return mInputText;
    }

    /**
     * 往输入框添加文本,主要用在表情和粘贴中
     * 
     * @param text
     *            要插入的内容
     * @param mInputText
     *            当前的EditText
     */
    private void appendTextToInputText(String text, EditText mInputText) {
        // Replaces the current selection with text, then re-renders the whole string with smily
        // and @ spans. With "abcdef", selection 3..5 and text "xy" the field becomes "abcxyf".
        // Nothing happens when current length plus text length exceeds 1024, counted before the
        // replaced part is removed.
        if (mInputText == null) {
            return;
        }
        if (smilyManager == null || TextUtils.isEmpty(text)) {
            return;
        }
        String currText = mInputText.getText().toString();
        if (currText.length() + text.length() > 1024) {// 限制输入的内容的长度不能超过 1024
            return;
        }
        int begin = mInputText.getSelectionStart();
        int end = mInputText.getSelectionEnd();
        int length = text.length();
        String str = currText.substring(0, begin) + text + currText.substring(end);
        CharSequence textS = smilyManager.getSmilySpan(context, str,
                (int) context.getResources().getDimension(ResourceLoader.getIdByName(context, "dimen", "aliwx_smily_column_width")));
        if (!TextUtils.isEmpty(textS) && textS instanceof SpannableStringBuilder) {
            IMUtility.generateAtSpans((SpannableStringBuilder) textS, context, 0, mAtMembers, getCurrentEditText().getWidth());
        }
        if (textS != null) {
            mInputText.setText(textS);
        } else {
            mInputText.setText(str);
        }
        // The cursor lands after the inserted text, clamped to the field's length after rendering;
        // in the example above it sits at 5.
        if (begin + length <= mInputText.getText().length()) {
            mInputText.setSelection(begin + length);
        } else {
            mInputText.setSelection(mInputText.getText().length());
        }
    }

    private File imageTempFile;
    private boolean mNeedRoundChattingImage;
    private float mRoundRadiusPixels;
    private ChatDetailPresenter mPresenter;
    private String pageName;

    /**
     * Must receive every activity result of the host screen; requests are told apart by code.
     * Steps chain: a camera shot, a picked image or a pasted image opens ShowImageActivity, whose
     * own result comes back here under an IMAGE_* code and is sent by dealWithImage.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_PICKED_WITH_DATA && data != null) {
            Uri uri = data.getData();
            Intent in = new Intent(context, ShowImageActivity.class);
            in.putExtra("fragmentType", "imageViewer");
            in.setAction("action_show_album");
            in.putExtra("data", uri);
            // 需要圆角图片 可以在 IntentData 中传给 ShowImageActivity
            in.putExtra("needRoundChattingImg", mNeedRoundChattingImage);
            in.putExtra("roundPixels", mRoundRadiusPixels);

            context.startActivityForResult(in, IMAGE_PHOTO_PICKED_WITH_DATA);
        }

        else if (requestCode == CAMERA_WITH_DATA) {

            // When imageTempFile was lost because the screen was recreated, the path saved by
            // onSaveInstanceState is read back. The field and the preference are cleared
            // afterwards in every case, so a later result cannot reuse them.
            if (imageTempFile == null && !TextUtils.isEmpty(IMPrefsTools.getStringPrefs(context, IMAGE_TEMP_FILE))) {// 页面资源回收时，恢复tempfile
                imageTempFile = new File(IMPrefsTools.getStringPrefs(context, IMAGE_TEMP_FILE));
            }
            if (imageTempFile != null) {
                Intent inImage = new Intent(context, ShowImageActivity.class);
                inImage.putExtra("fragmentType", "imageViewer");
                inImage.setAction("action_show_photo");
                inImage.putExtra("data", imageTempFile.getAbsolutePath());
                // 需要圆角图片 可以在 IntentData 中传给 ShowImageActivity
                inImage.putExtra("needRoundChattingImg", mNeedRoundChattingImage);
                inImage.putExtra("roundPixels", mRoundRadiusPixels);
                context.startActivityForResult(inImage, IMAGE_CAMERA_WITH_DATA);
            }
            imageTempFile = null;
            IMPrefsTools.removePrefs(context, IMAGE_TEMP_FILE);
        } else if (requestCode == IMAGE_PHOTO_PICKED_WITH_DATA) {
            // The viewer's results are not gated on resultCode; dealWithImage does nothing when
            // data is null.
            hideWindow();
            dealWithImage(data);
        } else if (requestCode == IMAGE_CAMERA_WITH_DATA) {
            dealWithImage(data);
            hideWindow();
        } else if (requestCode == MULIT_PIC_CHOOSE_WITH_DATA){
            // Picker, card and location results are acted on only for RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                hideWindow();
                dealMulitImageMsg(data);
            }
        } else if (requestCode == CARD_WITH_DATA){
            if (resultCode == Activity.RESULT_OK) {
                hideWindow();
                dealCardMsg(data);
            }
        } else if (requestCode == LOCATION_WITH_DATA){
            if (resultCode == Activity.RESULT_OK) {
                hideWindow();
                dealLocationMsg(data);
            }
        }
        else if (requestCode == 99) {
            // Result carrying either atAll or an AT_MEMBER_MAP; members are converted to
            // mAtMembers form for the current app id and appended with the typed @ dropped, since
            // add is true.
            boolean atAll = data.getBooleanExtra("atAll", false);
            if (atAll) {
                HashMap<String, String> atAllMap = new HashMap<String, String>();
                atAllMap.put(AT_ALL_KEY, AT_ALL_VALUE);
                handleAtMembers(atAllMap, true);
            } else {
                HashMap<String, YWTribeMember> atMemberMap = (HashMap<String, YWTribeMember>) data.getSerializableExtra(AT_MEMBER_MAP);
                // APPID_OPENIM: keys keep the map key and values the tribe nick, so the field
                // shows "@nick "; atMembersWithNick is filled at the same time.
                if (IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM) {
                    if (atMemberMap != null) {
                        LinkedHashMap<String, String> mAtMemberMap = new LinkedHashMap<String, String>();
                        Iterator<Map.Entry<String, YWTribeMember>> iterator = atMemberMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, YWTribeMember> next = iterator.next();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("uid", next.getValue().getUserId());
                            map.put("displayName", next.getValue().getTribeNick());
                            atMembersWithNick.put(next.getKey() + "", map);
                            mAtMemberMap.put(next.getKey(), next.getValue().getTribeNick());
                        }
                        handleAtMembers(mAtMemberMap, true);
                    }
                } else if (IMChannel.getAppId() == 2) {
                    // App id 2: keys are the members' user ids, which the field shows after @, and
                    // values are the original map keys.
                    LinkedHashMap<String, String> mAtMemberMap = new LinkedHashMap<String, String>();
                    if (atMemberMap != null) {
                        Iterator<Map.Entry<String, YWTribeMember>> iterator = atMemberMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, YWTribeMember> next = iterator.next();
                            mAtMemberMap.put(next.getValue().getUserId(), next.getKey());
                        }
                    }
                    handleAtMembers(mAtMemberMap, true);
                }
            }
            // Focus returns to the field and the soft input is toggled once the mentions are in
            // place.
            getCurrentEditText().requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getCurrentEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces all mentions with the given map and appends an @ entry for each without removing a
     * trailing @, then re-renders the field.
     */
    public void handleAtMsg(String chattingText, HashMap<String, String> atMemberMap) {
        if (atMemberMap != null) {
            mAtMembers.clear();
            mAtMembers.putAll(atMemberMap);
            addAtTexts(atMemberMap, false);
            setContentText();
        }
    }

    /**
     * Adds to the existing mentions; with add true the @ typed to open the picker is removed
     * before the names are appended.
     */
    public void handleAtMembers(HashMap<String, String> atMemberMap, boolean add) {
        if (atMemberMap != null) {
            mAtMembers.putAll(atMemberMap);
            addAtTexts(atMemberMap, add);
            setContentText();
        }
    }

    private void addAtTexts(HashMap<String, String> atMembers, boolean addPrefix) {
        EditText editText = getCurrentEditText();
        mInputText.setMaxLines(edittextMaxLines);
        if (mCurrentText == null) {
            mCurrentText = "";
        }
        if (addPrefix) {
            mCurrentText = mCurrentText.substring(0, mCurrentText.length() - 1); // 删除掉@
            editText.setText(mCurrentText);
        }
        StringBuilder sb = new StringBuilder(editText.getText());
        for (Map.Entry<String, String> entry : atMembers.entrySet()) {
            if (IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM) {
                sb.append("@").append(entry.getValue()).append(" ");
            } else if (IMChannel.getAppId() == 2) {
                sb.append("@").append(entry.getKey()).append(" ");
            }
        }
        editText.setText(sb.toString());
    }

    //名片
    private void dealCardMsg(Intent data){
        // Only the first selected contact is sent. The sender's nick and icon come from app shared
        // preferences, empty when unset; the card is serialized with fastjson into the body and
        // sent as a tribe or one-to-one custom message depending on the presenter's conversation
        // type.
        List<ComparableContact> selectedContactList = (List<ComparableContact>)data.getSerializableExtra("extra_result_selected_contacts");
        if(MiscUtils.isNotEmpty(selectedContactList)){

            ComparableContact myContact =selectedContactList.get(0);

            CustomChatCardMsg customChatCardMsg = new CustomChatCardMsg();
            customChatCardMsg.setMsgType("1006");
            String nick = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "");
            String iconUrl = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", "");
            customChatCardMsg.setSendName(nick);
            customChatCardMsg.setSendHeadUrl(iconUrl);
            customChatCardMsg.setSendUerState("0");
            CustomChatCardEntity content;

            // A null first entry still sends the message, only without card content.
            if(myContact != null){
                content = new CustomChatCardEntity();
                content.setContent(myContact.getPubTag());
                content.setUserName(myContact.getNick());
                content.setTitle("个人名片");
                content.setUserId(myContact.getUserId());
                content.setIconUrl(myContact.getIcon());
                customChatCardMsg.setContent(content);
            }

            final YWMessageBody body = new YWMessageBody();
            if("1006".equals(customChatCardMsg.getMsgType())){
                body.setSummary("[名片]");
            }
            body.setContent(JSONObject.toJSONString(customChatCardMsg));

            YWMessage msg ;
            if(mPresenter.getConversation().getConversationType() == YWConversationType.Tribe) {
                msg = YWMessageChannel.createTribeCustomMessage(body);
            } else {
                msg = YWMessageChannel.createCustomMessage(body);
            }
            reply.sendMessage(msg);
        }
    }

    private void dealLocationMsg(Intent data){
        // Prefers the location chosen on the map; otherwise falls back to
        // LocationUtils.getCurrentLocation with "_url:" appended to its address, and shows a
        // failure toast when neither exists.
        LocationResult locationResult = (LocationResult) data.getSerializableExtra("extra_chat_map_location");
        if(locationResult != null){
            YWMessage msg = YWMessageChannel.createGeoMessage(locationResult.getLatitude(),locationResult.getLongitude(),locationResult.getAddress());
            reply.sendMessage(msg);
        } else {
            locationResult = LocationUtils.getCurrentLocation();
            if(locationResult != null){
                String addressString = locationResult.getAddress() + "_url:";

                YWMessage msg = YWMessageChannel.createGeoMessage(locationResult.getLatitude(),locationResult.getLongitude(),addressString);
                reply.sendMessage(msg);
            } else {
                UIUtils.showToast("发送位置失败");
            }
        }

    }

    private void dealMulitImageMsg(Intent data) {
        ArrayList<String> result = data.getStringArrayListExtra("result_list");
        // need_compress defaults to true when the picker does not set it.
        boolean needCompress = data.getBooleanExtra("need_compress", true);
        sendMultiImageMsg(result, needCompress);
    }

    /**
     * Null or empty lists are ignored. All paths go to one PicSendThread on the executor's http
     * queue, which calls back sendPicMessage for each built message; the rounding settings from
     * initReplyBar go along for thumbnails.
     */
    public void sendMultiImageMsg(ArrayList<String> result, boolean needCompress) {
        if (result != null && !result.isEmpty()) {
            WxDefaultExecutor.getInstance().submitHttp(
                    new PicSendThread(result, context, new PicSendThread.MessageSender() {
                        @Override
                        public void sendPicMessage(YWMessage message) {
                            reply.sendMessage(message);
                        }
                    }).setNeedCompress(needCompress).setThumnailNeedRound(mNeedRoundChattingImage)
                            .setThumnailRoundPixels(mRoundRadiusPixels));
        }
    }

    /**
     * Wraps one path in a list and sends it compressed; an empty or null path is ignored.
     */
    public void sendImageMsg(String result) {
        if (!TextUtils.isEmpty(result)) {
            ArrayList<String> results = new ArrayList<String>();
            results.add(result);
            sendMultiImageMsg(results, true);
        }
    }

    /**
     * Stores the bitmap in the image cache under IMConstants.rootPath, first rounding its corners
     * when rounding is enabled with a positive radius, and logs how long rounding took.
     */
    private void addCache(String uniqueImgID, Bitmap compressedBitmap) {
        IMImageCache wxImageCache = IMImageCache.findOrCreateCache(context, IMConstants.rootPath);// cache地址
        if (mNeedRoundChattingImage && mRoundRadiusPixels > 0) {
            long start_time = System.currentTimeMillis();
            wxImageCache.putBitmap(uniqueImgID, IMImageUtils.getRoundBitmap(compressedBitmap, compressedBitmap.getWidth(),
                    compressedBitmap.getHeight(), mRoundRadiusPixels));
            WxLog.d(TAG, "单图浏览Fragment,裁减出圆角的Time Cost：" + (System.currentTimeMillis() - start_time) + "ms");
        } else {
            wxImageCache.putBitmap(uniqueImgID, compressedBitmap);
        }

    }

    private void dealWithImage(Intent data) {

        // image_ori must name an existing file, else a read-error toast. A non-empty image_comp
        // must exist too, else a toast; an empty image_comp gives no toast and sends nothing. Only
        // with both paths present is an image message built from the remaining extras.
        if (data != null) {
            String filePath = data.getStringExtra("image_ori");
            if (filePath == null) {
                IMNotificationUtils.showToast(ResourceLoader.getIdByName(context, "string", "aliwx_file_read_err"), YWChannel.getApplication());
            } else {
                File dest = new File(filePath);
                if (!dest.exists()) {
                    IMNotificationUtils.showToast(ResourceLoader.getIdByName(context, "string", "aliwx_file_read_err"), YWChannel.getApplication());
                } else {
                    String compImg = data.getStringExtra("image_comp");// 压缩图

                    if (!TextUtils.isEmpty(compImg)) {
                        File dest2 = new File(compImg);
                        if (!dest2.exists()) {
                            IMNotificationUtils.showToast(ResourceLoader.getIdByName(context, "string", "aliwx_file_read_err"),
                                    YWChannel.getApplication());
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(compImg)) {// 压缩图成功
                        String type = data.getStringExtra("image_type");// 图片后缀
                        int size = data.getIntExtra("image_size", 0);// 图片大小
                        Rect oriRect = data.getParcelableExtra("image_ori_rect");
                        Rect compRect = data.getParcelableExtra("image_comp_rec");
                        createImageMsg(filePath, compImg, type, size, oriRect, compRect);
                    }
                }
            }
        }
    }

    /**
     * Closes the first open item found, in this order: emoji scroller, voice mode, action grid,
     * page control, phrase list. Returns false only when none of them was open.
     */
    public boolean hideReplyBar() {
        boolean returnValue = true;
        if ((smilyScroller != null && smilyScroller.getVisibility() == View.VISIBLE)
                || (gifScroller != null && gifScroller.getVisibility() == View.VISIBLE)) {
            // 简单处理,3个中任意一个
            hideFaceWindow();
            hideRecordWindow();
            hideSmily();
        } else if (mRecordView.isChecked()) {
            mRecordView.setChecked(false);
        } else if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
            hideExpandWindow();
            hideGridView();
            hideKeyBoard();
        } else if (smilyControl != null && smilyControl.getVisibility() == View.VISIBLE) {
            hideKeyBoard();
        } else if (hidePhraseView()) {
            hideKeyBoard();
        } else {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * True when the action grid or the emoji layout is visible; voice mode and the phrase list do
     * not count.
     */
    public boolean isPopupWindowShow() {
        if ((mGridView != null && mGridView.getVisibility() == View.VISIBLE)
                || (mSmileLayout != null && mSmileLayout.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return false;
    }

    /**
     * Recycles the smily cache, saves the per-user emoji tab and pages, stores the draft in
     * mCacheMsg for recoverCacheMsg, hides the keyboard and ends the typing status. An empty draft
     * is stored too and comes back as empty text.
     */
    public void onPause() {
        if (smilyManager != null) {
            smilyManager.recycle();
        }
        IMPrefsTools.setIntPrefs(context, "replybar_selected_gif_page" + WXAPI.getInstance().getLoginUserId(), selectedGifSmilyPage);
        IMPrefsTools.setIntPrefs(context, "replybar_selected_smily" + WXAPI.getInstance().getLoginUserId(), selectedSmily);
        IMPrefsTools.setIntPrefs(context, "replybar_selected_smily_page" + WXAPI.getInstance().getLoginUserId(), selectedSmilyPage);
        mCacheMsg.put(mCacheKey + WXAPI.getInstance().getLoginUserId(), getCurrentEditText().getText().toString());
        hideKeyBoard();
        stopInputStatus();

    }

    /**
     * Pairs with onRestoreState and the CAMERA_WITH_DATA branch: the pending camera file path is
     * kept in preferences rather than in a Bundle.
     */
    public void onSaveInstanceState() {
        if (imageTempFile != null) {
            IMPrefsTools.setStringPrefs(context, IMAGE_TEMP_FILE, imageTempFile.getAbsolutePath());
        }
    }

    /**
     * Reads back a camera temp file path left by onSaveInstanceState; with none saved
     * imageTempFile is left as it was.
     */
    public void onRestoreState() {
        if (!TextUtils.isEmpty(IMPrefsTools.getStringPrefs(context, IMAGE_TEMP_FILE))) {// 页面资源回收时，恢复tempfile
            imageTempFile = new File(IMPrefsTools.getStringPrefs(context, IMAGE_TEMP_FILE));
        }
    }

    /**
     * Null or empty URLs are ignored; otherwise a GIF message is built from the URL and sent.
     */
    private void sendGif(String downLoadUrl) {
        if (!TextUtils.isEmpty(downLoadUrl)) {
            YWMessage msg = YWMessageChannel.createTBGifMessage(downLoadUrl);
            reply.sendMessage(msg);
        }
    }

    /**
     * Builds an amr audio message from the file's size in bytes, cast to int, and the given
     * duration in milliseconds.
     */
    private void createAudioMessage(String path, int dationMs) {
        File file = new File(path);
        YWMessage msg = YWMessageChannel.createAudioMessage(path, dationMs, (int) file.length(), "amr");
        reply.sendMessage(msg);
    }

    private void createTextMessage(String content) {
        YWMessage msg = null;
        AtTarget target = prepareAtTarget(content);
        if (target.atAll) {
            msg = YWMessageChannel.createTribeAtMessage(content, null, 2);
            if (msg instanceof Message) {
                ((Message) msg).setAtFlag(2);
            }
        } else if (target.getAtMembers().size() <= 0 && target.getAtMembersWithNick().size() <= 0) {
            msg = YWMessageChannel.createTextMessage(content);
        } else {
            if (IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM) {
                msg = YWMessageChannel.createTribeAtMessageWithNick(content, target.getAtMembersWithNick(), 1);
            } else if (IMChannel.getAppId() == 2) {
                msg = YWMessageChannel.createTribeAtMessageForWangXin(content, target.getAtMembers(), 1);
            }
        }
        reply.sendMessage(msg);
        stopInputStatus();
    }

    /**
     * Width and height come from the original image's rectangle, so oriRect must not be null.
     */
    public void createImageMsg(String oriImg, String compImg, String type, int size, Rect oriRect, Rect compRect) {
        YWMessage msg = YWMessageChannel.createImageMessag(oriImg, compImg, oriRect.width(), oriRect.height(), size, type);
        reply.sendMessage(msg);
    }

    /**
     * Builds the four fixed actions: camera, album, location and card. Extra items with order 0 go
     * before them and all others after, each group keeping its list order; ItemOrder must hold an
     * Integer.
     */
    private void initGridList() {
        HashMap<String, Object> camera = new HashMap<String, Object>();
        camera.put(ItemImage, R.drawable.btn_chat_list_reply_bar_expand_camara_selector);
        camera.put(ItemText, "拍照");
        camera.put(ItemId, (ID_CAMERA));

        HashMap<String, Object> album = new HashMap<String, Object>();
        album.put(ItemImage, R.drawable.btn_chat_list_reply_bar_expand_pic_selector);
        album.put(ItemText, "选择照片");
        album.put(ItemId, (ID_ALBUM));

        HashMap<String, Object> location = new HashMap<String, Object>();
        location.put(ItemImage, R.drawable.btn_chat_list_reply_bar_expand_location_selector);
        location.put(ItemText, "位置");
        location.put(ItemId, (ID_LOCATION));

        HashMap<String, Object> card = new HashMap<String, Object>();
        card.put(ItemImage, R.drawable.btn_chat_list_reply_bar_expand_card_selector);
        card.put(ItemText, "个人名片");
        card.put(ItemId, (ID_CARD));

        if (extraItemMapList != null && !extraItemMapList.isEmpty()) {
            for (Iterator<HashMap<String, Object>> iterator = extraItemMapList.iterator(); iterator.hasNext();) {
                HashMap<String, Object> extra = iterator.next();
                int order = (Integer) extra.get(ItemOrder);
                if (order == 0) {
                    mGridList.add(extra);
                }
            }
        }

        mGridList.add(camera);
        mGridList.add(album);
        mGridList.add(location);
        mGridList.add(card);

        if (extraItemMapList != null && !extraItemMapList.isEmpty()) {
            for (Iterator<HashMap<String, Object>> iterator = extraItemMapList.iterator(); iterator.hasNext();) {
                HashMap<String, Object> extra = iterator.next();
                int order = (Integer) extra.get(ItemOrder);
                if (order != 0) {
                    mGridList.add(extra);
                }
            }
        }
    }

    // GridView的Adpter.
    class GridViewAdapter extends BaseAdapter {

        public GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return mGridList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGridList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions give id 0, which matches no case in the grid's click switch.
            if (position < 0 || position >= mGridList.size()) {
                return 0;
            }
            return (Integer) (mGridList.get(position).get(ItemId));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Keeps the looked-up views in a holder on the row view, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, ResourceLoader.getIdByName(context, "layout", "aliwx_reply_bar_select"), null);
                holder.icon = (ImageView) convertView.findViewById(ResourceLoader.getIdByName(context, "id", "bar_select_icon"));
                holder.text = (TextView) convertView.findViewById(ResourceLoader.getIdByName(context, "id", "bar_select_text"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> item = mGridList.get(position);
            holder.icon.setImageResource((Integer) item.get(ItemImage));
            holder.text.setText((String) item.get(ItemText));
            return convertView;
        }

    }

    class ViewHolder {
        ImageView icon;
        TextView text;
    }

    /**
     * Static with a weak reference so queued EXPAND_SHOW and FACE_SHOW messages do not keep the
     * bar alive; a message arriving after the bar is gone is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChatReplayBar> mReference;

        public MyHandler(ChatReplayBar activity) {
            mReference = new WeakReference<ChatReplayBar>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case EXPAND_SHOW:
                ChatReplayBar chatActi = mReference.get();
                if (chatActi != null) {
                    chatActi.showGridView();
                }
                break;

            case FACE_SHOW:
                chatActi = mReference.get();
                if (chatActi != null) {
                    chatActi.showSmilyImage();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * beforeTextChanged records the old text and whether the change ends at the old end;
     * afterTextChanged uses that to drop deleted mentions, then updates typing status, the
     * send/expand swap and the @ trigger.
     */
    private class MyTextWatcher implements TextWatcher {
        private boolean deleteFromEnd;
        private String oldText;
        private int oldTextLength;

        private boolean firstTimeChange = true;

        @Override
        public void afterTextChanged(Editable arg0) {
            int newTextLength = arg0.length();
            // When the text shrank from the end and the removed tail ends with a space, its first
            // and last characters are stripped and matched against mAtMembers values. Deleting
            // "@Tom " from the end leaves "Tom", so the entry whose value is Tom is dropped; with
            // several matches the last one found goes.
            if (newTextLength < oldTextLength && deleteFromEnd) {
                String delete = oldText.substring(newTextLength, oldTextLength);
                if (null != delete && delete.length() > 0 && delete.charAt(delete.length() - 1) == ' ' && delete.length() > 1) {
                    delete = delete.substring(1, delete.length() - 1);
                    String key = "";
                    for (Map.Entry<String, String> entry : mAtMembers.entrySet()) {
                        if (delete.equals(entry.getValue())) {
                            key = entry.getKey();
                        }
                    }
                    if (!TextUtils.isEmpty(key)) {
                        mAtMembers.remove(key);
                    }
                }
            }
            // Length before this change, read before mCurrentText is overwritten; used below so
            // the picker opens only when the text grows.
            int lastTextOfLength = 0;
            if (!TextUtils.isEmpty(mCurrentText)) {
                lastTextOfLength = mCurrentText.length();
            }

            mCurrentText = arg0.toString();
            // 判断是否正在输入，如果正在输入，要发送正在输入的消息
            if (arg0.length() > 0) {
                reply.onPrepareMsg(0);
            } else if (arg0.length() == 0) {
                reply.stopPrepareMsg(0);
            }
            // Voice mode always shows the expand toggle, even when the field holds text.
            if (arg0.length() > 0 && currentTextInput) {
                mSendButton.setVisibility(View.VISIBLE);
                mExpandView.setVisibility(View.GONE);
            } else {
                mSendButton.setVisibility(View.GONE);
                mExpandView.setVisibility(View.VISIBLE);
            }
            // 第一次回调不触发选人
            if (firstTimeChange) {
                firstTimeChange = false;
                return;
            }
            // 长度增加且新输入了可用于选人的@时，打开选人页面
            if (lastTextOfLength < mCurrentText.length() && checkSelectPeople(mCurrentText)
                    && YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic()) {
                reply.onSelectPeople();
            }
        }

        /**
         * True when the text ends with an @ not preceded by a digit or an ASCII letter (65-90 and
         * 97-122 are A-Z and a-z) and not tied to an emoji span. "hi @" and a lone "@" qualify;
         * "mail@" does not.
         */
        private boolean checkSelectPeople(String currentText) {
            boolean addAt = true;
            if (currentText != null && !TextUtils.isEmpty(currentText) && currentText.endsWith("@")) {
                if (currentText != null && !TextUtils.isEmpty(currentText) && currentText.length() >= 2) {
                    String preStr = currentText.substring(currentText.length() - 2, currentText.length() - 1);
                    // 前面的是数字，大小写英文的话
                    char code = preStr.charAt(0);
                    if (Character.isDigit(code)) {
                        addAt = false;
                    }
                    if ((code >= 65 && code <= 90) || (code >= 97 && code <= 122)) {
                        addAt = false;
                    }
                    // 这个@是否属于表情span

                    ImageSpan[] spans = mInputText.getText().getSpans(0, mInputText.getText().length(), ImageSpan.class);
                    // Only the first ImageSpan is checked: if its source ends with @ or it reaches
                    // the end of the text, the @ counts as part of an emoji.
                    int len = spans.length;
                    if (len > 0) {
                        ImageSpan span = spans[0];
                        if (span.getSource().endsWith("@") || (mInputText.getText().getSpanEnd(span) == mInputText.getText().length())) {
                            addAt = false;
                        }
                    }
                }
            } else {
                addAt = false;
            }
            return addAt;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int start, int count, int after) {
            oldTextLength = arg0.length();
            oldText = arg0.toString();
            // A backspace at the end gives start + count equal to the old length; an edit in the
            // middle does not.
            if (start + count == oldTextLength) {// 从后删除
                deleteFromEnd = true;
            } else {
                deleteFromEnd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

    }

    /**
     * Touching the input field cancels pending panel openings and closes every panel; returning
     * false lets the field still take focus and place the cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        handler.removeMessages(EXPAND_SHOW);
        handler.removeMessages(FACE_SHOW);
        hideWindow();
        hideSmily();
        reply.onReplyBarClick();
        return false;
    }

    /**
     * Hides the view with id asrLayout when the layout contains one.
     */
    private void hideAsrView() {
        View asrLayout = mContentView.findViewById(ResourceLoader.getIdByName(context, "id", "asrLayout"));

        if (asrLayout != null) {
            asrLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates cleanup to the record bar; the smily cache is recycled separately in onPause.
     */
    public void recycle() {
        recordBar.recycle();
    }

    private static class ImageViewerPasteListener extends AbstractPasteListener {

        /**
         * Matches an absolute path with no whitespace ending in .gif, .jpg, .png or .bmp, or any
         * non-space path under IMConstants.rootPath; compiled case-insensitively, so .JPG matches
         * too. Without MULTILINE, ^ and $ anchor the whole pasted string.
         */
        private static final String IMAGE_COPY_PATH_PATTEN = "(^/(\\S)+[.]{1}(gif|jpg|png|bmp)$)|(^" + IMConstants.rootPath + File.separator
                + "(\\S)+)";
        private Activity mContext;

        private ImageViewerPasteListener(Activity context) {
            mContext = context;
        }

        @Override
        protected boolean checkImages(String content) {
            Pattern imagePattern = Pattern.compile(IMAGE_COPY_PATH_PATTEN, Pattern.CASE_INSENSITIVE);
            Matcher matcher = imagePattern.matcher(content);
            return matcher.find();
        }

        @Override
        protected void processImages(Context context, File file) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(context, ShowImageActivity.class);
            intent.setAction("action_show_album");
            intent.putExtra("data", uri);
            intent.putExtra("needRoundChattingImg", false);
            intent.putExtra("roundPixels", 0);
            mContext.startActivityForResult(intent, IMAGE_PHOTO_PICKED_WITH_DATA);
        }
    }

    @Override
    public void onPaste(View view) {
        if (view instanceof ClipboardEditText) {
            ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            boolean enable = cm.hasText();
            if (enable) {
                String content = cm.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    appendTextToInputText(content, mInputText);
                }
            }
        }
    }

    /**
     * Result of prepareAtTarget: the atAll flag, uid/displayName maps for APPID_OPENIM, and
     * collected values for app id 2; createTextMessage picks the message form from whichever is
     * set.
     */
    public class AtTarget {
        boolean atAll;
        List<HashMap<String, String>> members = new ArrayList<HashMap<String, String>>();
        List<String> atMembers = new ArrayList<String>();

        public AtTarget() {

        }

        public List<HashMap<String, String>> getAtMembersWithNick() {
            return members;
        }

        public List<String> getAtMembers() {
            return atMembers;
        }

        public void setAtAll(Boolean atAll) {
            this.atAll = atAll;
        }
    }

    /**
     * Ends the typing status with stopPrepareMsg(0); called after each text send and in onPause.
     */
    public void stopInputStatus() {
        if (reply != null) {
            reply.stopPrepareMsg(0);
        }
    }

}
