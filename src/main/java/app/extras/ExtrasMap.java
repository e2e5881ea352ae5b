/*
 * Builds an extras map prefilled with a copy of EmptyExtras.INSTANCE's entries, after
 * null-checking that instance.
 */
package app.extras;

import reflect.NullChecks;

public final class ExtrasMap extends BaseExtras {
    public ExtrasMap() {
        super();
        BaseExtras initialExtras = EmptyExtras.INSTANCE;
        NullChecks.checkParameterNotNull(initialExtras, "initialExtras");
        map.putAll(initialExtras.map);
    }
}
