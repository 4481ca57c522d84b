package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class LessLongClickListener2 implements View.OnLongClickListener {

    public final JSonUploadsRecyclerViewActivity activity;
    public LessLongClickListener2(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        new LessClickListener2(activity).onClick(v);
        return true;
    }
}
