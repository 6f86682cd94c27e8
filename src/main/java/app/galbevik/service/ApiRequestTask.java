/*
 * Runs one HTTP request per task and turns its outcome into an int result code. runRequest, called
 * on the background thread by ProgressRequestTask.doInBackground, asks the subclass for a request
 * through buildRequest, checks that a network is active, and executes the request with 10-second
 * timeouts. It then passes the body and status code to parseResponse, whose return value becomes
 * the task's result. Failures map to fixed codes: 9999 if cancelled before the build, 9004 with no
 * network, 9003 on timeout and 9001 on any other exception. When xmlWrapped is true, the body is
 * read in full and known SOAP wrappers are removed before parsing.
 */
package app.galbevik.service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import org.apache.http.conn.ConnectTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class ApiRequestTask extends ProgressRequestTask {

	/**
	 * Separate from the activity that ProgressRequestTask.start stores; it is set through
	 * setActivity. runRequest uses it for the connectivity service, so a null here ends in the
	 * generic catch and returns 9001.
	 */
	public Activity activity;
	/**
	 * False unless a caller sets it; when true, runRequest buffers the whole body so the wrapper
	 * strings can be removed.
	 */
	public boolean xmlWrapped;
	/**
	 * Static, like connectivityManager below: every runRequest on any task and any thread
	 * overwrites the same shared values.
	 */
	public static NetworkInfo networkInfo;
	public static ConnectivityManager connectivityManager;
	/**
	 * Set under the task's lock together with the cancellation check, and cleared when runRequest
	 * returns.
	 */
	private HttpUriRequest request;
	
	/**
	 * Removes each wrapper by exact literal match, every occurrence, for four response kinds: one
	 * opening and one closing tag string each. Any change in spacing, prefixes or attribute order
	 * leaves that wrapper in the text. Example: opening tags + {"a":1} + closing tags becomes
	 * {"a":1}.
	 */
	private static InputStream unwrapSoapEnvelope(String xml) {
    	
    	String unwrapped = xml;
    	
	    if (unwrapped != null) {

	    	unwrapped = unwrapped.replace(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><konsimentoSorguResponse xmlns=\"http://tempuri.org/\"><konsimentoSorguResult>", "");
	    	unwrapped = unwrapped.replace(
    			"</konsimentoSorguResult></konsimentoSorguResponse></soap:Body></soap:Envelope>", "");
	    	unwrapped = unwrapped.replace(
    			"</return></ns2:getCurrentFlightListResponse></soap:Body></soap:Envelope>", "");
	    	unwrapped = unwrapped.replace(
    			"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getCurrentFlightListResponse xmlns:ns2=\"http://ws.example\"><return>", "");
	    	unwrapped = unwrapped.replace(
        		"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getListResponse xmlns:ns2=\"http://ws.example\"><return>", "");
	    	unwrapped = unwrapped.replace(
				"</return></ns2:getListResponse></soap:Body></soap:Envelope>", "");
	    	unwrapped = unwrapped.replace(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><ardiyeHesaplaResponse xmlns=\"http://tempuri.org/\"><ardiyeHesaplaResult>", "");
	    	unwrapped = unwrapped.replace(
    			"</ardiyeHesaplaResult></ardiyeHesaplaResponse></soap:Body></soap:Envelope>", "");	    	
    		// Only these two entities are decoded, after the wrappers are gone; others such as
    		// &lt; stay as they are. &amp; goes last, so an escaped "&amp;quot;" stays "&quot;".
    		unwrapped = unwrapped.replace("&quot;", "\"");
    		unwrapped = unwrapped.replace("&amp;", "&");
	    	
	    }
	    
	    // getBytes() uses the platform default charset, the same one readStream's
	    // InputStreamReader used to decode, so the text survives the round trip.
	    return new ByteArrayInputStream(unwrapped.getBytes());

	}	
	
	/**
	 * Reads the whole body as text. readLine() drops line breaks, so a multi-line body becomes one
	 * line. An IOException is passed on, so a cut-off body is not parsed as a whole one.
	 */
	private static String readStream(InputStream stream) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;

    	try {
    		
	        reader = new BufferedReader(new InputStreamReader(stream));
	        String line;
	
	        while ((line = reader.readLine()) != null) {
	            text.append(line);
	        }
	        
    	} catch (IOException e) {
    		
	        e.printStackTrace();
	        throw e;
	        
    	} finally {
    		
    		// reader stays null only if building it failed; closing the BufferedReader also closes
    		// the wrapped stream.
    		if (reader != null) {
    			try {
    				
                    reader.close();
                    
                } catch (IOException e) {
                	
                    e.printStackTrace();
                    
                }            		
    		}
    		
    	}

        return text.toString();		
	}
	
	/**
	 * Called once per runRequest, under the task's lock and after the cancellation check.
	 */
	public abstract HttpUriRequest buildRequest();
	
	/**
	 * The returned int is the task's result. A JSONException, or any other exception thrown here,
	 * is caught by runRequest and becomes 9001.
	 */
	public abstract int parseResponse(InputStream stream, int statusCode) throws JSONException;

	public boolean isXmlWrapped() {
		return xmlWrapped;
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setXmlWrapped(boolean xmlWrapped) {
		this.xmlWrapped = xmlWrapped;
	}
	
	/**
	 * Joins all lines without their breaks and parses the result, so "{\n\"ok\":true\n}" parses as
	 * {"ok":true}. Any read or parse error returns null instead of throwing.
	 */
	public JSONObject parseJsonResponse(InputStream content) {
		JSONObject jsonObject = null;
		
		InputStreamReader in = null;
		BufferedReader reader = null;
		try {
			in = new InputStreamReader(content);
			reader = new BufferedReader(in);
	
			StringBuilder sb = new StringBuilder();
			String line;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			jsonObject = new JSONObject(sb.toString());
						
		} catch (Exception e) {
		} finally {
			// All three are closed, so the caller's stream is consumed and closed after this call;
			// close errors are ignored.
			try {
				reader.close();
			} catch (IOException e) {}
			try {
				in.close();
			} catch (IOException e) {}
			try {
				content.close();
			} catch (IOException e) {}
		}
		
		return jsonObject;
	}
	
	/**
	 * Returns the subclass's code on a completed exchange, whatever the HTTP status, because
	 * execute returns non-2xx responses instead of throwing. Otherwise it returns one of the fixed
	 * failure codes.
	 */
	@Override
	public int runRequest() {
		int resultCode;
		
		org.apache.http.params.HttpParams httpParameters = new org.apache.http.params.BasicHttpParams();
		// 10 * 1000 ms: 10 s to connect, and separately 10 s of silence allowed on each read.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10* 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10* 1000);
		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		synchronized(this) {
			// 9999 is the same code doInBackground and onCancelled use for cancellation; no
			// network call is made.
			if (this.isCancelled()) {
				return 9999;
			}
			
			request = this.buildRequest();
		}
		
		try {
			
			ApiRequestTask.connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			ApiRequestTask.networkInfo = ApiRequestTask.connectivityManager.getActiveNetworkInfo();
			
			// A connecting network counts as available; if it never connects, execute fails and a
			// timeout maps to 9003.
			if ((ApiRequestTask.networkInfo!=null) && (ApiRequestTask.networkInfo.isConnectedOrConnecting())) {
					
				HttpResponse httpResponse = httpClient.execute(request);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (isXmlWrapped()) {
					
					// The whole body is read first because the wrappers can only be removed from
					// the complete text.
					InputStream in = httpResponse.getEntity().getContent();
					resultCode = parseResponse(unwrapSoapEnvelope(readStream(in)), statusCode);
					
				} else {
					
					resultCode = parseResponse(httpResponse.getEntity().getContent(), statusCode);
					
				}			
			} else {
				
				resultCode = 9004; // Network error
				
			}	
			
			
			
		} catch (SocketTimeoutException e) {
			resultCode = 9003; // Timeout error
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException covers the connect phase and SocketTimeoutException covers
			// reads; both give 9003.
			resultCode = 9003; // Timeout error
		} catch (ClientProtocolException e) {
			resultCode = 9001; // Client protocol error
		}
		catch (Exception e) {
			// This catches IOExceptions not matched above, exceptions thrown by parseResponse and
			// runtime errors.
			resultCode = 9001; // Other error
		}

		request = null;
		
		return resultCode;
	}
	
}
