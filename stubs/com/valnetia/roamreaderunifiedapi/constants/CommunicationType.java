/*
 * Stand-in for the card reader SDK's link kinds between phone and reader.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum CommunicationType {
    AudioJack,
    Bluetooth
}
