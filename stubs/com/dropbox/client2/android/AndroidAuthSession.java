// Stand-in for the old Dropbox SDK's com.dropbox.client2.android.AndroidAuthSession: holds the app
// keys and the access token of the signed-in account. Ü€(Context) is the SDK's start-sign-in call
// under the scrambled name the app calls; it opens the AuthActivity stand-in.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {
	private final AppKeyPair appKeyPair;
	private String oauth2AccessToken;
	private AccessTokenPair accessTokenPair;

	public AndroidAuthSession(AppKeyPair appKeyPair) {
		this.appKeyPair = appKeyPair;
	}

	public boolean isLinked() {
		return oauth2AccessToken != null || accessTokenPair != null;
	}

	public void unlink() {
		oauth2AccessToken = null;
		accessTokenPair = null;
	}

	public void setOAuth2AccessToken(String accessToken) {
		oauth2AccessToken = accessToken;
		accessTokenPair = null;
	}

	public String getOAuth2AccessToken() {
		return oauth2AccessToken;
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
		oauth2AccessToken = null;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public void Ü€(Context context) {
		AuthActivity.result = null;
		// The intent carries no app key, unlike the SDK's start of sign-in, which hands the
		// session's app key to its AuthActivity.
		Intent intent = new Intent(context, AuthActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
