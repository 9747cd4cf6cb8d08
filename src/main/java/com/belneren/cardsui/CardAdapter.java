/*
 * Turns Card items into list rows, inflating a header layout for header cards and an item layout
 * for all others. Any text or thumbnail view whose value is missing is hidden, so rows close up
 * around absent fields. Reporting two view types keeps ListView from handing a header row to an
 * item card for reuse.
 */
package com.belneren.cardsui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneren.mediacenter.R;

/**
 * Shows cards in a list: a header card as a title line, other cards with title, description,
 * extra text and thumbnail.
 */
public class CardAdapter<T extends Card> extends ArrayAdapter<T> {

	/** Display flags the screens set before filling a list; they are shared by every list. */
	public static boolean showThumbnails;
	public static boolean showDetails;
	public static boolean showMenus;

	public CardAdapter(Context context) {
		super(context, 0);
	}

	/**
	 * Matches getItemViewType: 0 for item cards and 1 for headers, so a recycled row always comes
	 * from the same layout as the card it is given.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isHeader() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Card card = getItem(position);
		// ListView only passes back a convertView of the same view type, so the layout chosen when
		// it was inflated still fits this card.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					card.isHeader() ? R.layout.card_header : R.layout.card_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.card_title)).setText(card.getTitle());
		setText((TextView) convertView.findViewById(R.id.card_description), card.getDescription());
		// Extra text and thumbnail are looked up only on item rows; the header layout is only
		// asked for title and description.
		if (!card.isHeader()) {
			setText((TextView) convertView.findViewById(R.id.card_extra), card.getExtra());
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.card_thumbnail);
			thumbnail.setImageDrawable(card.getThumbnail());
			thumbnail.setVisibility(card.getThumbnail() == null ? View.GONE : View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Null and empty text both set GONE, so the view takes no space in the row; any other text
	 * makes it visible again on a recycled row.
	 */
	private static void setText(TextView view, String text) {
		view.setText(text);
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
