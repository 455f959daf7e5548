package com.dravaro.vp.xvideoplayerpro;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the folders that hold videos, in the order of Ten_MainActivity.videoList, with how many
 * videos each holds.
 */
public class HomeFragment extends Fragment {

    private LinearLayoutManager layoutManager;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        Map<String, Integer> folders = new LinkedHashMap<>();
        for (VideoItem video : Ten_MainActivity.videoList) {
            String folder = new File(video.getPath()).getParent();
            Integer count = folders.get(folder);
            folders.put(folder, count == null ? 1 : count + 1);
        }

        final List<String> paths = new ArrayList<>(folders.keySet());
        List<String[]> rows = new ArrayList<>();
        for (String path : paths) {
            int count = folders.get(path);
            rows.add(new String[]{new File(path).getName(), count + (count == 1 ? " video" : " videos")});
        }

        Ten_MyRecyclerView recyclerView = view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RowAdapter(rows, position -> openFolder(paths.get(position))));
        return view;
    }

    private void openFolder(String folder) {
        getFragmentManager().beginTransaction()
                .replace(R.id.flyt_show_frag, VideoListFragment.newInstance(folder))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Ten_MainActivity) getActivity()).setToolbarTitle("Folders");
        if (Ten_MainActivity.listState != null)
            layoutManager.onRestoreInstanceState(Ten_MainActivity.listState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Ten_MainActivity.listState = layoutManager.onSaveInstanceState();
    }
}
