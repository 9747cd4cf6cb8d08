/*
 * Builds the URL under which the built-in HTTP server offers a DIDL item, made of the Wi-Fi
 * address, the server port and the item id as the path. For items that expose a content URI, it
 * also reads the file path from the media store and stores it in the shared
 * MediaDatabaseContent.pathCache, keyed by item id. The returned URL is the same whether or not
 * that lookup finds a row.
 */
package com.belneren.dlnaserver.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belneren.dlnaserver.server.DlnaHttpServer;
import com.belneren.dlnaserver.server.DlnaService;
import com.belneren.dlnaserver.server.content.ContentUriSource;
import com.belneren.dlnaserver.server.content.UrlResolver;

import java.net.URI;

import org.teleal.cling.support.model.DIDLObject;

/**
 * Generate the Built-in HTTP Server URL at runtime.
 */
final class HttpUrlResolver implements UrlResolver {
    private Context context;
    HttpUrlResolver(MediaDatabaseContent ownerOfPathCache,Context context) {
        this.context=context;
    }

    @Override
    public final String resolveUrl(DIDLObject didlItem) {

        String url = "http://" + DlnaService.getWifiIpAddress(context) + ":" + DlnaHttpServer.port + URI.create("/" + didlItem.getId());
        String filePath="";

        if (didlItem instanceof ContentUriSource) {
            Cursor cursor=null;
            ContentUriSource contentItem = (ContentUriSource) didlItem;
            try {
                String[] filePathColumn = { MediaStore.Video.Media.DATA };
                cursor = context.getContentResolver().query(contentItem.getContentUri(), filePathColumn, null, null, null);

                int columnIndex;
                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                // A row deleted from the media store leaves no entry.
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);

                    MediaDatabaseContent.pathCache.put(didlItem.getId(), filePath);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return url;
    }

}
