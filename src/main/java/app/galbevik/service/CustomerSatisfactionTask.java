/*
 * Sends a customer feedback form as JSON. The constructor keeps the form's values as shown on
 * screen. buildRequest turns the chosen title, feedback type, service type and topic labels into
 * numeric codes and builds the POST body, adding location, language and device token from
 * AppState. parseResponse then turns the HTTP status into a result code.
 */
package app.galbevik.service;

import android.app.Activity;

import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.json.JSONObject;

import app.data.AppState;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpPost;

public class CustomerSatisfactionTask extends ApiRequestTask {

	//Parameters
	private String title;
	private String nameSurname;
	private String email;
	private String phoneNumber;
	private String companyName;
	private String feedbackType;
	private String serviceType;
	private String serviceTopic;
	private String comment;

	/**
	 * Values are stored as given; they remain display labels until buildRequest rewrites them.
	 */
	public CustomerSatisfactionTask(Activity activity, String title, String nameSurname, String email, String phoneNumber,
			String companyName, String feedbackType, String serviceType, String location, String serviceTopic, String comment) {
			setActivity(activity);

			this.title = title;
			this.nameSurname = nameSurname;
			this.email = email;
			this.phoneNumber = phoneNumber;
			this.companyName = companyName;
			this.feedbackType = feedbackType;
			this.serviceType = serviceType;
			this.serviceTopic = serviceTopic;
			this.comment = comment;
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
		HttpPost postRequest = new HttpPost(AppState.formServiceUrl + "/cms/api/CustomerSatisfactionApi/CreateCustomerSatisfaction");
		
		String rawBody;

		// Either title label for the first option maps to "1"; anything else, including an empty
		// string, maps to "2". buildRequest overwrites the fields, so they hold codes after it
		// runs.
		if(this.title.equals("Mr.") || this.title.equals("Bay")){
			this.title="1";
		}else{
			this.title="2";
		}
		
		// Each option has two accepted labels and maps to "1" to "4". A label that matches none is
		// sent unchanged. toString() on a String returns the same string.
		if(this.feedbackType.toString().equals("Şikayet") || this.feedbackType.toString().equals("Complaint")){
			this.feedbackType="1";
		}else if(this.feedbackType.toString().equals("Teşekkür") || this.feedbackType.toString().equals("Compliment")){
			this.feedbackType="2";
		}else if(this.feedbackType.toString().equals("Öneri") || this.feedbackType.toString().equals("Suggestion")){
			this.feedbackType="3";
		}else if(this.feedbackType.toString().equals("Bilgi Talebi") || this.feedbackType.toString().equals("Information Request")){
			this.feedbackType="4";
		}
		
		// This must run before the topic mapping, which reads the mapped serviceType. Unmatched
		// labels are sent unchanged.
		if(this.serviceType.toString().equals("Otobüs Hizmetleri") || this.serviceType.toString().equals("Airport Shuttle Services")){
			this.serviceType="1";
		}else if(this.serviceType.toString().equals("Yer Hizmetleri") || this.serviceType.toString().equals("Ground Handling Services")){
			this.serviceType="2";
		}else if(this.serviceType.toString().equals("Antrepo Hizmetleri") || this.serviceType.toString().equals("Warehouse Services")){
			this.serviceType="3";
		}
		
		// Each topic label pair maps to a fixed code from "0" to "13". The employees' attitude
		// topic is the only one whose code depends on another field.
		if(this.serviceTopic.toString().equals("Other") || this.serviceTopic.toString().equals("Diğer")){
			this.serviceTopic="0";
		}else if(this.serviceTopic.toString().equals("Shuttle Routes") || this.serviceTopic.toString().equals("Servis Güzergahları")){
			this.serviceTopic="1";
		}else if(this.serviceTopic.toString().equals("Timetable") || this.serviceTopic.toString().equals("Servis Saatleri")){
			this.serviceTopic="2";
		}else if(this.serviceTopic.toString().equals("Price Tariff") || this.serviceTopic.toString().equals("Ücret Tarifesi")){
			this.serviceTopic="3";
		}else if(this.serviceTopic.toString().equals("Shuttle Waiting Time") || this.serviceTopic.toString().equals("Servis Bekleme Süresi")){
			this.serviceTopic="4";
		}else if(this.serviceTopic.toString().equals("Drivers’ Attitude") || this.serviceTopic.toString().equals("Araç Şoförünün Davranış ve Tutumu")){
			this.serviceTopic="5";
		}else if(this.serviceTopic.toString().equals("Check-in") || this.serviceTopic.toString().equals("Check-in İşlemleri")){
			this.serviceTopic="6";
		}else if(this.serviceTopic.toString().equals("Boarding") || this.serviceTopic.toString().equals("Uçağa Biniş İşlemleri")){
			this.serviceTopic="7";
		}else if(this.serviceTopic.toString().equals("Baggage") || this.serviceTopic.toString().equals("Bagaj İşlemleri")){
			this.serviceTopic="8";
		}else if(this.serviceTopic.toString().equals("Employees’ Attitude") || this.serviceTopic.toString().equals("Çalışanların Davranış ve Tutumları")){
			// serviceType "2" (ground handling) gives "9", and any other type gives "14". For
			// example, "Warehouse Services" becomes serviceType "3", so this topic becomes "14".
			if(this.serviceType.equals("2")){
				this.serviceTopic="9";
			}else{
				this.serviceTopic="14";
			}
		}else if(this.serviceTopic.toString().equals("Damaged Goods") || this.serviceTopic.toString().equals("Kargo Hasarı")){
			this.serviceTopic="10";
		}else if(this.serviceTopic.toString().equals("Storage") || this.serviceTopic.toString().equals("Ardiye")){
			this.serviceTopic="11";
		}else if(this.serviceTopic.toString().equals("Shipping Information") || this.serviceTopic.toString().equals("Kargo Kabul/Kargo Teslim İşlemleri")){
			this.serviceTopic="12";
		}else if(this.serviceTopic.toString().equals("Summary Declaration /Airway Bill") || this.serviceTopic.toString().equals("Özetbeyan/Ordino")){
			this.serviceTopic="13";
		}
		

		// JSONObject.quote escapes the user text and adds its quotes. location, language and
		// deviceToken are placed inside literal quotes as they are, so they also go as JSON
		// strings.
		rawBody = "{" + 
				"  \"title\" : "+JSONObject.quote(this.title)+"," + 
				"  \"nameSurname\" : "+JSONObject.quote(this.nameSurname)+"," + 
				"  \"email\" : "+JSONObject.quote(this.email)+"," +
				"  \"phoneNumber\" : "+JSONObject.quote(this.phoneNumber)+"," + 
				"  \"companyName\" : "+JSONObject.quote(this.companyName)+"," + 
				"  \"feedbackType\" : "+JSONObject.quote(this.feedbackType)+"," + 
				"  \"serviceType\" : "+JSONObject.quote(this.serviceType)+"," + 
				"  \"location\" : \""+AppState.currentIndex+"\"," +
				"  \"serviceTopic\" : "+JSONObject.quote(this.serviceTopic)+"," + 
				"  \"comment\" : "+JSONObject.quote(this.comment)+"," + 
				"  \"language\" : \""+AppState.getLanguage().toString()+"\"," +
				"  \"deviceToken\" : \""+AppState.getDeviceToken()+"\"}";

		try {

			// The UTF-8 charset lets labels and comments with characters such as "ş" encode as
			// typed.
			postRequest.setEntity(new StringEntity(rawBody,"UTF-8"));

		} catch (UnsupportedCharsetException e) {

			// If this throws, the request is returned without a body.
			e.printStackTrace();

		}
		
		return postRequest;
	}

}
