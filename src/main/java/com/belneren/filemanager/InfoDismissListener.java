/*
 * OK button of the file info dialog: it only dismisses the dialog.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

final class InfoDismissListener implements DialogInterface.OnClickListener
{

	InfoDismissListener(FileItemClickListener clickListener)
	{
		 
	
	}	

	public final void onClick(DialogInterface dialog, int which)
	{
	    dialog.dismiss();
	    return;
	}
	
}
