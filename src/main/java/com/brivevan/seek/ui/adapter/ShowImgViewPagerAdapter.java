/*
 * Shows recovered images as swipeable ViewPager pages, one per RecoverModel in the list taken from
 * ShareRecoveredData when the adapter is built. Each page has Glide load the model's path into a
 * zoomable PhotoView, and the page view itself is the key object that isViewFromObject matches.
 */
package com.brivevan.seek.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.ShareRecoveredData;
import uk.co.senab.photoview.PhotoView;
import com.jt.recover.model.RecoverModel;

import java.util.List;

public class ShowImgViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<RecoverModel> mModels;
    /**
     * Shared by every page load: pic_loading shows while Glide fetches, and pic_load_error shows
     * if the load fails.
     */
    private RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.pic_loading)
            .error(R.mipmap.pic_load_error);

    //传递上下文
    public ShowImgViewPagerAdapter(Context c) {
        this.mContext = c;
        // Read only once, so a list later put into ShareRecoveredData is not seen here, though
        // changes made to this same list object are.
        mModels= ShareRecoveredData.getInstance().getModels();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //创建View
        View itemView = LayoutInflater.from(mContext).inflate
                (R.layout.item_view_pager, null);
        PhotoView imageView = itemView.findViewById(R.id.image);
        Glide.with(mContext).load(mModels.get(position).path).apply(options).into(imageView);
        //添加进ViewPager中:
        container.addView(itemView);
        //返回引用对象
        return itemView;
    }

    public int positionOf(RecoverModel model) {
        // Uses List.indexOf, so a model not in the list gives -1, and matching follows
        // RecoverModel's equals.
        return mModels.indexOf(model);
    }

    public RecoverModel getModel(int index) {
        return mModels.get(index);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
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
     * 这个方法主要是为了当界面改变时，能够自动刷新界面
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
        // keeping existing ones.
        return POSITION_NONE;
    }
}
