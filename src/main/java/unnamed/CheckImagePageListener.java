/*
 * Tracks the page chosen in the check-image pager and writes a one-based position followed by the
 * page total into the activity's title.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.ml.cloudocr.CheckImageActivity;

public class CheckImagePageListener extends ViewPager.SimpleOnPageChangeListener {
    private int currentPage;
    public final CheckImageActivity activity;

    @Override
    public void onPageSelected(int position) {
        // Example: selecting position 0 in a 3-page adapter sets the title to "1", the decoded
        // separator, then "3".
        currentPage = position;
        CheckImageActivity.getTitleText(activity).setText((position + 1) + CharsetNames.decodeString("") +
                CheckImageActivity.getPagerAdapter(activity).getCount());
    }

    /**
     * Returns the last selected index, which is 0 until a page has been selected.
     */
    public final synchronized int getCurrentPage() {
        return currentPage;
    }

    public CheckImagePageListener(CheckImageActivity activity) {
        this.activity = activity;
    }
}
