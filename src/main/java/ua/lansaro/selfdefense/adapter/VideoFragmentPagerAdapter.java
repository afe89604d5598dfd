/*
 * Splits a list of videos into pages of a fixed size and hands each page's slice to a new
 * PageFragment. Every fragment it creates is kept in a set, so notifyDataSetChanged can forward
 * the change to each of them after the pager's own refresh.
 */
package ua.lansaro.selfdefense.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ua.lansaro.selfdefense.fragments.PageFragment;
import ua.lansaro.selfdefense.model.Video;

public class VideoFragmentPagerAdapter extends FragmentPagerAdapter {

    public static final String TAG = "Adapter";

    private List<Video> mVideoList;
    private int onePageItems;
    private Set<PageFragment> pages = new HashSet<>();


    public VideoFragmentPagerAdapter(FragmentManager fm, List<Video> videos, int onePageItemsCount) {
        super(fm);
        mVideoList = videos;
        this.onePageItems = onePageItemsCount;
    }

    @Override
    public Fragment getItem(int position) {
        List<Video> videos = new ArrayList<>();
        int startIndex;
        int endIndex;
        if (position == 0) {
            startIndex = 0;
            // Page 0 is the whole list when it is the only page, and otherwise the first
            // onePageItems videos, which is the same result the general formula below would give.
            endIndex = position + 1 != getCount() ? onePageItems : mVideoList.size();
        } else {
            startIndex = position * onePageItems;
            // Only the last page ends at the list size: with 10 videos at 4 per page, page 2
            // covers indexes 8 and 9.
            endIndex = position + 1 != getCount() ? (position + 1) * onePageItems : mVideoList.size();
        }
        for (int i = startIndex; i < endIndex; i++) {
            videos.add(mVideoList.get(i));
        }
        PageFragment page = PageFragment.getInstance(videos);
        pages.add(page);
        return page;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (PageFragment page : pages) {
            page.notifyDataChange();
        }
    }

    @Override
    public int getCount() {
        // Rounds up. With 10 videos at 4 per page, the division gives 2 full pages and the
        // remainder of 2 adds a third.
        int count = mVideoList.size() / onePageItems;
        int mod = mVideoList.size() % onePageItems;
        if (mod != 0) {
            count++;
        }
        return count;
    }
}
