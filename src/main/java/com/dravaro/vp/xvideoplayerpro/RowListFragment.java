/*
 * Subclasses build their rows in onCreateView and pass them to showRows, which inflates the list
 * and keeps its layout manager. onResume then puts the title on the toolbar and restores the saved
 * scroll state, and onPause saves it, so showRows must have run before either of them.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

/**
 * Shows rows in a Ten_MyRecyclerView, with its title on the toolbar and its scroll position kept
 * in Ten_MainActivity.listState.
 */
public abstract class RowListFragment extends Fragment {

    /**
     * A new one is made by each showRows call; onResume and onPause both dereference it.
     */
    private LinearLayoutManager layoutManager;

    abstract String getTitle();

    View showRows(LayoutInflater inflater, ViewGroup container, List<String[]> rows, RowAdapter.OnRowClickListener listener) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        Ten_MyRecyclerView recyclerView = view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RowAdapter(rows, listener));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Ten_MainActivity) getActivity()).setToolbarTitle(getTitle());
        // The saved state is one static shared by every list, so after the folder list pauses, the
        // next list shown, such as a folder's video list, gets the folder list's scroll position.
        if (Ten_MainActivity.listState != null)
            layoutManager.onRestoreInstanceState(Ten_MainActivity.listState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Ten_MainActivity.listState = layoutManager.onSaveInstanceState();
    }
}
