package org.cocos2dx.cpp;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class RequestGift extends AsyncTask<String, Integer, String>
{
    private onCompletedTask myCallback;

    interface onCompletedTask
    {
        void onCompleted(int result);
    }

    public void setOnCompletedTask(onCompletedTask callback)
    {
        myCallback = callback;
    }

    @Override
    protected String doInBackground(String... param)
    {
        try
        {
            // Send data
            String link = "https://www.quizstudio.example/actionquiz/json/requestgift.php";

            // Build Parameters
            String data = URLEncoder.encode("kakaoid", "UTF-8") + "=" + URLEncoder.encode(param[0], "UTF-8");
            data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(param[1], "UTF-8");
            data += "&" + URLEncoder.encode("phone", "UTF-8") + "=" + URLEncoder.encode(param[2], "UTF-8");
            data += "&" + URLEncoder.encode("kind", "UTF-8") + "=" + URLEncoder.encode(param[3], "UTF-8");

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

        if (myCallback != null)
        {
            myCallback.onCompleted(result.compareTo("success") == 0 ? 1 : 0);
        }
    }
}
