/*
 * Help fragment showing the help_preferences text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Preferences extends HelpPage {
    public Doc_Preferences() {
        super(R.string.help_preferences);
    }
}
