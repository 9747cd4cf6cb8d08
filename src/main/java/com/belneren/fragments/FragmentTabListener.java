/*
 * Ties an action bar tab to one fragment. The first selection instantiates the fragment class with
 * an empty argument bundle and adds it to the activity's content view under the tag. Later
 * selections reattach that same instance, and unselection detaches it, so its state survives tab
 * switches.
 */
package com.belneren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

public final class FragmentTabListener<T extends Fragment> implements
		ActionBar.TabListener {
	private final FragmentActivity mActivity;
	private final String mTag;
	private final Class<T> mClass;
	private final int mfragmentContainerId;
	private final Bundle mfragmentArgs;
	/**
	 * Null until the tab is first selected; after that it always refers to the instance added
	 * then.
	 */
	private Fragment mFragment;

	public FragmentTabListener(FragmentActivity activity, String tag,
			Class<T> clz) {
		mActivity = activity;
		mTag = tag;
		mClass = clz;
		mfragmentContainerId = android.R.id.content;
		mfragmentArgs = new Bundle();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mFragment == null) {
			mFragment = Fragment.instantiate(mActivity, mClass.getName(),
					mfragmentArgs);
			ft.add(mfragmentContainerId, mFragment, mTag);
		} else {
			ft.attach(mFragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mFragment != null) {
			// Detach the fragment but don't destroy it, just hide its view
			ft.detach(mFragment);
		}
	}

	/**
	 * Selecting the tab that is already shown does nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
