package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the country code picker library, which no registry here serves: a field the user
 * types the country code into ("243" unless the layout gives another), with only the call the app
 * makes.
 */
public class CountryCodePicker extends EditText {

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("243");
        }
    }

    public String getSelectedCountryCode() {
        return getText().toString().replaceAll("\\D", "");
    }
}
