/*
 * Background service that runs an embedded server built by MimeTypes on a free local port. Its
 * port is chosen with reservePort, which asks the OS for an ephemeral port and skips numbers this
 * instance has already handed out. That port is published through the static MimeTypes.serverPort
 * before the server is built. getLocalIp formats the Wi-Fi address as a dotted IPv4 string. The
 * server is stopped in onDestroy.
 */
package com.belneren.samba;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.Toast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashSet;

public class GseWebService extends Service {
    // server instance
    private int port;
    private MimeTypes server = null;

    /**
     * Ports handed out by this service instance, so reservePort never returns the same number
     * twice.
     */
    private HashSet<Integer> usedPorts = new HashSet<Integer>();

    private static int findFreePort() throws IOException {
        ServerSocket socket = null;
        try {
            // Binding to port 0 makes the OS pick a free ephemeral port. The socket is closed
            // before returning, so the number is only known to have been free at that moment.
            socket = new ServerSocket(0);
            return socket.getLocalPort();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Synchronized so that the check on usedPorts and the add to it happen as one step.
     */
    private synchronized int reservePort() throws IOException {
        int port;
        do {
            port = findFreePort();
        } while (usedPorts.contains(port));

        usedPorts.add(port);
        return port;
    }

	@Override
	public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
	}
	
	@SuppressLint("DefaultLocale")
	public static String getLocalIp(Context context) {
		WifiManager wifiManager = (WifiManager)context.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo gives the address with the first octet in the low byte; for example, 0x2501A8C0
        // formats as 192.168.1.37.
        int ipAddress = wifiInfo.getIpAddress();
        // The unsigned shift >>> 24 keeps the top octet positive even when the int is negative.
        return String.format("%d.%d.%d.%d",
        		   (ipAddress & 0xff),(ipAddress >> 8 & 0xff),
        		   (ipAddress >> 16 & 0xff),(ipAddress >>> 24));	
	}	
	

	@Override
	public void onCreate() {
		try {
	        super.onCreate();
	        port=reservePort();
	        // The static port must be set before the MimeTypes instance is built, so anything
	        // reading serverPort sees the reserved value.
	        MimeTypes.serverPort=port;
		     getLocalIp(GseWebService.this);
	        
	        server = new MimeTypes(port,GseWebService.this);
	        server.start();

		} catch (Exception e) {
	        // Any failure, whether in reserving the port or starting the server, ends here with a
	        // toast; server then stays null, and onDestroy skips stop().
	        Toast.makeText(
	                this,
	                "Error starting server: " + e.getMessage()
	                        + "\n Please check if port " + port + " is already in use", Toast.LENGTH_LONG)
	                .show();
		}

	}

	@Override
	public void onDestroy() {
		if (server != null) {
			server.stop();
		}
		super.onDestroy();
	}
}
