/*
 * Fetches an ad for one service type. buildRequest posts a JSON body naming serviceType to the ad
 * endpoint. parseResponse picks one ad at random from the reply's Content array and keeps it for
 * getAds. The name and link fields are chosen by the app language, and the picture field by
 * language and by whether the activity is a tablet.
 */
package app.galbevik.service;

import android.app.Activity;

import app.data.AppState;
import com.galbevik.mobile.models.GalbevikMobileAds;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.client.methods.HttpPost;

public class AdsRequest extends ApiRequestTask {
	/**
	 * Set once in the constructor and written into the request body by buildRequest.
	 */
	private String serviceType;
	private GalbevikMobileAds ads = null;
	
	public AdsRequest(Activity activity, String serviceType) {
		setActivity(activity);
		this.serviceType = serviceType;
	}

	/**
	 * Always returns the HTTP code. ads stays null unless the status is 200, Result is true and
	 * Content holds an ad.
	 */
	@Override
	public int parseResponse(InputStream in, int responseCode) throws JSONException {
		JSONObject results = parseJsonResponse(in);
		
		if (responseCode == AppState.code200) {
			// An empty Content array means no ad; nextInt(0) would throw.
			if (results.getBoolean("Result") && results.getJSONArray("Content").length() > 0) {
				Random rand = new Random();
				JSONArray array = results.getJSONArray("Content");
				// The pick is uniform: with three ads, nextInt(3) yields 0, 1 or 2, so each ad has
				// a one-in-three chance per call.
				JSONObject c = array.getJSONObject(rand.nextInt(array.length()));
				
				GalbevikMobileAds advertisement = new GalbevikMobileAds();
				advertisement.setID(c.getInt("AdId"));
				// Any language other than "en" falls back to the TR fields, and a missing key
				// makes getString throw JSONException.
				advertisement.setLink(c.getString(AppState.getLanguage().equals("en") ? "LinkEN" : "LinkTR"));
				advertisement.setName(c.getString(AppState.getLanguage().equals("en") ? "NameEN" : "NameTR"));
				// There are four possible keys: an "en" tablet reads MediaFileEN_AndroidTablet,
				// while a non-"en" phone reads MediaFileTR_AndroidPhoneXhdpi.
				advertisement.setPictureUrl(c.getString((AppState.getLanguage().equals("en") ? (AppState.isTablet(activity) ? "MediaFileEN_AndroidTablet" : "MediaFileEN_AndroidPhoneXhdpi") : (AppState.isTablet(activity) ? "MediaFileTR_AndroidTablet" : "MediaFileTR_AndroidPhoneXhdpi"))));
				
				ads = advertisement;
			}
		}
		
		return responseCode;
	}

	@Override
	public HttpPost buildRequest() {
		HttpPost postRequest = new HttpPost(AppState.contentServiceUrl + "/mobilecms/api/ad/GetAds");
		String body = " {  \"serviceType\" : \"" + serviceType + "\"}";
		try {
			postRequest.setEntity(new StringEntity(body));
		    postRequest.setHeader("Accept", "application/json");
		    postRequest.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return postRequest;
	}
	
	public GalbevikMobileAds getAds() {
		return this.ads;
	}
}
