/*
 * Handles the dialog's confirming click by deleting the stored logs of the event on the view
 * pager's current page, then refreshing the pager.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.SQLException;

import com.minotor.trekkinglogs.EventLogsRecyclerViewFragment;
import com.minotor.trekkinglogs.db.LogsDBAdapter;

public class ClearEventLogsClickListener implements DialogInterface.OnClickListener {

    public final EventLogsRecyclerViewFragment mFragment;

    public ClearEventLogsClickListener(EventLogsRecyclerViewFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The pager's current page index picks an event from loadEventItems, and its row id is
        // stored as the fragment's ongoing event id, which the delete below reads back.
        EventLogsRecyclerViewFragment.setOngoingEventId(mFragment,
                Long.valueOf(EventLogsRecyclerViewFragment.loadEventItems(mFragment).get(
                        EventLogsRecyclerViewFragment.getViewPager(mFragment).getCurrentItem()
                ).getRowId()));

        LogsDBAdapter adapter = new LogsDBAdapter(mFragment.getActivity());

        adapter.open();
        // close sits in finally, so the adapter is closed whether or not deleteLogs throws.
        try {
            adapter.deleteLogs(EventLogsRecyclerViewFragment.getOngoingEventId(mFragment));
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            adapter.close();
        }

        EventLogsRecyclerViewFragment.getViewPager(mFragment).getAdapter().notifyDataSetChanged();
    }
}
