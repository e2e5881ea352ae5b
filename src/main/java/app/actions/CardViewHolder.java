package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import f0.a0_2;

/**
 * The view fields stay null until CardAdapter.e fills them after construction.
 */
public final class CardViewHolder extends a0_2 {
    public TextView detailView;
    public TextView countView;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView nameView;
    public RelativeLayout clickArea;

    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
