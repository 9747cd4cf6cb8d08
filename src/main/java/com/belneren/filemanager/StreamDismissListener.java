package com.belneren.filemanager;

import android.content.DialogInterface;

final class StreamDismissListener implements DialogInterface.OnClickListener
{
	
	StreamDismissListener(FileItemClickListener fileItemClickListener)
	{
			
	}
	
	/**
	 * OK on the stream dialog. Closing it leaves MimeTypes.currentPath set.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
	   dialog.dismiss();
	   return;
	}
	
}
