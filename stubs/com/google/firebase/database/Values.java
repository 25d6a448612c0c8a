// Part of the stand-in for Firebase Realtime Database: turns written objects into tree nodes and nodes back into the types asked for.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A node is null (no data), a String, Boolean, Long or Double leaf, or a TreeMap of child nodes
 * in key order. Nodes are never changed once built, so a snapshot can keep one.
 */
final class Values {

    /** Keys that read as 32-bit integers come first, by number; then the other keys, as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private Values() {
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long l = Long.parseLong(key);
        return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? Integer.valueOf((int) l) : null;
    }

    /** The node for a written value: maps and beans (by their public fields) become child maps. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // Whole numbers read back as Long.
            if (d == Math.rint(d) && Math.abs(d) <= Long.MAX_VALUE) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue());
                if (child != null) {
                    children.put(String.valueOf(e.getKey()), child);
                }
            }
        } else {
            try {
                // Only public fields are read in this stub; Firebase's mapper also reads public
                // getters and honours @Exclude and @PropertyName. It also writes a List as a map
                // keyed by index and an enum as its name, while a List with no public fields
                // becomes null here and so deletes the path.
                for (Field f : value.getClass().getFields()) {
                    if (isProperty(f)) {
                        Object child = toNode(f.get(value));
                        if (child != null) {
                            children.put(f.getName(), child);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Failed to serialize " + value.getClass().getName() + ": " + e);
            }
        }
        return children.isEmpty() ? null : children;
    }

    /** What getValue() gives: leaves as stored (numbers as Long or Double), maps as HashMaps. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        // Maps always come back as HashMaps in this stub; Firebase's getValue() gives a List when
        // the keys look like array indexes.
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<String, Object> e : children(node).entrySet()) {
            plain.put(e.getKey(), toPlain(e.getValue()));
        }
        return plain;
    }

    /** The node read as the given type; a bean is filled through its public fields. */
    static Object convert(Object node, Class<?> type) {
        if (node == null) {
            return null;
        }
        if (type == String.class) {
            if (node instanceof String) {
                return node;
            }
        } else if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
        } else if (type == Integer.class || type == int.class) {
            if (node instanceof Number) {
                return ((Number) node).intValue();
            }
        } else if (type == Long.class || type == long.class) {
            if (node instanceof Number) {
                return ((Number) node).longValue();
            }
        } else if (type == Double.class || type == double.class) {
            if (node instanceof Number) {
                return ((Number) node).doubleValue();
            }
        } else if (type == Float.class || type == float.class) {
            if (node instanceof Number) {
                return ((Number) node).floatValue();
            }
        } else if (type == Object.class || (node instanceof Map && type.isAssignableFrom(HashMap.class))) {
            return toPlain(node);
        } else if (node instanceof Map) {
            return toBean(children(node), type);
        }
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName()
                + " to " + type.getName());
    }

    private static Object toBean(Map<String, Object> children, Class<?> type) {
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            // Only public fields are filled in this stub; Firebase also fills a bean through its
            // public setters.
            for (Field f : type.getFields()) {
                if (isProperty(f) && children.containsKey(f.getName())) {
                    // Keys the class has no field for are left out.
                    f.set(bean, convert(children.get(f.getName()), f.getType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " can't be built from the data: " + e);
        }
    }

    private static boolean isProperty(Field f) {
        int m = f.getModifiers();
        return !Modifier.isStatic(m) && !Modifier.isTransient(m) && !Modifier.isFinal(m);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
    }
}
