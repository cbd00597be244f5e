/*
 * Downloads one image off the UI thread, optionally records the downloaded file's path in shared
 * preferences, decodes it into a bitmap, and shows it in the given ImageView. doInBackground runs
 * first and returns a bitmap, possibly null. onPostExecute then runs on the UI thread and shows
 * either the default drawable, the plain bitmap, or a framed copy, as the constructor flags
 * choose.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 下载图片并显示在ImageView上，需要时在图片上附着相对应的边框。
 */
public class DownImageLoadBitmapTask extends AsyncTask<String, ImageView, Bitmap> {
    private Activity mActivity;
    // 显示图片的视图
    private ImageView mImageView;
    // true直接显示图片，false显示带边框的图片
    private Boolean mIsNormal = true;

    // 保存图片路径的SharePreferences名称和参数
    private String mSPname = null;
    private String mSPparam = null;

    // 默认显示的图片
    private Drawable defaultDrawable = null;
    private Boolean tfClearCache = false;
    
    public DownImageLoadBitmapTask(Activity activity, ImageView headImageView, Boolean isNormal,
                                   String strSPName, String strSPParam, Drawable defaultImg, Boolean tfClearImageCache) {
        mActivity = activity;
        mImageView = headImageView;
        mIsNormal = isNormal;
        mSPname = strSPName;
        mSPparam = strSPParam;
        defaultDrawable = defaultImg;
        tfClearCache = tfClearImageCache;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is read and later ones are ignored. An empty argument list throws
        // here, outside the try.
        System.out.println("DownloadImageTask +++ doInBackground=" + urls[0]);

        // 获取到bitmap
        Bitmap bmpHead = null;

        // Any exception from the download, the preference write or the decode is swallowed, so the
        // task returns null and onPostExecute falls back to the default drawable.
        try {
            String strpath = Methods.downloadFile(mActivity, urls[0], tfClearCache, true);

            // 不为null,就保存在SharePreferences文件里面
            if (null != mSPname) {
                SharePreferenceUtil spu = new SharePreferenceUtil(mActivity);
                spu.setPreferences(mSPname, mSPparam, strpath);
            }

            // 从路径生成bitmap
            bmpHead = BitmapFactory.decodeFile(strpath);

        } catch (Exception e) {
        }

        return bmpHead;
    }

    // 当下载完成是用setImageBitmap方法设置图片视图
    @Override
    protected void onPostExecute(Bitmap result) {
        // A null result with no default drawable leaves the view showing whatever it had before.
        if (result == null) {
            if (null != defaultDrawable)
                mImageView.setImageDrawable(defaultDrawable);
        } else {
            // 为了显示图片的边框
            if (mIsNormal) {
                mImageView.setImageBitmap(result);
            } else {
                // The framed copy is built at a fixed 200 by 200 size, whatever the downloaded
                // image's size.
                mImageView.setImageBitmap(Methods.createFramedPhoto(200, 200, result, 100.0F));
            }
        }
    }
}
