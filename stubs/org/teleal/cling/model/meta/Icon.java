// Stand-in for cling's org.teleal.cling.model.meta.Icon (Cling is not served by any registry): a
// device icon with its image bytes, read from the given stream.
package org.teleal.cling.model.meta;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * No getters, unlike cling's Icon, so the bytes read are not reachable.
 */
public class Icon {

    private final String mimeType;
    private final int width;
    private final int height;
    private final int depth;
    private final URI uri;
    private final byte[] data;

    public Icon(String mimeType, int width, int height, int depth, URI uri, InputStream is) throws IOException {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.uri = uri;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        this.data = bytes.toByteArray();
    }

}
