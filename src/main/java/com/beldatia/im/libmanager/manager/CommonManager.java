/*
 * Declares a global-config request and several file uploads, each returning void and answering
 * through its own dedicated callback type. Single-file uploads take one File, and batch uploads
 * take a List<File>.
 */
package com.beldatia.im.libmanager.manager;

import com.beldatia.im.libapi.vo.GlobalConfigPost;
import com.beldatia.im.libmanager.uiinterface.GlobalConfigRespUI;
import com.beldatia.im.libmanager.uiinterface.UploadAvataImageUI;
import com.beldatia.im.libmanager.uiinterface.UploadDynamicImagesUI;
import com.beldatia.im.libmanager.uiinterface.UploadImageListUI;
import com.beldatia.im.libmanager.uiinterface.UploadImageUI;
import com.beldatia.im.libmanager.uiinterface.UploadTagImageUI;

import java.io.File;
import java.util.List;

/**
 * @ClassName CommonManager
 */
public interface CommonManager {
    void getGlobalConfig(GlobalConfigPost globalConfigPost, GlobalConfigRespUI globalConfigRespUI);

    void uploadAvataImage(File file, UploadAvataImageUI uploadAvataImageUI);

    void uploadImage(File file, UploadImageUI uploadImageUI);

    void uploadTagImage(File file, UploadTagImageUI uploadImageUI);

    /**
     * uploadImageList and uploadDynamicImages take the same List<File> argument and differ only in
     * their callback types, so each call needs the callback type that matches the method.
     */
    void uploadImageList(List<File> fileList, UploadImageListUI uploadImageListUI);

    void uploadDynamicImages(List<File> fileList,UploadDynamicImagesUI uploadDynamicImagesUI);
}
