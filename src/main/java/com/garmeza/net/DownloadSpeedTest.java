/*
 * Measures download throughput for a URL in two HTTP round trips: a HEAD request reads the
 * Content-Length header, then a timed GET reads the whole body byte by byte, and the byte count
 * divided by elapsed time gives the rate. A malformed URL or an I/O failure in the HEAD step
 * returns -1. The GET step logs its failures and returns whatever speed was computed, or -1 if
 * none was. Debug output goes through DebugLog, which depends on the global debug level.
 */
package com.garmeza.net;

import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Utility class to test download speed of a given file stored at given URL
 */
public class DownloadSpeedTest {
	
	/**
	 * Tag for every Logs call in this class, including the verbose ones from DebugLog.
	 */
	private static String TAG = DownloadSpeedTest.class.getName();
	
	/** 
	 * testDownloadSpeed
	 * given a url point to a file, get the download speed in kb/sec
	 * @param urlString
	 * @return float
	 *  download speed in kb/sec
	 */
	public static float testDownloadSpeed(String urlString) {
		DebugLog("DownloadSpeedTest: testDownloadSpeed: %s", urlString);
		// -1 is the result returned by every early exit; it stays -1 unless the GET finishes and
		// the division runs.
		float downloadSpeed = -1.0f;
		// -1 means no usable Content-Length header was seen, so the GET step falls back to
		// counting the characters it read.
		int contentLength = -1;
		
		// get the content length using HTTP HEAD
        HttpURLConnection urlConnection = null;
        try {        	 
        	URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();            
            urlConnection.setRequestMethod("HEAD");
            
            // Asking for the header map is what sends the HEAD request; a null map means no usable
            // response, so the method gives up with -1.
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
            if (headerFields == null) {
            	Logs.e(TAG, "DownloadSpeedTest: ERROR headerFields is invalid for url: " + urlString);
            	return downloadSpeed;
            }
            String lengthHeader = urlConnection.getHeaderField("content-Length"); // any case of the name
            // A missing header leaves the list null and contentLength at -1 rather than ending the
            // method.
            List<String> contentLengthList = (lengthHeader == null) ? null : Collections.singletonList(lengthHeader);
            if (contentLengthList != null && !contentLengthList.isEmpty()) {
            	String sLength = contentLengthList.get(0);
            	if (sLength == null) {
            		Logs.e(TAG, "DownloadSpeedTest: ERROR content-Length is invalid!");
            		return downloadSpeed;
            	}
            	contentLength = Integer.parseInt(sLength);            	
            	DebugLog("DownloadSpeedTest: header: content-Length: %d", contentLength);            	
            }
            // Opening and closing the input stream completes the HEAD exchange before finally
            // drops the connection.
            urlConnection.getInputStream().close();
    		DebugLog("DownloadSpeedTest: closed inputstream");
		} catch (MalformedURLException e) {
			Logs.e(TAG, "DownloadSpeedTest: ERROR " + e.getMessage());
			e.printStackTrace();
			return downloadSpeed;
		} catch (IOException e) {
			Logs.e(TAG, "DownloadSpeedTest: ERROR " + e.getMessage());
			e.printStackTrace();
			return downloadSpeed;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		// get the file starting download time
		long startTime = System.currentTimeMillis();
		
        try {        	 
        	URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();            
            urlConnection.setRequestMethod("GET");
            // Connect and read are each capped at 10 seconds; a timeout surfaces as an
            // IOException.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            
            InputStream is = urlConnection.getInputStream();

            // reads the whole file
            StringBuffer sb = new StringBuffer();
            // Reads one byte per call until end of stream (-1); each byte is stored as one char,
            // so sb.length() equals the number of bytes received.
            while(true) {
            	int ch = is.read();
            	if (ch == -1) {
            		break;
            	}
            	sb.append((char)ch);
            }
            if(is!=null)
			{
				is.close();
			}
            if (contentLength == -1) {
            	contentLength = sb.length(); // no content-Length header, e.g. chunked
            }
    		 float timeInSeconds = (System.currentTimeMillis() - startTime) / 1000f;
    		 // Bytes per second divided by 1000: for example, 500000 bytes in 2.5 s gives 200000
    		 // bytes/s, reported as 200.0 kb/sec.
    		 downloadSpeed = contentLength / timeInSeconds / 1000.0f;
    		 DebugLog("DownloadSpeedTest: time for url load: %.2f sec at %.2f kb/sec", timeInSeconds, downloadSpeed);
		} catch (MalformedURLException e) {
			Logs.e(TAG, "DownloadSpeedTest: ERROR " + e.getMessage());
			e.printStackTrace();
			return downloadSpeed;
		} catch (IOException e) {
			Logs.e(TAG, "DownloadSpeedTest: ERROR " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		return downloadSpeed;
	}
	
	/**
	 * Calls String.format only when the global debug level is above zero, so the arguments are
	 * formatted only in debug mode.
	 */
	private static void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 0) {
			Logs.v(TAG, String.format(msg, args));
		}		
	}
}
