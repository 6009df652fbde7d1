// Stand-in for the Alibaba OpenIM SDK's IMConstants: the SDK's file cache directory.
package com.alibaba.mobileim.utility;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

import java.io.File;

public class IMConstants {

    public static String rootPath = rootPath();

    private static String rootPath() {
        Application app = SysUtil.getApplication();
        File base = app != null ? app.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "aliwx");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
