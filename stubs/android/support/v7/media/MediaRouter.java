// Stand-in for the support library's media router (mediarouter-v7 is not served). There is no
// remote route here: a control request is answered with an error.
package android.support.v7.media;

import android.content.Intent;
import android.os.Bundle;

public class MediaRouter {
	public static abstract class ControlRequestCallback {
		public void onResult(Bundle data) {
		}

		public void onError(String error, Bundle data) {
		}
	}

	public static class RouteInfo {
		public void sendControlRequest(Intent intent, ControlRequestCallback callback) {
			// Always ends in an error; the support library sends the request on to the route.
			if (callback != null) callback.onError("No route", null);
		}
	}
}
