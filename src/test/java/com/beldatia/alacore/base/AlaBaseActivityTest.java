package com.beldatia.alacore.base;

import android.content.Intent;
import android.os.Bundle;

import com.beldatia.im.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * AlaBaseActivity.onCreate: extras (never null) and the layout first, then internalInitViews,
 * initViews, initListeners and afterViews, all before the screen resumes.
 */
@RunWith(AppTestRunner.class)
public class AlaBaseActivityTest {

    /** Records each step once, with whether the layout's view is already in place. */
    public static class StepsActivity extends AlaBaseActivity {
        final List<String> steps = new ArrayList<String>();
        Bundle extras;

        private void step(String name) {
            if (!steps.contains(name)) {
                steps.add(name);
            }
        }

        private String withView(String name) {
            return name + (findViewById(android.R.id.text1) != null ? "+view" : "-view");
        }

        @Override
        public int getLayoutId() {
            step("getLayoutId");
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initExtras(Bundle extras) {
            this.extras = extras;
            step("initExtras");
        }

        @Override
        public void internalInitViews() {
            step(withView("internalInitViews"));
        }

        @Override
        public void initViews() {
            step(withView("initViews"));
        }

        @Override
        public void initListeners() {
            step("initListeners");
        }

        @Override
        public void afterViews() {
            step("afterViews");
        }

        @Override
        protected void onResume() {
            super.onResume();
            step("onResume");
        }
    }

    /** A screen with an inner layout (as the top-bar screens have). */
    public static class InternalLayoutActivity extends StepsActivity {
        @Override
        public int getInternalLayoutId() {
            return android.R.layout.simple_list_item_2;
        }
    }

    @Test
    public void stepsRunInOrderWithTheLayoutSetBeforeTheViewSteps() {
        StepsActivity activity = Robolectric.buildActivity(StepsActivity.class).setup().get();

        List<String> steps = activity.steps;
        assertTrue(steps.toString(), steps.indexOf("initExtras") >= 0 && steps.indexOf("initExtras") < 2);
        assertTrue(steps.toString(), steps.indexOf("getLayoutId") >= 0 && steps.indexOf("getLayoutId") < 2);
        assertEquals(Arrays.asList("internalInitViews+view", "initViews+view", "initListeners", "afterViews",
                "onResume"), steps.subList(2, steps.size()));
    }

    @Test
    public void initExtrasGetsAnEmptyBundleWhenTheIntentHasNoExtras() {
        StepsActivity activity = Robolectric.buildActivity(StepsActivity.class).setup().get();

        assertNotNull(activity.extras);
        assertTrue(activity.extras.isEmpty());
    }

    @Test
    public void initExtrasGetsTheIntentsExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepsActivity.class).putExtra("userId", "42");

        StepsActivity activity = Robolectric.buildActivity(StepsActivity.class, intent).setup().get();

        assertEquals("42", activity.extras.getString("userId"));
    }

    @Test
    public void anInternalLayoutIsSetInsteadOfTheScreensLayout() {
        StepsActivity activity = Robolectric.buildActivity(InternalLayoutActivity.class).setup().get();

        assertNotNull(activity.findViewById(android.R.id.text2));
        assertTrue(activity.steps.contains("internalInitViews+view"));
    }
}
