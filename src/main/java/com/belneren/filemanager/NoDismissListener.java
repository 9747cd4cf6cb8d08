/*
 * No button of the delete question: it dismisses, leaving the file untouched.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

final class NoDismissListener implements DialogInterface.OnClickListener
{

	NoDismissListener(FileItemClickListener clickListener)
	{
		 
	
	}	

	public final void onClick(DialogInterface dialog, int which)
	{
	    dialog.dismiss();
	    return;
	}
	
}
