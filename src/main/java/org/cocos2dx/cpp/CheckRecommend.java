/*
 * Posts a Kakao id and nickname to the server's recommend-check endpoint on a background thread
 * and turns the one-line reply into a code for the caller. Register the callback with
 * setOnCompletedTask before the task finishes, so onPostExecute can deliver the result on the UI
 * thread. Any failure in the request becomes a fixed error string, which then maps to 0.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class CheckRecommend extends AsyncTask<String, Integer, String>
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

    public CheckRecommend(AppActivity activity)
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
            // Null ids or nicknames become empty strings so URLEncoder never sees null; a params
            // array shorter than two throws and is caught below.
            String usernick = param[1] == null ? "" : param[1];

            // Send data
            String link = "https://www.quizserver.example/actionquiz/json/checkrecommend.php";

            // Build Parameters
            String data = URLEncoder.encode("kakaoid", "UTF-8") + "=" + URLEncoder.encode(kakaoid, "UTF-8");
            data += "&" + URLEncoder.encode("usernick", "UTF-8") + "=" + URLEncoder.encode(usernick, "UTF-8");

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
            // Only the first line of the reply is kept; anything after it is ignored.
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
            return "Exception: connection error!!!";
        }
    }

    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        int ret = 0;

        try
        {
            // Only a reply of exactly 10 yields 10; any other number, an empty reply or the
            // connection-error string gives 0. For example "10" gives 10 and "3" gives 0.
            int rst = Integer.parseInt(result);

            if (rst == 10)
            {
                ret = 10;
            }
        }
        catch (NumberFormatException e)
        {
            ret = 0;
        }

        if (myCallback != null)
        {
            myCallback.onCompleted(ret);
        }
    }
}
