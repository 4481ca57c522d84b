package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class RefreshLongClickListener12 extends RefreshClickListener12 implements View.OnLongClickListener {
    public RefreshLongClickListener12(JSonUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        return true;
    }
}
