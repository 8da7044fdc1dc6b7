/*
 * Shows categories as a list of labelled rows and highlights one of them. The row at selectedPos
 * gets the dark background and every other row gets the light one. A tap records that row's
 * position as selected, passes its category to the RingtoneClickListener, and then rebinds every
 * row so the highlight moves. selectedPos is static, so every instance of this adapter shares it
 * and it outlives any single adapter. getSelectedPos and setSelectedPos read and write that shared
 * value.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.mp3.app.R;

import app.ringtone.catalog.RingtoneCategory;
import app.ui.listeners.RingtoneClickListener;

import java.util.ArrayList;

public class CategoryTvAdapter extends RecyclerView.Adapter<CategoryTvAdapter.CategoryTvViewHolder> {
    // initializing variables
    public RingtoneClickListener callback;
    public Context context;
    public ArrayList<RingtoneCategory> list;
    /**
     * Because this is static, a new adapter starts on the previously tapped position. If the new
     * list is shorter, nothing is highlighted; for example, selectedPos 5 with three items matches
     * no row.
     */
    public static int selectedPos = 0;

    public CategoryTvAdapter(Context context, ArrayList<RingtoneCategory> list, RingtoneClickListener callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        // This assigns the static field through an instance, so the change applies to every
        // CategoryTvAdapter. No rebind is triggered here.
        this.selectedPos = selectedPos;
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryTvViewHolder holder, int position) {
        // The position is copied into a final local so the click handler captures the position
        // this row was bound at.
        final int pos = position;
        final RingtoneCategory model = list.get(position);

        // Both branches set a background. A recycled view would otherwise keep the highlight of
        // the row it last showed.
        if (position == selectedPos)
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_category_item_dark);
        else
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_category_item_light);

        holder.textView.setText(model.getName().replace("Ringtones", ""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = pos;
                callback.onItemClicked(model);
                // Rebinding every row is what clears the old dark background and draws the new
                // one.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public CategoryTvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_category_tv, parent, false);
        return new CategoryTvViewHolder(view);
    }

    public class CategoryTvViewHolder extends RecyclerView.ViewHolder {
        // initializing components
        public TextView textView;

        // initializing view holder
        public CategoryTvViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.textView);
        }
    }
}
