/*
 * Shows the about screen with a fixed version string, and opens the ad settings screen when the ad
 * row is tapped.
 */
package com.brivevan.seek.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.helper.ui.UiHelper;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.brivevan.seek.R;

@BindLayout(R.layout.activity_about)
@BindAction(actionNead = true, actionBackImage = R.drawable.selector_back)
public class AboutActivity extends BaseActivity {

    @Override
    protected void initView() {
        setActionTitle("关于我们");
        TextView tvVer = findViewById(R.id.tv_ver);
        // The version is a literal, so it has to be changed here by hand with each release; the
        // empty check only matters if it is made blank.
        String version = "1.5.8";
        if (!TextUtils.isEmpty(version)) {
            tvVer.setText(TextUtils.concat("版本号：", version));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ad) {
            UiHelper.with(this).startActivity(AdActiviity.class);
        }
    }

    @Override
    protected void initClick() {
        // Hooks the ad row into the base class's click dispatch, which calls onClick above.
        setOnClickListener(R.id.tv_ad);
    }
}
