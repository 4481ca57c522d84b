/*
 * Handles a dialog button click by setting the main activity's editing flag to false, whatever
 * button index was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.MainActivity;

public class MainDialogClickListener implements DialogInterface.OnClickListener {

    public final MainActivity mainActivity;

    public MainDialogClickListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface,  final int i) {
        MainActivity.setEditing(mainActivity, false);
    }
}
