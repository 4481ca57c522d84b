package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class RefreshLongClickListener12 implements View.OnLongClickListener {

    public final JSonUploadsRecyclerViewActivity activity;
    public RefreshLongClickListener12(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        new RefreshClickListener12(activity).onClick(v);
        return true;
    }
}
