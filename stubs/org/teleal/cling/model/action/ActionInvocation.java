// Stand-in for cling's org.teleal.cling.model.action.ActionInvocation (Cling is not served by any
// registry). Only a parameter type of the callbacks: the in-process calls carry no SOAP message.
package org.teleal.cling.model.action;

public class ActionInvocation {
}
