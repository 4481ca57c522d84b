/*
 * Help fragment showing the help_mapview text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Mapview extends HelpPage {
    public Doc_Mapview() {
        super(R.string.help_mapview);
    }
}
