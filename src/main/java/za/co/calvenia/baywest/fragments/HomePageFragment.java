/*
 * Pages through the signed-in user's feed. Both the first load and each later page go through
 * readPage, which stores the page's next link in the shared field next. The first page goes back
 * through the base list's listener, while later pages are added straight into listData and the
 * adapter is told on the UI thread. The loadingNext flag keeps one next-page request in flight at
 * a time. Row logos come from DataCache when present; otherwise they are downloaded in the
 * background and cached for later rows.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.FeedItem;
import za.co.calvenia.baywest.data.FeedResult;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.LauncherBadgeUtil;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.PreferenceUtil;
import za.co.calvenia.utils.QuickAsync;

/**
 * Home page feed. The API answers one FeedItem per page; its results fill the list, and scrolling
 * to the end fetches the page its next link names. Showing the feed marks it seen and clears the
 * launcher badge.
 */
public class HomePageFragment extends BaseListFragment<FeedResult> {

    /** The next page's URL, or null on the last page. */
    protected String next;
    /**
     * Set when a next-page request starts and cleared on the UI thread once its rows are in;
     * onScroll keeps firing while the list end is in view, so without it one page would be fetched
     * and appended many times.
     */
    protected boolean loadingNext = false;

    public HomePageFragment() {
        list_item_id = R.layout.list_item_feeds;
        fragment_name = R.layout.fragment_home_page;
        progressMsg = "Loading Feed";
    }

    @Override
    protected void populateList(final ListApiListener l, ProgressDialog pd) {
        // Only the first page passes the ProgressDialog; later pages load with a plain client and
        // show no dialog.
        new BaywestApiClient(null, pd).getMeFeed(new ListApiListener() {
            @Override
            public void onDataReceived(List data) {
                // readPage runs before the rows reach the list, so next is set by the time
                // scrolling can ask for page two.
                l.onDataReceived(readPage(data));
                Activity activity = getActivity();
                if (activity != null) {
                    // The seen stamp and the badge clear happen only after the feed has arrived,
                    // and are skipped if the fragment has already left its activity.
                    new PreferenceUtil(activity).updateHomePageFeedLastSeen();
                    LauncherBadgeUtil.clear(activity);
                }
            }
        });
    }

    /**
     * The page's results, keeping its next link. Returns null when there is no page.
     */
    protected List<FeedResult> readPage(List data) {
        // With no page, next keeps its earlier value and the caller gets null, which loadNextPage
        // treats as nothing to add.
        if (data == null || data.size() < 1) return null;
        FeedItem page = (FeedItem) data.get(0);
        next = page.next;
        // A page with null results still moves next forward but adds no rows.
        return page.results != null ? new ArrayList<FeedResult>(page.results) : new ArrayList<FeedResult>();
    }

    @Override
    protected void setListView() {
        super.setListView();
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // Example: first 15 plus visible 5 is 20, which meets total 20, so a load
                    // starts. The total above zero check stops an empty list from triggering a
                    // fetch before any data has arrived.
                    if (total > 0 && first + visible >= total) loadNextPage();
                }
            });
        }
    }

    protected void loadNextPage() {
        // An empty link is treated like null, as the last page.
        if (next == null || next.equals("") || loadingNext) return;
        loadingNext = true;
        new BaywestApiClient().getMeFeedNext(next, new ListApiListener() {
            @Override
            public void onDataReceived(List data) {
                final List<FeedResult> more = readPage(data);
                Activity activity = getActivity();
                // If the fragment has been detached, the page is dropped here.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // listData backs the adapter, so it is changed only on the UI thread,
                        // followed by one notify.
                        if (more != null) listData.addAll(more);
                        if (adapter != null) adapter.notifyDataSetChanged();
                        loadingNext = false;
                    }
                });
            }
        });
    }

    @Override
    protected View getListItem(View v, FeedResult item) {
        TextView text = (TextView) v.findViewById(R.id.feed_text);
        if (text != null) {
            text.setText(item.actor + " " + item.verb + " " + item.target);
        }
        final ImageView img = (ImageView) v.findViewById(R.id.feed_image);
        if (img != null && item.target_object != null && item.target_object.logo != null) {
            final int id = item.target_object.id;
            final String logo = item.target_object.logo;
            // The cache key is the content logo type plus the target object's id, so a logo shared
            // by several rows is downloaded once.
            Drawable cached = DataCache.getDrawable(getActivity(), DataCache.TYPE_CONTENT_LOGO, id);
            if (cached != null) {
                img.setImageDrawable(cached);
            } else {
                new QuickAsync() {
                    @Override
                    protected Void doInBackground(String... params) {
                        Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(logo, 200, 200));
                        // A failed download caches nothing, so the next time the row is drawn it
                        // tries again.
                        if (d != null) {
                            DataCache.cacheDrawable(getActivity(), DataCache.TYPE_CONTENT_LOGO, id, d);
                            updateImage(img, d);
                        }
                        return null;
                    }
                }.execute();
            }
        }
        return v;
    }
}
