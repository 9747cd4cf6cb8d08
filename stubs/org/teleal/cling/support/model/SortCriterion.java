// Stand-in for cling's org.teleal.cling.support.model.SortCriterion (Cling is not served by any
// registry). Only used as a parameter type; nothing sorts.
package org.teleal.cling.support.model;

/**
 * Empty here, unlike cling's, which holds a property name and a direction.
 */
public class SortCriterion {
}
