/*
 * Binds a list of remote ringtones to rows that show a name, a download count and a play/stop
 * button, which turns into a loader while a ringtone is being prepared. Each row's state comes
 * from two flags on its model: clicked picks the stop or play icon, and progressed picks the
 * loader or the button. Progressed is recomputed on every bind from clicked and the adapter-wide
 * shouldStartLoading switch. A tap on the row or the button makes that model the current one,
 * clears clicked on every other model and passes the model to the listener; a tap while progressed
 * only shows a wait toast. The adapter never calls notify methods itself, so visible rows change
 * only when something else refreshes them.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.mp3.app.R;
import com.tuyenmonkey.mkloader.MKLoader;

import com.bumptech.glide.Glide;
import app.ringtone.catalog.RemoteRingtone;
import app.ui.listeners.GenericItemActionListener;
import app.util.AppSettings;

import java.util.ArrayList;

public class GenericRingtoneAdapter extends RecyclerView.Adapter<GenericRingtoneAdapter.GenericViewHolder> {

    public Context context;
    public ArrayList<RemoteRingtone> list;
    public GenericItemActionListener callback;

    /**
     * Adapter-wide switch: while it is true, only rows whose model is clicked show the loader.
     */
    public boolean shouldStartLoading = false;
    /**
     * Starts as a fresh empty model rather than null, so the identity checks in clearAllViews and
     * clearAllProgress match no list item until a tap sets it.
     */
    public RemoteRingtone currentModel;

    public GenericRingtoneAdapter(Context context, ArrayList<RemoteRingtone> list, GenericItemActionListener callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
        currentModel = new RemoteRingtone();
    }

    public void setCurrentModel(RemoteRingtone currentModel) {
        this.currentModel = currentModel;
    }

    public RemoteRingtone getCurrentModel() {
        return currentModel;
    }

    public void setShouldStartLoading(boolean shouldStartLoading) {
        this.shouldStartLoading = shouldStartLoading;
    }

    public boolean isShouldStartLoading() {
        return shouldStartLoading;
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_ringtone_generic, parent, false);
        return new GenericViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenericViewHolder holder, int position) {
        RemoteRingtone model = list.get(position);

        // Progressed is overwritten on every bind, so a value set elsewhere lasts only until the
        // row rebinds. For example, with the switch on a clicked item gets true and an unclicked
        // one false; with the switch off every item gets false.
        if (shouldStartLoading && model.isClicked()) {
            model.setProgressed(true);
        } else {
            model.setProgressed(false);
        }

        if (model.isProgressed()) {
            holder.ivPlayPause.setVisibility(View.INVISIBLE);
            holder.playPauseLoader.setVisibility(View.VISIBLE);
        } else {
            holder.playPauseLoader.setVisibility(View.INVISIBLE);
            holder.ivPlayPause.setVisibility(View.VISIBLE);
        }


        if (model.isClicked()) {
            Glide.with(context).load(R.drawable.ic_stop_icon).into(holder.ivPlayPause);
        } else
            Glide.with(context).load(R.drawable.ic_play_icon).into(holder.ivPlayPause);


        // Even positions get the dark background and odd ones the light, so position 3 is light.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_generic_dark);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_generic_light);
        }

        holder.tvItemName.setText(model.getName());
        holder.tvItemDownloads.setText(model.getDownloads());


        holder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentModel is set before clearAllViews so the tapped item keeps its clicked
                // flag while all others lose theirs. This handler never changes the tapped item's
                // own clicked flag, and it passes the position captured at bind time.
                if (!model.isProgressed()) {
                    currentModel = model;
                    clearAllViews();
                    callback.onItemPlayPaused(model, position);
                } else
                    Toast.makeText(context, "Please wait.", Toast.LENGTH_SHORT).show();
            }
        });

        // A tap anywhere on the row behaves exactly like a tap on the play/pause button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isProgressed()) {
                    currentModel = model;
                    clearAllViews();
                    callback.onItemPlayPaused(model, position);
                } else
                    Toast.makeText(context, "Please wait.", Toast.LENGTH_SHORT).show();
            }
        });

        holder.ivMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button only forwards the model; it changes no clicked flag and no
                // current model.
                if (!model.isProgressed()) callback.onItemClicked(model, position);
                else Toast.makeText(context, "Please wait.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Uses reference comparison, so only the exact current object keeps its flag; an equal but
     * separate copy would still be cleared.
     */
    public void clearAllViews() {
        for (RemoteRingtone item : list) {
            if (item != currentModel)
                item.setClicked(false);
        }
    }

    /**
     * Same pattern for progressed, although onBindViewHolder recomputes progressed for every row
     * it binds.
     */
    public void clearAllProgress() {
        for (RemoteRingtone item : list) {
            if (item != currentModel)
                item.setProgressed(false);
        }
    }

    public class GenericViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivPlayPause, ivMenuItem;
        public TextView tvItemName, tvItemDownloads;
        public MKLoader playPauseLoader;

        public GenericViewHolder(View itemView) {
            super(itemView);
            ivPlayPause = itemView.findViewById(R.id.ivPlayPause);
            playPauseLoader = itemView.findViewById(R.id.playPauseLoader);
            ivMenuItem = itemView.findViewById(R.id.ivMenuItem);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvItemDownloads = itemView.findViewById(R.id.tvItemDownloads);

            // The font setting is parsed as a float each time a holder is created, so a
            // non-numeric value throws NumberFormatException here; only the name text uses the
            // size.
            float textSize = Float.parseFloat(AppSettings.Companion.getAppFontSize());
            tvItemName.setTextSize(textSize);

        }
    }
}
