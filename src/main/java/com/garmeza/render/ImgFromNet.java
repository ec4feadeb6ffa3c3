/*
 * Keeps a URL and an ImageRender, and runs an AsyncTask whose background step calls
 * loadImageFromNetwork on the first execute argument. onPostExecute then receives that Bitmap on
 * the UI thread.
 */
package com.garmeza.render;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ImgFromNet {
	
	 protected static final String TAG = "ImageDownloadTask";
	 String imageUrl;
	 ImageRender imgrender;
	 boolean bgexist;
	 String url;
	 
	 public ImgFromNet(String inpurl,ImageRender imgrender,boolean bgexist )
	 {
	 }
	 
		private void startDownload()
		{
			// Passes url as the task's sole argument, which doInBackground reads back as param[0].
			new ImageDownloadTask().execute(url);
		}
		private Bitmap loadImageFromNetwork(String image_url){
			Bitmap bm=null;
			
			return bm;
		}
		private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
			@Override
			protected Bitmap doInBackground(String... param) {
				return loadImageFromNetwork(param[0]);}

			@Override
			public void onPostExecute(Bitmap bm) {}}
}
