/*
 * Lists locally saved ringtones, showing each one's name and saved date plus play/pause,
 * favourite, share and save/delete buttons. Every tap is forwarded to the DownloadedItemListener
 * along with the row's LocalRingtone. Playback state lives in each item's clicked flag: a clicked
 * item shows the waves animation and a pause icon, and any other item shows a play icon. Tapping
 * play/pause records the item as currentModel and clears the clicked flag on every other item
 * before calling the listener. The adapter itself never sets a flag to true and never refreshes
 * rows after a tap.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.dalridex.mp3.app.R;

import com.bumptech.glide.Glide;

import app.ringtone.model.LocalRingtone;
import app.ui.listeners.DownloadedItemListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DownloadedRingtoneAdapter extends RecyclerView.Adapter<DownloadedRingtoneAdapter.DownloadedRingtoneViewHolder> {
    public Context context;
    public ArrayList<LocalRingtone> list;
    public ArrayList<String> listNames;
    public DownloadedItemListener callback;
    /**
     * Holds the item whose play/pause button was tapped last. It starts as a fresh LocalRingtone,
     * so clearAllViews, which compares by identity, matches no list item until the first tap.
     */
    public LocalRingtone currentModel;



    public DownloadedRingtoneAdapter(Context context, ArrayList<LocalRingtone> list, ArrayList<String> listNames, DownloadedItemListener callback) {
        this.context = context;
        this.list = list;
        this.listNames = listNames;
        this.callback = callback;
        this.currentModel = new LocalRingtone();
    }

    public LocalRingtone getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(LocalRingtone currentModel) {
        this.currentModel = currentModel;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The comparison is by reference, so only the exact object held in currentModel keeps its
     * flag, and an equal-looking copy is cleared. No notify call is made, so rows change only when
     * the caller rebinds them.
     */
    public void clearAllViews() {
        for (LocalRingtone r : list) {
            if (r != currentModel) r.setClicked(false);
        }
    }

    @Override
    public void onBindViewHolder(final DownloadedRingtoneViewHolder holder, int position) {
        final int itemPos = position;
        final LocalRingtone model = list.get(position);

        // Both branches set the visibility and the icon, because a recycled holder still carries
        // the previous row's state.
        if (model.isClicked()) {
            holder.wavesAnimation.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.pauseicon).into(holder.ivPlayPause);
        }
        else {
            holder.wavesAnimation.setVisibility(View.INVISIBLE);
            Glide.with(context).load(R.drawable.playicon).into(holder.ivPlayPause);
        }

        // The ".mp3" suffix is stripped before the name is looked up in listNames. For example,
        // "Bell.mp3" matches the entry "Bell" and shows the delete icon; a name without ".mp3" is
        // compared unchanged.
        if (listNames.contains(model.getRingtoneName().replace(".mp3", ""))) {
            Glide.with(context).load(R.drawable.delete).into(holder.ivDownload);
        }
        else {
            Glide.with(context).load(R.drawable.ic_save_track_icon).into(holder.ivDownload);
        }

        holder.tvItemName.setText(model.getRingtoneName());
        // getRingtoneDate is read as milliseconds since the epoch and formatted as day-month-year
        // in the device's default time zone. For example, 0 gives 01-01-1970 where that zone is
        // UTC.
        String dateString = new SimpleDateFormat("dd-MM-yyyy").format(new Date(model.getRingtoneDate()));
        holder.tvItemDownloads.setText(dateString);

        holder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentModel must be set before clearAllViews runs, otherwise the tapped item
                // would have its own flag cleared too.
                currentModel = model;
                clearAllViews();
                // itemPos is the position at bind time. If the list changes without a rebind, this
                // index can point at a different item.
                callback.onItemPlayPaused(model, itemPos);
            }
        });

        holder.ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemFavUnFav(model);
            }
        });

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemShared(model);
            }
        });

        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemDownload(model);
            }
        });

    }

    @Override
    public DownloadedRingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_ringtone_downloaded_detail, parent, false);
        return new DownloadedRingtoneViewHolder(view);
    }

    public class DownloadedRingtoneViewHolder extends RecyclerView.ViewHolder {
        public CircularProgressBar playingBar;
        public TextView tvItemDownloads;
        public ImageView ivShare;
        public ImageView ivPlayPause;
        public LottieAnimationView wavesAnimation;
        public TextView tvItemName;
        public ImageView ivFavourite;
        public ImageView ivDownload;

        public DownloadedRingtoneViewHolder(View view) {
            super(view);
            playingBar = view.findViewById(R.id.playingBar);
            tvItemDownloads = view.findViewById(R.id.tvItemDownloads);
            ivShare = view.findViewById(R.id.ivShare);
            ivPlayPause = view.findViewById(R.id.ivPlayPause);
            wavesAnimation = view.findViewById(R.id.wavesAnimation);
            tvItemName = view.findViewById(R.id.tvItemName);
            ivFavourite = view.findViewById(R.id.ivFavourite);
            ivDownload = view.findViewById(R.id.ivDownload);
            // The waves animation repeats endlessly, and the bind step controls it only through
            // its visibility.
            wavesAnimation.loop(true);
            // progress changes need no handling
            playingBar.setOnProgressChangeListener((value)
                    -> {
                return kotlin.Unit.INSTANCE;
            });
        }
    }
}
