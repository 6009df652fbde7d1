// Stand-in for the Alibaba OpenIM SDK's IMFileTools: makes a new image file in a directory.
package com.alibaba.mobileim.utility;

import java.io.File;

public class IMFileTools {

    public static File createImageFile(String dir) {
        File d = new File(dir);
        d.mkdirs();
        return new File(d, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
