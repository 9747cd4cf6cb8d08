/*
 * Shows one picture URL, read from the droid_picture intent extra, in a zoomable WebView with
 * JavaScript, DOM storage and wide viewport turned on. PageClient keeps http and https navigation
 * inside that same view, hands mailto links to another app, and clears the cache after each page
 * finishes. The WebView and progress bar live in static fields, so every instance shares the last
 * ones created.
 */
package com.belneren.filemanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belneren.mediacenter.R;

public class PictureActivity extends ActionBarActivity {
	static WebView webView;
	static ProgressBar progressBar=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		try{
			webView=(WebView) findViewById(R.id.webView1);
		    webView.getSettings().setJavaScriptEnabled(true);
		    webView.getSettings().setDomStorageEnabled(true);
		    webView.getSettings().setUseWideViewPort(true);
		    webView.getSettings().setLoadWithOverviewMode(true);
		    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		    webView.getSettings().setBuiltInZoomControls(true);
		    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		    progressBar=(ProgressBar) findViewById(R.id.load);
		    final WebSettings settings=webView.getSettings();//Get settings 
		    settings.setJavaScriptEnabled(true);
		    settings.setDomStorageEnabled(true);
	        settings.setUseWideViewPort(true);
	        settings.setLoadWithOverviewMode(true);
	        // Cached copies are used when present, otherwise the network. The app cache may take
	        // up to 8 * 1024 * 1024 = 8,388,608 bytes.
	        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	        settings.setAppCacheMaxSize(8 * 1024 * 1024);
		    webView.setWebChromeClient(new PictureWebChromeClient(this));
		    settings.setSupportZoom(true);
			webView.setWebViewClient(new PageClient());						
		    webView.loadUrl(getIntent().getStringExtra("droid_picture"));
		   }catch (Exception e) {
			   // Any exception in the setup above is only printed, and the activity stays in
			   // whatever state it had reached.
			   e.printStackTrace();
		   }	
	}
	final class PageClient extends WebViewClient {
		
		private PictureActivity activity;
		
		PageClient() {activity=PictureActivity.this;}
		
   	
		/**
		 * Always returns true, so the WebView never navigates by itself. Mailto links go out as an
		 * ACTION_VIEW intent, http and https links are loaded again through the static webView,
		 * and other schemes are dropped.
		 */
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url!=null && url.startsWith("mailto:")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
			}
			else if(url!=null && url.startsWith("http:") || url.startsWith("https:")) {
				webView.loadUrl(url);
			}
			return true;
		}
		@Override
		public final void onPageFinished(WebView view, String url)
		{
		   // Passing true clears the disk cache as well as the memory cache.
		   view.clearCache(true);
		}
		
		
		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {}
		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
