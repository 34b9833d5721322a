// Stand-in for the vlayout library (not served): joins several sub-adapters into one adapter,
// mapping positions and view types to the sub-adapter that owns them.
package com.alibaba.android.vlayout;

import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final List<Pair<AdapterDataObserver, Adapter>> adapters = new ArrayList<>();
    private final Map<Integer, Pair<Adapter, Integer>> viewTypes = new HashMap<>();
    private final Map<Adapter, Map<Integer, Integer>> globalTypes = new HashMap<>();

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        this(layoutManager, false);
    }

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
    }

    /** Relays a sub-adapter's changes to this adapter. */
    protected class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public void setAdapters(List<Adapter> list) {
        for (Pair<AdapterDataObserver, Adapter> pair : adapters) {
            pair.second.unregisterAdapterDataObserver(pair.first);
        }
        adapters.clear();
        addAdapters(list);
    }

    public void addAdapters(List<Adapter> list) {
        if (list == null) {
            return;
        }
        for (Adapter adapter : list) {
            AdapterDataObserver observer = new AdapterDataObserver();
            adapter.registerAdapterDataObserver(observer);
            adapters.add(Pair.create(observer, adapter));
        }
    }

    public void removeAdapters(List<Adapter> list) {
        if (list == null) {
            return;
        }
        for (int i = adapters.size() - 1; i >= 0; i--) {
            Pair<AdapterDataObserver, Adapter> pair = adapters.get(i);
            if (list.contains(pair.second)) {
                pair.second.unregisterAdapterDataObserver(pair.first);
                adapters.remove(i);
            }
        }
    }

    public int getAdaptersCount() {
        return adapters.size();
    }

    public Adapter findAdapterByIndex(int index) {
        return index >= 0 && index < adapters.size() ? adapters.get(index).second : null;
    }

    /** The pair of the sub-adapter holding the position, or null past the last item. */
    public Pair<AdapterDataObserver, Adapter> findAdapterByPosition(int position) {
        int start = 0;
        for (Pair<AdapterDataObserver, Adapter> pair : adapters) {
            int count = pair.second.getItemCount();
            if (position >= start && position < start + count) {
                return pair;
            }
            start += count;
        }
        return null;
    }

    private int offsetOf(Adapter adapter) {
        int start = 0;
        for (Pair<AdapterDataObserver, Adapter> pair : adapters) {
            if (pair.second == adapter) {
                return start;
            }
            start += pair.second.getItemCount();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Pair<AdapterDataObserver, Adapter> pair : adapters) {
            count += pair.second.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Pair<AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
        if (pair == null) {
            return -1;
        }
        Adapter adapter = pair.second;
        int local = adapter.getItemViewType(position - offsetOf(adapter));
        Map<Integer, Integer> types = globalTypes.get(adapter);
        if (types == null) {
            types = new HashMap<>();
            globalTypes.put(adapter, types);
        }
        Integer global = types.get(local);
        if (global == null) {
            global = viewTypes.size();
            types.put(local, global);
            viewTypes.put(global, Pair.create(adapter, local));
        }
        return global;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Pair<Adapter, Integer> owner = viewTypes.get(viewType);
        return owner.first.onCreateViewHolder(parent, owner.second);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Pair<AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
        if (pair != null) {
            pair.second.onBindViewHolder(holder, position - offsetOf(pair.second));
        }
    }

    @SuppressWarnings("unchecked")
    private Adapter ownerOf(RecyclerView.ViewHolder holder) {
        Pair<Adapter, Integer> owner = viewTypes.get(holder.getItemViewType());
        return owner == null ? null : owner.first;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        Adapter adapter = ownerOf(holder);
        if (adapter != null) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        Adapter adapter = ownerOf(holder);
        if (adapter != null) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        Adapter adapter = ownerOf(holder);
        if (adapter != null) {
            adapter.onViewRecycled(holder);
        }
    }
}
