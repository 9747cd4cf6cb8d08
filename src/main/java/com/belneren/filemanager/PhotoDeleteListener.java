package com.belneren.filemanager;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Yes button of the delete confirmation. It deletes the file, then reloads the image list.
 */
final class PhotoDeleteListener implements
		android.content.DialogInterface.OnClickListener {
	PhotoDeleteListener(PhotoItemClickListener photoItemClickListener) {
		super();
		listener = photoItemClickListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		try {
			// File.delete signals failure by returning false or by throwing; either shows the
			// toast. The list is re-queried either way.
			if (!listener.file.delete())
				Toast.makeText(listener.fragment.getActivity(), 
						"Unable to delete file", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(listener.fragment.getActivity(), 
					"Unable to delete file", Toast.LENGTH_SHORT).show();
		}
		listener.fragment.startLoading();
	}

	private PhotoItemClickListener listener;
}
