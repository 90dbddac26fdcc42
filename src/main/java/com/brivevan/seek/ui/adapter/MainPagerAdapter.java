/*
 * Holds three fragments created up front, plus matching lists of tab titles and icon selectors,
 * all indexed by the same page position. FragmentPagerAdapter asks getItem for each page. The host
 * can build custom tab views with createTabView and then switch their selected state and dot badge
 * with setTabSelected and setTabDotVisible. The middle tab's title is chosen once, at
 * construction, from RecoverConstant.isChannelSupported.
 */
package com.brivevan.seek.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivevan.seek.R;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.ui.fragment.HomeFragment;
import com.brivevan.seek.ui.fragment.MineFragment;
import com.brivevan.seek.ui.fragment.RecoveredFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    /**
     * The three lists must keep the same length and order because one position indexes all of
     * them; the initial capacity of 2 simply grows when the third entry is added.
     */
    private List<Fragment> mFragments = new ArrayList<>(2);
    private List<String> mTitles = new ArrayList<>(2);
    private List<Integer> mIcons = new ArrayList<>(2);

    public MainPagerAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm);
        mContext = context;
        mFragments.add(new HomeFragment());
        mFragments.add(new RecoveredFragment());
        mFragments.add(new MineFragment());

        mTitles.add("首页");
        // The second tab reads "recovered files" when the channel is supported and "scanned files"
        // otherwise.
        if(RecoverConstant.isChannelSupported()) {
            mTitles.add("已恢复文件");
        } else {
            mTitles.add("已扫描文件");
        }
        mTitles.add("设置");

        mIcons.add(R.drawable.selector_home);
        mIcons.add(R.drawable.selector_recovered);
        mIcons.add(R.drawable.selector_mine);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the instances built in the constructor rather than creating new ones.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    public View createTabView(int position) {
        // Inflated with a null parent, so layout params on the root of item_tab_view are not
        // applied here.
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_view, null);
        TextView tabTitle = tabView.findViewById(R.id.item_tab_view_title);
        tabTitle.setText(getPageTitle(position));
        Drawable drawable = mContext.getResources().getDrawable(mIcons.get(position));
        // The icon sits above the title text at its intrinsic size, so one TextView carries both.
        tabTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        return tabView;
    }

    public void setTabSelected(View tabView, boolean selected) {
        TextView title = tabView.findViewById(R.id.item_tab_view_title);
        // The compound drawable follows the TextView's selected state, so both the icon selector
        // and the text switch together.
        title.setSelected(selected);
    }

    public void setTabDotVisible(View tabView, boolean visible) {
        View dotView = tabView.findViewById(R.id.item_tab_view_dot);
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the tab.
        dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
