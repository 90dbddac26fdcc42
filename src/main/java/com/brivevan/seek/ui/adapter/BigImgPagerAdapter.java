/*
 * Supplies a ViewPager with one ShowImg page per ScanningModel, taken from a list filled from
 * ShareRecoverData's normal items when the adapter is constructed. instantiateItem builds a new
 * ShowImg for the position, adds it to the container and returns the view itself as the page key.
 * That is why isViewFromObject compares by identity and destroyItem removes that same object.
 */
package com.brivevan.seek.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivevan.seek.helper.ShareRecoverData;
import com.brivevan.seek.model.ScanningModel;
import com.brivevan.seek.ui.widget.ShowImg;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of ShowImg pages over a copy of the ShareRecoverData normal items (no time titles), taken
 * once when the adapter is built.
 */
public class BigImgPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * getModels returns this same list, so edits made through it change the pages the next time
     * the pager asks for its count.
     */
    private List<ScanningModel> mModels = new ArrayList<>();

    public BigImgPagerAdapter(Context context) {
        mContext = context;

        mModels.clear();
        // If fetching the items throws, the exception is swallowed and the pager shows whatever
        // was added, normally zero pages.
        try {
            mModels.addAll(ShareRecoverData.getInstance().getNormalItems());
        } catch (Exception e) {

        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ShowImg showImg = new ShowImg(mContext);
        showImg.setRecoverModel(mModels.get(position));
        container.addView(showImg);
        return showImg;
    }

    // Pages are always rebuilt when the data set changes
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Matching uses ScanningModel.equals and gives -1 when the model is not in the list.
     */
    public int indexOfModel(ScanningModel model) {
        return mModels.indexOf(model);
    }

    public ScanningModel getModel(int position) {
        return mModels.get(position);
    }

    public List<ScanningModel> getModels() {
        return mModels;
    }

}
