/*
 * Help fragment showing the help_newlog text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Newlog extends HelpPage {
    public Doc_Newlog() {
        super(R.string.help_newlog);
    }
}
