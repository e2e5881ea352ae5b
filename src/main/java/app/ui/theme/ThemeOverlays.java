package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Utility class to wrap the original {@link Context} with a theme overlay taken from
 * the view's attributes, if needed.
 */
public abstract class ThemeOverlays {
    /**
     * Read by position: index 0 is android:theme and index 1 is the fallback attribute.
     */
    public static final int[] themeOverlayAttrs = {android.R.attr.theme, androidx.appcompat.R.attr.theme};

    public static final int[] wrapperAttrs = new int[]{com.google.android.material.R.attr.materialThemeOverlay};

    public static Context wrapWithThemeOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Get the theme overlay resource id from the view's attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, wrapperAttrs, defStyleAttr, defStyleRes);
        int themeOverlayResId = a.getResourceId(0, 0);
        a.recycle();

        // No wrapping when there is no overlay, or when the context is already a ContextThemeWrapper
        // of this overlay. This keeps nested views from stacking identical wrappers.
        final boolean shouldWrap =
                themeOverlayResId != 0
                        && !(context instanceof androidx.appcompat.view.ContextThemeWrapper && ((androidx.appcompat.view.ContextThemeWrapper) context).getThemeResId() == themeOverlayResId);

        // Without a theme overlay, or if the context already uses it, return the original Context.
        if (!shouldWrap) {
            return context;
        }

        Context wrappedContext = new androidx.appcompat.view.ContextThemeWrapper(context, themeOverlayResId);

        // Re-apply the theme set on the view itself (or the fallback attribute) on top of the overlay.
        a = context.obtainStyledAttributes(attrs, themeOverlayAttrs);
        int themeResId = a.getResourceId(0, 0);
        int themeOverlayResIdInThemeOverlay = a.getResourceId(1, 0);
        a.recycle();

        // android:theme wins over the fallback. A result of 0 means neither is set.
        themeResId =
                themeResId != 0
                        ? themeResId
                        : themeOverlayResIdInThemeOverlay != 0 ? themeOverlayResIdInThemeOverlay : 0;

        if (themeResId != 0) {
            // Forced so these values override the overlay's.
            wrappedContext.getTheme().applyStyle(themeResId, true);
        }

        return wrappedContext;
    }
}
