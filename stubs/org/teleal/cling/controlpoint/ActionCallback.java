// Stand-in for cling's org.teleal.cling.controlpoint.ActionCallback (Cling is not served by any
// registry): an action on a service, run by the control point; it reports back through its own
// callbacks.
package org.teleal.cling.controlpoint;

/**
 * Leaves run() abstract; cling's run() invokes the action.
 */
public abstract class ActionCallback implements Runnable {

    protected ControlPoint controlPoint;

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }
}
