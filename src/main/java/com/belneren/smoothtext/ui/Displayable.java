package com.belneren.smoothtext.ui;

/**
 * Marks an item that a card list can display.
 */
public interface Displayable {
}
