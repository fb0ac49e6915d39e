/*
 * Uploads a player's profile, currency, levels and item counts to a user-update endpoint on a
 * background thread and shows a toast for the reply. Callers run execute with eighteen string
 * arguments: six profile strings followed by twelve integers in text form. doInBackground adds a
 * hex code produced with MyCipher, posts everything as a form body and returns the first reply
 * line, which onPostExecute maps to one of three toasts.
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

public class UpdateUser extends AsyncTask<String, Integer, String> {

    /**
     * Static and overwritten by each constructor call, so toasts appear on the activity passed
     * most recently.
     */
    private static AppActivity context;

    public UpdateUser(AppActivity context) {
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
            
            // The code field is computed first, so an exception from the cipher ends the task
            // before any connection is made.
            MyCipher myCipher = new MyCipher();

            // The bytes returned by encrypt are turned into hex by bytesToHex and sent as the code
            // field.
            String code = MyCipher.bytesToHex(myCipher.encrypt("the 1st app of quizstudio"));

            String kakaoid;
            // Profile strings at positions 0 to 5 become empty when null.
            if(param[0] == null) {
                kakaoid = "";
            } else {
                kakaoid = param[0];
            }

            String kakaonick;
            if(param[1] == null) {
                kakaonick = "";
            } else {
                kakaonick = param[1];
            }

            String kakaothumb;
            if(param[2] == null) {
                kakaothumb = "";
            } else {
                kakaothumb = param[2];
            }

            String kakaoprofile;
            if(param[3] == null) {
                kakaoprofile = "";
            } else {
                kakaoprofile = param[3];
            }

            String email;
            if(param[4] == null) {
                email = "";
            } else {
                email = param[4];
            }

            String deviceid;
            if(param[5] == null) {
                deviceid = "";
            } else {
                deviceid = param[5];
            }

            // Positions 6 to 17 must hold decimal integers; a null or non-numeric value makes
            // parseInt throw, and the task returns an Exception string without sending anything.
            int gold = Integer.parseInt(param[6]);
            int dia = Integer.parseInt(param[7]);
            int level_of_math = Integer.parseInt(param[8]);
            int level_of_iq = Integer.parseInt(param[9]);
            int level_of_eng = Integer.parseInt(param[10]);

            int item_gold = Integer.parseInt(param[11]);
            int item_trans = Integer.parseInt(param[12]);
            int item_speed = Integer.parseInt(param[13]);
            int item_life = Integer.parseInt(param[14]);

            int item_gold_delay = Integer.parseInt(param[15]);
            int item_trans_delay = Integer.parseInt(param[16]);
            int item_speed_delay = Integer.parseInt(param[17]);

            String data = "";
            String link = "https://www.quizstudio.example/actionquiz/json/updateuser.php";

            data = URLEncoder.encode("kakaoid", "UTF-8") + "=" + URLEncoder.encode(kakaoid, "UTF-8");
            data += "&" + URLEncoder.encode("kakaonick", "UTF-8") + "=" + URLEncoder.encode(kakaonick, "UTF-8");
            data += "&" + URLEncoder.encode("kakaothumb", "UTF-8") + "=" + URLEncoder.encode(kakaothumb, "UTF-8");
            data += "&" + URLEncoder.encode("kakaoprofile", "UTF-8") + "=" + URLEncoder.encode(kakaoprofile, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
            data += "&" + URLEncoder.encode("deviceid", "UTF-8") + "=" + URLEncoder.encode(deviceid, "UTF-8");

            data += "&" + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(code, "UTF-8");

            // Integers are appended without URLEncoder because their decimal text, such as -12 or
            // 300, holds only digits and a minus sign.
            data += "&" + URLEncoder.encode("gold", "UTF-8") + "=" + gold;
            data += "&" + URLEncoder.encode("dia", "UTF-8") + "=" + dia;

            data += "&" + URLEncoder.encode("level_of_math", "UTF-8") + "=" + level_of_math;
            data += "&" + URLEncoder.encode("level_of_iq", "UTF-8") + "=" + level_of_iq;
            data += "&" + URLEncoder.encode("level_of_eng", "UTF-8") + "=" + level_of_eng;

            data += "&" + URLEncoder.encode("item_gold", "UTF-8") + "=" + item_gold;
            data += "&" + URLEncoder.encode("item_trans", "UTF-8") + "=" + item_trans;
            data += "&" + URLEncoder.encode("item_speed", "UTF-8") + "=" + item_speed;
            data += "&" + URLEncoder.encode("item_life", "UTF-8") + "=" + item_life;

            data += "&" + URLEncoder.encode("item_gold_delay", "UTF-8") + "=" + item_gold_delay;
            data += "&" + URLEncoder.encode("item_trans_delay", "UTF-8") + "=" + item_trans_delay;
            data += "&" + URLEncoder.encode("item_speed_delay", "UTF-8") + "=" + item_speed_delay;

            URL url = new URL(link);
            URLConnection conn = url.openConnection();

            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(data);
            wr.flush();
            wr.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Only the first reply line is kept; no line gives an empty string.
            line = reader.readLine();
            reader.close();
            if(line != null) sb.append(line);

            ret = sb.toString();

        } catch (Exception e) {
            // The message follows the prefix; such a result matches no expected reply, so the fail
            // toast appears.
            ret = "Exception: " + e.getMessage();
        }

        return ret;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Exact matches only: "insert" gives the log-in-first toast, "success" the success toast,
        // and any other text, including exception strings, the fail toast.
        if(result.compareTo("insert") == 0) {
            Toast.makeText(context, "first of all, you need to log in", Toast.LENGTH_SHORT).show();
        } else if(result.compareTo("success") == 0) {
            Toast.makeText(context, "success", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "fail", Toast.LENGTH_SHORT).show();
        }
    }

}
