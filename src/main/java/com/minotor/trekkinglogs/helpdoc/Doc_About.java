/*
 * Help fragment showing the help_about text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_About extends HelpPage {
    public Doc_About() {
        super(R.string.help_about);
    }
}
