/*
 * Sends a flight handling request form as JSON. The constructor stores the form values.
 * buildRequest maps the title and flight type labels to codes and builds the POST body, adding the
 * country and airport ids from AppState.selectedNetwork and AppState.selectedAirport.
 * parseResponse accepts only status 200.
 */
package app.galbevik.service;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.json.JSONObject;

import app.data.AppState;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpPost;

public class HandlingRequestTask extends ApiRequestTask {

	//Parameters
	private String title;
	private String nameSurname;
	private String email;
	private String phoneNumber;
	private String operatorName;
	private String callSign;
	private String departureDate;
	private String departureTime;
	private String arrivalTime;
	private String departureAirport;
	private String arrivalAirport;
	private String flightType;
	private String aircraftType;
	private String seatCapacity;
	private String mtow;
	private String remark;

	/**
	 * The body's country and airport ids come from AppState's current selections when buildRequest
	 * runs, not from the constructor arguments.
	 */
	public HandlingRequestTask(Activity activity, String title, String nameSurname, String email, String phoneNumber,String operatorName, String callSign,
			String userNetworkId, String userAirportId, String departureDate, String departureTime, String arrivalTime,
			String departureAirport, String arrivalAirport, String flightType, String aircraftType,
			String seatCapacity, String mtow, String remark) {
			setActivity(activity);

			this.title = title;
			this.nameSurname = nameSurname;
			this.email = email;
			this.phoneNumber = phoneNumber;
			this.operatorName = operatorName;
			this.callSign = callSign;
			this.departureDate = departureDate;
			this.departureTime = departureTime;
			this.arrivalTime = arrivalTime;
			this.departureAirport = departureAirport;
			this.arrivalAirport = arrivalAirport;
			this.flightType = flightType;
			this.aircraftType = aircraftType;
			this.seatCapacity = seatCapacity;
			this.mtow = mtow;
			this.remark = remark;

	}	
	
	@Override
	public int parseResponse(InputStream stream, int statusCode) {
		
		this.parseJsonResponse(stream);
		
		switch (statusCode) {
		case 200:
			return statusCode;
		default:
			return AppState.code400;			
		}
		
	}
	
	@Override
	public HttpPost buildRequest() {
		HttpPost postRequest = new HttpPost(AppState.formServiceUrl + "/cms/api/HandlingRequest/CreateHandlingRequest");
		
		String rawBody;
		
		// Either label for the first title maps to "1", and any other value maps to "2".
		if(this.title.equals("Mr.") || this.title.equals("Bay")){
			this.title="1";
		}else{
			this.title="2";
		}
		
		// Only the two passenger labels give "1"; every other value, including empty, gives "2".
		if(this.flightType.equals("Passenger") || this.flightType.equals("Yolcu")){
			this.flightType="1";
		}else{
			this.flightType="2";
		}
		

		// AppState.selectedNetwork and selectedAirport must be set before this runs, because their
		// ids are read here. Both ids and the language and token go inside literal quotes as they
		// are.
		rawBody = "{" +
				"  \"title\" : "+JSONObject.quote(this.title)+"," +
				"  \"nameSurname\" : "+JSONObject.quote(this.nameSurname)+"," +
				"  \"email\" : "+JSONObject.quote(this.email)+"," +
				"  \"phoneNumber\" : "+JSONObject.quote(this.phoneNumber)+"," +
				"  \"operatorName\" : "+JSONObject.quote(this.operatorName)+"," +
				"  \"callSign\" : "+JSONObject.quote(this.callSign)+"," +
				"  \"airportToOperateCountry\" : \""+AppState.selectedNetwork.getNetworkId()+"\"," +
				"  \"airportToOperateAirport\" : \""+AppState.selectedAirport.getAirportId()+"\"," +
				"  \"flightScheduleDepartureDate\" : "+JSONObject.quote(this.departureDate)+"," +
				"  \"flightScheduleDepartureTime\" : "+JSONObject.quote(this.departureTime)+"," +
				"  \"flightScheduleArrivalTime\" : "+JSONObject.quote(this.arrivalTime)+"," +
				"  \"departureAirport\" : "+JSONObject.quote(this.departureAirport)+"," +
				"  \"arrivalAirport\" : "+JSONObject.quote(this.arrivalAirport)+"," +
				"  \"flightType\" : "+JSONObject.quote(this.flightType)+"," +
				"  \"aircraftType\" : "+JSONObject.quote(this.aircraftType)+"," +
				"  \"seatCapacity\" : "+JSONObject.quote(this.seatCapacity)+"," +
				"  \"mtow\" : "+JSONObject.quote(this.mtow)+"," +
				"  \"remark\" : "+JSONObject.quote(this.remark)+"," +
				"  \"language\" : \""+AppState.getLanguage().toString()+"\"," +
				"  \"deviceToken\" : \""+AppState.getDeviceToken()+"\"}";

		// Writes the whole body, contact details included, to the log at error level under the tag
		// rawBody.
		Log.e("rawBody", rawBody);
		
		try {

			// On UnsupportedCharsetException setEntity is never called and the request is returned as
			// built so far.
			postRequest.setEntity(new StringEntity(rawBody,"UTF-8"));

		} catch (UnsupportedCharsetException e) {

			e.printStackTrace();

		}
		
		return postRequest;
	}

}
