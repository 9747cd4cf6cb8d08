// Stand-in for cling's org.teleal.cling.support.connectionmanager.ConnectionManagerService (Cling is
// not served by any registry). Only its service type is used: nothing calls its actions here.
package org.teleal.cling.support.connectionmanager;

import org.teleal.cling.binding.annotations.UpnpService;
import org.teleal.cling.binding.annotations.UpnpServiceType;

@UpnpService(serviceType = @UpnpServiceType(value = "ConnectionManager", version = 1))
public class ConnectionManagerService {

    public ConnectionManagerService() {
    }
}
