/*
 * Stand-in for the card reader SDK's response outcome, sent under Parameter.ResponseCode.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum ResponseCode {
    Success,
    Error
}
