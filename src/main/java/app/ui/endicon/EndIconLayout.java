/*
 * A horizontal row at the start of a TextInputLayout that holds an icon button and a prefix text
 * view, both set up from styled attributes given to the constructor. The row is shown only while
 * the icon is visible or a non-empty prefix is present and not suppressed. When the icon's
 * visibility changes, padding and visibility are recomputed, and each measure pass copies the edit
 * text's padding onto the prefix again.
 */
package app.ui.endicon;

import k.b0_2;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fenvatra.bazicalc.R;

public final class EndIconLayout extends LinearLayout {
    public final CheckableImageButton endIconView;
    public CharSequence prefixText;
    public final b0_2 prefixTextView;
    public final TextInputLayout textInputLayout;
    public View.OnLongClickListener endIconLongClickListener;

    public ColorStateList endIconTintList;
    public PorterDuff.Mode endIconTintMode;
    /**
     * Last minimum size applied; it starts at 0, so a configured size of 0 leaves the button's
     * minimum size untouched.
     */
    public int endIconMinSize;
    public ImageView.ScaleType endIconScaleType;
    /**
     * When true, updateVisibility hides the prefix even if there is prefix text.
     */
    public boolean endIconSuppressed;

    public EndIconLayout(TextInputLayout textInputLayout, M.m_2 attributeHolder) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // Starts hidden; updateVisibility at the end of the constructor decides the final state.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        // Inflated without attaching, so that addView at the end fixes the child order: icon
        // first, then prefix.
        endIconView = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(2131492918, this, false);
        prefixTextView = new b0_2(getContext(), null);


        if (android.support.v4.media.session.a_2.X(getContext())) {
            MarginLayoutParams endIconLayoutParams = (MarginLayoutParams) endIconView.getLayoutParams();
            endIconLayoutParams.setMarginEnd(0);
        }

        // endIconLongClickListener is still null at this point, so both r0 calls below receive
        // null.
        View.OnLongClickListener onLongClickListener = endIconLongClickListener;
        endIconView.setOnClickListener(null);
        android.support.v4.media.session.a_2.r0(endIconView, onLongClickListener);

        endIconLongClickListener = null;
        endIconView.setOnLongClickListener(null);
        android.support.v4.media.session.a_2.r0(endIconView, null);

        // The numeric indices below are positions in this TypedArray.
        TypedArray typedArray = (TypedArray) attributeHolder.b;
        if (typedArray.hasValue(69)) {
            endIconTintList = android.support.v4.media.session.a_2.D(getContext(), attributeHolder, 69);
        }
        if (typedArray.hasValue(70)) {
            endIconTintMode = F0.m_2.g(typedArray.getInt(70, -1), null);
        }
        // Content description and checkable state are read only when a drawable attribute exists;
        // a non-null drawable also makes the icon visible.
        if (typedArray.hasValue(66)) {
            setEndIconDrawable(attributeHolder.h(66));
            if (typedArray.hasValue(65)) {
                CharSequence contentDescription = typedArray.getText(65);
                if (endIconView.getContentDescription() != contentDescription) {
                    endIconView.setContentDescription(contentDescription);
                }
            }
            boolean isCheckable = typedArray.getBoolean(64, true);
            endIconView.setCheckable(isCheckable);

        }
        // Index 67 falls back to a dimension resource; a negative size throws instead of being
        // applied.
        int endIconSize = typedArray.getDimensionPixelSize(67, getResources().getDimensionPixelSize(2131100374));
        if (endIconSize >= 0) {
            if (endIconSize != endIconMinSize) {
                endIconMinSize = endIconSize;
                endIconView.setMinimumWidth(endIconSize);
                endIconView.setMinimumHeight(endIconSize);
            }
        } else {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (typedArray.hasValue(68)) {
            endIconScaleType = android.support.v4.media.session.a_2.m(typedArray.getInt(68, -1));
            endIconView.setScaleType(endIconScaleType);
        }
        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        prefixTextView.setAccessibilityLiveRegion(1);
        prefixTextView.setTextAppearance(typedArray.getResourceId(60, 0));
        if (typedArray.hasValue(61)) {
            prefixTextView.setTextColor(attributeHolder.g(61));
        }
        CharSequence prefixText = typedArray.getText(59);
        // Empty or missing text is stored as null, which keeps the prefix hidden in
        // updateVisibility.
        this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
        prefixTextView.setText(prefixText);
        updateVisibility();
        addView(endIconView);
        addView(prefixTextView);
    }

