// Stand-in for the maker's VIP purchase screen (com.login.acticity): purchases are not available
// in this build, and the screen says so.
package com.login.acticity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class VipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText("此版本暂不支持开通会员");
        setContentView(text);
    }
}
