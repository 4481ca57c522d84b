/*
 * Help fragment showing the help_eventsviewpager text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Eventsviewpager extends HelpPage {
    public Doc_Eventsviewpager() {
        super(R.string.help_eventsviewpager);
    }
}
