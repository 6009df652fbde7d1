package com.beldatia.im.activity.find;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.beldatia.im.Accounts;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.impl.LoginApiImpl;
import com.beldatia.im.libapi.pojo.SocietyCardEntity;
import com.beldatia.im.libapi.pojo.SocietyCreateResponseEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.util.LoginUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Users and societies on the backend replacement for the society tests, made through the app's own
 * API calls (the backend replacement makes and changes the society's IM tribe, as the app's server
 * does at the IM server).
 */
final class Societies {

    static final String PASSWORD = "secret123";

    /** The user the API calls go out as. */
    static UserInfoEntity me;

    private Societies() {
    }

    /** A registered account; returns its mobile. */
    static String account() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);
        return mobile;
    }

    /** Signs the account in at API level (the API calls after this carry its token). */
    static UserInfoEntity as(String mobile) throws Exception {
        me = new LoginApiImpl().apiLogin(LoginUtils.getLoginPost(mobile, PASSWORD, "")).getUserInfo();
        ConstantApi.setUserInfo2Local(me);
        return me;
    }

    /** The signed-in user creates a society a little away from the device's place; returns its openimGroupId. */
    static long create(String name, String tags, int needVerify) throws Exception {
        return create(name, tags, needVerify, "30.25", "120.17");
    }

    static long create(String name, String tags, int needVerify, String lat, String lng) throws Exception {
        CreateSocietyPost post = new CreateSocietyPost();
        post.setType("0");
        post.setName(name);
        post.setLat(lat);
        post.setLng(lng);
        post.setTags(tags);
        post.setBillboard("welcome to " + name);
        post.setNeedVerify(String.valueOf(needVerify));
        SocietyCreateResponseEntity created = new FindApiImpl().apiFindCreateSociety(post);
        return Long.parseLong(created.getOpenimGroupId());
    }

    /** The signed-in user joins the society directly. */
    static void join(long tribe) throws Exception {
        SocietyJoinPost post = new SocietyJoinPost();
        post.setMethod("joinSociety");
        post.setOpenimGroupId(String.valueOf(tribe));
        if (!new FindApiImpl().apiFindJoinSociety(post)) {
            throw new AssertionError("join refused");
        }
    }

    /** The owner makes a society (no audit) that the member joins; returns its openimGroupId. The API calls go out as the member after. */
    static long joined(String owner, String member, String name, String tags) throws Exception {
        as(owner);
        long tribe = create(name, tags, 0);
        as(member);
        join(tribe);
        return tribe;
    }

    /** The society as the signed-in user's getSocietyCard shows it. */
    static SocietyCardEntity card(long tribe) throws Exception {
        return new FindApiImpl().getSocietyCard(String.valueOf(tribe));
    }

    static Fragment tab(FragmentActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The last intent of the kind the activity started (guide pages it may have opened between are passed over). */
    static Intent started(Activity from, Class<?> kind) {
        Intent found = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && kind.getName().equals(next.getComponent().getClassName())) found = next;
        }
        if (found == null) throw new AssertionError("no " + kind.getSimpleName() + " started");
        return found;
    }

    /** The activity of that kind that this one started, launched. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, Class<T> kind) throws Exception {
        return (T) Host.start(started(from, kind));
    }

    /** Clicks the positive button of the dialog shown last (framework or support AlertDialog). */
    static void confirm() {
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Host.idle();
    }

    /** Types the text into the CommonEditDialogFragment shown under the tag and presses OK. */
    static void edit(Activity activity, String tag, String text) {
        activity.getFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        dialog.findViewById(R.id.text_ok).performClick();
        Host.idle();
    }

    /** The tribe chat as the find screens open it, for a joined society. */
    static Intent chat(long tribe) {
        return chat(tribe, "004");
    }

    /** The tribe chat of this chat type ("004" a society, "001" a discussion group). */
    static Intent chat(long tribe, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extraTribeId", tribe)
                .putExtra("extra_chat_type", type).putExtra("conversationType", YWConversationType.Tribe.getValue());
    }

    /** The account signs in through the app, opens the chat and, with its settings button, the settings screen of that kind. */
    static <T extends Activity> T settings(String mobile, Intent chat, Class<T> kind) throws Exception {
        Accounts.launchSignedIn(mobile, PASSWORD);
        as(mobile);
        Activity opened = Host.start(chat);
        opened.findViewById(R.id.iv_set).performClick();
        return open(opened, kind);
    }
}
