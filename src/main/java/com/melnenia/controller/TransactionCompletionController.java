/*
 * Drives the receipt step after a payment or refund: it holds the current PaymentVerification,
 * decides which printouts are allowed, and prints them through the printer controller. A
 * verification arrives through update, which also persists it and clears the busy flag, and every
 * query method reads that stored verification together with the basket. print does the fiscal (or
 * black-cash) receipt first and reaches the card slip only after that receipt is marked printed,
 * by calling print again from the fiscal callback. Results are posted as OnPrintCompletion events
 * on the default EventBus, and isBusy turns away a second print while a job runs.
 */
package com.melnenia.controller;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.controller.printer.params.FiscalPosition;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.controller.printer.params.OfdCustomerDetails;
import com.melnenia.entities.PaymentInfo;
import com.melnenia.eventbus_events.printer.OnPrintCompletion;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.CompanyInfo;
import com.melnenia.models.Customer;
import com.melnenia.models.OperationType;
import com.melnenia.models.OperatorInfo;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.BlackCashReceiptData;
import com.melnenia.models.SocketModels.Purchase;
import com.melnenia.models.TaxSystem;
import com.melnenia.ui.R;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class TransactionCompletionController {

	/**
	 * Set while a printer job is in flight so print ignores repeated calls; cleared in each job's
	 * callback and by update.
	 */
	private boolean isBusy = false;
	protected PrinterController printerController;
	protected BasketController basketController;
	protected OfflineModeController offlineModeController;
	Context context;
	/**
	 * Verification of the current transaction; every refund and printed-state query reads it, so
	 * those methods rely on update having run first.
	 */
	PaymentVerification paymentVerification;

	@Inject
	public TransactionCompletionController(Context context, PrinterController printerController, BasketController basketController, OfflineModeController offlineModeController) {
		this.printerController = printerController;
		this.basketController = basketController;
		this.context = context;
		this.offlineModeController = offlineModeController;
		// Restores a verification persisted by an earlier update so the printed state carries over
		// to a new controller; with none stored, the field stays unset.
		PaymentVerification paymentVerification = Global.getPaymentVerification(context);
		if (paymentVerification != null) update(paymentVerification);
	}

	/**
	 * Keeps the verification in memory and through Global, copies its catalog and order refresh
	 * flags into DataHelper (false when null), and clears isBusy so the new transaction can print
	 * even if an earlier job never called back.
	 */
	public void update(PaymentVerification paymentVerification) {
		this.paymentVerification = paymentVerification;
		Global.setPaymentVerification(context, paymentVerification);
		DataHelper.setNeedUpdateCatalog(context, paymentVerification != null ? paymentVerification.isNeedUpdateCatalog() : false);
		DataHelper.setNeedUpdateOrders(context, paymentVerification != null ? paymentVerification.isNeedUpdateOrders() : false);
		isBusy = false;
	}

	/**
	 * The receipt is offered only while printing after a transaction is enabled and the fiscal
	 * receipt of this verification is not yet marked printed.
	 */
	public boolean canPrintReceipt() {
		return printerController.isAllowPrintAfterTransaction(context) && !isFiscalReceiptPrinted();
	}

	public boolean isRefund() {
		return paymentVerification.isRefund();
	}

	private boolean isFiscalReceiptPrinted() {
		return paymentVerification.isFiscalReceiptPrinted();
	}

	/**
	 * A slip needs a TERMINAL payment plus either a connected device with a selected terminal or a
	 * terminal type other than POS, and only for non-refunds whose fiscal receipt is already
	 * printed; for example TERMINAL with type POS and no connected device gives false.
	 */
	public boolean canPrintSlip() {
		boolean terminalConnected = printerController.getLifehub().isDeviceConnected(context) && printerController.getLifehub().getSelectedTerminal(context) != null;
		boolean hasTerminalPayment = basketController.getPaymentMethod(context) == PaymentMethod.TERMINAL && (terminalConnected || Global.getTerminalType(context) != TerminalType.POS);
		return printerController.isAllowPrintAfterTransaction(context) && hasTerminalPayment && !isRefund() && isFiscalReceiptPrinted();
	}

	public String getAmount() {
		// Refunds show the basket's refund amount, payments the discounted total, both formatted
		// by Utils.priceFormat.
		return Utils.priceFormat(isRefund() ? basketController.getRefundAmount() : basketController.getTotalPriceWithDiscount().doubleValue());
	}

	/**
	 * Picks a title string resource by payment method and direction; any method other than CASH or
	 * MC falls through to the card texts.
	 */
	public int getTitle() {
		if (basketController.getPaymentMethod(context) == PaymentMethod.CASH)
			return isRefund() ? R.string.f_receipt_cash_refund_text : R.string.f_receipt_cash_payment_text;
		else if (basketController.getPaymentMethod(context) == PaymentMethod.MC)
			return isRefund() ? R.string.f_receipt_mc_refund_text : R.string.f_receipt_mc_payment_text;
		else
			return isRefund() ? R.string.f_receipt_card_refund_text : R.string.f_receipt_card_payment_text;
	}

	public int getTransactionStatus() {
		return isRefund() ? R.string.f_receipt_refund_success_text : R.string.f_receipt_payment_success_text;
	}

	/**
	 * Marks the fiscal receipt printed and persists the verification, which moves the next print
	 * call from the fiscal branch to the slip branch.
	 */
	private void fiscalReceiptPrinted() {
		paymentVerification.setFiscalReceiptPrinted("1");
		Global.setPaymentVerification(context, paymentVerification);
	}

	/**
	 * skipSlip suppresses only the slip, never the fiscal receipt. Without a connected printer a
	 * failure event is posted instead of printing.
	 */
	public void print(final Context context, final boolean skipSlip) {
		if (!printerController.isAllowPrintAfterTransaction(context)) return;
		if (isBusy) return;
		if (printerController.getPrinter().isDeviceConnected(context)) {
			// With the fiscal receipt done only the slip can remain; nothing happens when it is
			// not allowed or is skipped.
			if (isFiscalReceiptPrinted()) {
				if (canPrintSlip() && !skipSlip) {
					isBusy = true;
					printerController.getPrinter().printSlipReceipt(context, new PaymentInfo(paymentVerification), basketController.getTotalPriceWithDiscount(), new BaseWaitingTask.Listener() {
						@Override
						public void finished() {
							printSlipCompletion();
							isBusy = false;
						}
					});
				}
			} else {
				isBusy = true;
				PaymentMethod paymentMethod = basketController.getPaymentMethod(context);
				Customer customer = DataHelper.getCustomer(context);
				// The phone is preferred as the customer contact; the email is used only when the
				// phone is empty.
				String clientPhoneEmail = !TextUtils.isEmpty(customer.getPhone()) ? customer.getPhone() : customer.getEmail();
				OfdCustomerDetails customerDetails = new OfdCustomerDetails(clientPhoneEmail, true);
				FiscalReceipt fiscalReceipt;
				// Refunds are built from the refund products; payments from the basket products
				// and the paid amount.
				if (isRefund())
					fiscalReceipt = FiscalReceipt.createRefund(basketController.getRefundProducts()).setData(paymentMethod, customerDetails);
				else //payment
					fiscalReceipt = FiscalReceipt.create(basketController.getProducts(), basketController.getPaidAmount().doubleValue()).setData(paymentMethod, customerDetails);

				// Black-cash receipts copy every fiscal position into a Product, carrying the
				// position discount as an AMOUNT discount.
				if (paymentVerification.isBlackCash()) {
					BlackCashReceiptData blackCashData = new BlackCashReceiptData();
					blackCashData.setOperationType(fiscalReceipt.isRefund() ? OperationType.refund : OperationType.payment);
					Purchase purchase = new Purchase();
					List<Product> lifeProducts = new ArrayList<>();
					for (FiscalPosition position : fiscalReceipt.getPositions()) {
						Product product = new Product();
						product.setName(position.getName());
						product.setPrice(position.getPrice());
						product.setQuantity(position.getQuantity());
						product.setVat(position.getTax());
						product.setDiscount(new Discount(DiscountType.AMOUNT, position.getDiscount()));
						lifeProducts.add(product);
					}
					purchase.setProducts(lifeProducts);
					blackCashData.setPurchase(purchase);
					CompanyInfo companyInfo = new CompanyInfo();
					companyInfo.setName(Global.getCompanyName(context));
					companyInfo.setInn(Global.getCompanyINN(context));
					companyInfo.setAddress(Global.getCompanyAddress(context));
					companyInfo.setTaxSystem(TaxSystem.fromString(Global.getSNO(context)));
					blackCashData.setCompanyInfo(companyInfo);
					String orderName = basketController.getOrderName();
					// An empty order name is sent as null, the same as a missing one.
					blackCashData.setOrderName(orderName == null || orderName.isEmpty() ? null : orderName);
					OperatorInfo operatorInfo = new OperatorInfo();
					operatorInfo.setName(Global.getUserN(context).getName());
					blackCashData.setOperatorInfo(operatorInfo);
					// The stored timestamp is taken as seconds and scaled to milliseconds, so 1000
					// becomes 1000000; without one the current time is used.
					Long timestampMillis = paymentVerification.getCreatedTimestamp() == null ? new Date().getTime() : paymentVerification.getCreatedTimestamp().longValue() * 1000L;
					// The pattern has no zone designator, so the time is written in the device's
					// default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					String datetime = sdf.format(timestampMillis);
					blackCashData.setDatetime(datetime);
					printerController.getPrinter().printBlackCashReceipt(context, blackCashData, new BaseWaitingTask.Listener() {
						@Override
						public void finished() {
							printBlackCashCompletion();
							isBusy = false;
						}
					});
				} else {
					printerController.getPrinter().printFiscalReceipt(context, fiscalReceipt, new BaseWaitingTask.Listener() {
						@Override
						public void finished() {
							printCompletion();
							// isBusy is cleared before the chained call because print returns at
							// once while it is set; the second call sees the receipt marked
							// printed and takes the slip branch.
							isBusy = false;
							if (canPrintSlip()) print(context, false);
						}
					});
				}
			}
		} else raisePrintCompletion(false, context.getString(R.string.printer_not_connected_message));
	}

	/**
	 * On success the check number is marked printed for offline mode and the fiscal flag is set
	 * before the success event; on failure the event carries the printer's last message and a hint
	 * about printing from the operations log.
	 */
	private void printCompletion() {
		if (printerController.getPrinter().isPrintedOk()) {
			offlineModeController.setCheckPrinted(paymentVerification.getNumber());
			fiscalReceiptPrinted();
			raisePrintCompletion(true, null);
		} else raisePrintCompletion(false, "Ошибка\n" + printerController.getPrinter().getLastPrintMessage() + "\n" +
				"Если не удается распечатать чек, это можно сделать в журнале операций.");
	}

	/**
	 * A successful slip posts no event; only a failure is reported.
	 */
	private void printSlipCompletion() {
		if (!printerController.getPrinter().isPrintedOk())
			raisePrintCompletion(false, "Ошибка\n" + printerController.getPrinter().getLastPrintMessage());
	}

	/**
	 * Like printCompletion but without marking the check for offline mode, and this path does not
	 * go on to a slip.
	 */
	private void printBlackCashCompletion() {
		if (printerController.getPrinter().isPrintedOk()) {
			fiscalReceiptPrinted();
			raisePrintCompletion(true, null);
		} else raisePrintCompletion(false, "Ошибка\n" + printerController.getPrinter().getLastPrintMessage());
	}

	/**
	 * Posts to the default EventBus, so any subscriber registered there receives the result.
	 */
	private void raisePrintCompletion(boolean isSuccess, String message) {
		EventBus.getDefault().post(new OnPrintCompletion(isSuccess, message));
	}

}
