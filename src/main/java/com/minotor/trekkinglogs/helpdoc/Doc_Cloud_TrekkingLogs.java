/*
 * Help fragment showing the help_cloud_trekkinglogs text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_Cloud_TrekkingLogs extends HelpPage {
    public Doc_Cloud_TrekkingLogs() {
        super(R.string.help_cloud_trekkinglogs);
    }
}
