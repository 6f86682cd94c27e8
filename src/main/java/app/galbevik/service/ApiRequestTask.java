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
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import u5.r_2;
import t6.c_2;
import m6.h_2;
import c6.f_2;
import y5.g_2;

public abstract class ApiRequestTask extends ProgressRequestTask {

	public static Activity activity2;
	public static boolean xmlWrapped;
	public static NetworkInfo networkInfo;
	public static ConnectivityManager connectivityManager;
	private g_2 request;
	
	/**
	 * Strips the fixed SOAP wrappers of the known responses and returns what is left as a stream.
	 * Only exact text matches are removed, so a change in whitespace, prefix or attribute order
	 * leaves the wrapper in the result.
	 */
	private static InputStream unwrapSoapEnvelope(String xml) {
    	
    	String unwrapped = xml;
    	
	    if (unwrapped != null) {

	    	// Opening and closing tags are removed as separate strings, so a body whose wrapper
	    	// matches none of them comes through whole.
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
    		// &lt; stay as they are.
    		unwrapped = unwrapped.replace("&amp;", "&");
    		unwrapped = unwrapped.replace("&quot;", "\"");
	    	
	    }
	    
	    // getBytes() uses the platform default charset.
	    return new ByteArrayInputStream(unwrapped.getBytes());

	}	
	
	/**
	 * Reads the whole body as text. readLine() drops line breaks, so a multi-line body becomes one
	 * line. An IOException keeps what was read so far.
	 */
	private static String readStream(InputStream stream) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;

    	try {
    		
	        // No charset is given, so the platform default is used.
	        reader = new BufferedReader(new InputStreamReader(stream));
	        String line;
	
	        while ((line = reader.readLine()) != null) {
	            text.append(line);
	        }
	        
    	} catch (IOException e) {
    		
	        e.printStackTrace();
	        
    	} finally {
    		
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
	
	public abstract g_2 buildRequest();
	
	public abstract int parseResponse(InputStream stream, int statusCode) throws JSONException;

	public boolean isXmlWrapped() {
		return xmlWrapped;
	}
	
	public Activity getActivity() {
		return activity2;
	}

	public void setActivity(Activity activity) {
		activity2 = activity;
	}

	public void setXmlWrapped(boolean xmlWrapped) {
		this.xmlWrapped = xmlWrapped;
	}
	
	/**
	 * Returns null when reading fails or the text is not valid JSON; the exception is not
	 * rethrown. The caller's stream is closed in every case.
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
	
	@Override
	public int runRequest() {
		int pendingQuery;
		
		t6.b_2 httpParameters = new t6.b_2();
		// Both values are 10 * 1000 = 10,000 and are stored in httpParameters before the client is
		// built from it.
		c_2.h(httpParameters, 10* 1000);
		c_2.i(httpParameters, 10* 1000);
		m6.b_2 httpClient = new h_2(httpParameters);
		
		// A task cancelled before this point returns 9999 without building or sending anything,
		// the same code doInBackground and onCancelled report.
		synchronized(this) {
			if (this.isCancelled()) {
				return 9999;
			}
			
			request = this.buildRequest();
		}
		
		try {
			
			ApiRequestTask.connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			ApiRequestTask.networkInfo = ApiRequestTask.connectivityManager.getActiveNetworkInfo();
			
			// With no active or connecting network nothing is sent.
			if ((ApiRequestTask.networkInfo!=null) && (ApiRequestTask.networkInfo.isConnectedOrConnecting())) {
					
				r_2 httpResponse = httpClient.a(request);
				int statusCode = httpResponse.y().b();
				// Wrapped responses are read whole as text and unwrapped before parsing; otherwise
				// the stream goes to parseResponse unread.
				if (isXmlWrapped()) {
					
					InputStream in = httpResponse.b().l();
					pendingQuery = parseResponse(unwrapSoapEnvelope(readStream(in)), statusCode);
					
				} else {
					
					pendingQuery = parseResponse(httpResponse.b().l(), statusCode);
					
				}			
			} else {
				
				pendingQuery = 9004; // Network error
				
			}	
			
			
			
		} catch (SocketTimeoutException e) {
			pendingQuery = 9003; // Timeout error
		} catch (TimeoutException e) {
			pendingQuery = 9003; // Timeout error
		} catch (f_2 e) {
			pendingQuery = 9001; // Client protocol error
		}
		catch (Exception e) {
			pendingQuery = 9001; // Other error
		}

		// The request is dropped whichever branch returned the code.
		request = null;
		
		return pendingQuery;
	}
	
}
