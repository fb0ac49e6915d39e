/*
 * Sends the Kakao profile, device id and recommender id to the login endpoint as a URL-encoded
 * POST on a background thread and reports 1 or 0 through the registered callback. doInBackground
 * returns the first reply line or an error string, and onPostExecute, on the UI thread, compares
 * it with "success". Register the callback before the task finishes, or the result is dropped.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Login extends AsyncTask<String, Integer, String>
{
    private static AppActivity context;
    private onCompletedTask myCallback;

    interface onCompletedTask
    {
        void onCompleted(int result);
    }

    public void setOnCompletedTask(onCompletedTask callback)
    {
        myCallback = callback;
    }

    public Login(AppActivity activity)
    {
        context = activity;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        int prg = progress[0];
    }

    @Override
    protected String doInBackground(String... param)
    {
        try
        {
            // Defined Array Values to POST
            String kakaoid = param[0] == null ? "" : param[0];
            // Seven params are expected in this order: kakao id, nickname, thumbnail, profile,
            // email, device id, recommender id; nulls become empty strings so URLEncoder never
            // sees null, and a shorter array throws into the catch below.
            String kakaonick = param[1] == null ? "" : param[1];
            String kakaothumb = param[2] == null ? "" : param[2];
            String kakaoprofile = param[3] == null ? "" : param[3];
            String email = param[4] == null ? "" : param[4];
            String deviceid = param[5] == null ? "" : param[5];
            String recommenderid = param[6] == null ? "" : param[6];

            // Send data
            String link = "https://www.quizserver.example/actionquiz/json/login.php";
            // Sent as the buildcode form field alongside the user data.
            int BuildCode = 241;

            // Build Parameters
            String data = URLEncoder.encode("kakaoid", "UTF-8") + "=" + URLEncoder.encode(kakaoid, "UTF-8");
            data += "&" + URLEncoder.encode("kakaonick", "UTF-8") + "=" + URLEncoder.encode(kakaonick, "UTF-8");
            data += "&" + URLEncoder.encode("kakaothumb", "UTF-8") + "=" + URLEncoder.encode(kakaothumb, "UTF-8");
            data += "&" + URLEncoder.encode("kakaoprofile", "UTF-8") + "=" + URLEncoder.encode(kakaoprofile, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
            data += "&" + URLEncoder.encode("buildcode", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(BuildCode), "UTF-8");
            data += "&" + URLEncoder.encode("deviceid", "UTF-8") + "=" + URLEncoder.encode(deviceid, "UTF-8");
            data += "&" + URLEncoder.encode("recommenderid", "UTF-8") + "=" + URLEncoder.encode(recommenderid, "UTF-8");

            URL url = new URL(link);
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            // Get the Response
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            // Only the first reply line is read, so the server's status must be on that line.
            String line = reader.readLine();
            reader.close();
            if (line != null)
            {
                sb.append(line);
            }

            return sb.toString();
        }
        catch (Exception e)
        {
            // The error text always differs from "success", so any failure here makes the callback
            // report 0.
            return "Exception: connection error!!!" + e.getMessage();
        }
    }

    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        if (myCallback != null)
        {
            // The match is exact and case-sensitive: "success" gives 1, while "Success" or
            // "success " gives 0.
            myCallback.onCompleted(result.compareTo("success") == 0 ? 1 : 0);
        }
    }
}
