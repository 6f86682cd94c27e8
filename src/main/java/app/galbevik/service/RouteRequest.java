/*
 * Asks the content service for a route between two points on a given service route and keeps the
 * reply as a list of map points. buildRequest posts the coordinates and routeId as a JSON body.
 * parseResponse appends one LatLng per Directions entry, on a 200 reply only, so getRoutePoints
 * returns an empty list after any other code.
 */
package app.galbevik.service;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

import app.data.AppState;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.client.methods.HttpPost;

public class RouteRequest extends ApiRequestTask {
	
	private LatLng origin;
	private LatLng destination;
	private List<LatLng> routePoints = null;
	/**
	 * Sent in the body as the serviceRouteId string, so 7 becomes "7".
	 */
	private int routeId = 0;
	
	public RouteRequest(Activity activity, LatLng origin, LatLng destination, int routeId) {
		setActivity(activity);
		this.routePoints = new ArrayList<LatLng>();
		this.origin = origin;
		this.destination = destination;
		this.routeId = routeId;
	}

	@Override
	public int parseResponse(InputStream in, int responseCode) throws JSONException {
		JSONObject results = parseJsonResponse(in);
		
		if (responseCode == AppState.code200) {
			JSONArray arr = results.getJSONArray("Directions");
			// Each lat and lng string is parsed with Double.parseDouble. A non-numeric value
			// throws NumberFormatException and stops the parse, with the points read so far
			// already in the list.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject p = arr.getJSONObject(i);
				String la = p.getString("lat");
				String lo = p.getString("lng");
				double lat = Double.parseDouble(la);
				double lng = Double.parseDouble(lo);
				LatLng point = new LatLng(lat, lng);
				routePoints.add(point);
			}
			
			// A 200 reply must also carry a Leg object with duration and distance; otherwise
			// JSONException is thrown after the points have been added.
			JSONObject info = results.getJSONObject("Leg");
			String duration = info.getString("duration");
			String distance = info.getString("distance");
		}
		
		return responseCode;
	}

	@Override
	public HttpPost buildRequest() {
		HttpPost postRequest = new HttpPost(AppState.contentServiceUrl + "/mobilecms/api/map/createroute");
		String body = "";
		try {
			body += " {  \"originLatitude\" : \"" + origin.latitude + "\"," +
					 "  \"originLongitude\" : \"" + origin.longitude + "\"," +
					 "  \"destinationLatitude\" : \"" + destination.latitude + "\"," + 
					 "  \"destinationLongitude\" : \"" + destination.longitude + "\"," +
					 "  \"serviceRouteId\" : \"" + routeId + "\"" +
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
}
