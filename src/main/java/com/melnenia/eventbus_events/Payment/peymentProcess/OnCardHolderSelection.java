/*
 * Keeps the list reference passed to the constructor in a public field, and a null argument stays
 * null.
 */
package com.melnenia.eventbus_events.Payment.peymentProcess;

import java.util.List;

public class OnCardHolderSelection {
    public List<String> appLabels;

    public OnCardHolderSelection(List<String> applabels) {
        this.appLabels = applabels;
    }
}
