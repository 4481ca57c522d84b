/*
 * Help fragment showing the help_newevent text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Newevent extends HelpPage {
    public Doc_Newevent() {
        super(R.string.help_newevent);
    }
}
