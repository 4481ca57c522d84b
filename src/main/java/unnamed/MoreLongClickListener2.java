package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class MoreLongClickListener2 extends MoreClickListener2 implements View.OnLongClickListener {
    public MoreLongClickListener2(JSonUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        return true;
    }
}
