/*
 * Once the web view reports full progress (100), hides PictureActivity's static progress bar and
 * shows its static web view; the activity argument is not stored.
 */
package com.belneren.filemanager;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PictureWebChromeClient extends WebChromeClient
{

    PictureWebChromeClient( final PictureActivity activity )
    {
       super();
    }
   
    @Override
    public final void onProgressChanged( WebView view, int progress )
    {
        if (progress == 100) {
            PictureActivity.progressBar.setVisibility( View.GONE );
            PictureActivity.webView.setVisibility(View.VISIBLE);
        }
    }
}
