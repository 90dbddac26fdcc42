/*
 * Pick-list dialog that shows either time or size options from DbHelper, chosen by kind, with the
 * current choice checked. The adapter calls back into this dialog on a tap, and onItemClick
 * dismisses the dialog before passing the chosen TSModel on to the caller's listener. It is 3/4 of
 * the screen wide and closes on Back or an outside touch.
 */
package com.brivevan.seek.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dzm.liblibrary.utils.ResourceUtils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.DbHelper;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.model.TSModel;
import com.brivevan.seek.ui.adapter.ItemClickListener;
import com.brivevan.seek.ui.adapter.TSAdapter;

import java.util.List;

public class TSDialog extends Dialog implements ItemClickListener<TSModel> {

    private List<TSModel> items;
    private Context context;
    private ItemClickListener<TSModel> listener;
    private String type;
    private String selectedName;
    private String kind;

    public TSDialog(@NonNull Context context, String type,String kind, String selectedName,ItemClickListener<TSModel> listener) {
        super(context, R.style.BaseDialogTheme30);
        this.context = context;
        this.kind = kind;
        this.type = type;
        this.selectedName = selectedName;
        this.listener = listener;
    }

    @Override
    public void onItemClick(TSModel data) {
        dismiss();
        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time);
        TextView titleView = findViewById(R.id.tv_title);
        // A kind that matches neither key leaves items null, so the adapter shows no rows and the
        // title keeps the layout's text.
        if (TextUtils.equals(kind, RecoverConstant.SCREEN_TIME_KEY)) {
            items = DbHelper.getTimeModels(context);
            titleView.setText("选择时间");
        } else if (TextUtils.equals(kind, RecoverConstant.SCREEN_SIZE_KEY)) {
            items = DbHelper.getSizeModels(context);
            titleView.setText("选择大小");
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Passing this makes the dialog the adapter's listener, so taps are routed through
        // onItemClick.
        TSAdapter adapter = new TSAdapter(context,items, this);
        recyclerView.setAdapter(adapter);
        // The check mark is matched against selectedName, compared with each model's name.
        adapter.setSelectedName(selectedName);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Returning here skips only the sizing; the list and the cancel settings are already
        // applied.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Integer arithmetic: a 1080 px screen gives 1080 * 3 / 4 = 810 px.
        params.width = ResourceUtils.getScreenWidth() * 3 / 4;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
