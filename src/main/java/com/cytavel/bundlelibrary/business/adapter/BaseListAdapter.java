package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list: a row's holder is made once by {@link #onCreateHolder} and
 * kept on its view; {@link #onViewHolderUpdate} binds the item of each position.
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {
    protected final List<T> source;

    public BaseListAdapter(List<T> source) {
        this.source = source != null ? source : new ArrayList<T>();
    }

    public abstract VH onCreateHolder(int position, ViewGroup parent);

    public abstract void onViewHolderUpdate(VH holder, int position);

    /** Appends items; the caller notifies the list. */
    public void addSource(List<T> items) {
        if (items != null) {
            source.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public T getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateHolder(position, parent);
            holder.itemView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onViewHolderUpdate(holder, position);
        return holder.itemView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
