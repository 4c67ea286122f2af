/*
 * Pages a list of image file paths, creating one ImageFragment per path that carries the path in
 * its arguments and the shared selection callback. Calling setImagePaths swaps the list and
 * rebuilds every page.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ml.cloudocr.CheckImageActivity;

import java.util.ArrayList;

public class CheckImagePagerAdapter extends FragmentStatePagerAdapter {
    public final CheckImageActivity activity;
    private ArrayList<String> imagePaths;
    private ItemActionListener listener;

    public CheckImagePagerAdapter(CheckImageActivity act, FragmentManager fm) {
        super(fm);
        activity = act;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged discard and recreate
        // all fragments, so a new path list is shown instead of stale pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // setImagePaths must run before the pager asks for a count, since the list starts null.
        return imagePaths.size();
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AibScrapingManager.xorDecode(""), imagePaths.get(position));
        fragment.setArguments(bundle);
        // The listener is read when each fragment is created, so setListener should precede page
        // creation for pages to get it.
        fragment.setCallback(listener);
        return fragment;
    }

    public void setImagePaths(ArrayList<String> paths) {
        imagePaths = paths;
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener l) {
        listener = l;
    }
}
