/*
 * Stand-in for the ATOL fiscal printer driver that reaches the register through the network HUB
 * (settings IPAddress and IPPort): the in-memory register of TestFiscalRegister, printed documents
 * kept in TestFiscalRegister.PRINTED_DOCUMENTS.
 */
package com.obvonex.drivers.fptr;

public class FptrProxy extends TestFiscalRegister {
}
