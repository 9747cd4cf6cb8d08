// Stand-in for cling's org.teleal.cling.support.contentdirectory.ContentDirectoryException (Cling is
// not served by any registry): a failed ContentDirectory action.
package org.teleal.cling.support.contentdirectory;

/**
 * Plain Exception, not cling's ActionException; the code is lost.
 */
public class ContentDirectoryException extends Exception {

    public ContentDirectoryException(ContentDirectoryErrorCode errorCode, String message) {
        super(errorCode.getDescription() + ". " + message + ".");
    }
}
