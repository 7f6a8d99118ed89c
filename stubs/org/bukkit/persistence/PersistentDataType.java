// Stand-in for the Bukkit API (see README).
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    /**
     * Only three of Bukkit's constants exist here; BYTE, LONG, BOOLEAN and the others are absent.
     */
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<Double, Double> DOUBLE = new PrimitivePersistentDataType<>(Double.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    Class<T> getPrimitiveType();

    Class<Z> getComplexType();

    T toPrimitive(Z complex, PersistentDataAdapterContext context);

    Z fromPrimitive(T primitive, PersistentDataAdapterContext context);

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> type;

        PrimitivePersistentDataType(Class<P> type) { this.type = type; }

        public Class<P> getPrimitiveType() { return type; }
        public Class<P> getComplexType() { return type; }
        public P toPrimitive(P complex, PersistentDataAdapterContext context) { return complex; }
        public P fromPrimitive(P primitive, PersistentDataAdapterContext context) { return primitive; }
    }
}
