package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class ResourceUtil {

    public static Drawable drawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
