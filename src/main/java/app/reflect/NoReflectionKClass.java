/*
 * Reports v_2 as its Java class, and derives its hash and text from v_2.class, with a note that
 * Kotlin reflection is not available.
 */
package app.reflect;

import androidx.activity.v_2;

public final class NoReflectionKClass implements CalendarTables {
    @Override // reflect.CalendarTables
    public final Class getJavaClass() {
        return v_2.class;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NoReflectionKClass) {
            // Comparing v_2.class with itself is always true, so any two instances of this class
            // are equal.
            return v_2.class.equals(v_2.class);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return v_2.class.hashCode();
    }

    @Override
    public final String toString() {
        return v_2.class.toString() + " (Kotlin reflection is not available)";
    }
}
