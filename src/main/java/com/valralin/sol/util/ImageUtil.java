/*
 * Captures a view as a bitmap and loads an image file scaled to a requested size.
 * getAspectedBitmapFromFile first reads only the image bounds to choose an integer sample factor,
 * then decodes at that reduced size. It then draws the result on a white bitmap of exactly the
 * requested size, fitted to the full width or the full height and centred on the other axis.
 */
package com.valralin.sol.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.valralin.sol_core.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtil {
    private static final String TAG = LogUtil.makeLogTag(JsonConvertUtil.class);

    public static Bitmap getScreenShot(View view) {
        // The drawing cache is enabled only while the bitmap is built from it.
        view.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * 비트맵을 원하는 사이즈로 줄일 수 있는 정보를 리턴한다.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // No subsampling happens when both sides already fit the request.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // The smaller rounded ratio is kept so the decoded image stays at least about the
            // requested size. For example, 4000x3000 into 1000x1000 gives ratios 4 and 3 and picks
            // 3, which the decoder rounds down to the power of two 2, giving 2000x1500.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * 목표 사이즈 비율을 맞춰주고 비트맵을 가져온다.
     */
    public static Bitmap getAspectedBitmapFromFile(String filePath, int reqWidth, int reqHeight,
                                                   boolean isWidth) throws FileNotFoundException {

        Bitmap result = decodeSampledBitmapFromFile(filePath, reqWidth, reqHeight);
        result = getAspectedScale(result, reqWidth, reqHeight, isWidth);
        return result;
    }


    private static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels. The stream
        // is closed before the real decode, which reopens the file by path.
        options.inJustDecodeBounds = true;
        FileInputStream boundsStream = new FileInputStream(filePath);
        BitmapFactory.decodeStream(boundsStream, null, options);
        try { boundsStream.close(); } catch (IOException ignore) { }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }



    private static Bitmap getAspectedScale(Bitmap oldbitmap, int reqWidth, int reqHeight, boolean isWidth) {
        int width = oldbitmap.getWidth();
        int height = oldbitmap.getHeight();

        // Always the exact requested size, with 16 bits per pixel in ARGB_4444.
        Bitmap resizeBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_4444);

        Rect resizeRect;

        // With isWidth, a 2000x1500 bitmap into 1000x1000 becomes 1000x750 at top 125. Without it,
        // the bitmap becomes 1333 wide at left -166, so its sides are cropped.
        if (isWidth) {
            float widthRatio = (float) reqWidth / width;
            int newWidth = reqWidth;
            int newHeight = Math.round(height * widthRatio); // 세로길이 서로비율

            int originTop = (reqHeight - newHeight) / 2; // targetrect height

            resizeRect = new Rect(0, originTop, newWidth, originTop + newHeight);
        } else {
            float heightRatio = (float) reqHeight / height;
            int newWidth = Math.round(width * heightRatio);
            int newHeight = reqHeight;

            int originLeft = (reqWidth - newWidth) / 2; // targetrect width

            resizeRect = new Rect(originLeft, 0, originLeft + newWidth, newHeight);
        }
        // 리사이징 비트맵에 새로운 비트맵을 그려준다.
        Canvas canvas = new Canvas(resizeBitmap);

        canvas.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        // Any band outside the drawn rectangle stays white.
        canvas.drawColor(Color.WHITE);// canvas의 기존 배경색을 지운다.
        // With a null source rect, the whole bitmap is scaled into resizeRect.
        canvas.drawBitmap(oldbitmap, null, resizeRect, new Paint());

        return resizeBitmap;
    }

}
