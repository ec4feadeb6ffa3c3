/*
 * Apache HttpClient helpers for the index JSON endpoint and for general requests. get() performs a
 * GET with a fresh client and reports the outcome as a string: the body on HTTP 200, otherwise a
 * marker starting with "error" that callers test for. send() POSTs to the index endpoint and
 * returns a boolean, and DynamicSend() GETs it and only logs problems. createHttpClient builds a
 * separate client with a thread-safe connection manager, http and https schemes, no redirects and
 * the timeouts from createHttpParams.
 */
package com.garmeza.net;

import com.garmeza.utils.Logs;
import com.garmeza.utils.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkIO {

	private final String TAG = "Garmeza NetworkIO";

	/**
	 * To handle GET request
	 * @param URL
	 * @return json string as response
	 * @throws IllegalStateException
	 * @throws IOException
	 * @throws URISyntaxException 
	 */
	public static String get(String URL) throws IllegalStateException, IOException, URISyntaxException {
		// A new client with default parameters on every call, so the timeouts from
		// createHttpParams do not apply here.
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		request.setURI(new URI(URL));
		HttpResponse response = client.execute(request);
		HttpEntity ent = response.getEntity();
		// The body stream is obtained before the status is checked, whatever the status code.
		InputStream content = response.getEntity().getContent();
		String s;
		switch (response.getStatusLine().getStatusCode()) { 
		case 200:
			// A 200 response with no entity stream yields the error_empty_content marker.
			if(content == null) {		
				s = "error_empty_content";
				break;							
			}
			// The body is decoded as UTF-8; a null result becomes the error_empty_json marker.
			s = Utilities.readFully(content, "UTF-8");
			if(s == null) {		
				s = "error_empty_json";
				break;									
			}
			break;		
		// 404 and 401 share one marker, so callers cannot tell them apart.
		case 404:
		case 401:
			s = "error_404_401_error"; // 404 (unknow) or 401 (invalid credential)
			break;
		default:
			// Any other status has its entity consumed before the connection manager shuts down.
			ent.consumeContent();
			s = "error_someproblem";
			break;
		}
		// Closes the client's connections; this line runs only when execute and the read return
		// normally.
		client.getConnectionManager().shutdown();
		return s;		
	}

	/**
	 * Sends a POST request to the index url
	 * @return true if send operation success, false otherwise
	 * @throws IllegalCharsetNameException
	 * @throws UnsupportedCharsetException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static boolean send() throws IllegalCharsetNameException, UnsupportedCharsetException, ClientProtocolException, IOException{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Sets HTTP/1.1 as the protocol version for the POST.
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// The POST is sent with no request body.
		HttpPost httpost = new HttpPost("http://webapp.rewards.example/index.json");                         
		HttpResponse response = httpclient.execute(httpost);
		HttpEntity ent = response.getEntity();
		switch (response.getStatusLine().getStatusCode()) { 
		case 200:
			// Reads the whole body; any non-null result counts as success, so an empty 200 body
			// still returns true.
			String s = EntityUtils.toString(ent);
			if(s != null)
				return true;
			break;		
		default:
			// Non-200 statuses consume the body and fall through to false.
			ent.consumeContent();
			break;
		}
		return false;		
	}

	public static final DefaultHttpClient createHttpClient() {

		// Sets up the HTTP protocol
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		SSLSocketFactory sslf = SSLSocketFactory.getSocketFactory();
		// Maps each scheme to its socket factory and default port, plain sockets for http on 80
		// and SSL for https on 443.
		supportedSchemes.register(new Scheme("http", sf, 80));
		supportedSchemes.register(new Scheme("https", sslf, 443));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		final HttpParams httpParams = createHttpParams();
		// With redirects disabled, 3xx responses are returned to the caller instead of being
		// followed.
		HttpClientParams.setRedirecting(httpParams, false);

		final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);

		return new DefaultHttpClient(ccm, httpParams);
	}



	private static final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();

		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// Default connection and socket timeout of 10 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		// Ten-second limit on waiting for data; because stale checking is off, a pooled connection
		// the server has closed is found only when a request on it fails.
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		// Sets an 8192-byte socket buffer.
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}


	/**
	 * GETs the index JSON and checks that a 200 response has readable UTF-8 content; nothing is
	 * returned, null content or a null body on 200 and any exception are logged, and other
	 * statuses pass silently.
	 */
	public static  void DynamicSend(){
		try {
			HttpClient httpclient =  new DefaultHttpClient();
			
			String url = "http://webapp.rewards.example/index.json";
			HttpRequestBase httpRequest = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity ent = response.getEntity();
			InputStream content = ent.getContent();
			switch (response.getStatusLine().getStatusCode()) { 
			case 200:
				 if(content == null) {
			    	 
					 Logs.e("NetWorkIO","conttent is null  ");
					 // Returns before consumeContent, with no stream to release.
					 return;
				 }
				 String s = Utilities.readFully(content, "UTF-8");
				 if(s == null) {					 
					 Logs.e("NetWorkIO","HTTP index.Json Response is null");
					 return;
				 }
				 break;		
			default:
				break;
			}
			// Reached after a successful read or any non-200 status.
			ent.consumeContent();
		} catch (Exception e) {
			Logs.e("[GET REQUEST]","Network exception" + e);
		}
	}
}
