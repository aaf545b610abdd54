/*
 * Stand-in for the ATOL fiscal printer driver over USB or Bluetooth: the in-memory register of
 * TestFiscalRegister, printed documents kept in TestFiscalRegister.PRINTED_DOCUMENTS.
 */
package com.obvonex.drivers.fptr;

public class Fptr extends TestFiscalRegister {
}