    /**
     * Width the row takes up: its own start padding plus the prefix's start padding, plus the
     * icon's measured width and end margin when the icon is visible; for example 8 + 0 + (48 + 0)
     * = 56. It needs a measure pass first.
     */
    public final int getOffsetWidth() {
        int endIconWidth = 0;
        {
            if (endIconView.getVisibility() == View.VISIBLE) {
                MarginLayoutParams endIconLayoutParams = (MarginLayoutParams) endIconView.getLayoutParams();
                endIconWidth = endIconView.getMeasuredWidth() + endIconLayoutParams.getMarginEnd();
            }
        }
        return getPaddingStart() +
                prefixTextView.getPaddingStart() +
                endIconWidth;
    }


    /**
     * A non-null drawable tints and shows the icon; null hides it and removes its click and
     * long-click listeners and its content description.
     */
    public final void setEndIconDrawable(Drawable endIconDrawable) {
        CheckableImageButton endIconView = this.endIconView;
        endIconView.setImageDrawable(endIconDrawable);
        if (endIconDrawable != null) {
            android.support.v4.media.session.a_2.d(textInputLayout, endIconView, this.endIconTintList, endIconTintMode);
            setEndIconVisible(true);
            android.support.v4.media.session.a_2.i0(textInputLayout, endIconView, endIconTintList);
        } else {
            setEndIconVisible(false);
            View.OnLongClickListener onLongClickListener = endIconLongClickListener;
            endIconView.setOnClickListener(null);
            android.support.v4.media.session.a_2.r0(endIconView, onLongClickListener);
            endIconLongClickListener = null;
            endIconView.setOnLongClickListener(null);
            android.support.v4.media.session.a_2.r0(endIconView, null);
            if (endIconView.getContentDescription() != null) {
                endIconView.setContentDescription(null);
            }
        }
    }



    public final void setEndIconVisible(boolean visible) {
        CheckableImageButton endIconView = this.endIconView;
        // Nothing happens when the icon is already in the requested state, so padding and
        // visibility are recomputed only on a real change; an INVISIBLE icon counts as not
        // visible.
        if ((endIconView.getVisibility() == View.VISIBLE) != visible) {
            endIconView.setVisibility(visible ? View.VISIBLE : GONE);
            updateEditTextPadding();
            updateVisibility();
        }
    }

    /**
     * Returns early while the layout has no edit text. The prefix gets a start padding of 0 while
     * the icon shows and otherwise the edit text's start padding; its top and bottom follow the
     * edit text's compound padding, so the prefix lines up with the typed text.
     */
    public final void updateEditTextPadding() {
        int paddingStart = 0;
        final EditText editText = textInputLayout.d;
        if (editText == null) {
            return;
        }
        if (this.endIconView.getVisibility() == View.VISIBLE) {
            paddingStart = 0;
        } else {
            paddingStart = editText.getPaddingStart();
        }
        prefixTextView.setPaddingRelative(
                paddingStart,
                editText.getCompoundPaddingTop(),
                getContext()
                        .getResources()
                        .getDimensionPixelSize(2131100244),
                editText.getCompoundPaddingBottom());

    }

    public final void updateVisibility() {
        // Example: icon gone and prefix "$" not suppressed leaves both the row and the prefix
        // VISIBLE; with no prefix as well, both are GONE.
        int visibility = prefixText != null && !endIconSuppressed ? View.VISIBLE : GONE;
        setVisibility(endIconView.getVisibility() == View.VISIBLE || visibility == View.VISIBLE ? View.VISIBLE : GONE);
        prefixTextView.setVisibility(visibility);
        textInputLayout.q();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after every measure pass, so the prefix follows later changes to the edit text's
        // padding.
        updateEditTextPadding();
    }

}
