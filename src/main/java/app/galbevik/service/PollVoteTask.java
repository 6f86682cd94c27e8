/*
 * Records a vote for one poll answer by posting its id to the poll counter endpoint. Status 200
 * counts as success, and any other status becomes AppState.code500.
 */
package app.galbevik.service;

import android.app.Activity;

import com.galbevik.mobile.models.GalbevikMobilePoll;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import app.data.AppState;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpPost;

public class PollVoteTask extends ApiRequestTask {

	//Parameters
	private int answerId;

	/**
	 * Only answerId is kept from the arguments.
	 */
	public PollVoteTask(Activity activity, GalbevikMobilePoll poll, int answerId) {
			setActivity(activity);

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
			// Unlike the form tasks, failures here report AppState.code500.
			return AppState.code500;			
		}
		
	}
	
	@Override
	public HttpPost buildRequest() {
		
		HttpPost postRequest = new HttpPost(AppState.formServiceUrl + "/cms/api/Poll/UpdateCounter");
		
		String rawBody;

		// The id goes as a quoted string: 7 gives {"answerID" : "7"}.
		rawBody = "{" + 
				"  \"answerID\" : \""+answerId+ "\"}";
		
		try {
			// The headers are set only when setEntity does not throw.
			postRequest.setEntity(new StringEntity(rawBody));
			postRequest.setHeader("Accept", "application/json"); 
			postRequest.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		
		return postRequest;
	}

}
