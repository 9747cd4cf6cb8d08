/*
 * Maps a numeric type to a new playlist parser: 2 gives M3U, 1 gives XSPF, and anything else gives
 * null.
 */
package com.belneren.d;

public final class PlaylistFactory {
	private static Playlist lastCreated = null;

	public static Playlist create(int type) {

		if (type == 2) {
			lastCreated = new M3uParser();
		} else if (type == 1) {
			lastCreated = new XspfParser();
		} else {
			return null;
		}
		return lastCreated;
	}

}
