package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @desc Итог по группе операций: общая сумма и количество. Subclasses add to both fields as they
 * count operations. Jackson binds the fields directly, so each field name is its JSON key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Operation {

  /** Общая сумма */
  protected double amount;

  /** Количество операций */
  protected int num;

  public double getAmount() {
    return amount;
  }

  public int getNum() {
    return num;
  }
}
