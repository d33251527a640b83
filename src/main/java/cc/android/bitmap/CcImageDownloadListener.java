/*
 * Callback interface that receives a bitmap together with an image URL string.
 */
package cc.android.bitmap;

import android.graphics.Bitmap;

/**
 * 回調介面
 */
public interface CcImageDownloadListener {
        void update(Bitmap bitmap, String imageurl);
}
