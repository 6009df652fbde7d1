package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.impl.friend.FriendApiImpl;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A friend's card: remark, per-friend permissions and blacklist, and what a blacklisted user may see. */
@RunWith(AppTestRunner.class)
public class FriendCardTest {

    @Test
    public void remarkFromTheCardIsSavedOnTheServerAndLocally() throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity me = user("Bob");
        befriend(alice, me);
        Activity home = launch(me);
        Dialog card = openCard(openFriendsTab(home), "Alice");

        card.findViewById(R.id.tv_beizhu).performClick();
        Activity remark = Host.next(home);
        String aliceId = alice.getUserInfo().getUserId();
        assertEquals(aliceId, remark.getIntent().getStringExtra("hisId"));
        assertFalse(remark.findViewById(R.id.iv_right).isEnabled());
        ((EditText) remark.findViewById(R.id.et_nick)).setText("Ally");
        remark.findViewById(R.id.iv_right).performClick();
        Host.waitFor(remark::isFinishing);
        assertEquals("Ally", FriendDb.getInstance().getFriendByUserId(aliceId).getRemark());
        assertEquals("Ally", new FriendApiImpl().apiGetUserInfo(0, aliceId).getRemark());
    }

    @Test
    public void permissionSwitchesAndBlacklistReachTheServer() throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity me = user("Bob");
        befriend(alice, me);
        Activity home = launch(me);
        Dialog card = openCard(openFriendsTab(home), "Alice");

        card.findViewById(R.id.iv_setting).performClick();
        Activity settings = Host.next(home);
        assertTrue(settings instanceof CardSettingActivity);
        // Switching one back to where it was leaves nothing to confirm.
        settings.findViewById(R.id.switch_not_see_ta_dynamic).performClick();
        assertTrue(settings.findViewById(R.id.iv_right).isEnabled());
        settings.findViewById(R.id.switch_not_see_ta_dynamic).performClick();
        assertFalse(settings.findViewById(R.id.iv_right).isEnabled());

        settings.findViewById(R.id.switch_not_see_my_dynamic).performClick();
        settings.findViewById(R.id.switch_not_see_impress).performClick();
        settings.findViewById(R.id.switch_blacklist).performClick();
        settings.findViewById(R.id.iv_right).performClick();
        Host.waitFor(settings::isFinishing);

        String aliceId = alice.getUserInfo().getUserId();
        FriendEntity local = FriendDb.getInstance().getFriendByUserId(aliceId);
        FriendEntity server = new FriendApiImpl().apiGetUserInfo(0, aliceId);
        for (FriendEntity f : new FriendEntity[] {local, server}) {
            assertEquals(0, f.getDynamicRole());
            assertEquals(1, f.getViewDynamic());
            assertEquals(0, f.getTagRole());
            assertEquals(2, f.getFriendType());
        }
    }

    @Test
    public void aFriendWhoBlacklistedMeHidesTheirDynamicsSocietiesAndImpressions() throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity me = user("Bob");
        befriend(alice, me);
        changeFriend(alice, "2", me);
        Activity home = launch(me);
        Dialog card = openCard(openFriendsTab(home), "Alice");

        card.findViewById(R.id.rl_dynamic).performClick();
        assertEquals("由于对方设置,您无法查看对方的动态", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.rl_shequn).performClick();
        assertEquals("由于对方设置,您无法查看对方的社群", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.btn_see_impress).performClick();
        assertEquals("由于对方设置,您无法查看对方的印象", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isShowing());
    }
}
