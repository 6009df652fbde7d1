/*
 * Runs image uploads and a global-config fetch as requests tied to an Activity. Each public method
 * packs its arguments and the held Activity into a private BaseActivityApiContext subclass and
 * passes it to ApiUtils.apiRequest. That context's request() calls the shared static
 * CommonApiImpl, and its success or failure hook forwards the result to the caller's UI callback.
 * Every hook skips the callback when it is null or when get() returns no context. The nested
 * classes are static, so they reach the API only through the static field, which must have been
 * set by constructing a CommonManagerImpl first.
 */
package com.beldatia.im.libmanager.manager.impl;

import android.app.Activity;
import android.content.Context;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.im.libapi.impl.CommonApiImpl;
import com.beldatia.im.libapi.pojo.AvataUrl;
import com.beldatia.im.libapi.pojo.DynamicUploadImageUrlList;
import com.beldatia.im.libapi.pojo.ImageUrlList;
import com.beldatia.im.libapi.pojo.ImageUrls;
import com.beldatia.im.libapi.pojo.ImpressUploadTagUrl;
import com.beldatia.im.libapi.pojo.SocietyOpenImIdResponseEntity;
import com.beldatia.im.libapi.vo.GlobalConfigPost;
import com.beldatia.im.libmanager.manager.CommonManager;
import com.beldatia.im.libmanager.uiinterface.GlobalConfigRespUI;
import com.beldatia.im.libmanager.uiinterface.UploadAvataImageUI;
import com.beldatia.im.libmanager.uiinterface.UploadDynamicImagesUI;
import com.beldatia.im.libmanager.uiinterface.UploadImageListUI;
import com.beldatia.im.libmanager.uiinterface.UploadImageUI;
import com.beldatia.im.libmanager.uiinterface.UploadTagImageUI;

import java.io.File;
import java.util.List;

public class CommonManagerImpl implements CommonManager {
    /**
     * Handed to every request context as the owner whose presence, through get(), later decides
     * whether callbacks fire.
     */
    private final Activity activity;
    /**
     * Static and rebuilt by every constructor call, so all instances and all contexts share
     * whichever CommonApiImpl was created last; it stays null until the first instance is built,
     * and request() then throws a NullPointerException.
     */
    private static CommonApiImpl sCommonApi;

    public CommonManagerImpl(Activity activity) {
        this.activity = activity;
        sCommonApi = new CommonApiImpl();
    }

    @Override
    public void uploadImage(File file, UploadImageUI callback) {
        // The result is not returned here; it reaches callback only through the context's
        // onApiSuccess or onApiFailure.
        ApiUtils.apiRequest(new uploadImageContext(activity, file, callback));
    }

    @Override
    public void uploadAvataImage(File file, UploadAvataImageUI callback) {
        ApiUtils.apiRequest(new uploadAvartImageContext(activity, file, callback));
    }

    @Override
    public void uploadDynamicImages(List<File> files, UploadDynamicImagesUI callback) {
        // No check is made here for an empty or null list; it is passed through unchanged to the
        // API call.
        ApiUtils.apiRequest(new uploadDynamicImagesContext(activity, files, callback));
    }

    @Override
    public void uploadImageList(List<File> files, UploadImageListUI callback) {
        ApiUtils.apiRequest(new uploadImageListContext(activity, files, callback));
    }

    @Override
    public void getGlobalConfig(GlobalConfigPost post, GlobalConfigRespUI ui) {
        // Unlike the upload methods, this reports through onGlobalSuccess and onGlobalFailure on
        // the UI.
        ApiUtils.apiRequest(new GlobalConfigApiContext(activity, post, ui));
    }

    @Override
    public void uploadTagImage(File file, UploadTagImageUI callback) {
        ApiUtils.apiRequest(new uploadTagImageContext(activity, file, callback));
    }

    /**
     * Uploads a list of files in one call and delivers an ImageUrlList; the type parameters fix
     * the owner type to Activity and the result type to ImageUrlList.
     */
    private static class uploadImageListContext extends BaseActivityApiContext<Activity, ImageUrlList> {
        private final List<File> files;
        private final UploadImageListUI callback;

        public uploadImageListContext(Activity context, List<File> files, UploadImageListUI callback) {
            super(context);
            this.files = files;
            this.callback = callback;
        }

