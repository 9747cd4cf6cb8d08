/*
 * Handles the billing inventory query result. On failure it only logs; on success it checks for
 * the "adfreeversion" purchase and, if owned, tells the user on the activity's version text.
 */
package com.belneren.fragments;

import android.util.Log;

import com.belneren.util.IabHelper;
import com.belneren.util.IabResult;
import com.belneren.util.Inventory;

final class AdFreeInventoryListener implements IabHelper.QueryInventoryFinishedListener{
	private AdfActivity activity;

	AdFreeInventoryListener(AdfActivity ucc) {	activity=ucc;	}

	@Override
	public final void onQueryInventoryFinished(IabResult result, Inventory inventory) 
	{
	    if (result.isFailure())
	    Log.d("com.belneren.mediacenter","In onQueryInventoryFinished Failed");
	    else
	    {
	    	if(inventory.hasPurchase("adfreeversion")){
	    		Log.d("com.belneren.mediacenter","In onQueryInventoryFinished, calling consumeAsync");
	    		activity.versionText.setText("You Already Purchase adfree Version");
	    	}
	    }
	}
	
}
