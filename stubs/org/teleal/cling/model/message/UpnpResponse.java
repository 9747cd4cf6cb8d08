// Stand-in for cling's org.teleal.cling.model.message.UpnpResponse (Cling is not served by any
// registry). Only a parameter type of the callbacks: the in-process calls carry no HTTP response.
package org.teleal.cling.model.message;

public class UpnpResponse {
}
