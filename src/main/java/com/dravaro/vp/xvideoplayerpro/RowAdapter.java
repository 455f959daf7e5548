/*
 * Binds a list of two-string rows into inflated list_row views and passes each click on as a
 * position to the listener its creator supplies. Holders keep the two text views, so binding does
 * no view lookups.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows rows of two text lines; a tap reports the row's position.
 */
public class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {

    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    /**
     * Each array needs at least two entries: index 0 fills the first line and index 1 the second,
     * and any further entries are ignored.
     */
    private final List<String[]> rows;
    private final OnRowClickListener listener;

    public RowAdapter(List<String[]> rows, OnRowClickListener listener) {
        this.rows = rows;
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.firstLine.setText(rows.get(position)[0]);
        holder.secondLine.setText(rows.get(position)[1]);
        // The position is read when the click happens, not taken from this bind, so it stays right
        // if rows shift; while a row is being removed it is RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(v -> listener.onRowClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView firstLine;
        final TextView secondLine;

        RowHolder(View itemView) {
            super(itemView);
            firstLine = itemView.findViewById(R.id.tv_first_line);
            secondLine = itemView.findViewById(R.id.tv_second_line);
        }
    }
}
