package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * Runs the name search with the key field's text.
 */
public class JSonUploadsRefreshClickListener2 implements View.OnClickListener {

    public final JSonUploadsRecyclerViewActivity activity;
    public JSonUploadsRefreshClickListener2(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty text matches every name.
        String key = JSonUploadsRecyclerViewActivity.getKeyEdit(activity).getText().toString();
        JSonUploadsRecyclerViewActivity.loadByName(activity, key);
    }
}
