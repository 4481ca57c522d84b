/*
 * Help fragment showing the help_gpstracks text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_GPSTracks extends HelpPage {
    public Doc_GPSTracks() {
        super(R.string.help_gpstracks);
    }
}
