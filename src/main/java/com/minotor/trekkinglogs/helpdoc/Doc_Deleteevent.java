/*
 * Help fragment showing the help_deleteevent text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Deleteevent extends HelpPage {
    public Doc_Deleteevent() {
        super(R.string.help_deleteevent);
    }
}
