/*
 * A BaseAdapter backed by a list it owns, which callers replace, append to, trim or update in
 * place. getCount, getItem and getItemId read that list, and an item's id is its position. No
 * mutator notifies the view, so callers call notifyDataSetChanged afterwards.
 */
package com.belnevia.qac.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of beans that is never null. Subclasses supply getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> list = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        // Copies the items into the owned list instead of keeping the caller's list. A null
        // argument throws at addAll after the list has already been cleared.
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int position) {
        list.remove(position);
    }

    public void clearList() {
        list.clear();
    }

    public void addList(List<T> items) {
        list.addAll(items);
    }

    /**
     * Replaces the element equal to item, or appends item when there is none.
     */
    public void addOrUpdateItem(T item) {
        // Matching uses the item type's equals, so for TagBean a copy with a different selection
        // is appended instead of replacing the original.
        int index = list.indexOf(item);
        if (index >= 0) {
            list.set(index, item);
        } else {
            list.add(item);
        }
    }
}
