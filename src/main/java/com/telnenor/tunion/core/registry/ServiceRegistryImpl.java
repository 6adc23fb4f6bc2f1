/*
 * In-memory registry that files each instance under every type it was given and finds it by exact
 * type, optionally filtered by attributes. register and unregister keep two maps in step under the
 * write lock: servicesByType lists entries per type in registration order, and registrations maps
 * each handle to its entry. get and getAll read the lists under the read lock, so lookups can
 * overlap each other but not a register or unregister. Each handle shares its entry's attribute
 * map, so updateAttributes changes what later lookups match.
 */
package com.telnenor.tunion.core.registry;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ServiceRegistryImpl implements ServiceRegistry {
    @SuppressWarnings(value = "unchecked")
    private Map<Class<?>, List<ServiceEntry>> servicesByType = new HashMap<Class<?>, List<ServiceEntry>>();
    /**
     * Keys are Registration handles whose equality rests on a random token, so each register call
     * adds a distinct key even for the same instance.
     */
    private Map<ServiceHandle, ServiceEntry> registrations = new HashMap<ServiceHandle, ServiceEntry>();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public ServiceHandle register(Class<?>[] serviceTypes, Object instance, Map<String, String> attributes) {
        // A null or empty type array or a null instance is rejected before anything is locked or
        // stored; a null attribute map is allowed.
        if (serviceTypes == null || serviceTypes.length == 0 || instance == null) {
            throw new IllegalArgumentException("service types and instance must not be null");
        }

        ServiceEntry entry = new ServiceEntry();
        entry.instance = instance;
        entry.serviceTypes = serviceTypes;
        // 保证线程安全
        entry.attributes = Collections.synchronizedMap(new HashMap<String, String>());
        if (attributes != null) {
            for (Entry<String, String> e : attributes.entrySet()) {
                // copy
                if (e.getKey() != null && e.getValue() != null) {
                    entry.attributes.put(e.getKey(), e.getValue());
                }
            }

        }
        // lock 写锁
        lock.writeLock().lock();
        try {
            for (Class<?> serviceType : serviceTypes) {
                List<ServiceEntry> serviceEntries = servicesByType.get(serviceType);
                if (serviceEntries == null) {
                    serviceEntries = new ArrayList<ServiceEntry>(2);
                    servicesByType.put(serviceType, serviceEntries);
                }
                serviceEntries.add(entry);
            }
            // The handle receives the entry's own attribute map object, which is how
            // updateAttributes reaches later lookups.
            Registration registration = new Registration(this, entry.attributes);
            registrations.put(registration, entry);
            return registration;
        } finally {
            // 写锁
            lock.writeLock().unlock();
        }
    }

    @SuppressWarnings(value = "unchecked")
    @Override
    public <T> T get(Class<T> serviceType, Map<String, String> requiredAttrs) {
        // 加读锁
        lock.readLock().lock();
        try {
            List<ServiceEntry> services = servicesByType.get(serviceType);
            if (services == null || services.size() == 0) {
                return null;
            }

            // 没有指定 attributes 时，直接返回第一个
            if (requiredAttrs == null || requiredAttrs.size() == 0) {
                // The earliest registration still present wins, because register appends to the
                // end of each list.
                ServiceEntry entry = services.get(0);
                // Class.cast throws ClassCastException if the stored instance is not of the
                // requested type, since register never checks instances against their types.
                return serviceType.cast(entry.instance);
            }

            // return the first matched entry.
            for (ServiceEntry entry : services) {
                if (isPropertiesMatching(requiredAttrs, entry.attributes)) {
                    return serviceType.cast(entry.instance);
                }
            }
            return null;
        } finally {
            // 释放读锁
            lock.readLock().unlock();
        }
    }

    @SuppressWarnings(value = "unchecked")
    @Override
    public <T> T[] getAll(Class<T> serviceType, Map<String, String> requiredAttrs) {
        // 加读锁
        lock.readLock().lock();
        try {
            // 以 serviceType 做为key，把List取出来
            List<ServiceEntry> services = servicesByType.get(serviceType);
            if (services == null || services.size() == 0) {
                // Unlike get, no entries for the type yields an empty array of that component type
                // rather than null.
                return (T[]) Array.newInstance(serviceType, 0);
            }

            if (requiredAttrs == null || requiredAttrs.size() == 0) {
                // create new array. Note java disallow use of new Array() due to type erasure.
                @SuppressWarnings(value = "unchecked")
                T[] instances = (T[])Array.newInstance(serviceType, services.size());
                for (int i = 0, n = services.size(); i < n; i++) {
                    ServiceEntry entry = services.get(i);
                    instances[i] = serviceType.cast(entry.instance);
                }

                return instances;
            }
            List<T> result = new ArrayList<T>(services.size());
            for (ServiceEntry entry : services) {
                if (isPropertiesMatching(requiredAttrs, entry.attributes)) {
                    result.add(serviceType.cast(entry.instance));
                }
            }

            // Sized to the match count exactly, so toArray fills this array in place and returns
            // it, even at length zero.
            T[] typed = (T[]) java.lang.reflect.Array.newInstance(serviceType, result.size());
            return result.toArray(typed);
        } finally {
            // 释放读锁
            lock.readLock().unlock();
        }
    }

    @Override
    public Object unregister(ServiceHandle handle) {
        if (handle == null) {
            return null;
        }

        lock.writeLock().lock();
        try {
            // Removing the handle first means a second unregister with it finds nothing and
            // returns null.
            ServiceEntry oldEntry = registrations.remove(handle);
            if (oldEntry != null) {
                if (oldEntry.serviceTypes != null) {
                    for (Class<?> serviceType : oldEntry.serviceTypes) {
                        // clean up service map.
                        List<ServiceEntry> serviceEntries = servicesByType.get(serviceType);
                        for (Iterator<ServiceEntry> itr = serviceEntries.iterator(); itr.hasNext();) {
                            // Compared by identity and stopped at the first hit, so only this
                            // entry leaves the list even if another entry holds the same instance.
                            if (itr.next() == oldEntry) {
                                itr.remove();
                                break;
                            }
                        }

                        // 把这个空的 List 移除
                        if (serviceEntries.size() == 0) {
                            servicesByType.remove(serviceType);
                        }
                    }
                }
                return oldEntry.instance;
            }
            return null;
        } finally {
            // 释放写锁
            lock.writeLock().unlock();
        }
    }

    /**
     * Every required key must be present with an equal value; extra attributes on the entry are
     * ignored. For example, required {k=a} matches {k=a, m=b} but not {k=b} or {m=b}.
     */
    private boolean isPropertiesMatching(Map<String, String> requiredAttrs, Map<String, String> attributes) {
        if (requiredAttrs == null || requiredAttrs.size() == 0) {
            return true;
        }

        if (attributes == null) {
            return false;
        }

        boolean matched = true;
        for (Entry<String, String> entry : requiredAttrs.entrySet()) {
            String value = attributes.get(entry.getKey());
            if (value == null || !value.equals(entry.getValue())) {
                matched = false;
                break;
            }
        }

        return matched;
    }

    static class Registration implements ServiceHandle {
        /**
         * The token alone decides equals and hashCode, so a handle equals only itself.
         */
        private final String token = UUID.randomUUID().toString();

        private ServiceRegistry registry;
        private Map<String, String> attributes;

        public Registration(ServiceRegistry registry, Map<String, String> attributes) {
            this.registry = registry;
            this.attributes = attributes;
        }

        @Override
        public void updateAttributes(Map<String, String> attrs) {
            if (attrs != null) {
                for (Entry<String, String> entry : attrs.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        attributes.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        @Override
        public void unregister() {
            // Delegates to the owning registry, so a repeated call finds no entry and changes
            // nothing.
            registry.unregister(this);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((token == null) ? 0 : token.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Registration other = (Registration) obj;

            return token.equals(other.token);

        }

    }

    /**
     * Links an instance to the types it was filed under, which unregister walks to clean every
     * list, and to its attribute map.
     */
    static class ServiceEntry {
        public Class<?>[] serviceTypes;
        public Object instance;
        public Map<String, String> attributes;
    }
}
