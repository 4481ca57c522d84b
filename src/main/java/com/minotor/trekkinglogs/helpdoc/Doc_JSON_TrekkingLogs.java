/*
 * Help fragment showing the help_json_trekkinglogs text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_JSON_TrekkingLogs extends HelpPage {
    public Doc_JSON_TrekkingLogs() {
        super(R.string.help_json_trekkinglogs);
    }
}
