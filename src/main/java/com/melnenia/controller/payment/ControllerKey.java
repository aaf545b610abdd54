/*
 * Identifies a controller by payment method, terminal type and operation type, with equals and
 * hashCode defined over those three fields so instances can serve as lookup keys.
 */
package com.melnenia.controller.payment;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;

import java.util.Objects;

public class ControllerKey {

    private PaymentMethod paymentMethod;
    private TerminalType terminalType;
    private MelneNiaApi.OperationType operationType;

    public ControllerKey(PaymentMethod paymentMethod,
                         TerminalType terminalType,
                         MelneNiaApi.OperationType operationType) {
        this.paymentMethod = paymentMethod;
        this.terminalType = terminalType;
        this.operationType = operationType;
    }

    /**
     * Leaves all three fields null, so such a key hashes to -1.
     */
    public ControllerKey() {
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the payment method, terminal type and operation type.
        if (this == o)
            return true;
        // Exact class comparison, so a subclass instance never equals a ControllerKey.
        if (o == null || getClass() != o.getClass())
            return false;
        ControllerKey other = (ControllerKey) o;
        // Enum fields compare by identity, while Objects.equals lets two null operation types
        // match.
        return paymentMethod == other.paymentMethod
                && terminalType == other.terminalType
                && Objects.equals(operationType, other.operationType);
    }

    @Override
    public int hashCode() {
        // Every key without a terminal type hashes to -1, so all such keys share a hash code.
        if(terminalType == null)
            return -1;

        // Ordinals are packed into decimal places. For example, terminal 2, method 1 and operation
        // 3 give 2000 + 10 + 3 = 2013.
        return terminalType.ordinal() * 1000 + paymentMethod.ordinal() * 10 + operationType.ordinal();
    }
}
