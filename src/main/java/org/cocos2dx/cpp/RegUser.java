/*
 * Sends six profile fields to a user-registration endpoint on a background thread and shows a
 * short login toast based on the reply. Callers run execute with kakaoid, kakaonick, kakaothumb,
 * kakaoprofile, email and deviceid in that order. doInBackground builds a form-encoded body, posts
 * it and returns the first reply line, and onPostExecute reads that line on the UI thread.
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

public class RegUser extends AsyncTask<String, Integer, String> {

    /**
     * Shared by all instances; each constructor call replaces it, and onPostExecute shows its
     * toast on whichever activity was set last.
     */
    private static AppActivity context;

    public RegUser(AppActivity context) {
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

            // Each of the six positional arguments is null-checked and sent as an empty value when
            // null; passing fewer than six arguments throws inside the try and ends in the failure
            // toast.
            String kakaoid;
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

            String data = "";
            String link = "https://www.quizstudio.example/actionquiz/json/reguser.php";
            // Keys and values are URL-encoded as UTF-8 and joined with &, in the same order as the
            // arguments.
            data = URLEncoder.encode("kakaoid", "UTF-8") + "=" + URLEncoder.encode(kakaoid, "UTF-8");
            data += "&" + URLEncoder.encode("kakaonick", "UTF-8") + "=" + URLEncoder.encode(kakaonick, "UTF-8");
            data += "&" + URLEncoder.encode("kakaothumb", "UTF-8") + "=" + URLEncoder.encode(kakaothumb, "UTF-8");
            data += "&" + URLEncoder.encode("kakaoprofile", "UTF-8") + "=" + URLEncoder.encode(kakaoprofile, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
            data += "&" + URLEncoder.encode("deviceid", "UTF-8") + "=" + URLEncoder.encode(deviceid, "UTF-8");

            URL url = new URL(link);
            URLConnection conn = url.openConnection();

            // Requesting output makes the connection send the body as a POST once getOutputStream
            // is called; closing the writer before reading completes the request.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(data);
            wr.flush();
            wr.close();

            // Only the first reply line is returned; a missing line gives an empty string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            line = reader.readLine();
            reader.close();
            if(line != null) sb.append(line);

            ret = sb.toString();
        } catch (Exception e) {
            // The exception message is appended, so the result never equals "success" or "already"
            // and the failure toast is shown.
            ret = "Exception: connection error!!!" + e.getMessage();
        }

        return ret;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // "already" counts as a successful login, the same as "success"; any other reply shows the
        // failure toast.
        if (result.compareTo("success") == 0 || result.compareTo("already") == 0) {
            Toast.makeText(context, "로그인 성공", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "로그인 실패", Toast.LENGTH_SHORT).show();
        }
    }

}
