/*
 * Stand-in for what the Retrofit build the app was written against (not served) adds to Retrofit:
 * service methods declared "@POST" with no path, whose gateway takes the action in the body.
 * Served Retrofit refuses them, so a Retrofit made by the gateway client serves such methods
 * through the handler it is given; every other method is parsed by Retrofit as usual.
 */
package retrofit2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class PathlessServiceMethods {
    public interface Handler {
        boolean handles(Method method);

        Object invoke(Method method, Object[] args);
    }

    private PathlessServiceMethods() {
    }

    public static Retrofit install(Retrofit retrofit, Handler handler) {
        try {
            Field cache = Retrofit.class.getDeclaredField("serviceMethodCache");
            cache.setAccessible(true);
            cache.set(retrofit, new Cache(handler));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Retrofit has no service method cache", e);
        }
        return retrofit;
    }

    private static final class Cache extends ConcurrentHashMap<Method, ServiceMethod<?>> {
        private final Handler handler;

        Cache(Handler handler) {
            this.handler = handler;
        }

        @Override
        public ServiceMethod<?> get(Object key) {
            ServiceMethod<?> method = super.get(key);
            if (method == null && key instanceof Method && handler.handles((Method) key)) {
                final Method target = (Method) key;
                method = new ServiceMethod<Object>() {
                    @Override
                    Object invoke(Object[] args) {
                        return handler.invoke(target, args);
                    }
                };
                ServiceMethod<?> previous = putIfAbsent(target, method);
                if (previous != null) {
                    method = previous;
                }
            }
            return method;
        }
    }
}
