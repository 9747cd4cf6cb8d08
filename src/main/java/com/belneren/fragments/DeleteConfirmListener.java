package com.belneren.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Deletes the file on "Yes", then reloads the listing of its parent folder.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private FileItemClickListener listener;

	DeleteConfirmListener(FileItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		try {
			listener.file.delete();

		} catch (Exception e) {
			Toast.makeText(listener.owner.fragment.getActivity(),
					"Unable to delete file", Toast.LENGTH_SHORT).show();
		}

		// This runs even when the delete failed, so the listing is always refreshed.
		listener.owner.fragment
				.navigateTo(listener.file.getParent());

	}
}
