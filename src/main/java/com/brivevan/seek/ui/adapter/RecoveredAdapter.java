/*
 * Shows ShareRecoveredData's recovered files as a RecyclerView of image, audio and video rows,
 * with an edit mode for multi-selection and inline audio playback. The model list and checked list
 * are fetched from that singleton once, selection toggles go back through it, and each bind reads
 * selection with contains. Playback state is split between mPlaying, mProgress and the singleton's
 * current model. The audio play button drives the AudioPlayer singleton and then refreshes the
 * affected rows with a "play" payload, while setEditMode refreshes every row with an "all"
 * payload. Any non-empty payload takes the partial bind, which updates only selection, edit-mode
 * and playback widgets and leaves text and thumbnails alone.
 */
package com.brivevan.seek.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.ShareRecoveredData;
import com.brivevan.seek.ui.widget.CircleProgressBar;
import com.brivevan.seek.utils.AudioPlayer;
import com.brivevan.seek.utils.Utils;
import com.jt.recover.model.RecoverModel;

import gdut.bsx.share2.Share2;

import java.util.List;

public class RecoveredAdapter extends RecyclerView.Adapter {

    private static final int TYPE_IMG = 18;
    private static final int TYPE_AUDIO = 19;
    private static final int TYPE_VIDEO = 20;

    private Context mContext;
    private List<RecoverModel> recoverModels;
    /**
     * Selection is tested with contains, so it depends on RecoverModel.equals.
     */
    private List<RecoverModel> mCheckedModels;
    private boolean mEditMode;
    /**
     * True while the current model is playing; pause, completion and error all clear it.
     */
    private boolean mPlaying = false;
    /**
     * Last progress reported for the current model, put back into its progress bar when that row
     * is fully rebound, for example after it scrolls back into view.
     */
    private int mProgress = 0;
    private RequestOptions requestOptions;
    /**
     * May be null, in which case clicks outside edit mode do nothing.
     */
    private Callback mCallback;

    public RecoveredAdapter(Context context, Callback callback) {
        this.requestOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_loading)//加载过程中的图片
                .error(R.mipmap.pic_load_error);//加载失败的图片
        this.mContext = context;
        // Both lists are fetched once here, so the adapter keeps reading the list objects
        // ShareRecoveredData returned at construction.
        this.recoverModels = ShareRecoveredData.getInstance().getModels();
        this.mCheckedModels = ShareRecoveredData.getInstance().getCheckedModels();

        mCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        RecoverModel model = recoverModels.get(position);
        // TextUtils.equals accepts a null type, which simply matches none of the branches.
        if(TextUtils.equals("recoverImg", model.type)) {
            return TYPE_IMG;
        } else if(TextUtils.equals("recoverAudio", model.type)) {
            return TYPE_AUDIO;
        } else if(TextUtils.equals("recoverVideo", model.type)) {
            return TYPE_VIDEO;
        } else if(TextUtils.equals("recoverWord", model.type)) {
            return TYPE_VIDEO;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_IMG:
                return new ImgHolder(LayoutInflater.from(mContext)
                                             .inflate(R.layout.item_img, parent, false));
            case TYPE_AUDIO:
                return new AudioHolder(LayoutInflater.from(mContext)
                                               .inflate(R.layout.item_audio, parent, false));
            case TYPE_VIDEO:
                return new VideoHolder(LayoutInflater.from(mContext)
                                               .inflate(R.layout.item_video, parent, false));
            default:
                return null;
        }
    }

    /**
     * Acts only while something plays: it pauses the player, then finds the current model's row by
     * equality and sends it the "play" payload, so the icon and highlight turn off without
     * reloading the row.
     */
    public void pauseAudio() {
        if(mPlaying) {
            AudioPlayer.getInstance().pause();
            mPlaying = false;
            RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
            int position = recoverModels.indexOf(current);
            notifyItemChanged(position, "play");
        }
    }

    // Partial rebind: only selection, edit mode and playback state are refreshed
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full rebind was requested, so the two-argument overload
        // does the work.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        RecoverModel model = recoverModels.get(position);
        boolean checked = mCheckedModels.contains(model);
        if(holder instanceof ImgHolder) {
            ImgHolder imgHolder = (ImgHolder) holder;
            imgHolder.checkView.setSelected(checked);
            // The overlay is shown for checked items and then hidden again unless edit mode is on.
            // For example, checked=true with mEditMode=false ends as GONE, and checked=true with
            // mEditMode=true ends as VISIBLE.
            imgHolder.container.setVisibility(checked ? View.VISIBLE : View.GONE);
            imgHolder.checkView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            imgHolder.container.setVisibility(mEditMode && imgHolder.container.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        } else if(holder instanceof AudioHolder) {
            AudioHolder audioHolder = (AudioHolder) holder;
            // model is refreshed so the holder's audio callback compares against the item it now
            // shows.
            audioHolder.model = model;
            audioHolder.checkView.setSelected(checked);
            audioHolder.checkView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            audioHolder.shareView.setVisibility(mEditMode ? View.GONE : View.VISIBLE);

            RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
            if(model.equals(current)) {
                // Re-registering the callback on whichever holder shows the current model keeps
                // progress going to a visible row after recycling.
                AudioPlayer.getInstance().setAudioCallback(audioHolder.audioCallback);
            }

            boolean isPlaying = false;
            if(model.equals(current) && mPlaying) {
                isPlaying = true;
            }
            audioHolder.iconView.setSelected(isPlaying);
            audioHolder.container.setSelected(isPlaying);
            // Rows that are not current are reset to 0; the current row keeps what the player last
            // set, because this path does not apply mProgress.
            if(!model.equals(current)) {
                audioHolder.progressBar.setProgress(0);
            }
        } else if(holder instanceof VideoHolder) {

            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.checkView.setSelected(checked);
            videoHolder.checkView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            videoHolder.shareView.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final RecoverModel model = recoverModels.get(position);
        boolean checked = mCheckedModels.contains(model);
        if(holder instanceof ImgHolder) {
            ImgHolder imgHolder = (ImgHolder) holder;
            // For images the size text is the formatted file size, unlike the audio and video
            // rows.
            imgHolder.sizeView.setText(Utils.formatSize(model.size));
            imgHolder.checkView.setSelected(checked);
            imgHolder.container.setVisibility(checked ? View.VISIBLE : View.GONE);
            imgHolder.checkView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            imgHolder.container.setVisibility(mEditMode && imgHolder.container.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            // Glide loads the file path into the thumbnail, showing the placeholder while loading
            // and the error image on failure.
            Glide.with(mContext)
                    .load(model.path)//图片路径
                    .apply(requestOptions)//本次请求的RequestOptions
                    .into(imgHolder.imageView);

            // The listener captures this bind's model. In edit mode it toggles that model in the
            // shared checked list; otherwise it reports the click through the callback.
            imgHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mEditMode) {
                        if(mCheckedModels.contains(model)) {
                            ShareRecoveredData.getInstance().uncheck(model);
                        } else {
                            ShareRecoveredData.getInstance().addChecked(model);
                        }
                    } else if(mCallback != null) {
                        mCallback.clickItem(model);
                    }
                }
            });
        } else if(holder instanceof AudioHolder) {
            AudioHolder audioHolder = (AudioHolder) holder;
            audioHolder.model = model;
            audioHolder.trialView.setVisibility(View.GONE);
            audioHolder.titleView.setText(model.name);
            audioHolder.timeView.setText(Utils.formatTime(model.time));
            // This view shows the model's duration string, not the file size.
            audioHolder.sizeView.setText(model.duration);

            RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
            audioHolder.container.setSelected(mPlaying && model.equals(current));
            // Only the current row gets the stored mProgress; for example, with mProgress 4200 the
            // playing row resumes at 4200 while every other row shows 0.
            audioHolder.progressBar.setProgress(model.equals(current) ? mProgress : 0);
            audioHolder.iconView.setSelected(mPlaying && model.equals(current));
            audioHolder.checkView.setSelected(checked);
            audioHolder.checkView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            audioHolder.shareView.setVisibility(mEditMode ? View.GONE : View.VISIBLE);

            if(model.equals(current)) {
                AudioPlayer.getInstance().setAudioCallback(audioHolder.audioCallback);
            }

            // Toggles selection without checking mEditMode, since the check view is only visible
            // in edit mode.
            audioHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCheckedModels.contains(model)) {
                        ShareRecoveredData.getInstance().uncheck(model);
                    } else {
                        ShareRecoveredData.getInstance().addChecked(model);
                    }
                }
            });

            audioHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mContext is cast to Activity for the share builder, so this adapter needs an
                    // Activity context.
                    new Share2.Builder((Activity) mContext)
                            .setContentType("audio/*")
                            .setShareFileUri(Utils.getShareUri(mContext, model.path))
                            .setTitle("Share Audio")
                            .build()
                            .shareBySystem();
                }
            });

            audioHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because the bound position can be out of
                    // date after inserts or removals.
                    int realPosition = holder.getAdapterPosition();
                    RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
                    // The index of the previously current row is taken before current is replaced,
                    // so that row can be repainted below.
                    int currentIndex = recoverModels.indexOf(current);

                    RecoverModel clickedModel = recoverModels.get(realPosition);
                    // Clicking the current row toggles pause and resume; clicking any other row
                    // starts a fresh play of its path and makes it current.
                    if(clickedModel.equals(current)) {
                        if(mPlaying) {
                            AudioPlayer.getInstance().pause();
                            mPlaying = false;
                        } else {
                            AudioPlayer.getInstance().resume();
                            mPlaying = true;
                        }
                        notifyItemChanged(realPosition, "play");
                    } else {
                        mPlaying = true;
                        AudioPlayer.getInstance().play(clickedModel.path);
                        // The callback is attached to this holder at once, so prepare and progress
                        // events reach it before any rebind.
                        AudioPlayer.getInstance().setAudioCallback(((AudioHolder) holder).audioCallback);
                        ShareRecoveredData.getInstance().setCurrent(clickedModel);

                        // Both the old and the new current row get the "play" payload, so the old
                        // one loses its highlight and progress while the new one shows playing.
                        notifyItemChanged(currentIndex, "play");
                        notifyItemChanged(realPosition, "play");
                    }
                }
            });
        } else if(holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.titleView.setText(model.name);
            videoHolder.timeView.setText(Utils.formatTime(model.time));
            videoHolder.sizeView.setText(model.duration);
            videoHolder.checkView.setSelected(checked);
            videoHolder.checkView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            videoHolder.shareView.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
            Glide.with(mContext)
                    .load(model.path)//图片路径
                    .apply(requestOptions)//本次请求的RequestOptions
                    .into(videoHolder.iconView);

            videoHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same share flow as audio but with a video MIME type; as above, mContext
                    // must be an Activity.
                    new Share2.Builder((Activity) mContext)
                            .setContentType("video/*")
                            .setShareFileUri(Utils.getShareUri(mContext, model.path))
                            .setTitle("Share Video")
                            .build()
                            .shareBySystem();
                }
            });
            // Unlike image rows, where only the thumbnail is clickable, the whole video row
            // toggles selection or reports the click.
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mEditMode) {
                        if(mCheckedModels.contains(model)) {
                            ShareRecoveredData.getInstance().uncheck(model);
                        } else {
                            ShareRecoveredData.getInstance().addChecked(model);
                        }
                    } else if(mCallback != null) {
                        mCallback.clickItem(model);
                    }
                }
            });
        }
    }

    /**
     * The checked list is always cleared first; with selectAll every model is then added, so the
     * result is either all items or none.
     */
    public void commitSelection(boolean selectAll) {
        ShareRecoveredData.getInstance().clearChecked();
        if(selectAll) {
            ShareRecoveredData.getInstance().addCheckedAll(recoverModels);
        }
    }

    public void clearSelection() {
        ShareRecoveredData.getInstance().clearSelection();
    }

    @Override
    public int getItemCount() {
        return recoverModels == null ? 0 : recoverModels.size();
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        // The "all" payload sends every row through the partial bind, so edit-mode visibility
        // changes without reloading thumbnails or text.
        notifyItemRangeChanged(0, getItemCount(), "all");
    }

    /**
     * clickItem fires outside edit mode for image and video rows.
     */
    public interface Callback {

        void clickItem(RecoverModel model);

        void scrollToPosition(int index);

    }

    private static class ImgHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView checkView;
        private TextView sizeView;
        /**
         * The overlay over a thumbnail, visible only for checked items in edit mode.
         */
        private View container;

        ImgHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.view);
            imageView = itemView.findViewById(R.id.iv_img);
            checkView = itemView.findViewById(R.id.iv_check);
            sizeView = itemView.findViewById(R.id.tv_size);
        }

    }

    /**
     * A non-static inner class so its callback can update the adapter's mPlaying and mProgress.
     */
    private class AudioHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private TextView titleView, timeView, sizeView;
        private ImageView iconView, trialView, checkView, shareView;
        private CircleProgressBar progressBar;
        /**
         * Set on every bind, so the callback can tell whether this recycled holder still shows the
         * current model.
         */
        private RecoverModel model;

        public AudioHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_top);
            titleView = view.findViewById(R.id.tv_audio_title);
            timeView = view.findViewById(R.id.tv_audio_time);
            sizeView = view.findViewById(R.id.tv_audio_size);
            checkView = view.findViewById(R.id.iv_check);
            trialView = (ImageView) view.findViewById(R.id.iv_trial);
            iconView = view.findViewById(R.id.iv_icon);
            shareView = view.findViewById(R.id.iv_share);
            progressBar = view.findViewById(R.id.icon_progressbar);
        }

        /**
         * Each event first checks that this holder's model is the current one, because a recycled
         * holder may now show a different item.
         */
        private AudioPlayer.AudioCallback audioCallback = new AudioPlayer.AudioCallback() {
            @Override
            public void onPrepared(int duration) {

                RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
                if(!model.equals(current)) {
                    return;
                }

                if(progressBar != null) {
                    progressBar.setMax(duration);
                }
            }

            @Override
            public void onError(String error) {
                RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
                // Widgets are reset only when this row is current, but the shared current model
                // and mPlaying are cleared in every case.
                if(model.equals(current)) {
                    Log.i("PlayerLog", "playError:" + error);
                    if(progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    if(iconView != null) {
                        iconView.setSelected(false);
                    }
                }
                ShareRecoveredData.getInstance().setCurrent(null);
                mPlaying = false;
            }

            @Override
            public void onProgress(int progress, int duration) {
                RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
                if(!model.equals(current)) {
                    return;
                }

                if(progressBar != null) {
                    progressBar.setMax(duration);
                    progressBar.setProgress(progress);
                    // mProgress is saved only when the progress bar exists; a later full bind uses
                    // it to restore the position.
                    mProgress = progress;
                }
            }

            @Override
            public void onCompleted() {
                RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
                if(model.equals(current)) {
                    if(progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    if(iconView != null) {
                        iconView.setSelected(false);
                    }
                }
                // Completion ends playback state in every case, so the next click on any row
                // starts a fresh play.
                mPlaying = false;
                ShareRecoveredData.getInstance().setCurrent(null);
            }

            @Override
            public void onLimitReached() {
            }
        };
    }

    /**
     * Reuses the audio row's view ids for title, time and size.
     */
    private static class VideoHolder extends RecyclerView.ViewHolder {

        private ImageView iconView, checkView, shareView;
        private TextView titleView, timeView, sizeView;

        public VideoHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_audio_title);
            timeView = view.findViewById(R.id.tv_audio_time);
            sizeView = view.findViewById(R.id.tv_audio_size);
            checkView = view.findViewById(R.id.iv_check);
            shareView = view.findViewById(R.id.iv_share);
        }

    }

}
