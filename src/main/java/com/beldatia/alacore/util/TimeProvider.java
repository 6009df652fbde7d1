/*
 * Puts the current wall-clock time behind nowMillis, with a singleton default that reads
 * System.currentTimeMillis.
 */
package com.beldatia.alacore.util;

public interface TimeProvider {

    class DefaultTimeProvider implements TimeProvider {
        public static final DefaultTimeProvider INSTANCE = new DefaultTimeProvider();

        private DefaultTimeProvider() { }

        @Override
        public long nowMillis() {
            return System.currentTimeMillis();
        }
    }

    long nowMillis();
}
