/*
 * Help fragment showing the help_ongoingevent text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Ongoingevent extends HelpPage {
    public Doc_Ongoingevent() {
        super(R.string.help_ongoingevent);
    }
}
