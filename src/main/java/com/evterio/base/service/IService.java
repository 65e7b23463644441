package com.evterio.base.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of the app's services, filled by the Application.
 */
public class IService {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
