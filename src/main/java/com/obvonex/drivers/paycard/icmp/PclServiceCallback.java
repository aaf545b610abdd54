package com.obvonex.drivers.paycard.icmp;

import android.graphics.Bitmap;

import com.ingenico.pclservice.IPclServiceCallback;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/*
 * ICMP service callbacks
 */
public class PclServiceCallback implements IPclServiceCallback {
	
	// Receipt beginning flag
	private boolean receiptStarted = false;
	
	// Storage for slip
	private List<String> receipt = new LinkedList<String>();
	
	// Called to execute series of newlines
	public void shouldFeedPaper(int sourceId) {
		// Feeds outside a receipt are dropped. Each feed adds one " " line, so a value of 3 adds
		// three lines.
		if (receiptStarted) {
			for (int index = 0; index < sourceId; index++) {
				receipt.add(new String(" "));
			}
		}
	}

	// Called on slip beginning
	public int shouldStartReceipt(byte sourceId) {
		// A second start before the end returns 1 and keeps the receipt collected so far.
		if (receiptStarted) {
			return 1;
		}
		
		// Starting a receipt discards the previous one.
		clearReceipt();
		receiptStarted = true;
		return 0;
	}

	// Called on slip ending
	public int shouldEndReceipt() {
		// An end without a start returns 1 and changes nothing.
		if (receiptStarted == false) {
			return 1;

		}
		receiptStarted = false;
		return 0;
	}

	// Called to print slip data
	public void shouldPrintText(String message, byte sourceId, byte fontsize, byte bold, byte doubleSize, byte underline, byte align) {
	}

	// Called to print slip data
	public void shouldPrintRawText(byte[] message, byte sourceId, byte isCached, byte fontsize, byte bold, byte doubleSize, byte underline, byte align) {
		// Only raw text with source id 0x7f is kept, one list entry per call, decoded as Cp1251.
		// Text from shouldPrintText is not stored.
		if (receiptStarted && sourceId == 0x7f) {
			try {
				receipt.add(new String(message, "Cp1251"));
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// Called to print image
	public void shouldPrintImage(Bitmap value, byte sourceId) {
	}

	// Not implemented
	public void shouldDoSignatureCapture(int number1, int number2, int number3, int number4, int number5) {
	}

	// Not implemented
	public void shouldAddSignature() {
	}

	// Not implemented
	public void shouldCutPaper() {
	}

	// Not implemented
	public void signatureTimeoutExceeded() {
	}

	// Return slip data
	public List<String> getReceipt() {
		// Returns the live list, so a later clearReceipt also empties what the caller holds.
		return receipt;
	}

	// Clears slip data
	public void clearReceipt() {
		receipt.clear();
	}


}
