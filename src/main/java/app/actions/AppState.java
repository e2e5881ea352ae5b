/*
 * Static holder for one shared map and one pending string value.
 */
package app.actions;

import java.util.HashMap;

public abstract class AppState {
    public static final HashMap values = new HashMap<>(22);
    public static String pendingValue;
}
