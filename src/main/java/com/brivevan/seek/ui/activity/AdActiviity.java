/*
 * Lets the user turn adverts off for the current day. The slide button starts from SpHelper's
 * today-only state, and each toggle is written back through setAdBlocked, which stamps the day on
 * an "on" choice so it lapses the next day.
 */
package com.brivevan.seek.ui.activity;

import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.dzm.liblibrary.ui.widget.SlideButton;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.SpHelper;

@BindLayout(R.layout.activity_ad)
@BindAction(actionBackImage = R.drawable.selector_back, actionNead = true)
public class AdActiviity extends BaseActivity {

    @Override
    protected void initView() {
        SlideButton btn = findViewById(R.id.sldBt);
        btn.setChecked(SpHelper.isAdBlockedToday());
        btn.setOnCheckedListener(new SlideButton.SlideButtonOnCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                SpHelper.setAdBlocked(isChecked);
            }
        });
    }

}
