/*
 * Fiscal reply whose document adds data holding docNumber as a long. Its fields are
 * package-private, so only this package reads them.
 */
package com.melnenia.controller.printer.devices.meshera;

public class FiscalResponse extends UmkaResponse<FiscalResponse.FiscalResponseDocument> {

    public class FiscalResponseDocument extends Document {

        FiscalResponseData data;
    }

    public class FiscalResponseData {

        long docNumber; // номер чека в ккм
    }
}
