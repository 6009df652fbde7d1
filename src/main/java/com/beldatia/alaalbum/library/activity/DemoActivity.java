/*
 * Launches SelectImageActivity for a result with a selection limit of 10, then ignores whatever it
 * returns.
 */
package com.beldatia.alaalbum.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DemoActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        int requstCode = 120;
        Intent intent = new Intent(this, SelectImageActivity.class);
        // FullImageActivity reads its maximum selection count under this same key.
        intent.putExtra("image_select_count", 10);
        startActivityForResult(intent, requstCode);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
