package com.belneren.cardsui;

import android.graphics.drawable.Drawable;

/**
 * Card header for a group of cards. It has no detail, no action menu and no thumbnail.
 */
public final class CardHeader extends Card
{
  /**
   * Goes through the protected constructor, which always sets the header flag.
   */
  public CardHeader(final String title, final String description) {
    super(title, description, true);
  }

  /**
   * Thumbnails are refused; Card's context overload calls this method too, so it also throws.
   */
  @Override final public Card setThumbnail(final Drawable thumbnail) {
    throw new RuntimeException("Card headers do not support setThumbnail().");
  }

  @Override final public String getDetail() {
    return null;
  }

  @Override final public ActionMenu getActionMenu() {
    return null;
  }

}
