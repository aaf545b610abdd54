/*
 * Stand-in for the ATOL fiscal printer driver interface: properties are set with put_ and read
 * with get_, then a method runs the operation and returns 0 or a negative result code.
 */
package com.obvonex.drivers.fptr;

import android.content.Context;

/**
 * Only declares the driver calls, so all behaviour comes from the implementing class; create is
 * the one method taking an Android Context, and device settings go in whole as a string or one at
 * a time by name, with a string or int value.
 */
public interface IFptr {
    void create(Context context);

    void destroy();

    int put_DeviceSettings(String settings);

    String get_DeviceSettings();

    int put_DeviceSingleSetting(String name, String value);

    int put_DeviceSingleSetting(String name, int value);

    int ApplySingleSettings();

    int put_DeviceEnabled(boolean enabled);

    int GetStatus();

    int get_ResultCode();

    String get_ResultDescription();

    String get_BadParamDescription();

    int get_CharLineLength();

    int put_UserPassword(String password);

    int put_Mode(int mode);

    int SetMode();

    int put_Caption(String caption);

    String get_Caption();

    int put_TextWrap(int textWrap);

    int put_Alignment(int alignment);

    int PrintString();

    int PrintHeader();

    int FullCut();

    int put_CheckType(int checkType);

    int put_PrintCheck(boolean printCheck);

    int OpenCheck();

    int CancelCheck();

    int CloseCheck();

    int put_TypeClose(int typeClose);

    int put_Summ(double summ);

    int Payment();

    int put_Name(String name);

    int put_Quantity(double quantity);

    int put_Price(double price);

    int put_PositionSum(double positionSum);

    int put_Department(int department);

    int put_TaxNumber(int taxNumber);

    int put_PositionType(int positionType);

    int put_PositionPaymentType(int positionPaymentType);

    int put_EnableCheckSumm(boolean enableCheckSumm);

    int Registration();

    int Return();

    int put_DiscountType(int discountType);

    int put_Destination(int destination);

    int Discount();

    int ResetChargeDiscount();

    int put_ReportType(int reportType);

    int Report();

    int OpenSession();

    int CashIncome();

    int CashOutcome();

    int OpenDrawer();

    int put_Table(int table);

    int put_Row(int row);

    int put_Field(int field);

    int put_FieldType(int fieldType);

    int SetTableField();

    int GetTableField();

    int put_ValuePurpose(int valuePurpose);

    int put_Value(double value);

    int SetValue();

    int put_CaptionPurpose(int captionPurpose);

    int SetCaption();

    int GetCaption();

    int put_RegisterNumber(int registerNumber);

    int GetRegister();

    int get_DocNumber();

    int put_FiscalPropertyNumber(int number);

    int put_FiscalPropertyType(int type);

    int put_FiscalPropertyValue(String value);

    int WriteFiscalProperty();
}
