/*
 * Checks that the phone watcher puts typed digits into the +7 mask and passes the bare number to
 * its callback.
 */
package com.melnenia.utils.watcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IaPhoneTextWatcherTest {

    @Test
    public void typedDigitsGetThePhoneMaskAndPassOnTheNumber() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        List<String> numbers = new ArrayList<>();
        phone.addTextChangedListener(new IaPhoneTextWatcher(numbers::add));

        // Ten digits, then a letter and an eleventh digit; the mask holds ten digits, so neither
        // of the last two is kept.
        phone.setText("9123456789x0");

        assertEquals("+7 (912) 345-67-89", phone.getText().toString());
        // Only the last reported number is checked; it has the 7 in front and no formatting.
        assertEquals("79123456789", numbers.get(numbers.size() - 1));
    }
}
