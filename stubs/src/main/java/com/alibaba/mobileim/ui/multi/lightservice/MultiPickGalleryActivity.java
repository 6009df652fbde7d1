// Stand-in for the Alibaba OpenIM SDK's MultiPickGalleryActivity: picks up to "maxCount"
// pictures and returns their paths as "result_list" (with "need_compress" true). The picking
// itself is done by the app's own album, com.beldatia.alaalbum SelectImageActivity.
package com.alibaba.mobileim.ui.multi.lightservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldatia.alaalbum.library.activity.SelectImageActivity;

import java.util.ArrayList;

public class MultiPickGalleryActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(this, SelectImageActivity.class);
            pick.putExtra(SelectImageActivity.EXTRA_IMAGE_SELECT_COUNT, getIntent().getIntExtra("maxCount", 1));
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(SelectImageActivity.EXTRA_IMAGE_SELECTED);
        if (resultCode == RESULT_OK && paths != null && !paths.isEmpty()) {
            Intent result = new Intent();
            result.putStringArrayListExtra("result_list", paths);
            result.putExtra("need_compress", true);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
