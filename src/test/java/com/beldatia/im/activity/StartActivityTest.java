/*
 * Launches the app with no saved account and checks the welcome pager. The pager has three pages,
 * and the bottom buttons show only on the last one. Each button opens LoginMainActivity at a given
 * step, and the welcome screen finishes when it does.
 */
package com.beldatia.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start with no saved account: the welcome pages and their two ways on. */
@RunWith(AppTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherShowsTheWelcomePagesWhoseButtonsOpenLoginAndRegistration() throws Exception {
        Activity welcome = Host.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        welcome.findViewById(R.id.tv_enter).performClick();
        assertStep(welcome, 0);

        // A fresh launch is needed because the first welcome screen finished after its button was
        // clicked.
        welcome = Host.launch();
        welcome.findViewById(R.id.tv_register).performClick();
        assertStep(welcome, 1);
    }

    @Test
    public void firstLaunchShowsTheButtonsOnTheLastPageOnly() throws Exception {
        Activity welcome = Host.launch();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        View buttons = welcome.findViewById(R.id.layout_bottom);
        // The buttons show only while the last page, index 2, is current; moving back a page hides
        // them again.
        assertEquals(View.GONE, buttons.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, buttons.getVisibility());
    }

    private static void assertStep(Activity welcome, int step) {
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
        // Step 0 comes from the enter button and step 1 from the register button; the default of
        // −1 makes a missing extra fail.
        assertEquals(step, next.getIntExtra("extra_intent_step", -1));
        assertTrue(welcome.isFinishing());
    }
}
