/*
 * Downloads an APK through the system DownloadManager and opens the finished file in the package
 * installer. updateApp only enqueues the request. The rest happens in onReceive when a
 * download-complete broadcast reaches this receiver. The two halves share no fields; they meet
 * only through the record DownloadManager keeps for the download.
 */
package com.pelrorex.app.caststreams;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class AppUpdaterUtil extends BroadcastReceiver {

    private static final String TEMP_APK_FILE_NAME = "myapp.apk";

    public static void updateApp(Context context) {
        //initialize and get DownloadManager
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //initialize and create URI to point to the new APK file.
        String newApkUrl = "https://docs.google.com/uc?authuser=0&id=FILE_ID&export=download";

        // The target is a fixed file name at the root of external storage, so every update writes
        // to the same path.
        File f = Environment.getExternalStorageDirectory();
        Uri path = Uri.fromFile(new File(f, TEMP_APK_FILE_NAME));

        //initialize and create a new Request object using the newly created URI
        DownloadManager.Request downloadReq = new DownloadManager.Request(Uri.parse(newApkUrl))
                .setDestinationUri(path)
                .setTitle("Updating app")
                .setDescription("Updating app...");

        // Returns at once; DownloadManager reports completion by broadcast.
        dm.enqueue(downloadReq);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        {
            // Yields -1 when the extra is missing, and the check below skips that case.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if(downloadId >= 0){
                //initialize and get DownloadManager
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Query query = new DownloadManager.Query();

                // The query is filtered to the broadcast's id. For an empty result, isAfterLast is
                // true, so nothing is done.
                Cursor cursor = dm.query(query.setFilterById(downloadId));
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(statusIndex);
                    int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(reasonIndex);

                    int fileNameIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileName = cursor.getString(fileNameIdx);

                    System.out.println("Local File Uri: " + fileName);

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        // COLUMN_LOCAL_URI is a file URI string. Its path is rebuilt into a file
                        // URI and opened with the APK MIME type, which routes it to the installer.
                        String localFileName = Uri.parse(fileName).getPath();

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.fromFile(new File(localFileName)), "application/vnd.android.package-archive");
                        // Required because this context belongs to a receiver, not an activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                    } else if (status == DownloadManager.STATUS_FAILED) {

                        String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                        // A failure is only logged, with the source URI, the local name and
                        // DownloadManager's reason code.
                        System.out.println("Download failed for " + uri + " : " + fileName + " reason " + reason);
                    }
                }
                cursor.close();
            }
        }
    }

}
