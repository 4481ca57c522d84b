/*
 * Help fragment showing the help_grade text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Grade extends HelpPage {
    public Doc_Grade() {
        super(R.string.help_grade);
    }
}
