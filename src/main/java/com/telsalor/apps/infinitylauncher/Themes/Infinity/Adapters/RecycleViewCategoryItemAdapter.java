/*
 * Lists category names as plain text rows and reports which row was tapped by its index. Each bind
 * sets the row's text and attaches a click handler that passes the bound position to the
 * onClickListenner given to the constructor.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.R;

import java.util.List;

public class RecycleViewCategoryItemAdapter extends RecyclerView.Adapter<RecycleViewCategoryItemAdapter.DataObjectHolder> {

    /**
     * Held by reference; both the row count and the labels come straight from it.
     */
    private List<String> categories;
    private Context context;
    private LayoutInflater inflater;
    private boolean hideName = false;
    private onClickListenner onClickListenner;

    public RecycleViewCategoryItemAdapter(Context context, List<String> categories, onClickListenner onClickListenner) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = categories;
        this.onClickListenner = onClickListenner;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvCategoryName);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_infinity_cardview_category_item_list_layout, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // The listener is called without a null check, so the constructor must receive a non-null
        // one before any row is tapped.
        holder.tvName.setText(categories.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListenner.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Receives only the row index as it was at bind time, not the name string.
     */
    public interface onClickListenner {
        void onClick(int position);
    }
}
