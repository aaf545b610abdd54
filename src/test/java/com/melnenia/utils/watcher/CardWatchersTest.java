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
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardWatchersTest {

    /** Keys typed one by one: the slash comes after the month, a letter and a fifth digit are dropped, and only digit changes are reported. */
    @Test
    public void expiryKeepsMonthSlashYear() {
        EditText expiry = new EditText(RuntimeEnvironment.getApplication());
        int[] changes = {0};
        expiry.addTextChangedListener(new CardExpDateTextWatcher(() -> changes[0]++));

        for (char key : "1a2295".toCharArray()) expiry.getText().append(key);

        assertEquals("12/29", expiry.getText().toString());
        assertEquals(4, changes[0]);
    }

    /** Digits come in groups of four, at most 19; the first six go out as the BIN when they change, null once fewer remain. */
    @Test
    public void cardNumberGroupsDigitsAndReportsTheBin() {
        EditText number = new EditText(RuntimeEnvironment.getApplication());
        List<String> bins = new ArrayList<>();
        number.addTextChangedListener(new CardNumberTextWatcher(new CardNumberTextWatcher.CardNumberTextWatcherIntf() {
            @Override
            public void updateText(String digits) {
            }

            @Override
            public void binUpdate(String bin) {
                bins.add(bin);
            }
        }));

        number.setText("4111111111111111");
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        number.setText("41111");
        number.setText("55555544444444444444444");
        assertEquals("5555 5544 4444 4444 444", number.getText().toString());
        assertEquals(Arrays.asList("411111", null, "555555"), bins);
    }
}
