/*
 * Fetches the newest version string from the game server in the background, then compares it on
 * the main thread with the installed versionName. Only when the installed version is older does it
 * show a dialog, whose positive button opens the app's store page. doInBackground gives null on
 * any failure. onPostExecute stays silent on null, on a missing package, or on a version part that
 * is not a number. The activity lives in a static field that each constructor call overwrites, so
 * the dialog and the store intent use the activity given to the most recent task.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

// Reads the latest version from the game server and offers the store page when the installed one is older
public class GetAppVersion extends AsyncTask<String, Integer, String>
{
    private static AppActivity context;

    public GetAppVersion(AppActivity activity)
    {
        context = activity;
    }

    @Override
    protected String doInBackground(String... param)
    {
        try
        {
            URL url = new URL("https://www.quizserver.example/actionquiz/json/appversion.php");
            // Only the first line of the answer is read as the version, for example 1.1.0.
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
            return reader.readLine();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    protected void onPostExecute(String latest)
    {
        super.onPostExecute(latest);

        try
        {
            String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // compareVersion throws NumberFormatException for a part such as 1a; the catch below
            // then ends quietly with no dialog.
            if (latest == null || compareVersion(installed, latest) >= 0)
            {
                return;
            }
        }
        catch (PackageManager.NameNotFoundException | NumberFormatException e)
        {
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle("업데이트")
                .setMessage("새 버전 " + latest + " 이(가) 나왔습니다. 업데이트 후 이용해 주세요.")
                .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velbetix.actionquiz"));
                        context.startActivity(i);
                    }
                })
                .show();
    }

    // Compares dotted versions part by part: below 0 when a is older than b
    private static int compareVersion(String a, String b)
    {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // Missing parts count as 0, so 1.1 equals 1.1.0. The first part that differs decides:
        // 1.0.4 against 1.1.0 gives 0 - 1 = -1, which is below 0, so the dialog is shown.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb)
            {
                return va - vb;
            }
        }
        return 0;
    }
}
