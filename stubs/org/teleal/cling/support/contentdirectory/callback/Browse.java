// Stand-in for cling's org.teleal.cling.support.contentdirectory.callback.Browse (Cling is not
// served by any registry): the ContentDirectory Browse action. Run by the stand-in control point,
// it calls the local device's ContentDirectory implementation directly (no SOAP), then reads the
// DIDL-Lite XML it answers back into objects with DIDLParser, as a remote client would.
package org.teleal.cling.support.contentdirectory.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;

public abstract class Browse extends ActionCallback {

    public enum Status {
        LOADING,
        OK
    }

    private final Service service;
    private final String objectID;
    private final BrowseFlag flag;
    private final long firstResult;
    private final long maxResults;

    public Browse(Service service, String objectID, BrowseFlag flag) {
        this.service = service;
        this.objectID = objectID;
        this.flag = flag;
        this.firstResult = 0;
        this.maxResults = 999;
    }

    @Override
    public void run() {
        updateStatus(Status.LOADING);
        DIDLContent didl;
        try {
            // Only a LocalService whose implementation is an AbstractContentDirectoryService works
            // here, and received and failure get null invocations; cling's Browse sends the action
            // through the control point and passes the real invocation.
            Object implementation = ((LocalService<?>) service).getManager().getImplementation();
            BrowseResult result = ((AbstractContentDirectoryService) implementation)
                    .browse(objectID, flag, "*", firstResult, maxResults, null);
            didl = new DIDLParser().parse(result.getResult());
        } catch (Exception e) {
            failure(null, null, e.toString());
            return;
        }
        received(null, didl);
        updateStatus(Status.OK);
    }

    public abstract void received(ActionInvocation actionInvocation, DIDLContent didl);

    public abstract void updateStatus(Status status);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
