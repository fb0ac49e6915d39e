/*
 * Downloads the rank list on a background thread and rebuilds the GlobalApplication rank lists
 * from it, then publishes the row count in onPostExecute. params[0] names the JSON array in the
 * reply.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankList extends AsyncTask<String, Integer, String>
{
    private static AppActivity context;
    private JSONArray result;

    public RankList(AppActivity activity)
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
            JSONObject json = jsonParser.getJSONFromUrl("https://www.quizserver.example/actionquiz/json/ranklist.php", null);
            try
            {
                // A null json from the parser throws NullPointerException, caught below as a null
                // result; a missing key gives JSONException. Either way the old rank rows stay,
                // since the clear has not run yet.
                result = json.getJSONArray(params[0]);

                ((GlobalApplication) context.getApplication()).clearRankInfo();

                // Walk through the Array.
                for(int i = 0 ; i < result.length() ; i++)
                {
                    // Row i is appended to all six lists in the same order; a bad field stops the
                    // loop, leaving that row only partly added, and completeRank still counts
                    // rank_no's entries.
                    JSONObject c = result.getJSONObject(i);

                    // Storing each json item in variable
                    ((GlobalApplication) context.getApplication()).addRankNo(i, c.getInt("no"));
                    ((GlobalApplication) context.getApplication()).addRankName(i, c.getString("name"));
                    ((GlobalApplication) context.getApplication()).addRankKakaoId(i, c.getString("kakaoid"));
                    ((GlobalApplication) context.getApplication()).addRankGold(i, c.getInt("gold"));
                    ((GlobalApplication) context.getApplication()).addRankTime(i, c.getInt("time"));
                    ((GlobalApplication) context.getApplication()).addRankLevel(i, c.getInt("level"));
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
        super.onPostExecute(a);

        ((GlobalApplication) context.getApplication()).completeRank();
    }
}
