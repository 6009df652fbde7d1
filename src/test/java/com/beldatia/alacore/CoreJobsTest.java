/*
 * Checks the core library's features the way callers use them, each test on a Robolectric activity
 * or the application. Most tests get a live screen from screen() and use it as the context. The
 * update test sets a published version on the shared backend and puts it back in a finally block,
 * so later tests see no update. The statistics test reads the events collected in
 * MobclickAgent.SENT.
 */
package com.beldatia.alacore;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.adapter.AlaHeaderFooterAdapter;
import com.beldatia.alacore.base.AlaLoadingActivity;
import com.beldatia.alacore.update.UpdateCenter11;
import com.beldatia.alacore.util.ImageUtils;
import com.beldatia.alacore.util.StatisticsUtils;
import com.beldatia.alacore.view.HorizontalProgressBarWithNumber;
import com.beldatia.alacore.view.topbarview.TopBarAdapter;
import com.beldatia.alacore.view.topbarview.TopBarCustomRightAdapter;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.activity.city.SelectCityActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core library's jobs as its callers use them. */
@RunWith(AppTestRunner.class)
public class CoreJobsTest {

    /**
     * Starts SelectCityActivity through Host. The top-bar test relies on this screen's layout
     * containing R.id.top_bar_view.
     */
    private static Activity screen() throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
    }

    @Test
    public void updateDownloadsThePublishedPackageThenInstallsIt() throws Exception {
        Activity shown = screen();
        // Version 999 is published so the check finds an update. The finally block resets it to 0
        // with empty strings so no other test sees a pending update.
        BackendServer.publishVersion(999, "9.9.9", "新版本", false);
        try {
            UpdateCenter11.getInstance().checkUpdate(shown, true);
            // The update prompt is a support-library AlertDialog. Clicking its positive button
            // starts the download.
            Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets posted work run, so the download's progress dialog becomes the latest dialog.
            Host.idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.findViewById(R.id.progress) instanceof HorizontalProgressBarWithNumber);

            // The peek call only looks at the next started activity and leaves it queued.
            // getNextStartedActivity then takes it off the queue.
            Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded file at the intent's data path must be 64 × 1024 = 65536 bytes.
            assertEquals(64 * 1024, new File(install.getData().getPath()).length());
        } finally {
            BackendServer.publishVersion(0, "", "", false);
        }
    }

    /**
     * The smallest concrete AlaLoadingActivity: it borrows the update-progress layout and leaves
     * reload empty because no test triggers it.
     */
    public static class Loading extends AlaLoadingActivity {
        @Override
        public int getLayoutId() {
            return R.layout.ala__update_progress;
        }

        @Override
        public String getStatName() {
            return "加载";
        }

        @Override
        public void netErrorReloadData() {
        }
    }

    /** A photo is cut down to 1280 pixels on its long side before it is uploaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadCompressionScalesAPhotoTo1280OnItsLongSide() throws Exception {
        // Native graphics mode makes the PNG encode and decode real, so the decoded dimensions are
        // meaningful.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the dimensions are decoded; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ImageUtils.getCompressFileFromResourc(photo.getPath()).getPath(), bounds);
        // The long side 4000 becomes 1280, a factor of 0.32, so the short side becomes 3000 × 0.32
        // = 960.
        assertEquals(1280, bounds.outWidth);
        assertEquals(960, bounds.outHeight);
    }

    @Test
    public void loadingScreenShowsItsWaitDialog() throws Exception {
        // setup() takes the activity through create, start and resume before the dialog is shown.
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        loading.showLoadingDialog("正在加载");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        loading.dismissLoadingDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void headerFooterAdapterListsHeadersThenItemsThenFooters() throws Exception {
        Activity shown = screen();
        ListView list = new ListView(shown);
        AlaHeaderFooterAdapter<String> adapter = new AlaHeaderFooterAdapter<String>(shown, list) {
            @Override
            protected View createView(int position, ViewGroup parent) {
                return new TextView(parent.getContext());
            }

            @Override
            protected void fillView(int position, String data, View view) {
                ((TextView) view).setText(data);
            }
        };
        View header = new View(shown), footer = new View(shown);
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);
        adapter.getDataList().add("甲");
        adapter.getDataList().add("乙");
        // One header plus two items plus one footer gives 4.
        assertEquals(4, adapter.getCount());
        assertSame(header, adapter.getView(0, null, list));
        // Position 2 minus the one header is data index 1, which is "乙". getItem uses the same
        // offset.
        assertEquals("乙", ((TextView) adapter.getView(2, null, list)).getText().toString());
        assertEquals("乙", adapter.getItem(2));
        assertSame(footer, adapter.getView(3, null, list));
        assertTrue(adapter.removeHeaderView(header));
        // With the header removed there is no offset, so position 0 is data index 0.
        assertEquals("甲", adapter.getItem(0));
    }

    @Test
    public void topBarShowsTheViewsItsAdapterSupplies() throws Exception {
        Activity shown = screen();
        TopBarView bar = shown.findViewById(R.id.top_bar_view);
        List<String> clicks = new ArrayList<>();
        TopBarCustomRightAdapter apply = new TopBarCustomRightAdapter();
        apply.setCenterTextStr("社群");
        apply.setOnRightClickListener(v -> clicks.add("right"));
        // The right text is set after the adapter is attached. Only after notifyDataSetChanged
        // does the bar show it.
        bar.setAdapter(apply);
        apply.setRightTxt("加入");
        apply.notifyDataSetChanged();
        assertEquals("社群", ((TextView) bar.getCenterView()).getText().toString());
        assertEquals("加入", ((TextView) bar.getRightView()).getText().toString());
        // This click runs the first adapter's listener and records "right".
        bar.getRightView().performClick();

        TopBarAdapter share = new TopBarAdapter();
        share.setOnLeftClickListener(v -> clicks.add("back"));
        // Swapping to a plain TopBarAdapter changes the right view to the image view checked
        // below.
        bar.setAdapter(share);
        share.notifyDataSetChanged();
        bar.getLeftView().performClick();
        assertEquals(R.id.top_bar_right_image_view, bar.getRightView().getId());
        // Exactly one entry per click, in order, shows that each adapter's listener fired once.
        assertEquals("[right, back]", clicks.toString());
    }

    @Test
    public void statisticsSendEventsOnceAScreenWasResumedToday() throws Exception {
        Activity shown = screen();
        // Events land in MobclickAgent.SENT as "id:label". Both the static helper and the wrapper
        // are checked.
        StatisticsUtils.onEvent(shown, "city_pick", "选择城市");
        new StatisticsUtils.StatServiceWrapper(shown).onEvent("share", "分享");
        assertTrue(MobclickAgent.SENT.containsAll(List.of("city_pick:选择城市", "share:分享")));
        // A second screen resumes, yet the daily-launch event must appear only once.
        screen();
        assertEquals(1, MobclickAgent.SENT.stream().filter("core:日活跃启动"::equals).count());
    }
}
