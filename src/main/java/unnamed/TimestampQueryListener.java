package unnamed;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * Shows the newest JSON uploads, oldest first, as the query returns them.
 */
public class TimestampQueryListener extends NameQueryListener {
    public TimestampQueryListener(JSonUploadsRecyclerViewActivity activity){
        super(activity);
    }
}
