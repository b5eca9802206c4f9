/*
 * Writes a Bitmap to a JPEG file in a share folder under the app cache, and turns such a path into
 * a content Uri. makeShareImage prepares the folder and creates the empty file, trimming the
 * oldest entries once the folder has filled up. makeJPEGFile chains onto it, compresses the bitmap
 * into that file on a new thread, and delivers the absolute path on the main thread.
 */
package com.valralin.sol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.valralin.sol_core.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 파일 관련된 유틸
 */

public class FileUtil {
    private static final String TAG = LogUtil.makeLogTag(FileUtil.class);

    /**
     * Once the folder holds at least this many entries, the five oldest are considered for
     * deletion before the next file is added.
     */
    private static final long SHARE_CACHE_DIR_MAX_COUNT = 10;
    public static Observable<String> makeJPEGFile(Context context, Bitmap bitmap, String fileName) {
        return makeShareImage(context, fileName)
                .concatMap(file -> {
                    try {
                        try(OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            return Observable.just(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        // A write failure reaches the subscriber's onError instead of being
                        // thrown.
                        return Observable.error(e);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<File> makeShareImage(Context context, String fileName) {
        // defer runs the folder work only when subscribed, and therefore on the thread chosen by
        // subscribeOn in makeJPEGFile.
        return Observable.defer(() -> {
            try {
                File toDir = new File(context.getCacheDir(), "sol_share_cache");
                if (toDir.exists()) {
                    manageCacheDir(toDir);
                } else {
                    toDir.mkdir();
                }

                File outfile = new File(toDir, fileName);
                // An existing file with the same name is kept by createNewFile and then
                // overwritten by the FileOutputStream in makeJPEGFile.
                outfile.createNewFile();

                return Observable.just(outfile);
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }

    public static Uri getUriForFile(Context context, String bitmapPath) {


        // The authority is the application package name plus .fileprovider, which has to match the
        // FileProvider declared for the app.
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(bitmapPath));
    }


    private static void manageCacheDir(File toDir) {
        File[] listFiles = toDir.listFiles();
        if (listFiles.length < SHARE_CACHE_DIR_MAX_COUNT) return;
        // Sorts the entries oldest first by last-modified time.
        Arrays.sort(listFiles, (f1, f2) -> {
            long l1 = f1.lastModified();
            long l2 = f2.lastModified();
            return l1 < l2 ? -1
                    : l1 == l2 ? 0
                    : 1;
        });

        // Only regular files are deleted, so a subfolder among the five oldest uses up a slot
        // without being removed.
        for (int i=0; i<SHARE_CACHE_DIR_MAX_COUNT/2; i++) {
            if (listFiles[i].isFile()) {
                listFiles[i].delete();
            }
        }
    }
}
