/*
 * Reads bundled asset text and picks the error page path, and both switch to the ja/ asset folder
 * when LocalizeUtil reports Japan.
 */
package com.valralin.sol.util;

import android.content.Context;

import com.valralin.sol_core.util.LocalizeUtil;

import java.io.InputStream;

public class AssetUtil {

    /**
     * 언어 별로 다른 asset 파일에서 해당 텍스트를 읽어온다.
     */
    public static String getTextInAssets(Context context, String fileName) {
        InputStream is = null;
        int size = 0;
        try {
            if (LocalizeUtil.isJapan(context))
                fileName = "ja/"+ fileName;
            is = context.getAssets().open(fileName);
            // available() is taken as the file length and one read fills the buffer. Any failure,
            // including a missing file, yields an empty string.
            size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoded with the platform default charset.
            return new String(buffer);
        } catch(Exception e) {
            return "";
        }
    }


    /**
     * 언어별 에러 페이지 Path를 가져온다.
     */
    public static String getErrorPagePath(Context context) {
        String path = "file:///android_asset/error_page.html";
        if (LocalizeUtil.isJapan(context))
            path = "file:///android_asset/ja/error_page.html";

        return path;
    }
}
