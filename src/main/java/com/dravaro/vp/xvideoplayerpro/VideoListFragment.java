/*
 * Filters videoList down to one directory, or keeps it whole when no folder argument is set, and
 * shows each video's title and formatted duration. The kept videos and the rows share one order,
 * so a tapped position finds its video, whose index in videoList goes to the player.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists every video of Ten_MainActivity.videoList, or those of one folder. A tap opens the player
 * on the video's index in videoList.
 */
public class VideoListFragment extends RowListFragment {

    private static final String ARG_FOLDER = "folder";

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    public static VideoListFragment newInstance(String folder) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER, folder);
        fragment.setArguments(args);
        return fragment;
    }

    private String getFolder() {
        // Null when the no-argument newInstance made this fragment, and that means every video is
        // listed.
        return getArguments() == null ? null : getArguments().getString(ARG_FOLDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String folder = getFolder();
        final List<VideoItem> videos = new ArrayList<>();
        List<String[]> rows = new ArrayList<>();
        for (VideoItem video : Ten_MainActivity.videoList) {
            // Only a direct parent matches, so the videos of a subfolder do not appear in their
            // parent folder's list.
            if (folder == null || folder.equals(new File(video.getPath()).getParent())) {
                videos.add(video);
                // The duration goes to formatMillis as text in milliseconds, so 65000 is shown as
                // "01:05".
                rows.add(new String[]{video.getTitle(), TimeUtils.formatMillis(video.getDuration() + "")});
            }
        }
        // videos has the same order as rows, so a row's position is also its index in videos.
        return showRows(inflater, container, rows, position -> playVideo(videos.get(position)));
    }

    private void playVideo(VideoItem video) {
        Intent intent = new Intent(getActivity(), Ten_VideoPlayerActivity.class);
        // VideoItem keeps Object's equals, so indexOf finds this exact object in videoList.
        intent.putExtra(Ten_VideoPlayerActivity.EXTRA_INDEX, Ten_MainActivity.videoList.indexOf(video));
        startActivity(intent);
    }

    @Override
    String getTitle() {
        String folder = getFolder();
        return folder == null ? "All Videos" : new File(folder).getName();
    }
}
