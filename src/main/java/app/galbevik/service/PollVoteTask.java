package app.galbevik.service;

import android.app.Activity;

import com.galbevik.mobile.models.GalbevikMobilePoll;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import app.data.AppState;
import j6.f_2;
import y5.e_2;

/**
 * Sends one vote for a poll answer.
 */
public class PollVoteTask extends ApiRequestTask {

	//Parameters
	private int answerId;

	public PollVoteTask(Activity activity, GalbevikMobilePoll poll, int answerId) {

			// Required parameters setting
			this.answerId=answerId;

	}	
	
	@Override
	public int parseResponse(InputStream stream, int statusCode) {
		
		this.parseJsonResponse(stream);
		
		switch (statusCode) {
		case 200:
			return statusCode;
		default:
			return AppState.code500;			
		}
		
	}
	
	@Override
	public e_2 buildRequest() {
		
		e_2 postRequest = new e_2("https://service.example/cms/api/Poll/UpdateCounter");
		
		String rawBody;

		// The id is sent as a JSON string, for example 42 becomes {  "answerID" : "42"}.
		rawBody = "{" + 
				"  \"answerID\" : \""+answerId+ "\"}";
		
		try {
			// The headers are set only when r does not throw.
			postRequest.r(new f_2(rawBody));
			postRequest.w("Accept", "application/json"); 
			postRequest.w("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		
		return postRequest;
	}

}
