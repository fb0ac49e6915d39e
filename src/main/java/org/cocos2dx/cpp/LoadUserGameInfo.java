/*
 * Downloads the user's game info for a device on a background thread and copies the numbers into
 * the GlobalApplication statics. params[0] names the JSON array to read and params[1] is the
 * device id appended to the query. Along the way it clears the rank lists and, in onPostExecute,
 * calls completeRank, so unless rank rows are added in between, getRankNum reports 0 afterwards.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadUserGameInfo extends AsyncTask<String, Integer, String>
{
    private static AppActivity context;
    private JSONArray result;

    public LoadUserGameInfo(AppActivity activity)
    {
        context = activity;
    }

    protected void onProgressUpdate(Integer... progress)
    {
        int prg = progress[0];
    }

    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            JSONParser jsonParser = new JSONParser();

            // getting JSON string from URL
            JSONObject json = jsonParser.getJSONFromUrl("https://www.quizserver.example/actionquiz/json/userinfo.php?deviceid=" + params[1], null);
            try
            {
                // A null json from the parser throws NullPointerException here, which the outer
                // catch turns into a null result; a missing array key throws JSONException and
                // also returns null.
                result = json.getJSONArray(params[0]);

                ((GlobalApplication) context.getApplication()).clearRankInfo();

                // Walk through the Array.
                for(int i = 0 ; i < result.length() ; i++)
                {
                    // Every element writes the same setters, so with several elements the last
                    // one's values remain; a missing field aborts the loop with the values set so
                    // far already stored.
                    JSONObject c = result.getJSONObject(i);

                    // Storing each json item in variable
                    ((GlobalApplication) context.getApplication()).setGold(c.getInt("gold"));
                    ((GlobalApplication) context.getApplication()).setDia(c.getInt("dia"));
                    ((GlobalApplication) context.getApplication()).setLevelOfMath(c.getInt("level_of_math"));
                    ((GlobalApplication) context.getApplication()).setLevelOfIq(c.getInt("level_of_iq"));
                    ((GlobalApplication) context.getApplication()).setLevelOfEng(c.getInt("level_of_eng"));

                    ((GlobalApplication) context.getApplication()).setItemGold(c.getInt("item_gold"));
                    ((GlobalApplication) context.getApplication()).setItemTrans(c.getInt("item_trans"));
                    ((GlobalApplication) context.getApplication()).setItemSpeed(c.getInt("item_speed"));
                    ((GlobalApplication) context.getApplication()).setItemLife(c.getInt("item_life"));

                    ((GlobalApplication) context.getApplication()).setItemGoldDelay(c.getInt("item_gold_delay"));
                    ((GlobalApplication) context.getApplication()).setItemTransDelay(c.getInt("item_trans_delay"));
                    ((GlobalApplication) context.getApplication()).setItemSpeedDelay(c.getInt("item_speed_delay"));
                }
            }
            catch (JSONException e)
            {
                return null;
            }

            return json.toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(String a)
    {
        // completeRank runs whatever doInBackground returned, including null.
        super.onPostExecute(a);

        ((GlobalApplication) context.getApplication()).completeRank();
    }
}
