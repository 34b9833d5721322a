/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * The host registers extensions; as(type).node(node).create() gives one object of that type
 * whose calls reach every registered extension implementing it (void calls; others return the
 * first answer). The app's extensions are listed, one class a line, in mriver/extensions.txt on the
 * class path, and are made and registered on first use.
 */
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeAware;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionPoint<T> {
    private static final List<Extension> EXTENSIONS = new CopyOnWriteArrayList<>();
    private static boolean sLoaded;

    private final Class<T> type;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static synchronized List<Extension> extensions() {
        if (!sLoaded) {
            sLoaded = true;
            InputStream in = ExtensionPoint.class.getClassLoader().getResourceAsStream("mriver/extensions.txt");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) {
                            continue;
                        }
                        try {
                            register((Extension) Class.forName(line).getDeclaredConstructor().newInstance());
                        } catch (ReflectiveOperationException | ClassCastException e) {
                            android.util.Log.w("ExtensionPoint", "extension not loaded: " + line, e);
                        }
                    }
                } catch (java.io.IOException e) {
                    android.util.Log.w("ExtensionPoint", e);
                }
            }
        }
        return EXTENSIONS;
    }

    public static void register(Extension extension) {
        EXTENSIONS.add(extension);
        extension.onInitialized();
    }

    public static void unregister(Extension extension) {
        if (EXTENSIONS.remove(extension)) {
            extension.onFinalized();
        }
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    private Node node;

    /** The node the call is for: extensions that are NodeAware of its type are told of it first. */
    public ExtensionPoint<T> node(Node node) {
        this.node = node;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T create() {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Object result = null;
            for (Extension extension : extensions()) {
                if (type.isInstance(extension)) {
                    bindNode(extension);
                    Object answer = method.invoke(extension, args);
                    if (result == null) {
                        result = answer;
                    }
                }
            }
            if (result == null && method.getReturnType() == boolean.class) {
                return false;
            }
            return result;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindNode(Extension extension) {
        if (node != null && extension instanceof NodeAware && ((NodeAware) extension).getNodeType().isInstance(node)) {
            ((NodeAware) extension).setNode(new java.lang.ref.WeakReference(node));
        }
    }
}
