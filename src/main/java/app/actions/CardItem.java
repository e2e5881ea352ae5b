/*
 * Holds one row of the card list in final fields set once by the constructor, so a changed row has
 * to be built anew rather than edited.
 */
package app.actions;

import android.graphics.drawable.Drawable;

/**
 * One row of the card list: a group (caption "", name = group name) or a card (caption = person,
 * name = date text, details = town).
 */
public final class CardItem {

    public final Drawable leftIcon;
    public final Drawable rightIcon;
    public final String caption;
    public final String name;
    public final String details;
    /**
     * Boxed, so it can be null; unboxing a null here, as in a condition, throws
     * NullPointerException.
     */
    public final Boolean isGroup;

    public CardItem(Drawable leftIcon, Drawable rightIcon, String caption, String name, String details, Boolean isGroup) {
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.caption = caption;
        this.name = name;
        this.details = details;
        this.isGroup = isGroup;
    }
}
