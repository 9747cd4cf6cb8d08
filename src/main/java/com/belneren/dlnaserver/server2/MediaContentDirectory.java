/*
 * Answers UPnP content directory Browse requests by looking the requested id up through an
 * ObjectFinder and serializing the result to DIDL-Lite XML. A metadata browse returns the object
 * itself. A direct-children browse returns a page of a container's children, containers first and
 * then items, in stored order. Unknown ids give an empty result with zero counts, and any failure
 * is rethrown as a CANNOT_PROCESS error.
 */
package com.belneren.dlnaserver.server2;

import com.belneren.dlnaserver.server.content.ObjectFinder;

import java.util.Iterator;
import java.util.logging.Logger;

import org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.teleal.cling.support.contentdirectory.ContentDirectoryErrorCode;
import org.teleal.cling.support.contentdirectory.ContentDirectoryException;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.SortCriterion;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class MediaContentDirectory extends AbstractContentDirectoryService {

    private static final Logger log = Logger.getLogger(MediaContentDirectory.class.getName());

    private final ObjectFinder objectFinder;

    public MediaContentDirectory(ObjectFinder objectFinder) {
        this.objectFinder = objectFinder;
    }

    @Override
    public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult, long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {

        try {

            DIDLContent didl = new DIDLContent();

            int count = 0;
            int totalMatches = 0;

            DIDLObject object = objectFinder.findObject(objectID);

            // An unknown id is not an error here: the reply is an empty DIDL document with 0
            // returned and 0 total.
            if (object == null) {
                return new BrowseResult(new DIDLParser().generate(didl), 0, 0);

            } else if (browseFlag.equals(BrowseFlag.METADATA)) {
                // A metadata browse reports one returned and one total match for either a
                // container or an item.
                if (object instanceof Container) {
                    Container c = (Container) object;
                    didl.addContainer(c);
                    count++;
                    totalMatches++;
                } else if (object instanceof Item) {
                    Item i = (Item) object;
                    didl.addItem(i);
                    count++;
                    totalMatches++;
                }

            } else if (browseFlag.equals(BrowseFlag.DIRECT_CHILDREN) && object instanceof Container) {
                Container parentContainer = (Container) object;

                // The first firstResult children are skipped; a maxResults of 0 means all.
                boolean stop = false;
                long skipped = 0;
                // The total counts all children, containers plus items, regardless of paging. The
                // skip counter carries over from containers into items, so paging treats both
                // lists as one sequence. Example: 2 containers and 3 items with firstResult 1 and
                // maxResults 2 skip the first container and add the second container and the first
                // item. The result is count 2 and totalMatches 5.
                totalMatches = parentContainer.getContainers().size() + totalMatches;
                Iterator<Container> itc = parentContainer.getContainers().iterator();
                count = 0;
                while (itc.hasNext() && !stop) {
                    Container childContainer = itc.next();
                    if (skipped < firstResult) {
                        skipped++;
                        continue;
                    }
                    didl.addContainer(childContainer);
                    count++;
                    stop = (maxResults > 0 && count >= maxResults);
                }

                totalMatches = parentContainer.getItems().size() + totalMatches;

                Iterator<Item> iti = parentContainer.getItems().iterator();
                while (iti.hasNext() && !stop) {
                    Item childItem = iti.next();
                    if (skipped < firstResult) {
                        skipped++;
                        continue;
                    }
                    didl.addItem(childItem);
                    count++;
                    stop = (maxResults > 0 && count >= maxResults);
                }
            }

            // A direct-children browse on an item reaches this point with an empty document and
            // both counts 0.
            return new BrowseResult(new DIDLParser().generate(didl), count, totalMatches);

        } catch (ContentDirectoryException ex) {
            ex.printStackTrace(System.err);
            throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, ex.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, ex.toString());
        }
    }

}
