/*
 * Asks the SOAP calculation service for a storage fee. buildRequest wraps the consignment numbers,
 * weight, date, time and mail, plus the station held in AppState.currentSearch, in an
 * ardiyeHesapla envelope. parseResponse maps the EReturn status string onto the app's result codes
 * and keeps the raw text for getResult.
 */
package app.galbevik.service;

import android.app.Activity;

import app.data.AppState;

import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.client.methods.HttpPost;

public class ArdiyeCalculateRequest extends ApiRequestTask {
	private String knoNumber;
	private String arakNoNumber;
	private String weight;
	private String date;
	private String time;
	private String mail;
	/**
	 * Stays empty until a 200 reply is parsed; after that it holds EReturn, even when that value
	 * matched none of the known statuses.
	 */
	private String result = "";
	
	public ArdiyeCalculateRequest(Activity activity, String knoNumber, String arakNoNumber, String form, String weight, String date, String time, String mail) {
		setActivity(activity);
		this.knoNumber = knoNumber;
		this.arakNoNumber = arakNoNumber;
		this.weight = weight;
		this.date = date;
		this.time = time;
		this.mail = mail;
	}

	@Override
	public int parseResponse(InputStream in, int responseCode) throws JSONException {
		JSONObject json = parseJsonResponse(in);
		if (responseCode == AppState.code200) {
			// A 200 body without EReturn makes getString throw JSONException before result is set.
			String ereturn = json.getString("EReturn");
			// Each known status replaces 200 with its own code, so "FAT-OK" returns code800; any
			// other string leaves 200 and is returned unchanged.
			if(ereturn.equals("KNO-ARAKNO-NOK"))
				responseCode = AppState.code600;
			else if(ereturn.equals("OPRT-BAGLAN"))
				responseCode = AppState.code700;
			else if(ereturn.equals("FAT-OK"))
				responseCode = AppState.code800;
			else if(ereturn.equals("DUS-CEK"))
				responseCode = AppState.code900;
			
			result = ereturn;
			return responseCode;
		}
		else {
			// Every non-200 HTTP code becomes code400, and result keeps whatever value it held
			// before.
			return AppState.code400;
		}
	}

	@Override
	public HttpPost buildRequest() {
		
		// Each user value goes through escapeXml so that any &, < or > in it stays element text.
		String body = 
				"<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tem=\"http://tempuri.org/\">" +
					"<soap:Header/>" +
					"<soap:Body>" +
						"<tem:ardiyeHesapla>" +
							"<tem:ievent>ARDIYE</tem:ievent>" +
							"<tem:ikno>"  + escapeXml(knoNumber) +  "</tem:ikno>" +
							"<tem:iarakno>" + escapeXml(arakNoNumber) +  "</tem:iarakno>" +
							"<tem:istasyon>" + AppState.currentSearch +  "</tem:istasyon>" +
							"<tem:iagirlik>" + escapeXml(weight) +  "</tem:iagirlik>" +
							"<tem:itarih>" + escapeXml(date) +  "</tem:itarih>" +
							"<tem:isaat>" + escapeXml(time) +  "</tem:isaat>" +
							"<tem:mail>" + escapeXml(mail) +  "</tem:mail>" +
						"</tem:ardiyeHesapla>" +
					"</soap:Body>" +
				"</soap:Envelope>";
		
		
		// Uses the same endpoint as the consignment query in KonsimentRequest; only the envelope
		// body differs.
		HttpPost postRequest = new HttpPost(AppState.soapServiceUrl + "/tr/MobileWebService/ClcService.asmx?wsdl");
        try {
			// If StringEntity throws, the error is only printed and the request is returned without its
			// body or Content-type header.
			postRequest.setEntity(new StringEntity(body, "UTF-8"));
	        postRequest.setHeader("Content-type", "application/soap+xml");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		return postRequest;

	}
	
	// escapes user input placed in the SOAP body's text content
	private static String escapeXml(String value) {
		// & must be replaced first, or the & inside the &lt; and &gt; just added would be escaped
		// a second time. Null passes through unchanged.
		return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public String getResult() {
		return result;
	}
}
