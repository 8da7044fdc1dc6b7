/*
 * Binds downloaded ringtones to rows that show a play or stop icon, the name and the file date, on
 * alternating backgrounds. A tap on the icon or on the row makes that ringtone the current model,
 * clears the playing flag on every other ringtone and hands it to the listener. The menu icon only
 * forwards to the listener. The adapter and its caller share the list objects and their clicked
 * flags, and the adapter never redraws itself after a tap, so the listener must notify it before
 * the icons change.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.mp3.app.R;
import com.tuyenmonkey.mkloader.MKLoader;

import com.bumptech.glide.Glide;
import app.ringtone.model.LocalRingtone;
import app.ui.listeners.DownloadedItemActionListener;
import app.util.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DownloadedRingtoneListAdapter extends RecyclerView.Adapter<DownloadedRingtoneListAdapter.DownloadedViewHolder> {

    public Context context;
    public ArrayList<LocalRingtone> list;
    public DownloadedItemActionListener callback;

    /**
     * The ringtone last tapped for playback, which clearAllViews spares. It starts as a fresh
     * LocalRingtone that is in no list, so before any tap every item gets cleared.
     */
    public LocalRingtone currentModel;

    public DownloadedRingtoneListAdapter(Context context, ArrayList<LocalRingtone> list, DownloadedItemActionListener callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
        currentModel = new LocalRingtone();
    }

    public void setCurrentModel(LocalRingtone currentModel) {
        this.currentModel = currentModel;
    }

    public LocalRingtone getCurrentModel() {
        return currentModel;
    }

    @Override
    public DownloadedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_ringtone_downloaded, parent, false);
        return new DownloadedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadedViewHolder holder, int position) {

        LocalRingtone model = list.get(position);

        // isClicked marks the playing ringtone, drawn with the stop icon; all others show play.
        if (model.isClicked()) {
            Glide.with(context).load(R.drawable.ic_stop_icon).into(holder.ivPlayPause);
        } else
            Glide.with(context).load(R.drawable.ic_play_icon).into(holder.ivPlayPause);


        // Zebra rows: positions 0, 2 and 4 take the dark background, and 1, 3 and 5 the light one.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_generic_dark);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_generic_light);
        }

        holder.tvItemName.setText(model.getRingtoneName());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        // The date is read as epoch milliseconds and shown as day-month-year in the device's
        // default time zone.
        Date resultDate = new Date(model.getRingtoneDate());
        holder.tvItemDownloads.setText(dateFormat.format(resultDate));


        holder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters. currentModel is set before clearAllViews, so the tapped
                // ringtone keeps its flag while every other one is reset. Only then does the
                // listener decide whether to play or pause.
                currentModel = model;
                clearAllViews();
                callback.onItemPlayPaused(model, position);
            }
        });

        // A tap anywhere on the row acts exactly like a tap on the play icon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentModel = model;
                clearAllViews();
                callback.onItemPlayPaused(model, position);
            }
        });

        holder.ivMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon neither changes currentModel nor clears any flag.
                callback.onItemClicked(model, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Compares by identity, not equals, so only the object held in currentModel keeps its flag,
     * even if another item holds the same data. It changes flags only and redraws nothing.
     */
    public void clearAllViews() {
        for (LocalRingtone item : list) {
            if (item != currentModel)
                item.setClicked(false);
        }
    }

    public class DownloadedViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivPlayPause, ivMenuItem;
        public TextView tvItemName, tvItemDownloads;
        public MKLoader playPauseLoader;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            ivPlayPause = itemView.findViewById(R.id.ivPlayPause);
            playPauseLoader = itemView.findViewById(R.id.playPauseLoader);
            ivMenuItem = itemView.findViewById(R.id.ivMenuItem);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvItemDownloads = itemView.findViewById(R.id.tvItemDownloads);

            // The font size setting is a string parsed as a float and applied in sp. A value that
            // is not a number makes parseFloat throw while the row is being created.
            float textSize = Float.parseFloat(AppSettings.Companion.getAppFontSize());
            tvItemName.setTextSize(textSize);
        }
    }
}
