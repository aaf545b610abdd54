/*
 * Holds a printer's serial string and its pid as a mutable pair, set through the constructor or
 * the setters.
 */
package com.melnenia.controller.printer.devices.lifehub;

public class PrinterSerialInfo {
  private String serial;

  public String getSerial() {
    return serial;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }

  public String getPid() {
    return pid;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public PrinterSerialInfo(String serial, String pid) {
    this.serial = serial;
    this.pid = pid;
  }

  /**
   * Declared after the constructor, but Java lets a field appear anywhere in the class body.
   */
  private String pid;
}
