/*
 * Tracks connectivity and reacts when it changes. A receiver registered for connectivity
 * broadcasts marks GarmezaManager disconnected on loss or failover. When a connection is reported,
 * it either restarts the manager or asks it to refresh its network status. Availability comes from
 * ConnectivityManager's active network, cached in activeNetwork. isInternetAvailable refreshes
 * that cache first, while isConnected only reads it and so reflects the last refresh.
 * registerNetworkReceiver must run before unRegisterNetworkReceiver, because Android throws when
 * asked to unregister a receiver that was never registered.
 */
package com.garmeza.net;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garmeza.GarmezaManager;
import com.garmeza.utils.Logs;

public class NetworkChecker {

	protected static final String TAG = "NetWork Checker";

	/**
	 * Static, so every instance uses the context passed to the most recently constructed one.
	 */
	private static Context appCtx = null;
	private NetworkInfo activeNetwork = null;
	private boolean connected;


	public NetworkChecker(Context context) {
		appCtx = context;
		activeNetwork = null;		
		connected = false;
	}

	/**	 
	 * intent triggered on connection change.
	 */
	private BroadcastReceiver mConnReceiver =
			new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean noConnectivity =
					intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

			boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
			
			// A failover broadcast is handled like a loss; the manager is only marked
			// disconnected, with no restart or status update.
			if (noConnectivity || isFailover) {
				Logs.i(TAG, "Recieved noconnectivity: " + noConnectivity);
				Logs.i(TAG, "Recieved isfailover: " + isFailover);
				GarmezaManager.setConnected(false);
			} else {
				// Queries the system directly instead of relying on the broadcast extras, which
				// also refreshes the cached activeNetwork.
				boolean status = isInternetAvailable();
				Logs.i(TAG, "Recieved Network event with status :" + status);
				if(status) {
					if(!GarmezaManager.isRunning()) {
						Logs.i(TAG, "Restarting Garmeza");
						GarmezaManager.restart();
					}
					else {
						GarmezaManager.getInstance().updateNetWorkStatus();
					}
				}
			}
		}
	};

	public void registerNetworkReceiver(){
		if(appCtx != null)
			appCtx.registerReceiver(mConnReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unRegisterNetworkReceiver(){

		if(appCtx != null && mConnReceiver != null)
			appCtx.unregisterReceiver(mConnReceiver);
	}

	/*For getting current network status*/
	public void updateActiveNetwork(){

		if(appCtx != null ){			
			PackageManager pm = appCtx.getPackageManager();

			// Without ACCESS_NETWORK_STATE the query is skipped and activeNetwork keeps its
			// previous value, which is null until a permitted refresh, so availability reads as
			// false.
			if(pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,appCtx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				ConnectivityManager cm =  (ConnectivityManager) appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetwork = cm.getActiveNetworkInfo();
			}
		}
	}

	public NetworkInfo getActiveNetwork(){
		return activeNetwork;
	}

	/**Check whether internet connection exist or not*/
	final public boolean isInternetAvailable()
	{	
		updateActiveNetwork();
		return  activeNetwork != null &&
				activeNetwork.isConnected(); 
	}

	/**for checking connected*/
	final public boolean isConnected()
	{	
		// Reads the cached network without refreshing it, and stores the result in connected as
		// well as returning it.
		connected = activeNetwork != null &&
				activeNetwork.isConnected();
		return  connected; 

	}
}
