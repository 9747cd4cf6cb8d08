// Stand-in for cling's org.teleal.cling.support.contentdirectory.ContentDirectoryException (Cling is
// not served by any registry): a failed ContentDirectory action with its UPnP error code.
package org.teleal.cling.support.contentdirectory;

public class ContentDirectoryException extends Exception {

    private final int errorCode;

    public ContentDirectoryException(ContentDirectoryErrorCode errorCode, String message) {
        super(errorCode.getDescription() + ". " + message + ".");
        this.errorCode = errorCode.getCode();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
