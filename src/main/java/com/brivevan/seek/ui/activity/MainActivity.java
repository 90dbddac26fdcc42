/*
 * Hosts the main tabbed screen: a pager whose tabs carry custom views made by the adapter, styled
 * as selected or not through setTabSelected as the selection changes. initData starts VIP state,
 * and back presses go to Utils.handleBackPressed instead of closing the activity directly.
 */
package com.brivevan.seek.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.anotate.BindPermission;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.RxPermissionHelper;
import com.brivevan.seek.ui.adapter.MainPagerAdapter;
import com.brivevan.seek.utils.Utils;
import com.login.VipManager;

@BindLayout(R.layout.activity_main)
@BindPermission(RxPermissionHelper.class)
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager mViewPager;
    private MainPagerAdapter mPagerAdapter;

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Keeps up to four pages on each side alive, so switching tabs doesn't rebuild their
        // fragments.
        mViewPager.setOffscreenPageLimit(4);
        mPagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With false, the layout won't rebuild its tabs when the adapter changes, which would drop
        // the custom views set below.
        tabLayout.setupWithViewPager(mViewPager, false);
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(mPagerAdapter.createTabView(i));
        }
        tabLayout.addOnTabSelectedListener(this);
        // The first tab was selected before this listener was added, so onTabSelected never ran
        // for it and it is styled by hand.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        View tabView = firstTab.getCustomView();
        mPagerAdapter.setTabSelected(tabView, true);
    }

    @Override
    protected void initData() {
        VipManager.init(this);
    }

    @Override
    public void onBackPressed() {
        Utils.handleBackPressed(this);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mPagerAdapter.setTabSelected(tab.getCustomView(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        mPagerAdapter.setTabSelected(tab.getCustomView(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab moves the pager back to that tab's page.
        mViewPager.setCurrentItem(tab.getPosition());
    }

}
