/*
 * Holds the views of one card row: two icons, three text views and the area that takes taps;
 * CardAdapter fills them and puts ActionClickListener instances on both icons and on that area.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view fields stay null until CardAdapter.onCreateViewHolder fills them after construction.
 */
public final class CardViewHolder extends RecyclerView.ViewHolder {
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
