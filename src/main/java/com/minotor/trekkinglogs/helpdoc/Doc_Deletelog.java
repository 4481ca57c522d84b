/*
 * Help fragment showing the help_deletelog text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Deletelog extends HelpPage {
    public Doc_Deletelog() {
        super(R.string.help_deletelog);
    }
}
