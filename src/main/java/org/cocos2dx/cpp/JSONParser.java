/*
 * Fetches a URL with an HTTP GET, reads the whole body line by line and parses it as a JSON
 * object, returning null on any failure. The stream, body text and result sit in static fields, so
 * every instance and call shares and overwrites them.
 */
package org.cocos2dx.cpp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser
{

	static InputStream is = null;
	static JSONObject json = null;
	static String output = "";


	// Fetches a JSON object from the given URL with a GET request
	public JSONObject getJSONFromUrl(String url, List params)
	{
		// Reset first so a failed fetch or parse returns null rather than the previous call's
		// object.
		json = null;
		// Making HTTP request
		try
		{
			URL _url = new URL( url );
			HttpURLConnection urlConnection = (HttpURLConnection) _url.openConnection();

			try
			{

				is = new BufferedInputStream(urlConnection.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line;
				StringBuilder total = new StringBuilder(is.available());
				while ((line = reader.readLine()) != null)
				{
					total.append(line).append('\n');
				}

				output = total.toString();

				try
				{
					json = new JSONObject(output);
				}
				catch (JSONException e)
				{
				}

			}
			catch (IOException e) {
			}
			finally {
				urlConnection.disconnect();
			}
		}
		catch (MalformedURLException e) {}
		catch (IOException e) {}

		// return JSON String
		return json;
	}
}
