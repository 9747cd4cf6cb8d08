/*
 * ImageView subclass with the constructor layout inflation uses, so it can be named in XML
 * layouts.
 */
package com.belneren.dnla;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The album art or type icon of a row in R.layout.list_item.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
