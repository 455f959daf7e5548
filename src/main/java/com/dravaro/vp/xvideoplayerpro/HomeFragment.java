/*
 * Groups the scanned videos by their parent directory and shows one row per directory, with its
 * name and how many videos it holds. Tapping a row swaps in a VideoListFragment for that
 * directory, and Back returns here. The rows and the folder paths share one order, so a row's
 * position picks its folder.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the folders that hold videos, in the order of Ten_MainActivity.videoList, with how many
 * videos each holds.
 */
public class HomeFragment extends RowListFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Insertion order is kept, so folders appear in the order in which their first video
        // appears in videoList.
        Map<String, Integer> folders = new LinkedHashMap<>();
        for (VideoItem video : Ten_MainActivity.videoList) {
            String folder = new File(video.getPath()).getParent();
            Integer count = folders.get(folder);
            // Counts per folder: videos at /a/x.mp4, /b/y.mp4 and /a/z.mp4 give /a a count of 2
            // and /b a count of 1.
            folders.put(folder, count == null ? 1 : count + 1);
        }

        final List<String> paths = new ArrayList<>(folders.keySet());
        List<String[]> rows = new ArrayList<>();
        for (String path : paths) {
            int count = folders.get(path);
            // The first line is the folder's last path segment; the second reads "1 video" or, for
            // a count of 2, "2 videos".
            rows.add(new String[]{new File(path).getName(), count + (count == 1 ? " video" : " videos")});
        }
        return showRows(inflater, container, rows, position -> openFolder(paths.get(position)));
    }

    private void openFolder(String folder) {
        // Replaces whatever fills flyt_show_frag and records the swap on the back stack, so Back
        // pops it and shows the folder list again.
        getFragmentManager().beginTransaction()
                .replace(R.id.flyt_show_frag, VideoListFragment.newInstance(folder))
                .addToBackStack(null)
                .commit();
    }

    @Override
    String getTitle() {
        return "Folders";
    }
}
