/*
 * Posts the device id to a counter URL in the background; Boast reuses this through the protected
 * constructor with a different URL. The static post method does the form encoding and HTTP
 * exchange for this task and also for RegRank and RequestGift. post never returns null: an empty
 * answer becomes an empty string, and any exception becomes a fixed error text.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

// Counts one share of the app at the game server
public class Share extends AsyncTask<String, Integer, String>
{
    private final String link;

    public Share(AppActivity activity)
    {
        this(activity, "https://www.quizstudio.example/actionquiz/json/share.php");
    }

    protected Share(AppActivity activity, String link)
    {
        this.link = link;
    }

    @Override
    protected String doInBackground(String... param)
    {
        // A null device id is sent as empty, since URLEncoder.encode throws on null.
        return post(link, "deviceid", param[0] == null ? "" : param[0]);
    }

    // Posts the named values to the link as a form and gives the first line of the answer
    static String post(String link, String... namesAndValues)
    {
        try
        {
            String data = "";
            // Names and values alternate, so (a, 1, b, 2) becomes a=1&b=2. An odd count makes
            // namesAndValues[i + 1] throw, and post then returns the error text.
            for (int i = 0; i < namesAndValues.length; i += 2)
            {
                data += (i == 0 ? "" : "&") + URLEncoder.encode(namesAndValues[i], "UTF-8") + "="
                        + URLEncoder.encode(namesAndValues[i + 1], "UTF-8");
            }

            URL url = new URL(link);
            URLConnection conn = url.openConnection();
            // setDoOutput lets the request carry a body, which makes an HTTP connection send it as
            // a POST.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            reader.close();

            return line == null ? "" : line;
        }
        catch (Exception e)
        {
            return "Exception: connection error!!!";
        }
    }
}
