package app.fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a typeface shipped as a font or raw resource.
 */
public final class FontLoader {

    public static Typeface load(Context context, int resId) {
        return ResourcesCompat.getFont(context, resId);
    }
}
