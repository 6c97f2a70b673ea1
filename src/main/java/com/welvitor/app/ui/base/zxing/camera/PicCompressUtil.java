/*
 * Writes a downscaled JPEG copy of an image into the directory given to the constructor. compress
 * decodes twice. The first decode reads only the image size and picks a sampling factor, and the
 * second decodes the sampled bitmap. That bitmap is then saved at full JPEG quality under a
 * "_comp" name, which is returned.
 */
package com.welvitor.app.ui.base.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class PicCompressUtil {

    private String path = "/sdcard/DCIM/Camera/";
    /**
     * The path is joined directly to the file name, so it must end with a separator.
     */
    public PicCompressUtil(String path){
        this.path = path;
    }

    public String compress(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 只读取图片尺寸
        Bitmap bitmap = BitmapFactory.decodeFile(path+fileName, options);
        options.inJustDecodeBounds = false;
        // 缩放的比例
        int be = (int) Math.sqrt(options.outWidth * options.outHeight / 480000.0F);
        if (be <= 0){
            be = 1;
        }
        options.inSampleSize = be;
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        bitmap = BitmapFactory.decodeFile(path+fileName, options);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        System.out.println(w + " " + h);

        // Only the ".jpg" text is replaced, so "a.jpg" becomes "a_comp.jpg", while "a.png" becomes
        // "a.png_comp.jpg".
        String tempStr = fileName.replace(".jpg","");
        tempStr = tempStr  +"_comp.jpg";
        File file = new File(path + tempStr);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The name returned is relative to path. It is returned even when compress or the stream
        // failed, since those errors are only printed.
        return tempStr;
    }
}
