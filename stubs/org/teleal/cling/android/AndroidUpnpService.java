// Stand-in for cling's org.teleal.cling.android.AndroidUpnpService (Cling is not served by any
// registry): what a client gets when it binds AndroidUpnpServiceImpl.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

/**
 * Lacks cling's get() and getConfiguration().
 */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
