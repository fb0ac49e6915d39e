/*
 * Posts a device id and a nickname to a recommend-registration endpoint off the UI thread and
 * reports the one-line reply with a toast. A caller builds it with an AppActivity, may set a
 * completion callback, then runs execute(deviceid, usernick). doInBackground sends the form and
 * returns the reply text, and onPostExecute maps that text to one of three toasts before firing
 * the callback.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class RegRecommend extends AsyncTask<String, Integer, String> {

    interface onCompletedTask{
        void onCompleted(int ret);
    }

    private onCompletedTask myCallback;
    /**
     * Static, so each construction overwrites it for all instances, and toasts appear on the
     * activity passed most recently.
     */
    private static AppActivity context;

    public void setOnCompletedTask(onCompletedTask callback) {
        myCallback = callback;
    }

    public RegRecommend(AppActivity context) {
        super();
        this.context = context;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onProgressUpdate(Integer... prg) {

        int prog;
        prog = prg[0];
    }

    protected String doInBackground(String... param) {

        String ret = "";
        try {

            String deviceid;
            // Null arguments are sent as empty values; passing fewer than two arguments throws
            // inside the try and yields the failure string.
            if(param[0] == null) {
                deviceid = "";
            } else {
                deviceid = param[0];
            }

            String usernick;
            if(param[1] == null) {
                usernick = "";
            } else {
                usernick = param[1];
            }

            String data = "";
            String link = "https://www.quizstudio.example/actionquiz/json/regrecommend.php";
            // Form-encoded body: for example, deviceid "a b" and usernick "x&y" give
            // deviceid=a+b&usernick=x%26y.
            data = URLEncoder.encode("deviceid", "UTF-8") + "=" + URLEncoder.encode(deviceid, "UTF-8");
            data += "&" + URLEncoder.encode("usernick", "UTF-8") + "=" + URLEncoder.encode(usernick, "UTF-8");
            URL url = new URL(link);
            URLConnection conn = url.openConnection();

            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(data);
            wr.flush();
            wr.close();

            // Only the first line of the reply is kept; an empty reply gives an empty string,
            // which onPostExecute treats as failure.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            line = reader.readLine();
            reader.close();
            if(line != null) sb.append(line);

            ret = sb.toString();

        } catch (Exception e) {
            ret = "Exception: connection error!!!";
        }

        return ret;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Exact, case-sensitive match: "success" and "already" each get their own toast, and
        // anything else, including the exception text, gets the failure toast.
        if(result.compareTo("success") == 0) {
            Toast.makeText(context, "정상적으로 추천인 등록을 하셨습니다.", Toast.LENGTH_LONG).show();
        } else if(result.compareTo("already") == 0) {
            Toast.makeText(context, "예전에 추천하신 적이 있습니다.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "추천인 등록에 실패했습니다.", Toast.LENGTH_LONG).show();
        }

        // Always passes 0 whatever the reply, so the outcome reaches the user only through the
        // toast.
        if(myCallback != null) {
            myCallback.onCompleted(0);
        }

    }

}
