/*
 * Drives a RecyclerView scan-results screen. Adapter position 0 is a header showing scan state and
 * counts, and each later position p shows models.get(p - 1) as a group title, image, audio or
 * video row. The item list and checked list are taken from the ShareRecoverData singleton, and
 * binding looks up selection, the current audio item and scanning state there as well. Full binds
 * set text, images and click listeners, while binds with a payload (sent by updateCounts,
 * stopPlayback and the play button) refresh only selection, play state or header counts. Audio
 * state is split between the adapter's playing and progress fields, the singleton's current item,
 * and the AudioCallback registered with AudioPlayer, which binds move to the holder showing the
 * current item. Taps are passed to the host through Callback.
 */
package com.brivevan.seek.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dzm.liblibrary.utils.ResourceUtils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.ShareRecoverData;
import com.brivevan.seek.model.ScanningModel;
import com.brivevan.seek.ui.dialog.TipDialog;
import com.brivevan.seek.ui.widget.CircleProgressBar;
import com.brivevan.seek.utils.AudioPlayer;
import com.brivevan.seek.utils.GlideRoundTransform;
import com.brivevan.seek.utils.Utils;
import com.jt.recover.model.RecoverModel;

import java.util.List;

/**
 * Adapter positions are one ahead of models because of the header, so each binding path subtracts
 * 1 before indexing and getItemCount adds it back.
 */
public class ScanningAdapter extends RecyclerView.Adapter
{
    private Context context;

    /**
     * Reference obtained from ShareRecoverData.getItems() in the constructor; if it is null,
     * getItemCount reports only the header.
     */
    private List<ScanningModel> models;
    /**
     * Last type passed to updateCounts; TitleHolder's constructor also reads it to decide on the
     * image-grid bottom margin.
     */
    private String scanType;
    /**
     * Shown by refreshCounts as the header's file count.
     */
    private int foundCount;
    private int totalCount;

    private Callback callback;
    /**
     * Header label and counting word, set by updateCounts from the scan type; a type outside its
     * four cases leaves the previous values in place.
     */
    private String typeName;
    private String unit;
    /**
     * Checked items from ShareRecoverData; the audio payload bind tests membership here, while the
     * other binds ask ShareRecoverData.isSelected.
     */
    private List<ScanningModel> selectedModels;
    /**
     * Shown by refreshCounts; setRecoveredCount does not notify, so a new value appears on the
     * next header bind.
     */
    private int recoveredCount;

    /**
     * Codes returned by getItemViewType and switched on in onCreateViewHolder; recoverWord items
     * reuse the video code and therefore the video layout.
     */
    private static final int VIEW_TYPE_TITLE = 17;
    private static final int VIEW_TYPE_IMG = 18;
    private static final int VIEW_TYPE_AUDIO = 19;
    private static final int VIEW_TYPE_VIDEO = 20;
    private static final int VIEW_TYPE_TOP = 21;


    /**
     * True while the current item is playing rather than paused; shared by all audio rows and
     * cleared by the player callbacks when playback completes, fails or hits the limit.
     */
    private boolean playing = false;
    /**
     * Last position reported to onProgress for the current item, so a full bind of that row after
     * recycling can restore its progress bar.
     */
    private int progress = 0;//播放进度;

    /**
     * Both lists are fetched once here and kept by reference; callback may be null, and each click
     * handler checks it before use.
     */
    public ScanningAdapter(Context context, Callback callback)
    {
        this.context = context;
        this.callback = callback;
        models = ShareRecoverData.getInstance().getItems();
        selectedModels = ShareRecoverData.getInstance().getCheckedItems();
    }

