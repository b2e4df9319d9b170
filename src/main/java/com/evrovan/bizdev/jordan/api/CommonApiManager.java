/*
 * Keeps one ApiProvider per class, created by reflection on the first request and reused
 * afterwards.
 */
package com.evrovan.bizdev.jordan.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接口管理类的缓存：每个类只创建一个实例（无参构造），可在任意线程调用
 */
public class CommonApiManager {

    private static final Map<Class<?>, ApiProvider<?>> providers = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends ApiProvider<?>> T getProvider(Class<T> clazz) {
        ApiProvider<?> provider = providers.get(clazz);
        // The first read takes no lock and serves cached providers; the class lock and the second
        // read keep two threads from both constructing one.
        if (provider == null) {
            synchronized (CommonApiManager.class) {
                provider = providers.get(clazz);
                if (provider == null) {
                    try {
                        provider = clazz.newInstance();
                    } catch (Exception e) {
                        // A failed construction is rethrown unchecked and nothing is cached, so a
                        // later call tries again.
                        throw new RuntimeException(e);
                    }
                    providers.put(clazz, provider);
                }
            }
        }
        return (T) provider;
    }
}
