/*
 * Help fragment showing the help_actionbar text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Actionbar extends HelpPage {
    public Doc_Actionbar() {
        super(R.string.help_actionbar);
    }
}
