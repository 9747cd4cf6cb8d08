/*
 * Android service that owns the media HTTP server. onCreate builds it on DlnaHttpServer.port at
 * the Wi-Fi address and starts it, onDestroy stops it, and onBind returns null so clients cannot
 * bind.
 */
package com.belneren.dlnaserver.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.Toast;

public final class DlnaService extends Service
{
    private DlnaHttpServer server ;
    
    public DlnaService()
    {
        
    }
    
    @SuppressLint("DefaultLocale")
    public
    static String getWifiIpAddress(Context context)
    {
				WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
				 int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
				 return String.format("%d.%d.%d.%d",
				  (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
				  (ipAddress >> 16 & 0xff), (ipAddress >>> 24));
		}
    
    
    @Override
    public IBinder onBind(Intent intent)
    {
    	return null;
    }
    
    
    @Override
    public
    void onCreate()
    {
        try{
    		super.onCreate();
		    
	        // A failure here, such as the port already being in use, only shows a toast; the
	        // service keeps running.
	        server = new DlnaHttpServer(DlnaHttpServer.port, this);
	        server.start();
		} catch(Exception e){
		    Toast.makeText(this, "Error starting server: " + e.getMessage()+"\n Please check if port " + DlnaHttpServer.port + " is already in use", Toast.LENGTH_LONG).show();
		}
		
    }
    
    @Override
    public
    void onDestroy()
    {
    	server.stop();
    	super.onDestroy();
    }
    
}
