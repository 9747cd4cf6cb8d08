// Stand-in for the old Dropbox SDK's com.dropbox.client2.android.AuthActivity. There is no Dropbox
// sign-in page here: the activity grants the app a fresh OAuth 2 token for the local Dropbox folder
// (see DropboxAPI) and returns at once, leaving the outcome in the static result intent the app reads.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dropbox.client2.DropboxAPI;

import java.util.UUID;

public class AuthActivity extends Activity {
	public static Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.putExtra("ACCESS_TOKEN", "oauth2:");
		intent.putExtra("ACCESS_SECRET", UUID.randomUUID().toString());
		// The UID hashes the folder path, sign bit cleared, instead of naming an account.
		intent.putExtra("UID", Integer.toString(DropboxAPI.rootFolder().getAbsolutePath().hashCode() & 0x7fffffff));
		result = intent;
		finish();
	}
}
