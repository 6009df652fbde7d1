// Stand-in for the Alibaba OpenIM SDK's AbstractPasteListener: decides whether pasted text is
// the path of an image (checkImages) and, if so, handles that image file (processImages).
package com.alibaba.mobileim.ui.common.clipboard;

import android.content.Context;

import java.io.File;

public abstract class AbstractPasteListener {

    protected abstract boolean checkImages(String content);

    protected abstract void processImages(Context context, File file);
}
