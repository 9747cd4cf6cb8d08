// Stand-in for cling's org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService
// (Cling is not served by any registry): the ContentDirectory:1 service whose Browse action the
// subclass answers. There is no SOAP here: the stand-in control point calls browse() directly.
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.binding.annotations.UpnpService;
import org.teleal.cling.binding.annotations.UpnpServiceType;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.SortCriterion;

/**
 * Only browse exists; cling's also answers Search, the capability queries and GetSystemUpdateID.
 */
@UpnpService(serviceType = @UpnpServiceType(value = "ContentDirectory", version = 1))
public abstract class AbstractContentDirectoryService {

    protected AbstractContentDirectoryService() {
    }

    public abstract BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter,
                                        long firstResult, long maxResults, SortCriterion[] orderby)
            throws ContentDirectoryException;
}
