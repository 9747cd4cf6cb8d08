// Stand-in for cling's org.teleal.cling.support.model.ProtocolInfo (Cling is not served by any
// registry): the "protocol:network:contentFormat:additionalInfo" text of a <res>, as plain data.
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class ProtocolInfo {

    private final String protocol;
    private final String network;
    private final String contentFormat;
    private final String additionalInfo;

    public ProtocolInfo(MimeType contentFormatMimeType) {
        this("http-get", "*", contentFormatMimeType.toString(), "*");
    }

    public ProtocolInfo(String protocol, String network, String contentFormat, String additionalInfo) {
        this.protocol = protocol;
        this.network = network;
        this.contentFormat = contentFormat;
        this.additionalInfo = additionalInfo;
    }

    /** Parses "http-get:*:audio/mpeg:*"; the content format may not contain ':'. */
    public ProtocolInfo(String s) {
        String[] parts = s.trim().split(":", 4);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not a protocol info: " + s);
        }
        this.protocol = parts[0];
        this.network = parts[1];
        this.contentFormat = parts[2];
        this.additionalInfo = parts[3];
    }

    public String getContentFormat() {
        return contentFormat;
    }

    @Override
    public String toString() {
        return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }
}
