/*
 * Accumulates check totals split by payment mode, next to the total amount and check count it
 * inherits. Jackson reads and writes it through fields only and skips unknown properties.
 */
package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class CheckOperation extends Operation {

  public static final int MODE_NAL = 0;
  public static final int MODE_BEZNAL = 1;
  public static final int MODE_CREDIT = 2;
  public static final int MODE_TAROI = 3;

  double nal;
  double beznal;
  double credit;
  double taroi;


  public CheckOperation(){
  }

  /**
   * Adds sum to the bucket picked by mode and always adds it to amount, counting one check. An
   * unknown mode still raises amount and num: addCheck(5, 7) leaves all four buckets unchanged but
   * adds 5 to amount and 1 to num.
   */
  public void addCheck(double sum, int mode) {
    switch (mode) {
      case MODE_NAL:
        nal += sum;
        break;
      case MODE_BEZNAL:
        beznal += sum;
        break;
      case MODE_CREDIT:
        credit += sum;
        break;
      case MODE_TAROI:
        taroi += sum;
        break;

    }
    amount += sum;
    num++;
  }

  /**
   * Merges another accumulated operation by summing its four buckets, amount and count into this
   * one.
   */
  public void addCheck(CheckOperation check){
    this.nal += check.getNal();
    this.beznal += check.getBeznal();
    this.credit +=  check.getCredit();
    this.taroi += check.getTaroi();
    this.amount += check.getAmount();
    this.num += check.getNum();
  }


  public double getNal() {
    return nal;
  }

  public double getBeznal() {
    return beznal;
  }

  public double getCredit() {
    return credit;
  }

  public double getTaroi() {
    return taroi;
  }



}
