// Stand-in for the old Dropbox SDK's com.dropbox.client2.session.AccessTokenPair: an OAuth 1
// access token and its secret.
package com.dropbox.client2.session;

public final class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
