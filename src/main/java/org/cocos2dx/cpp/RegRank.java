package org.cocos2dx.cpp;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class RegRank extends AsyncTask<String, Integer, String>
{
    private onCompletedTask myCallback;

    interface onCompletedTask
    {
        void onCompleted(int rank);
    }

    public void setOnCompletedTask(onCompletedTask callback)
    {
        myCallback = callback;
    }

    public RegRank(AppActivity activity)
    {
    }

    @Override
    protected String doInBackground(String... param)
    {
        try
        {
            // Defined Array Values to POST
            String kakaoid = param[0] == null ? "" : param[0];

            // Send data
            String link = "https://www.quizserver.example/actionquiz/json/regrank.php";

            // Build Parameters
            String data = URLEncoder.encode("kakaoid", "UTF-8") + "=" + URLEncoder.encode(kakaoid, "UTF-8");
            data += "&" + URLEncoder.encode("gold", "UTF-8") + "=" + URLEncoder.encode(param[1], "UTF-8");
            data += "&" + URLEncoder.encode("time", "UTF-8") + "=" + URLEncoder.encode(param[2], "UTF-8");
            data += "&" + URLEncoder.encode("level", "UTF-8") + "=" + URLEncoder.encode(param[3], "UTF-8");

            URL url = new URL(link);
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            // Get the Response
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            reader.close();

            return line == null ? "" : line;
        }
        catch (Exception e)
        {
            return new String("Exception: connection error!!!");
        }
    }

    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        int rank;

        try
        {
            rank = Integer.parseInt(result);
        }
        catch (NumberFormatException e)
        {
            rank = 0;
        }

        if (myCallback != null)
        {
            myCallback.onCompleted(rank);
        }
    }
}
