/*
 * Starts or stops the media server service to match the toggle's state after the click.
 */
package com.belneren.fragments;

import android.content.Intent;
import android.view.View;

import com.belneren.dlnaserver.service.MediaServiceImpl;

final class ServiceToggleClickListener implements View.OnClickListener {

	private DlnaServerFragment owner;

	ServiceToggleClickListener (DlnaServerFragment fragment){
		owner=fragment;
	}
	
	  @Override
	  public final void onClick(final View view) {
		  
		  // Checked starts the service; unchecked stops it.
		  if (owner.serverToggle.isChecked())
		  {
			     
			 owner.getActivity().startService( new Intent(owner.getActivity(), MediaServiceImpl.class));
		  }
		  else
		  {
			  // Any exception from stopping is ignored.
			  try{
				  owner.getActivity().stopService( new Intent(owner.getActivity(), MediaServiceImpl.class));
			  }catch(Exception e){
			  }
		  
		  }
	  }
}
