/*
 * Downloads one product picture on an AsyncTask and saves it in the picture folder under a
 * file-safe name. It then decodes the bitmap back from that file. On the UI thread it sets the
 * bitmap as the ImageView background, but only if the view's tag still equals the product id. The
 * size suffix from setImageSize is added to the URL both for the request and for the file name.
 * Any failure ends in null and leaves the view unchanged.
 */
package com.norbebex.jiuyuangou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.norbebex.jiuyuangou.app.JYGAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 下载图片存入图片文件夹，ImageView 仍显示该产品时显示出来
 */
public class MyImagUtils extends AsyncTask<String, Void, Bitmap> {

    private ImageView mImageView;
    private String mProductId;
    private String mFolder;
    private String mSuffix = "";

    public MyImagUtils(ImageView imageView, String productId, String folder) {
        mImageView = imageView;
        mProductId = productId;
        mFolder = folder;
    }

    /**
     * 图片尺寸的后缀，如 _b.jpg
     */
    public void setImageSize(String suffix) {
        mSuffix = suffix;
    }

    /**
     * 图片的网络地址；isFile 为 true 时返回图片文件夹中的文件名
     */
    public static String currUrlPath(String url, String suffix, boolean isFile) {
        String path = url + suffix;
        return isFile ? path.replaceAll("[^\\w.]", "_") : path;
    }

    public static Bitmap getBitmapByFile(File file) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(file);
        try {
            // decodeStream gives null for data it cannot decode; the stream is closed either way.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                JYGLog.e("MyImagUtils", e.toString());
            }
        }
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            HttpResponse response = JYGAPP.mainHttpClient.execute(new HttpGet(currUrlPath(urls[0], mSuffix, false)));
            byte[] data = EntityUtils.toByteArray(response.getEntity());
            // A non-200 answer is dropped before anything is written, so the folder holds only
            // successful downloads.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            File file = new File(mFolder, currUrlPath(urls[0], mSuffix, true));
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            // Decoding from the saved file shows exactly what later reads of that file will get.
            return getBitmapByFile(file);
        } catch (Exception e) {
            JYGLog.e("MyImagUtils", e.toString());
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A view that has since been tagged with another product keeps its current picture.
        if (bitmap != null && mProductId.equals(mImageView.getTag())) {
            mImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
}
