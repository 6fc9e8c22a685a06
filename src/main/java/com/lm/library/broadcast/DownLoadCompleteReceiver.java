/*
 * Listens for download broadcasts and, when a download completes, resolves the downloaded file's
 * path and starts the package installer on it from the current activity.
 */
package com.lm.library.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lm.library.utils.ActManager;
import com.lm.library.utils.ConditionsUtils;

import java.io.File;

public class DownLoadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // -1 is the fallback when the broadcast carries no download id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            installApk(context, downloadId);
        } else {
            if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

            }
        }
    }

    private void installApk(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The download's content URI is turned into a filesystem path, then wrapped again as a
            // FileProvider URI under the given authority and typed as an APK so the installer
            // handles it. A null path makes new File throw, and the catch below logs that.
            intent.setDataAndType(FileProvider.getUriForFile(ConditionsUtils.getContext(), "com.smart.bing.fileprovider", new File(getRealPathFromURI(context,uri))), "application/vnd.android.package-archive");
            // Starting the installer needs a foreground activity; without one the install is
            // skipped and not retried.
            if (ActManager.getAppManager().currentActivity() == null) {
                return;
            }
            ActManager.getAppManager().currentActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the DATA column for the URI and returns null when the query yields no rows.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(index);
        }
        cursor.close();
        return result;
    }


}
