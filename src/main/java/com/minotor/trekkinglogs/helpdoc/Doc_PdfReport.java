/*
 * Help fragment showing the help_pdfreport text through HelpPage.
 */
package com.minotor.trekkinglogs.helpdoc;

import com.minotor.trekkinglogs.R;

public class Doc_PdfReport extends HelpPage {
    public Doc_PdfReport() {
        super(R.string.help_pdfreport);
    }
}
