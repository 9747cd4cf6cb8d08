// Stand-in for cling's org.teleal.cling.support.model.container.Container (Cling is not served by
// any registry): a DIDL-Lite container with its child containers and items, as plain data.
package org.teleal.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

public class Container extends DIDLObject {

    public static final Class CLASS = new Class("object.container");

    private Integer childCount;
    private boolean searchable;
    private final List<Container> containers = new ArrayList<Container>();
    private final List<Item> items = new ArrayList<Item>();

    public Container() {
        setClazz(CLASS);
    }

    public Integer getChildCount() {
        return childCount;
    }

    public Container setChildCount(Integer childCount) {
        this.childCount = childCount;
        return this;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public Container setSearchable(boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    public List<Container> getContainers() {
        return containers;
    }

    public Container addContainer(Container container) {
        containers.add(container);
        return this;
    }

    public List<Item> getItems() {
        return items;
    }

    public Container addItem(Item item) {
        items.add(item);
        return this;
    }
}
