/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * A page or app of the container; each node keeps its own data objects by type.
 */
package com.alibaba.ariver.kernel.api.node;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public interface Node {
    default long getNodeId() {
        return Data.of(this).id;
    }

    default <T> T getData(Class<T> clazz) {
        return getData(clazz, false);
    }

    /** The node's object of that type; with create, a new one (no-argument constructor) when it has none. */
    @SuppressWarnings("unchecked")
    default <T> T getData(Class<T> clazz, boolean create) {
        Data data = Data.of(this);
        synchronized (data) {
            Object value = data.values.get(clazz);
            if (value == null && create) {
                try {
                    value = clazz.getDeclaredConstructor().newInstance();
                    data.values.put(clazz, value);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
            return (T) value;
        }
    }

    default <T> void setData(Class<T> clazz, T value) {
        Data data = Data.of(this);
        synchronized (data) {
            data.values.put(clazz, value);
        }
    }

    final class Data {
        private static final AtomicLong IDS = new AtomicLong();
        private static final Map<Node, Data> ALL = new WeakHashMap<>();
        final long id = IDS.incrementAndGet();
        final Map<Class<?>, Object> values = new HashMap<>();

        static synchronized Data of(Node node) {
            Data data = ALL.get(node);
            if (data == null) {
                data = new Data();
                ALL.put(node, data);
            }
            return data;
        }
    }
}
