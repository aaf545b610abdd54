/*
 * Stand-in for the card reader SDK's reader models.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum DeviceType {
    G2x,
    G4x,
    RP350x,
    RP750x
}
