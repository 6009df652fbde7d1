/*
 * Drives the city picker screen, the province/city popup, the red-paper password dialog and the
 * tag card dialog, and asserts on what each one hands back. The picker tests go through pick. It
 * starts SelectCityActivity, collects the ListViews under the right sliding view with lists, taps
 * one name per list in order with tap, and reads the AreaData the activity finished with. The
 * dialog tests use a started SelectCityActivity only as a host window or fragment manager. The tag
 * card test signs in first and checks its result through the API.
 */
package com.beldatia.im.activity.city;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldatia.alacore.entity.AreaData;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.dialog.TagCardDialog;
import com.beldatia.im.fragment.dialog.ProvinceCityPopupwindow;
import com.beldatia.im.fragment.dialog.RedPaperDialogFragment;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.vo.impress.TagListParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city picker and the dialogs no screen opens yet, used the way a caller would. */
@RunWith(AppTestRunner.class)
public class CityAndDialogsTest {

    /**
     * Walks the view tree depth first and appends each ListView in child order. A ListView's own
     * children are not searched. pick gives the i-th name to the i-th list collected, so this
     * order decides which column each name is tapped in.
     */
    private static void lists(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Clicks the first adapter row whose AreaData name equals name, with a null view and the
     * position used as the id. If no row matches, the test fails instead of silently tapping
     * nothing.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((AreaData) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                // Runs Host.idle before returning, so the next tap in pick sees the state this
                // click left.
                Host.idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * pick("浙江省", "杭州市") taps the province in the first list and the city in the second.
     * pick("北京市") taps only the first list. After the last tap the picker must be finishing with
     * RESULT_OK, and the result is the extra under INTENT_RESULT_AREA.
     */
    private static AreaData pick(String... names) throws Exception {
        Activity picker = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        List<ListView> found = new ArrayList<>();
        lists(picker.findViewById(R.id.right_sliding_view), found);
        for (int i = 0; i < names.length; i++) {
            tap(found.get(i), names[i]);
        }
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return (AreaData) shadowOf(picker).getResultIntent().getSerializableExtra(SelectCityActivity.INTENT_RESULT_AREA);
    }

    @Test
    public void cityPickerReturnsTheCityOfTheTappedProvince() throws Exception {
        // A province and then one of its cities: the code returned is the city's, 330100, not the
        // province's.
        assertEquals("330100", pick("浙江省", "杭州市").getCode());
    }

    @Test
    public void cityPickerReturnsAMunicipalityAtOnce() throws Exception {
        // A single tap is enough here, because the municipality's own code comes back without a
        // second list.
        assertEquals("110000", pick("北京市").getCode());
    }

    @Test
    public void provinceCityPopupOpensAtTheGivenCityAndReturnsIt() throws Exception {
        Activity shown = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        List<AreaData> chosen = new ArrayList<>();
        // The popup starts at code 330200, and its callback appends to chosen, so chosen.get(0) is
        // whatever the OK button delivered.
        ProvinceCityPopupwindow popup = ProvinceCityPopupwindow.newInstance("330200", chosen::add);
        popup.showAtLocation(shown.getWindow().getDecorView(), 0, 0, 0);
        Host.idle();
        // OK is pressed without touching the lists, so the result must be the preset city, and the
        // popup must dismiss itself.
        popup.getContentView().findViewById(R.id.text_ok).performClick();
        assertEquals("330200", chosen.get(0).getCode());
        assertFalse(popup.isShowing());
    }

    @Test
    public void redPaperDialogAsksForThePassword() throws Exception {
        Activity shown = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        List<String> typed = new ArrayList<>();
        RedPaperDialogFragment.newInstance(typed::add).show(shown.getFragmentManager(), "red");
        Host.idle();
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first OK, with nothing typed, must be refused: the prompt toast appears and the
        // dialog stays open.
        dialog.findViewById(R.id.text_ok).performClick();
        assertEquals("请输入7位通关密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.red_password)).setText("1234567");
        // With seven digits entered, OK hands the text to the callback exactly once (typed shows
        // one element) and closes the dialog.
        dialog.findViewById(R.id.text_ok).performClick();
        assertEquals("[1234567]", typed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tagCardDialogAddsTheTickedSocietyTags() throws Exception {
        Accounts.signIn();
        Activity shown = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        TagCardDialog card = new TagCardDialog(shown);
        card.getDialog().show();
        View root = card.getDialog().getWindow().getDecorView();
        CheckBox one = root.findViewById(R.id.tv_one), three = root.findViewById(R.id.tv_three);
        // Waits until the first check box has a click listener, because performClick on a view
        // without one does nothing.
        Host.waitFor(one::hasOnClickListeners);
        Button submit = root.findViewById(R.id.btn_in);
        one.performClick();
        // three is clicked three times, an odd count, so it ends ticked like one, and submit must
        // then be enabled.
        three.performClick();
        three.performClick();
        three.performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        Host.waitFor(() -> !card.getDialog().isShowing());

        // Reads the signed-in user's tag list back, first page, and requires both ticked labels to
        // appear in its JSON. The JSON is also the failure message.
        TagListParams mine = new TagListParams();
        mine.setHisId("");
        mine.setPageNo(1);
        String tags = JSON.toJSONString(new MineApiImpl().apiRequestList(mine).getTagList());
        assertTrue(tags, tags.contains(one.getText().toString()) && tags.contains(three.getText().toString()));
    }
}
