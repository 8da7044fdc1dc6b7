/*
 * Draws a row of tabs, each showing a MenuEntry's icon and name, and puts the tab at selectedPos
 * on the selected background. A tap stores its position as selectedPos, reports the index to the
 * ItemIndexListener, and rebinds every row. That rebind moves the backgrounds and rewrites each
 * entry's selected flag. The starting selection comes from the constructor.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.mp3.app.R;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

import app.ringtone.model.MenuEntry;
import app.ui.listeners.ItemIndexListener;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    public Context context;
    public ArrayList<MenuEntry> list;
    public ItemIndexListener callback;
    public int selectedPos = 0;

    /**
     * selectedPos is taken as given. A value outside 0 to size-1 leaves every tab unselected until
     * one is tapped.
     */
    public TabAdapter(int selectedPos, Context context, ArrayList<MenuEntry> list, ItemIndexListener callback) {
        this.context = context;
        this.list = list;
        this.selectedPos = selectedPos;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * This only stores the value. The caller must call notifyDataSetChanged for the tabs to
     * redraw.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    public void onBindViewHolder(final TabViewHolder holder, int position) {

        final int pos = position;
        final MenuEntry item = list.get(position);

        // every tab icon except the fourth is tinted white
        if (pos != 3) holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        else holder.imageView.clearColorFilter();

        // The selected flag is written into the item during bind, so MenuEntry.isSelected is
        // current only for rows bound since the last change.
        if (pos == selectedPos) {
            item.setSelected(true);
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_tab_selected);
        } else {
            item.setSelected(false);
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_tab_unselected);
        }

        // The color filter set above stays on the ImageView and tints whatever Glide loads into
        // it. The tab at position 3 keeps its icon's own colours.
        Glide.with(context).load(item.getItemIcon()).into(holder.imageView);
        holder.textView.setText(item.getItemName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedPos is updated before the listener runs, so getSelectedPos already
                // returns the new index inside the callback.
                selectedPos = pos;
                callback.onItemClicked(pos);
                // The full rebind moves the selected background and updates every bound entry's
                // selected flag.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_tab_rv, parent, false);
        return new TabViewHolder(view);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        // initializing components
        public ImageView imageView;
        public TextView textView;

        // initializing view holder
        public TabViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.imageView);
            textView = view.findViewById(R.id.textView);

        }
    }
}
