package com.belneren.cardsui;

/**
 * Action menu of a card; the cards in use have none.
 */
public class ActionMenu {
}
