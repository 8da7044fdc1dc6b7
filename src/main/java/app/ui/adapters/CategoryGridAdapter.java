/*
 * Shows ring-tone categories as a grid of text cells and passes a tapped category to the
 * RingtoneClickListener given at construction. onCreateViewHolder inflates a cell and finds its
 * TextView once per view. onBindViewHolder then fills in the label and attaches a click handler
 * each time a row is shown. The adapter holds the caller's list by reference, so changes to that
 * list show up on the next rebind.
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

public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.CategoryGridViewHolder>{
    // initializing variables
    public RingtoneClickListener callback;
    public Context context;
    public ArrayList<RingtoneCategory> list;
    public int selectedPos = 0;

    public CategoryGridAdapter(Context context, ArrayList<RingtoneCategory> list, RingtoneClickListener callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null. The count follows the caller's ArrayList directly because the
        // constructor stores the reference, not a copy.
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryGridViewHolder holder, int position) {
        final RingtoneCategory model = list.get(position);

        // Every occurrence of "Ringtones" is removed, but the spaces around it stay. For example,
        // "Pop Ringtones" is shown as "Pop ".
        holder.textView.setText(model.getName().replace("Ringtones", ""));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the full rebind. Any change it makes to the shared list
                // is drawn by notifyDataSetChanged.
                callback.onItemClicked(model);
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public CategoryGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_category_grid, parent, false);
        return new CategoryGridViewHolder(view);
    }

    public class CategoryGridViewHolder extends RecyclerView.ViewHolder {

        // initializing components
        public TextView textView;

        // initializing view holder
        public CategoryGridViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.textView);

        }
    }
}
