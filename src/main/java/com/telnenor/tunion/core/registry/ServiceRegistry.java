/*
 * Contract for registering an instance under several types with attributes, finding the first or
 * all matches, and unregistering by handle.
 */
package com.telnenor.tunion.core.registry;

import java.util.Map;

public interface ServiceRegistry {

    ServiceHandle register(Class<?>[] serviceType, Object instance, Map<String, String> attributes);

    <T> T get(Class<T> serviceType, Map<String, String> requiredAttrs);

    <T> T[] getAll(Class<T> serviceType, Map<String, String> requiredAttrs);

    Object unregister(ServiceHandle registration);
}
