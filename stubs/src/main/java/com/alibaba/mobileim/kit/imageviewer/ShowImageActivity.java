// Stand-in for the Alibaba OpenIM SDK's ShowImageActivity: previews one picture before it is
// sent (extra "data", a Uri or a path). "发送" returns the original path ("image_ori"), a
// compressed JPEG copy under IMConstants.rootPath ("image_comp"), "image_type", "image_size"
// and both sizes as Rects ("image_ori_rect", "image_comp_rec"); "取消" returns nothing.
// Started with another action than "action_show_album"/"action_show_photo" it only shows the
// picture of a chat message (a path or a URL, loaded off the main thread); a tap closes it.
package com.alibaba.mobileim.kit.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.mobileim.utility.IMImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowImageActivity extends Activity {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object data = getIntent().getExtras() == null ? null : getIntent().getExtras().get("data");
        String action = getIntent().getAction();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!"action_show_album".equals(action) && !"action_show_photo".equals(action)) {
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setContentView(root);
            showMessagePicture(image, data == null ? null : data.toString());
            return;
        }
        imagePath = resolvePath(data);
        if (imagePath != null) {
            Bitmap preview = IMImageUtils.decodeFile(imagePath, MAX_SIDE);
            if (preview != null) {
                image.setImageBitmap(preview);
            }
        }
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /** Shows the picture at url: a local file, its cached copy, or downloaded. */
    private void showMessagePicture(final ImageView image, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
                    if (new File(path).exists()) {
                        bitmap = IMImageUtils.decodeFile(path, MAX_SIDE);
                    } else if (url.startsWith("http://") || url.startsWith("https://")) {
                        File cached = new File(IMConstants.rootPath, WXUtil.getMD5FileName(url));
                        if (cached.exists()) {
                            bitmap = IMImageUtils.decodeFile(cached.getAbsolutePath(), MAX_SIDE);
                        } else {
                            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                            conn.setConnectTimeout(15000);
                            conn.setReadTimeout(30000);
                            InputStream in = conn.getInputStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                                conn.disconnect();
                            }
                        }
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            image.setImageBitmap(result);
                        } else {
                            Toast.makeText(ShowImageActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void send() {
        if (imagePath == null || !new File(imagePath).exists()) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        Rect oriRect = new Rect(0, 0, Math.max(0, bounds.outWidth), Math.max(0, bounds.outHeight));
        Bitmap bitmap = IMImageUtils.decodeFile(imagePath, MAX_SIDE);
        File comp = null;
        Rect compRect = new Rect();
        if (bitmap != null) {
            comp = new File(outputDir(), "img_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(comp);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                } finally {
                    out.close();
                }
                compRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            } catch (Exception e) {
                comp = null;
            }
        }
        Intent result = new Intent();
        result.putExtra("image_ori", imagePath);
        result.putExtra("image_comp", comp == null ? imagePath : comp.getAbsolutePath());
        result.putExtra("image_type", comp == null ? typeOf(imagePath) : "jpg");
        result.putExtra("image_size", (int) (comp == null ? new File(imagePath).length() : comp.length()));
        result.putExtra("image_ori_rect", oriRect);
        result.putExtra("image_comp_rec", comp == null ? oriRect : compRect);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A local path for the picture given as a path, a file Uri or a content Uri (copied). */
    private String resolvePath(Object data) {
        if (data instanceof String) {
            return (String) data;
        }
        if (!(data instanceof Uri)) {
            return null;
        }
        Uri uri = (Uri) data;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File copy = new File(outputDir(), "pick_" + System.currentTimeMillis());
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private File outputDir() {
        File dir = new File(IMConstants.rootPath);
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getCacheDir();
        }
        return dir;
    }

    private static String typeOf(String path) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1).toLowerCase() : "jpg";
    }
}
