/*
 * Posts one game's Kakao id, gold, time and level to the rank service in the background. On the
 * main thread it hands the server's answer to the callback as an integer rank. The rank is 0
 * whenever the answer does not parse, including the connection-error text that Share.post returns.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;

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
        // A null Kakao id is sent as empty, because URLEncoder.encode cannot take null.
        return Share.post("https://www.quizserver.example/actionquiz/json/regrank.php",
                "kakaoid", param[0] == null ? "" : param[0], "gold", param[1], "time", param[2], "level", param[3]);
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
