/*
 * Sends a gift request as kakaoid, name, phone and kind. The callback gets 1 only when the
 * server's first line is exactly success, and 0 otherwise, including on a connection error.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;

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
        return Share.post("https://www.quizstudio.example/actionquiz/json/requestgift.php",
                "kakaoid", param[0], "name", param[1], "phone", param[2], "kind", param[3]);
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
