// Stand-in for teleal-common's org.teleal.common.util.MimeType (not served by any registry):
// a MIME type "type/subtype" as plain data.
package org.teleal.common.util;

public class MimeType {

    private final String type;
    private final String subtype;

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    public static MimeType valueOf(String text) {
        String s = text.trim();
        int semi = s.indexOf(';');
        if (semi >= 0) {
            // Parameters after ';' are dropped in this stub, whereas the teleal-common class keeps
            // them as parameters.
            s = s.substring(0, semi).trim();
        }
        int slash = s.indexOf('/');
        if (slash < 0) {
            throw new IllegalArgumentException("Not a MIME type: " + text);
        }
        return new MimeType(s.substring(0, slash), s.substring(slash + 1));
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