        @Override
        public ImageUrlList request() throws Exception {
            return sCommonApi.uploadImageList(files);
        }

        @Override
        public void onApiSuccess(ImageUrlList response) {
            // Both checks must pass: a null callback is tolerated, and when get() returns null the
            // result is dropped without notice.
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            // The exception is discarded; callers learn only that the upload failed, not why.
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Same flow as the list upload, but the API call and result type are the dynamic-images
     * variant, DynamicUploadImageUrlList.
     */
    private static class uploadDynamicImagesContext extends BaseActivityApiContext<Activity, DynamicUploadImageUrlList> {
        private final List<File> files;
        private final UploadDynamicImagesUI callback;

        public uploadDynamicImagesContext(Activity context, List<File> files, UploadDynamicImagesUI callback) {
            super(context);
            this.files = files;
            this.callback = callback;
        }

        @Override
        public DynamicUploadImageUrlList request() throws Exception {
            return sCommonApi.uploadDynamicImages(files);
        }

        @Override
        public void onApiSuccess(DynamicUploadImageUrlList response) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onFailure();
                }
            }
        }
    }


    /**
     * Single-file tag image upload producing an ImpressUploadTagUrl; structure mirrors the other
     * contexts.
     */
    private static class uploadTagImageContext extends BaseActivityApiContext<Activity, ImpressUploadTagUrl> {
        private final File file;
        private final UploadTagImageUI callback;

        public uploadTagImageContext(Activity context, File file, UploadTagImageUI callback) {
            super(context);
            this.file = file;
            this.callback = callback;
        }

        @Override
        public ImpressUploadTagUrl request() throws Exception {
            return sCommonApi.uploadTagImage(file);
        }

        @Override
        public void onApiSuccess(ImpressUploadTagUrl response) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Single-file avatar upload; request() uses uploadAvataImage on the shared API and success
     * hands over an AvataUrl.
     */
    private static class uploadAvartImageContext extends BaseActivityApiContext<Activity, AvataUrl> {
        private final File file;
        private final UploadAvataImageUI callback;

        public uploadAvartImageContext(Activity context, File file, UploadAvataImageUI callback) {
            super(context);
            this.file = file;
            this.callback = callback;
        }

        @Override
        public AvataUrl request() throws Exception {
            return sCommonApi.uploadAvataImage(file);
        }

        @Override
        public void onApiSuccess(AvataUrl response) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * General single-file upload returning ImageUrls, used by uploadImage.
     */
    private static class uploadImageContext extends BaseActivityApiContext<Activity, ImageUrls> {
        private final File file;
        private final UploadImageUI callback;

        public uploadImageContext(Activity context, File file, UploadImageUI callback) {
            super(context);
            this.file = file;
            this.callback = callback;
        }

        @Override
        public ImageUrls request() throws Exception {
            return sCommonApi.uploadImage(file);
        }

        @Override
        public void onApiSuccess(ImageUrls response) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onSuccess(response);
                }
            }
        }

        /**
         * As in the other contexts, failure carries no exception detail to the callback.
         */
        @Override
        public void onApiFailure(Exception exception) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Fetches global configuration from a GlobalConfigPost; the response type is
     * SocietyOpenImIdResponseEntity, and the callback methods differ in name from the upload
     * callbacks.
     */
    private static class GlobalConfigApiContext extends BaseActivityApiContext<Activity, SocietyOpenImIdResponseEntity> {
        private final GlobalConfigPost post;
        private final GlobalConfigRespUI callback;

        public GlobalConfigApiContext(Activity context, GlobalConfigPost post, GlobalConfigRespUI callback) {
            super(context);
            this.post = post;
            this.callback = callback;
        }

        @Override
        public SocietyOpenImIdResponseEntity request() throws Exception {
            return sCommonApi.getGlobalConfig(post);
        }

        @Override
        public void onApiSuccess(SocietyOpenImIdResponseEntity response) {
            // Delivery still depends on a non-null callback and a non-null get(); otherwise the
            // response is silently dropped.
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    callback.onGlobalSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != callback) {
                Context activity = get();
                if (null != activity) {
                    // No error detail is passed; the UI only learns that the config request
                    // failed.
                    callback.onGlobalFailure();
                }
            }
        }
    }
}
