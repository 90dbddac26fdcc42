/*
 * Lists TSModel entries by name in a RecyclerView and puts a check icon on the row whose name
 * equals selectedName. Tapping a row first moves the check to that row by redrawing the whole
 * list, then passes the model to the ItemClickListener given at construction.
 */
package com.brivevan.seek.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.seek.R;
import com.brivevan.seek.model.TSModel;

import java.util.List;

public class TSAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TSModel> items;
    private ItemClickListener<TSModel> listener;
    /**
     * Compared with TextUtils.equals, so a null selection matches only a null model name; with a
     * null selection and named items, no row is checked.
     */
    private String selectedName;

    public TSAdapter(Context context,List<TSModel> items, ItemClickListener<TSModel> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setSelectedName(String name) {
        this.selectedName = name;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TSModel model = items.get(position);
        TSHolder h=(TSHolder)holder;
        h.nameView.setText(model.name);

        // GONE rather than INVISIBLE, so unchecked rows keep no space for the icon.
        h.checkView.setVisibility(TextUtils.equals(selectedName,model.name)?View.VISIBLE:View.GONE);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection changes before the listener runs, so the check has already moved
                // even if the listener closes whatever holds this list.
                setSelectedName(model.name);
                if(listener != null){
                    listener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TSHolder(LayoutInflater.from(context).inflate(R.layout.item_ts, parent, false));
    }


    private static class TSHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView checkView;

        TSHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkView=itemView.findViewById(R.id.iv_check);
        }
    }
}
