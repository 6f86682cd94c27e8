/*
 * Fetches all announcements with a GET and passes the parsed JSON to AppState.parseAnnouncements
 * only on a 200 reply; any other code is returned without touching AppState.
 */
package app.galbevik.service;

import android.app.Activity;

import app.data.AppState;

import java.io.InputStream;

import org.json.JSONObject;
import org.apache.http.client.methods.HttpGet;

public class AnnouncementsRequest extends ApiRequestTask {
	
	public AnnouncementsRequest(Activity activity) {
		setActivity(activity);
	}

	@Override
	public int parseResponse(InputStream in, int responseCode) {
		JSONObject jsonObject = parseJsonResponse(in); 
		if (responseCode == AppState.code200) {
			AppState.parseAnnouncements(jsonObject);
		}
		
		return responseCode;
	}

	@Override
	public HttpGet buildRequest() {
		// Adding the current millisecond time as a query value makes each request URL differ.
		String url = AppState.contentServiceUrl + "/mobilecms/api/content/GetAllAnnouncements?time=" + System.currentTimeMillis();
		return new HttpGet(url);
	}
}
