package app.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvatra.bazicalc.FastSaveCards;
import com.fenvatra.bazicalc.R;

import java.util.ArrayList;

/**
 * getItemCount counts the rows, onCreateViewHolder makes a row holder, onBindViewHolder fills it.
 */
public final class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
    public ArrayList cards;
    public FastSaveCards activity;

    @Override
    public final int getItemCount() {
        return cards.size();
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Создание нового представления
        View v = LayoutInflater.from(parent.getContext()).inflate(2131492992, parent, false);
        CardViewHolder h = new CardViewHolder(v);
        h.leftIcon = v.findViewById(R.id.left_icon);
        h.rightIcon = v.findViewById(R.id.right_icon);
        h.nameView = v.findViewById(R.id.card_name);
        h.detailView = v.findViewById(R.id.card_details);
        h.countView = v.findViewById(R.id.card_count);
        h.clickArea = v.findViewById(R.id.click_area);
        return h;
    }

    // Заменить содержимое представления
    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position) {
        // - получаем элемент из набора данных по этой позиции и
        // заменяем содержимое представления с помощью этих данных
        // The position is re-read from the holder's RecyclerView instead of the argument. A
        // detached holder yields NO_POSITION (-1), which cards.get rejects.
        int position_ = holder.getAdapterPosition();
        CardItem item = (CardItem) cards.get(position_);
        holder.leftIcon.setImageDrawable(item.leftIcon);
        holder.rightIcon.setImageDrawable(item.rightIcon);
        // The array order matters: caption goes to nameView, name to detailView and details to
        // countView.
        String[] texts = new String[]{item.caption, item.name, item.details};
        holder.nameView.setText(texts[0]);
        holder.detailView.setText(texts[1]);
        holder.countView.setText(texts[2]);

        // Слушатели нажатий
        holder.leftIcon.setOnClickListener(new ActionClickListener(this, item, position_, 0));
        holder.rightIcon.setOnClickListener(new ActionClickListener(this, item, position_, 1));
        holder.clickArea.setOnClickListener(new ActionClickListener(this, item, position_, 2));
    }
}
