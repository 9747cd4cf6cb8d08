/*
 * When the confirm button is pressed, renames the SMB file held by the FileItemClickListener to
 * the name typed in the dialog, keeping it in the same parent folder, and then reloads the
 * listing. The credentials for the new path come from the listener's StreamEntry. A failure to
 * build the target shows a toast, while a failed rename is only printed.
 */
package com.belneren.fragments;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
	private FileItemClickListener owner;
	private EditText text;

	RenameConfirmListener(FileItemClickListener listener, EditText txt) {
		owner = listener;
		text = txt;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		try {
			String filename = text.getText().toString();
			String parentname = owner.file.getParent();

			// jcifs takes the domain, user name and password in that order, so entry.getUrl() is
			// passed as the user name and no domain is given.
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(
					null, owner.entry.getUrl(), owner.entry
							.getPassword());
			SmbFile newFile = new SmbFile(parentname + "/" + filename, auth);

			// An SmbException from renameTo is rethrown and caught in the inner block, where it is
			// only printed, so the outer toast appears only for errors raised before the rename,
			// such as a malformed target URL.
			try {
				owner.file.renameTo(newFile);
			} catch (SmbException e) {

				try {
					System.out.println("fail - but failed to rename file back to original!");
					throw e;
				} catch (SmbException e1) {
					e1.printStackTrace();
				}

			}

		} catch (Exception e) {
			Toast.makeText(owner.owner.fragment.getActivity(),
					"Unable to rename file", Toast.LENGTH_SHORT).show();
		}
		// Reloads the folder in SambaBrowserFragment.currentFile, not the renamed file's own
		// parent.
		SmbFile smbfile = SambaBrowserFragment.currentFile;
		owner.owner.fragment.navigateTo(smbfile.getPath());

	}
}
