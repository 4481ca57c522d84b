/*
 * Help fragment showing the help_logsviewpager text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Logsviewpager extends HelpPage {
    public Doc_Logsviewpager() {
        super(R.string.help_logsviewpager);
    }
}
