/*
 * Downloads all content with a GET and loads it into AppState through parseAllData, on a 200 reply
 * only. When that reply also carries a Polls key, the polls are parsed and saved as well.
 */
package app.galbevik.service;

import android.app.Activity;

import app.data.AppState;

import java.io.InputStream;

import org.json.JSONObject;
import org.apache.http.client.methods.HttpGet;

public class ContentsRequest extends ApiRequestTask {
	
	public ContentsRequest(Activity activity) {
		setActivity(activity);
	}

	@Override
	public int parseResponse(InputStream in, int responseCode) {
		JSONObject jsonObject = parseJsonResponse(in); 
		if (responseCode == AppState.code200) {
			AppState.parseAllData(jsonObject);
			if (jsonObject.has("Polls")) {
				AppState.savePolls(AppState.parsePolls(jsonObject));
			}
		}
		
		return responseCode;
	}

	@Override
	public HttpGet buildRequest() {
		// The millisecond timestamp makes every request URL differ.
		String url = AppState.contentServiceUrl + "/mobilecms/api/content/GetAllContentsV2ForAndroid?time=" + System.currentTimeMillis();
		return new HttpGet(url);
	}

}
