/*
 * Lists remote ringtones, showing each one's name and download count plus play/pause, favourite,
 * share and save/delete buttons. Each tap is forwarded to the GenericItemListener together with
 * the row's RemoteRingtone. Two flags on each item drive its row: clicked marks the playing item,
 * and progressed swaps the play button for a loader. progressed is recomputed on every bind from
 * shouldStartLoading and clicked. Tapping play/pause sets currentModel and clears the clicked flag
 * on every other item before the listener is called; while the item is loading, the tap is refused
 * with a toast. Each bind also looks the item up in the Room favourites table to choose the heart
 * icon.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.dalridex.mp3.app.R;
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase;
import com.tuyenmonkey.mkloader.MKLoader;

import com.bumptech.glide.Glide;

import app.ringtone.catalog.RemoteRingtone;
import app.ui.listeners.GenericItemListener;

import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {
    public Context context;
    public ArrayList<RemoteRingtone> list;
    public ArrayList<String> listNames;
    public GenericItemListener callback;
    /**
     * Holds the item whose play/pause button was tapped last. It starts as a fresh RemoteRingtone,
     * so clearAllViews, which compares by reference, spares no list item until the first tap.
     */
    public RemoteRingtone currentModel;
    /**
     * When true, the clicked item shows the loader on its next bind. Setting it does not redraw
     * anything; the caller must rebind.
     */
    public boolean shouldStartLoading = false;


    public RingtoneAdapter(Context context, ArrayList<RemoteRingtone> list, ArrayList<String> listNames, GenericItemListener callback) {
        this.context = context;
        this.list = list;
        this.listNames = listNames;
        this.callback = callback;
        this.currentModel = new RemoteRingtone();
    }

    public RemoteRingtone getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(RemoteRingtone currentModel) {
        this.currentModel = currentModel;
    }

    public boolean isShouldStartLoading() {
        return shouldStartLoading;
    }

    public void setShouldStartLoading(boolean shouldStartLoading) {
        this.shouldStartLoading = shouldStartLoading;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Compares by reference, so only the exact currentModel object keeps its clicked flag. It
     * makes no notify call.
     */
    public void clearAllViews() {
        for (RemoteRingtone ringtone : list) {
            if (ringtone != currentModel) ringtone.setClicked(false);
        }
    }

    /**
     * Runs a Room query for every bound row, on the thread doing the bind. The item's id must
     * parse as a long, or Long.parseLong throws a NumberFormatException (for example, for "12a").
     * A null result means the ringtone is not in favourites.
     */
    private void checkForFavUnFavState(final RemoteRingtone model, final RingtoneViewHolder holder)
    {
        RemoteRingtone ringtone = MyRoomDatabase.getInstance(context).favRingtonesDao().getRingtoneById(Long.parseLong(model.getId()));

        if (ringtone == null)
        {
            Log.d("ADapterLogger:", "Status: isNotFav");
            Glide.with(context).load(R.drawable.ic_unfav_icon).into(holder.ivFavourite);

        }
        else {
            Log.d("ADapterLogger:", "Status: isFav");
            Glide.with(context).load(R.drawable.ic_fav_icon).into(holder.ivFavourite);
        }

    }

    @Override
    public void onBindViewHolder(final RingtoneViewHolder holder, int position) {
        final int itemPos = position;
        final RemoteRingtone model = list.get(position);

        // progressed is overwritten on every bind. For example, shouldStartLoading true and
        // clicked true gives the loader; if either is false, the loader is hidden.
        if (shouldStartLoading && model.isClicked()) model.setProgressed(true);
        else model.setProgressed(false);

        // The loader and the button swap visibility, so exactly one of them fills the slot.
        if (model.isProgressed()) {
            holder.ivPlayPause.setVisibility(View.INVISIBLE);
            holder.playPauseLoader.setVisibility(View.VISIBLE);
        }
        else {
            holder.playPauseLoader.setVisibility(View.INVISIBLE);
            holder.ivPlayPause.setVisibility(View.VISIBLE);
        }

        if (model.isClicked()) {
            holder.wavesAnimation.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.pauseicon).into(holder.ivPlayPause);
        }
        else {
            holder.wavesAnimation.setVisibility(View.INVISIBLE);
            Glide.with(context).load(R.drawable.playicon).into(holder.ivPlayPause);
        }

        // The ".mp3" suffix is stripped before the name is looked up in listNames. For example,
        // "Tone.mp3" matches the entry "Tone" and shows the delete icon.
        if (listNames.contains(model.getName().replace(".mp3", ""))) {
            Glide.with(context).load(R.drawable.delete).into(holder.ivDownload);
        }
        else {
            Glide.with(context).load(R.drawable.ic_save_track_icon).into(holder.ivDownload);
        }

        checkForFavUnFavState(model, holder);

        holder.tvItemName.setText(model.getName());
        holder.tvItemDownloads.setText(model.getDownloads());

        holder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // progressed is the value from the last bind. This guard blocks repeated taps
                // while that item is loading.
                if (!model.isProgressed()) {
                    // currentModel must be set before clearAllViews runs, otherwise the tapped
                    // item would lose its own clicked flag.
                    currentModel = model;
                    clearAllViews();
                    callback.onItemPlayPaused(model, itemPos);
                }
                else {
                    Toast.makeText(context, "Please wait.", Toast.LENGTH_SHORT).show();
                }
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
    public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_ringtone_detail, parent, false);
        return new RingtoneViewHolder(view);
    }

    public class RingtoneViewHolder extends RecyclerView.ViewHolder {
        // initializing components;
        public CircularProgressBar playingBar;
        public TextView tvItemDownloads;
        public ImageView ivShare;
        public ImageView ivPlayPause;
        public LottieAnimationView wavesAnimation;
        public TextView tvItemName;
        public ImageView ivFavourite;
        public ImageView ivDownload;
        public MKLoader playPauseLoader;


        public RingtoneViewHolder(View view) {
            super(view);
            playingBar = view.findViewById(R.id.playingBar);
            tvItemDownloads = view.findViewById(R.id.tvItemDownloads);
            ivShare = view.findViewById(R.id.ivShare);
            ivPlayPause = view.findViewById(R.id.ivPlayPause);
            wavesAnimation = view.findViewById(R.id.wavesAnimation);
            tvItemName = view.findViewById(R.id.tvItemName);
            ivFavourite = view.findViewById(R.id.ivFavourite);
            ivDownload = view.findViewById(R.id.ivDownload);
            wavesAnimation.loop(true);
            playPauseLoader = view.findViewById(R.id.playPauseLoader);
            // progress changes need no handling
            playingBar.setOnProgressChangeListener((value)
                -> {
                return kotlin.Unit.INSTANCE;
            });
        }
    }
}
