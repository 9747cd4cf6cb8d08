package com.belneren.cardsui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belneren.config.StreamEntry;
import com.belneren.smoothtext.ui.Displayable;

/**
 * A card with a title, description, optional extra text, thumbnail, stream and tag.
 */
public class Card implements Displayable {

	/**
	 * Whether this card can be selected.
	 */
	private boolean selectable;

	private  boolean header = false;

	/**
	 * The title of this card.
	 */
	private String title;

	/**
	 * Description of this card.
	 */
	private String description;


	/**
	 * Extra information about the card.
	 */
	private String extra;

	/**
	 * The thumbnail associated with this card, may be null.
	 */
	private Drawable thumbnail;

	/**
	 * Opaque user data.
	 */
	private Object tag;

	/**
	 * Every public constructor marks the card selectable; only the no-argument constructor leaves
	 * it false.
	 */
	public Card(final String title) {
		this.selectable = true;
		this.title = title;
	}
	
	public Card(final String title, final String description) {
		this(title);
		this.description = description;
	}
	
	public Card(final String title, final String description, final String extra) {
		this(title);
		this.description = description;
		this.extra = extra;
	}

	/**
	 * Initializes a new header card.
	 * @param title - The card's title.
	 * @param description - The card's description.
	 * @param header - Unused; the card is always marked as a header.
	 */
	protected Card(final String title, final String description, final boolean header) {
		this(title, description);
		this.header = true;
	}

	protected Card(){
	}

	/**
	 * @return Identifier of the layout for this card. 0
	 * if no valid layout.
	 */
	public int getLayoutId() {
		return 0;
	}
	
	public StreamEntry getStream() {
	  return this.stream;
	}
	
	/**
	 * Chainable like the other setters; the entry is stored by reference.
	 */
	public Card setStream(final StreamEntry stream) {
	  this.stream = stream;
	  return this;
	}
	
	/**
	 * @return Thumbnail drawable.
	 */
	public Drawable getThumbnail() {
		return this.thumbnail;
	}

	/**
	 * @param context Context
	 * @param resourceIdThumbnail Resource identifier of the thumbnail image.
	 * @return Card
	 */
	public Card setThumbnail(final Context context, final int resourceIdThumbnail) {
		// Loads the drawable and routes through setThumbnail(Drawable), so an override of that
		// method also governs this overload.
		this.setThumbnail(context.getResources().getDrawable(resourceIdThumbnail));
		return this;
	}

	/**
	 * @param thumbnail Drawable image.
	 * @return Card
	 */
	public Card setThumbnail(final Drawable thumbnail) {
		this.thumbnail = thumbnail;
		return this;
	}

	private StreamEntry stream;
	/**
	 * Sets the tag on this card.
	 * @param tag Tag value.
	 * @return Card
	 */
	public Card setTag(final Object tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * Gets the tag for this card.
	 * @return Tag value.
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * @return Supplementary string. null if no valid string.
	 */
	public String getDetail() {
		// The base card never has detail text.
		return null;
	}

	/**
	 * @return ActionMenu object. Null if no valid ActionMenu.
	 */
	public ActionMenu getPopupMenu() {
		// Both this and getActionMenu return null in the base card.
		return null;
	}

	/**
	 * @return Identifier of the menu. 0 if no menu
	 */
	public int getMenuId() {
		return 0;
	}
	
	/**
	 * @return True if the card can be selected.
	 */
	public boolean isSelectable() {
		// Fixed at construction; no setter exists.
		return this.selectable;
	}

	/**
	 * Gets the title of this card.
	 * @return Title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Gets the description of this card.
	 * @return Description.
	 */
	public String getDescription() {
		return description;
	}

	public String getExtra() {
		return extra;
	}

	/**
	 * Gets if card is a header of a group.
	 * @return header.
	 */
	public boolean isHeader() {
		// True only for cards built through the protected three-argument constructor.
		return header;
	}

	/**
	 * Gets card's action menu.
	 * @return ActionMenu. Null if no valid menu.
	 */
	public ActionMenu getActionMenu() {
		return null;
	}
}
