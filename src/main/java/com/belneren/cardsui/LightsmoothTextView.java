/*
 * Gives card text views a light italic font loaded from the app's assets. Each of the three
 * constructors runs the superclass constructor first and then init, so every way of building the
 * view ends with the same typeface.
 */
package com.belneren.cardsui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom text view class for TextViews inside cards. Customizes text styling.
 */
public class LightsmoothTextView extends TextView
{

	public LightsmoothTextView(Context context){
		super(context);
		this.init(context);
	}

	public LightsmoothTextView(Context context,AttributeSet attrs){
		super(context, attrs);
		this.init(context);
	}

	public LightsmoothTextView(Context context,AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.init(context);
	}

	/**
	 * Loads the font from the assets every time a view is built. If the load fails, the error is
	 * thrown again with a hint about copying the assets folder, followed by the original message.
	 */
	private void init(Context context){
		try{
			final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-LightItalic.ttf");
			setTypeface(typeface);
		}catch (RuntimeException e){
			throw new RuntimeException("Make sure you copied the 'assets' folder from Silk to your own project; " + e.getMessage());
		}
	}
}
