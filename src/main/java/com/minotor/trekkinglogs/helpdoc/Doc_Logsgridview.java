/*
 * Help fragment showing the help_logsgridview text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Logsgridview extends HelpPage {
    public Doc_Logsgridview() {
        super(R.string.help_logsgridview);
    }
}
