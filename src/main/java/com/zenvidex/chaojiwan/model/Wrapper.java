/*
 * Pairs an item with two flags. selected changes through setSelected and toggle. enable has no
 * setter, so it stays as the constructor left it.
 */
package com.zenvidex.chaojiwan.model;

/**
 * An item with a selected flag and an enabled flag, for selectable lists.
 */
public class Wrapper<T> {

    private boolean selected;
    /**
     * Defaults to true; only the three-argument constructor changes it.
     */
    private boolean enable = true;
    private T item;

    public Wrapper(boolean selected, T item) {
        this.selected = selected;
        this.item = item;
    }

    public Wrapper(boolean enable, boolean selected, T item) {
        this(selected, item);
        this.enable = enable;
    }

    public T getWrapper() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Flips selected regardless of the enable flag.
     */
    public void toggle() {
        selected = !selected;
    }
}