    /**
     * Position 0 is always the header; for other positions the model's isTitle flag wins over its
     * type string. Example: at position 3 the code reads models.get(2), and if that item is not a
     * title and its type is recoverAudio, the result is VIEW_TYPE_AUDIO. An unmatched type falls
     * through to the superclass value, which onCreateViewHolder answers with null.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0) return VIEW_TYPE_TOP;

        ScanningModel model = models.get(position - 1);

        if (model.isTitle)
        {
            return VIEW_TYPE_TITLE;
        }

        if (TextUtils.equals("recoverImg", model.type))
        {
            return VIEW_TYPE_IMG;
        }
        else if (TextUtils.equals("recoverAudio", model.type))
        {
            return VIEW_TYPE_AUDIO;
        }
        else if (TextUtils.equals("recoverVideo", model.type))
        {
            return VIEW_TYPE_VIDEO;
        }
        else if (TextUtils.equals("recoverWord", model.type))
        {
            return VIEW_TYPE_VIDEO;
        }

        return super.getItemViewType(position);
    }


    /**
     * Group header row with title, count and check views; an inner class because its constructor
     * reads the adapter's scanType.
     */
    private class TitleHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private TextView numView;
        private TextView checkView;

        TitleHolder(View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            numView = itemView.findViewById(R.id.tv_item_num);
            checkView = itemView.findViewById(R.id.tv_check);

            // scanType is read when the holder is created, so only title holders inflated while
            // the image type is set get the 12dp bottom margin.
            if (TextUtils.equals(scanType, "recoverImg"))
            {
                GridLayoutManager.LayoutParams layoutParams =
                        (GridLayoutManager.LayoutParams) itemView.getLayoutParams();

                // The cast assumes the RecyclerView uses a GridLayoutManager; when the view has no
                // params yet, full-width, wrap-content ones are created so the margin can be
                // applied.
                if (layoutParams == null)
                {
                    layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                layoutParams.bottomMargin = ResourceUtils.dp2px(12.0F);

                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Indexes models directly, without the header offset the binding code applies, so it takes a
     * list index, not an adapter position. Any exception, such as an out-of-range index or a null
     * list, yields a new empty ScanningModel instead of null.
     */
    public ScanningModel getModel(int position)
    {
        try
        {
            return models.get(position);
        }
        catch (Exception e)
        {
            return new ScanningModel();
        }
    }

    /**
     * Acts only while something is playing: it pauses, clears the flag and rebinds the current
     * item's row with the play payload so its icon and highlight turn off. The row is
     * indexOf(current) + 1; when the current item is not in the list, indexOf gives -1 and the
     * header at position 0 is rebound instead, where the payload bind only refreshes counts. The
     * current item stays set, so a later tap on that row resumes rather than restarts.
     */
    public void stopPlayback()
    {
        if(playing)
        {
            AudioPlayer.getInstance().pause();
            playing = false;

            ScanningModel model = ShareRecoverData.getInstance().getCurrentItem();
            notifyItemChanged(models.indexOf(model) + 1, "play");
        }
    }

    /**
     * Header row with the scanning area, the rescan button and three counters; an inner class
     * because it reads typeName, unit, foundCount and recoveredCount.
     */
    private class TopHolder extends RecyclerView.ViewHolder
    {
        private View scanAgainView;
        private TextView fileNumView;
        private TextView contentNumTitleView;
        private TextView contentNumView;
        private TextView recoveredTitleView;
        private TextView recoveredNumView;
        private RelativeLayout scanningLayout;
        private View scanView;
        private ImageView scanningIcon;
        private ImageView bgIcon;
        private ImageView scanIcon;
        private TextView scanStateView;

        TopHolder(View itemView)
        {
            super(itemView);
            scanAgainView = itemView.findViewById(R.id.rl_scan_again);
            fileNumView = itemView.findViewById(R.id.tv_file_num);

            contentNumTitleView = itemView.findViewById(R.id.tv_content_num_title);
            contentNumView = itemView.findViewById(R.id.tv_content_num);

            recoveredTitleView = itemView.findViewById(R.id.tv_recovered_num_title);

            recoveredNumView = itemView.findViewById(R.id.tv_recovered_num);
            scanningLayout = itemView.findViewById(R.id.rl_scanning);
            scanView = itemView.findViewById(R.id.view_scan);
            scanningIcon = itemView.findViewById(R.id.iv_scanning);
            bgIcon = itemView.findViewById(R.id.iv_bg);
            scanIcon = itemView.findViewById(R.id.iv_scan);
            scanStateView = itemView.findViewById(R.id.tv_scan_state);
        }

        /**
         * Runs only on full binds. While ShareRecoverData reports scanning, the scan icon gets a
         * newly loaded rotation on each bind; otherwise any running animation is cleared and the
         * label switches to the rescan text.
         */
        private void refreshScanState()
        {
            if (ShareRecoverData.getInstance().isScanning())
            {
                scanIcon.startAnimation(createAnimation(scanIcon, true));
                scanStateView.setText("正在扫描...");
            }
            else
            {
                scanStateView.setText("重新扫描");
                scanIcon.clearAnimation();
            }
        }

        /**
         * Picks an animation resource by the view's id. isStart matters only for the two layout
         * ids, where it chooses the show or hide variant. Rotations get a LinearInterpolator so
         * they turn at constant speed. Any other id returns null.
         */
        private Animation createAnimation(View view, boolean isStart)
        {
            Animation animation = null;
            switch (view.getId())
            {
                case R.id.iv_scan:
                    animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
                    animation.setInterpolator(new LinearInterpolator());
                    break;
                case R.id.iv_bg:
                    animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim2);
                    animation.setInterpolator(new LinearInterpolator());
                    break;
                case R.id.rl_scan_again:
                    if (isStart)
                    {
                        animation = AnimationUtils.loadAnimation(context, R.anim.exit_big_hide_anim);
                    }
                    else
                    {
                        animation = AnimationUtils.loadAnimation(context, R.anim.enter_big_show_anim);
                    }
                    break;
                case R.id.iv_scanning:
                    animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
                    animation.setInterpolator(new LinearInterpolator());
                    break;
                case R.id.rl_scanning:
                    if (isStart)
                    {
                        animation = AnimationUtils.loadAnimation(context, R.anim.enter_big_show_anim);
                    }
                    else
                    {
                        animation = AnimationUtils.loadAnimation(context, R.anim.exit_small_hide_anim);
                    }
                    break;
            }

            return animation;
        }

        /**
         * Fills the header counters: foundCount with a fixed counter word, the size of
         * ShareRecoverData's normal items with the type's unit, and recoveredCount with the same
         * unit. Example: after updateCounts("recoverImg", 40, n) with 12 normal items, the file
         * count shows 40 and the content count shows 12 followed by the image unit. This is the
         * entire work of the header's payload bind.
         */
        private void refreshCounts()
        {
            contentNumTitleView.setText("找到" + typeName);
            recoveredTitleView.setText("已恢复" + typeName);

            fileNumView.setText(foundCount + "个");
            contentNumView.setText(ShareRecoverData.getInstance().getNormalItems().size() + unit);
            recoveredNumView.setText(recoveredCount + unit);
        }
    }


    /**
     * 音频
     */
    private class AudioHolder extends RecyclerView.ViewHolder
    {
        /**
         * Highlighted together with playIcon while this row's item is the one playing.
         */
        private RelativeLayout topLayout;
        private TextView titleView;
        private TextView timeView;
        private TextView sizeView;
        private ImageView checkIcon;
        private ImageView shareIcon;
        private ImageView trialIcon;

        private CircleProgressBar progressBar;
        private ImageView playIcon;

        /**
         * Item last bound to this holder. Both bind paths set it, and the callback compares it
         * with ShareRecoverData's current item so that a recycled holder ignores events for
         * another item.
         */
        private ScanningModel model;

        AudioHolder(View itemView)
        {
            super(itemView);
            topLayout = itemView.findViewById(R.id.rl_top);
            titleView = itemView.findViewById(R.id.tv_audio_title);
            timeView = itemView.findViewById(R.id.tv_audio_time);
            sizeView = itemView.findViewById(R.id.tv_audio_size);
            checkIcon = itemView.findViewById(R.id.iv_check);
            shareIcon = itemView.findViewById(R.id.iv_share);
            trialIcon = itemView.findViewById(R.id.iv_trial);
            playIcon = itemView.findViewById(R.id.iv_icon);
            progressBar = itemView.findViewById(R.id.icon_progressbar);
        }


        /**
         * One callback per holder. AudioPlayer is given only the callback of the holder showing
         * the current item, and each method first checks that this holder still shows that item,
         * because the holder may have been rebound since it was registered.
         */
        private AudioPlayer.AudioCallback audioCallback = new AudioPlayer.AudioCallback()
        {
            @Override
            public void onProgress(int progress, int total)
            {
                // Progress is also copied into the adapter's progress field so a later full bind
                // of this row can restore the bar.
                if (!model.equals(ShareRecoverData.getInstance().getCurrentItem())) return;
                if (progressBar != null)
                {
                    progressBar.setMax(total);
                    progressBar.setProgress(progress);
                    ScanningAdapter.this.progress = progress;
                }
            }

            @Override
            public void onPrepared(int total)
            {
                if (!model.equals(ShareRecoverData.getInstance().getCurrentItem())) return;
                if (progressBar != null)
                {
                    progressBar.setMax(total);
                }
            }

            @Override
            public void onCompleted()
            {
                // The visual reset happens only if this holder still shows the current item, but
                // the current item and the playing flag are cleared in every case, so later binds
                // mark no row as playing.
                if (model.equals(ShareRecoverData.getInstance().getCurrentItem()))
                {
                    if (progressBar != null)
                    {
                        progressBar.setProgress(0);
                    }
                    if (playIcon != null)
                    {
                        playIcon.setSelected(false);
                    }
                }
                ShareRecoverData.getInstance().setCurrentItem(null);
                playing = false;
            }

            @Override
            public void onError(String msg)
            {
                // Same reset as completion; the player's message is logged only when this holder
                // matched.
                if (model.equals(ShareRecoverData.getInstance().getCurrentItem()))
                {
                    Log.i("ScanLog", "playError:" + msg);
                    if (progressBar != null)
                    {
                        progressBar.setProgress(0);
                    }
                    if (playIcon != null)
                    {
                        playIcon.setSelected(false);
                    }
                }
                ShareRecoverData.getInstance().setCurrentItem(null);
                playing = false;
            }

            @Override
            public void onLimitReached()
            {
                if (model.equals(ShareRecoverData.getInstance().getCurrentItem()))
                {
                    if (progressBar != null)
                    {
                        progressBar.setProgress(0);
                    }
                    if (playIcon != null)
                    {
                        playIcon.setSelected(false);
                    }
                }
                ShareRecoverData.getInstance().setCurrentItem(null);
                playing = false;

                TipDialog dialog = new TipDialog(context);
                dialog.setTitleText("提示");
                dialog.setMessageText("您当前不是VIP会员，开通VIP可试听完整音频，且可无限制恢复");
                dialog.setCancelButton("取消", null);
                dialog.setSureButton("开通VIP", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
                dialog.show();
            }
        };
    }

    /**
     * 视频
     */
    private static class VideoHolder extends RecyclerView.ViewHolder
    {
        /**
         * Static because it uses no adapter state; recoverWord items are shown with it as well. It
         * looks up the same id names as the audio layout for title, time and size.
         */
        private ImageView thumbIcon;
        private TextView titleView;
        private TextView timeView;
        private TextView sizeView;
        private ImageView checkIcon;
        private ImageView shareIcon;

        VideoHolder(View itemView)
        {
            super(itemView);
            thumbIcon = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_audio_title);
            timeView = itemView.findViewById(R.id.tv_audio_time);
            sizeView = itemView.findViewById(R.id.tv_audio_size);
            checkIcon = itemView.findViewById(R.id.iv_check);
            shareIcon = itemView.findViewById(R.id.iv_share);
        }
    }

    /**
     * 图片
     */
    private static class ImgHolder extends RecyclerView.ViewHolder
    {
        /**
         * Grid cell for images; selectedLayout is an overlay shown while the item is checked.
         */
        private ImageView imgView;
        private TextView sizeView;
        private ImageView checkButton;
        private View selectedLayout;

        ImgHolder(View itemView)
        {
            super(itemView);
            imgView = itemView.findViewById(R.id.iv_img);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkButton = itemView.findViewById(R.id.btn_zoomin);
            selectedLayout = itemView.findViewById(R.id.layout_selected);
        }
    }

    /**
     * Stores the scan type and counts and picks the header label and unit for the four known
     * types. It then rebinds only the header with a non-empty payload, so the payload path calls
     * refreshCounts and the scan animation is not restarted. A switch on a String throws
     * NullPointerException for a null type. Title holders that already exist keep the margin they
     * got at creation.
     */
    public void updateCounts(String type, int foundCount, int totalCount)
    {
        scanType = type;
        this.foundCount = foundCount;
        this.totalCount = totalCount;

        switch (type)
        {
            case "recoverImg":
                typeName = "图片";
                unit = "张";
                break;
            case "recoverAudio":
                typeName = "音频";
                unit = "个";
                break;
            case "recoverVideo":
                typeName = "视频";
                unit = "个";
                break;
            case "recoverWord":
                typeName = "文档";
                unit = "个";
                break;
        }

        notifyItemChanged(0, "1");
    }

    /**
     * An empty payload list means a full rebind, which is passed to the two-argument method.
     * Otherwise only state that can change without new data is refreshed: check marks, the audio
     * play highlight and callback registration, a title's count, or the header counts. Listeners
     * and images from the full bind are kept. The payload values are never inspected, so "1" and
     * "play" have the same effect.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads)
    {
        if(payloads.isEmpty())
        {
            onBindViewHolder(holder, position);
        }
        else if (holder instanceof ImgHolder)
        {
            ScanningModel model = models.get(position - 1);
            boolean selected = ShareRecoverData.getInstance().isSelected(model);

            ImgHolder imgHolder = (ImgHolder) holder;
            imgHolder.checkButton.setSelected(selected);
            imgHolder.selectedLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        else if (holder instanceof AudioHolder)
        {
            ScanningModel model = models.get(position - 1);
            AudioHolder audioHolder = (AudioHolder) holder;
            audioHolder.model = model;

            // Uses membership in selectedModels, unlike the other rows, which ask isSelected.
            audioHolder.checkIcon.setSelected(selectedModels.contains(model));
            audioHolder.shareIcon.setVisibility(View.GONE);

            ScanningModel currentModel = ShareRecoverData.getInstance().getCurrentItem();
            // Registering here moves the player's callback to whichever holder now shows the
            // current item, for example after scrolling has recycled the holder that started
            // playback.
            if(model.equals(currentModel))
            {
                AudioPlayer.getInstance().setAudioCallback(audioHolder.audioCallback);
            }
            audioHolder.topLayout.setSelected(model.equals(currentModel) && playing);
            audioHolder.playIcon.setSelected(model.equals(currentModel) && playing);

            // Other rows clear progress left over from an earlier item; the current row keeps its
            // bar, which onProgress continues to update.
            if (!model.equals(currentModel))
                audioHolder.progressBar.setProgress(0);
        }
        else if (holder instanceof VideoHolder)
        {
            ScanningModel model = models.get(position - 1);
            boolean selected = ShareRecoverData.getInstance().isSelected(model);

            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.checkIcon.setSelected(selected);
            videoHolder.shareIcon.setVisibility(View.GONE);
        }
        else if (holder instanceof TitleHolder)
        {
            RecoverModel model = models.get(position - 1);
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.numView.setText("(" + model.size + ")");
        }
        else if (holder instanceof TopHolder)
        {
            TopHolder topHolder = (TopHolder) holder;
            topHolder.refreshCounts();
        }
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the view itself. TitleHolder reads
     * scanType at this moment. Any unknown type returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case VIEW_TYPE_AUDIO:
                return new AudioHolder(LayoutInflater.from(context).inflate(R.layout.item_audio,
                        parent, false));
            case VIEW_TYPE_IMG:
                return new ImgHolder(LayoutInflater.from(context).inflate(R.layout.item_scanning_img,
                        parent, false));
            case VIEW_TYPE_VIDEO:
                return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video,
                        parent, false));
            case VIEW_TYPE_TITLE:
                return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_title,
                        parent, false));
            case VIEW_TYPE_TOP:
                return new TopHolder(LayoutInflater.from(context).inflate(R.layout.item_top,
                        parent, false));
            default:
                return null;
        }
    }

    /**
     * Shared Glide options with a loading placeholder and an error image; the video branch clones
     * them before adding its transform, so the options used by the image grid stay unchanged.
     */
    private RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.pic_loading).error(R.mipmap.pic_load_error);

    /**
     * Full bind: sets content and installs listeners. Each listener reads
     * holder.getAdapterPosition() at click time instead of capturing position, because inserts and
     * removals can move the row after binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ImgHolder)
        {
            ScanningModel model = models.get(position - 1);
            boolean selected = ShareRecoverData.getInstance().isSelected(model);

            ImgHolder imgHolder = (ImgHolder) holder;
            imgHolder.sizeView.setText(Utils.formatSize(model.size));
            imgHolder.checkButton.setSelected(selected);
            imgHolder.selectedLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
            // Glide loads straight from the file path; calling into() on a recycled ImageView
            // replaces any earlier request for it.
            Glide.with(context).load(model.path)
                    .apply(requestOptions)
                    .into(imgHolder.imgView);

            imgHolder.imgView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The current item is set before the host is notified, so the host can read it
                    // back from ShareRecoverData.
                    ScanningModel model = models.get(holder.getAdapterPosition() - 1);

                    ShareRecoverData.getInstance().setCurrentItem(model);
                    if (callback != null)
                    {
                        callback.clickItem(model);
                    }
                }
            });

            imgHolder.checkButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The adapter does not toggle selection itself; the host handles clickCheck,
                    // and the check mark changes on the row's next bind.
                    if (callback != null)
                    {
                        ScanningModel model = models.get(holder.getAdapterPosition() - 1);
                        callback.clickCheck(model);
                    }
                }
            });
        }
        else if (holder instanceof AudioHolder)
        {
            ScanningModel model = models.get(position - 1);
            AudioHolder audioHolder = (AudioHolder) holder;
            audioHolder.model = model;

            boolean selected = ShareRecoverData.getInstance().isSelected(model);

            audioHolder.titleView.setText(model.name);
            audioHolder.timeView.setText(Utils.formatTime(model.time));
            // sizeView shows the duration field, and timeView shows the formatted time field.
            audioHolder.sizeView.setText(model.duration);

            final ScanningModel currentModel = ShareRecoverData.getInstance().getCurrentItem();
            audioHolder.topLayout.setSelected(playing && model.equals(currentModel));
            audioHolder.checkIcon.setSelected(selected);
            audioHolder.shareIcon.setVisibility(View.GONE);
            // Saved progress is restored only for the current item; every other recycled row
            // starts at zero.
            audioHolder.progressBar.setProgress(model.equals(currentModel) ? progress : 0);
            audioHolder.playIcon.setSelected(playing && model.equals(currentModel));
            audioHolder.trialIcon.setVisibility(View.GONE);

            audioHolder.checkIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ScanningModel model = models.get(holder.getAdapterPosition() - 1);
                    if(callback != null)
                    {
                        callback.clickCheck(model);
                    }
                }
            });

            if(model.equals(currentModel))
            {
                AudioPlayer.getInstance().setAudioCallback(audioHolder.audioCallback);
            }

            audioHolder.playIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // For the current item, this toggles pause and resume and rebinds only this
                    // row. For another item, it starts the new path, moves the player's callback
                    // here, makes the item current, and rebinds the previous current row and this
                    // one. Example: with list item 4 current and a tap at position 7, positions 5
                    // and 7 are rebound; with nothing current, indexOf(null) gives -1 unless the
                    // list holds a null, so the header is rebound.
                    final int position = holder.getAdapterPosition();
                    ScanningModel model = models.get(position - 1);

                    ScanningModel currentModel = ShareRecoverData.getInstance().getCurrentItem();
                    if (model.equals(currentModel))
                    {
                        if (playing)
                        {
                            AudioPlayer.getInstance().pause();
                            playing = false;
                        }
                        else
                        {
                            AudioPlayer.getInstance().resume();
                            playing = true;
                        }
                        notifyItemChanged(position, "play");
                    }
                    else
                    {
                        // Set before the rebinds below so the new row binds as playing and the old
                        // one as stopped.
                        playing = true;

                        AudioPlayer.getInstance().play(model.path);
                        AudioPlayer.getInstance().setAudioCallback(audioHolder.audioCallback);
                        ShareRecoverData.getInstance().setCurrentItem(model);
                        int oldIndex = models.indexOf(currentModel);
                        notifyItemChanged(oldIndex + 1, "play");
                        notifyItemChanged(position, "play");
                    }
                }
            });
        }
        else if (holder instanceof VideoHolder)
        {
            ScanningModel model = models.get(position - 1);
            boolean selected = ShareRecoverData.getInstance().isSelected(model);

            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.titleView.setText(model.name);
            videoHolder.timeView.setText(Utils.formatTime(model.time));
            videoHolder.sizeView.setText(model.duration);
            videoHolder.checkIcon.setSelected(selected);
            videoHolder.shareIcon.setVisibility(View.GONE);

            // Thumbnail loaded from the file path with a copy of the shared options plus a
            // round-corner transform built with 7.
            Glide.with(context).load(model.path)
                    .apply(requestOptions.clone()
                            .transform(new GlideRoundTransform(7))
                    )
                    .into(videoHolder.thumbIcon);

            videoHolder.checkIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ScanningModel model = models.get(holder.getAdapterPosition() - 1);
                    if (callback != null)
                        callback.clickCheck(model);
                }
            });

            // A tap on the whole row reports the item; the check icon has its own listener, so
            // taps on it go only to clickCheck.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ScanningModel model = models.get(holder.getAdapterPosition() - 1);
                    if (callback != null)
                    {
                        callback.clickItem(model);
                    }
                }
            });
        }
        else if (holder instanceof TitleHolder)
        {
            // Reads path and size through the RecoverModel type: the title shows the path text and
            // the count shows the size in parentheses.
            RecoverModel model = models.get(position - 1);
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.titleView.setText(model.path);
            titleHolder.numView.setText("(" + model.size + ")");
        }
        else if (holder instanceof TopHolder)
        {
            TopHolder topHolder = (TopHolder) holder;
            // A full header bind restarts the scan-state animation, while payload binds skip this
            // step.
            topHolder.refreshScanState();
            topHolder.refreshCounts();

            topHolder.scanAgainView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Scanning state is read at tap time, not at bind time, so the same button
                    // asks either to stop or to rescan depending on the state at that moment.
                    if (ShareRecoverData.getInstance().isScanning())
                    {
                        TipDialog dialog = new TipDialog(context);
                        dialog.setTitleText("提示");
                        dialog.setMessageText("您确定要停止扫描？");
                        dialog.setCancelButton("取消", null);
                        dialog.setSureButton("停止", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (callback != null)
                                {
                                    callback.clickStopScan();
                                }
                            }
                        });
                        dialog.show();
                    }
                    else
                    {
                        TipDialog dialog = new TipDialog(context);
                        dialog.setTitleText("提示");
                        dialog.setMessageText("您确定要重新扫描？");
                        dialog.setCancelButton("取消", null);
                        dialog.setSureButton("扫描", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (callback != null)
                                {
                                    callback.clickStartScan();
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            });
            // The scan area always offers to stop; the host's clickStopScan runs only after the
            // confirm button is pressed.
            topHolder.scanView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TipDialog dialog = new TipDialog(context);
                    dialog.setTitleText("提示");
                    dialog.setMessageText("您确定要停止扫描？");
                    dialog.setCancelButton("取消", null);
                    dialog.setSureButton("停止", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (callback != null)
                            {
                                callback.clickStopScan();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // One extra item for the header. When models is null, only the header is counted, and its
        // bind never reads models.
        return models != null ? models.size() + 1 : 1;
    }

    /**
     * Only stores the value; it appears at the next header bind, such as the one updateCounts
     * triggers.
     */
    public void setRecoveredCount(int recoveredCount)
    {
        this.recoveredCount = recoveredCount;
    }

    /**
     * Host-side handlers for row taps, check toggles and the header's scan buttons. The adapter
     * calls clickItem, clickCheck, clickStartScan and clickStopScan, and each call site first
     * checks for a null callback.
     */
    public interface Callback
    {
        void clickItem(ScanningModel model);

        void clickCheck(ScanningModel model);

        void clickStartScan();

        void clickStopScan();

        void scrollToPosition(int position);
    }
}
