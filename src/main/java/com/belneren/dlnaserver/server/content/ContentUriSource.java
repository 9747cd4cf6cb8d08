/*
 * Contract for an object that can report a single content Uri.
 */
package com.belneren.dlnaserver.server.content;

import android.net.Uri;

public interface ContentUriSource {
    Uri getContentUri();
}
