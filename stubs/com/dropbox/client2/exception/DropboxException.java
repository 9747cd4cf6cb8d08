// Stand-in for the old Dropbox SDK's com.dropbox.client2.exception.DropboxException:
// the checked error every DropboxAPI call reports.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
