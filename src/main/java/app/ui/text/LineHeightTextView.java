/*
 * A text view that, whenever a text appearance is applied and the theme flag allows it (true by
 * default), also sets the line height given by that appearance. It tries the platform lineHeight
 * attribute first and the material one second, and resolves theme references on the way.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public final class LineHeightTextView extends AppCompatTextView {

    /**
     * Returns the first non-negative pixel size found among attrs, in order, and stops there; an
     * entry that refers to a theme attribute is looked up in the theme. It returns -1 when none
     * resolves, for example when both are unset.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... attrs) {
        int dimensionPixelSize = -1;
        for (int i = 0; i < attrs.length && dimensionPixelSize < 0; i++) {
            int index = attrs[i];
            TypedValue resolvedValue = new TypedValue();
            if (typedArray.getValue(index, resolvedValue) && resolvedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray resolvedArray = context.getTheme().obtainStyledAttributes(new int[]{resolvedValue.data});
                dimensionPixelSize = resolvedArray.getDimensionPixelSize(0, -1);
                resolvedArray.recycle();
            } else {
                dimensionPixelSize = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        return dimensionPixelSize;
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);

        if (com.google.android.material.resources.MaterialAttributes.resolveBoolean(context, com.google.android.material.R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray textAppearanceTypeArray = context.getTheme().obtainStyledAttributes(
                    resid, com.google.android.material.R.styleable.MaterialTextAppearance);
            int heightInPixels = resolveDimensionPixelSize(
                    getContext(), textAppearanceTypeArray, new int[]{com.google.android.material.R.styleable.MaterialTextAppearance_android_lineHeight, com.google.android.material.R.styleable.MaterialTextAppearance_lineHeight});
            textAppearanceTypeArray.recycle();
            // -1 means the appearance gives no line height, so the current one is kept.
            if (heightInPixels >= 0) {
                setLineHeight(heightInPixels);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
