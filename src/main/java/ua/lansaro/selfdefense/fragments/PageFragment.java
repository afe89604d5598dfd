/*
 * Shows one page of videos in a vertical list. The videos travel in the fragment's arguments as a
 * parcelable list, so the pager can recreate the page. notifyDataChange later swaps in fresh
 * copies from the database, and a tapped row is turned back into its video and posted on the bus.
 */
package ua.lansaro.selfdefense.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.adapter.VideoListAdapter;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.events.VideoClickEvent;
import ua.lansaro.selfdefense.model.Video;

/**
 * One page of the video list. A tap on a row posts VideoClickEvent.
 */
public class PageFragment extends Fragment implements VideoListAdapter.OnVideoClickListener {

    private static final String VIDEOS_TAG = "videos";

    private List<Video> mVideos;
    private RecyclerView mRecyclerView;

    public static PageFragment getInstance(List<Video> videos) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because a Bundle stores parcelable lists only as ArrayList.
        args.putParcelableArrayList(VIDEOS_TAG, new ArrayList<>(videos));
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is read from the arguments whenever the view is built.
        mVideos = getArguments().getParcelableArrayList(VIDEOS_TAG);
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_page, container, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new VideoListAdapter(mVideos, getActivity(), this));
        return mRecyclerView;
    }

    /**
     * Reloads the videos of this page from the database and shows their new state.
     */
    public void notifyDataChange() {
        // Before onCreateView both the list and the view are unset, so a page not yet shown is
        // skipped.
        if (mRecyclerView == null) {
            return;
        }
        DBManager dbManager = DBManager.getInstance();
        for (int i = 0; i < mVideos.size(); i++) {
            Video stored = dbManager.getVideoById(mVideos.get(i).getId());
            if (stored != null) {
                // A video missing from the database keeps its current entry.
                mVideos.set(i, stored);
            }
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onVideoClick(View view) {
        // The row's adapter position indexes mVideos, e.g. a tap on the third row posts
        // mVideos.get(2).
        App.getBus().post(new VideoClickEvent(mVideos.get(mRecyclerView.getChildAdapterPosition(view))));
    }
}
