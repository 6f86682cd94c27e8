/*
 * Asks the content service for a route from an origin to a destination station and keeps the reply
 * as map points plus distance and duration text. buildRequest posts the coordinates and the
 * upper-cased app language as a JSON body. parseResponse fills the point list and the two strings
 * only on a 200 reply; otherwise the getters return an empty list, "0.0 km" and "0".
 */
package app.galbevik.service;

import android.app.Activity;

import app.data.AppState;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.client.methods.HttpPost;

/** Requests a route to the nearest station. */
public class NearestStationRouteRequest extends ApiRequestTask {
	
	private LatLng origin;
	private LatLng destination;
	/**
	 * Created empty in the constructor and only appended to, so parsing a second reply would add
	 * its points after the first reply's points.
	 */
	private List<LatLng> routePoints = null;
	private String distance = "0.0 km";
	private String duration = "0";
	
	public NearestStationRouteRequest(Activity activity, LatLng origin, LatLng destination) {
		setActivity(activity);
		this.routePoints = new ArrayList<LatLng>();
		this.origin = origin;
		this.destination = destination;
	}

	@Override
	public int parseResponse(InputStream in, int responseCode) throws JSONException {
		JSONObject results = parseJsonResponse(in);
		
		if (responseCode == AppState.code200) {
			JSONArray arr = results.getJSONArray("Directions");
			// Points keep the order of the Directions array. lat and lng arrive as strings, so
			// "41.01" becomes 41.01, and a non-numeric value throws NumberFormatException.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject p = arr.getJSONObject(i);
				String la = p.getString("lat");
				String lo = p.getString("lng");
				double lat = Double.parseDouble(la);
				double lng = Double.parseDouble(lo);
				LatLng point = new LatLng(lat, lng);
				routePoints.add(point);
			}
			
			JSONObject info = results.getJSONObject("Leg");
			this.duration = info.getString("duration");
			this.distance = info.getString("distance");
		}
		
		return responseCode;
	}

	@Override
	public HttpPost buildRequest() {
		HttpPost postRequest = new HttpPost(AppState.contentServiceUrl + "/mobilecms/api/map/createrouteforneareststation");
		String body = "";
		try {
			// Coordinates are written inside quotes using Java's double formatting, such as
			// "41.0082", and the language "en" is sent as "EN".
			body += " {  \"originLatitude\" : \"" + origin.latitude + "\"," +
					 "  \"originLongitude\" : \"" + origin.longitude + "\"," +
					 "  \"destinationLatitude\" : \"" + destination.latitude + "\"," + 
					 "  \"language\" : \"" + AppState.getLanguage().toUpperCase() + "\"," +
					 "  \"destinationLongitude\" : \"" + destination.longitude + "\"" +
					 "}";

			postRequest.setEntity(new StringEntity(body));
		    postRequest.setHeader("Accept", "application/json");
		    postRequest.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return postRequest;
	}
	
	public List<LatLng> getRoutePoints() {
		return routePoints;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public String getDuration() {
		return duration;
	}
}
