package com.belneren.filemanager;

import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	private FileItemClickListener listener;
	
	DeleteConfirmListener(FileItemClickListener clickListener)
	{
		this.listener = clickListener;		
	}
	
	/**
	 * The browser reloads whether or not the delete succeeded, so the list shows what is on disk.
	 * The toast appears when delete fails or throws.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
	    dialog.dismiss();
	    try
	    {
	       if (!listener.file.delete())
	          Toast.makeText(listener.browser.getActivity(),"Unable to delete file",Toast.LENGTH_SHORT).show();
	    }
        catch(Exception e )
	    {
		    Toast.makeText(listener.browser.getActivity(),"Unable to delete file",Toast.LENGTH_SHORT).show(); 
	    }
        listener.browser.startLoading();
		return;
	}
}
