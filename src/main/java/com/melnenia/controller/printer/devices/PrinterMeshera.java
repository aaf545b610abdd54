/*
 * Drives a fiscal cash register over HTTP through the Retrofit interface UmkaAPI, which the
 * constructor points at port 8088 on localhost, and turns the app's printer operations into
 * requests to it. Each public operation first calls checkAccess, then wraps a request builder in a
 * WaitingTask made by createTask and starts it in the background. Before sending, that task loads
 * cacheInn and cacheKKTNumber from the cashbox status call if they are missing, then passes the
 * call to request(). request() runs the call, answers result 136 by running a Z report and
 * retrying, and reports other failures through error(), which sets the lastPrintResult read by
 * isPrintedOk. Text slips are laid out on a 29-character line by leftRight, right and center,
 * while fiscal receipts go out as numbered fiscal properties with amounts in hundredths.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnenia.controller.printer.BasePrinter;
import com.melnenia.controller.printer.devices.meshera.CashboxStatusResponse;
import com.melnenia.controller.printer.devices.meshera.Document;
import com.melnenia.controller.printer.devices.meshera.EmptyResponse;
import com.melnenia.controller.printer.devices.meshera.FiscProp;
import com.melnenia.controller.printer.devices.meshera.FiscalData;
import com.melnenia.controller.printer.devices.meshera.FiscalDocument;
import com.melnenia.controller.printer.devices.meshera.FiscalRequest;
import com.melnenia.controller.printer.devices.meshera.FiscalResponse;
import com.melnenia.controller.printer.devices.meshera.IntFiscProp;
import com.melnenia.controller.printer.devices.meshera.StringFiscProp;
import com.melnenia.controller.printer.devices.meshera.TextData;
import com.melnenia.controller.printer.devices.meshera.TextDocument;
import com.melnenia.controller.printer.devices.meshera.TextRequest;
import com.melnenia.controller.printer.devices.meshera.UmkaAPI;
import com.melnenia.controller.printer.devices.meshera.UmkaResponse;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalPosition;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.controller.printer.params.OfdCustomerDetails;
import com.melnenia.controller.printer.params.SnoType;
import com.melnenia.entities.PaymentInfo;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.logic.Preferences;
import com.melnenia.models.CompanyInfo;
import com.melnenia.models.OperationType;
import com.melnenia.models.OperatorInfo;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.BlackCashReceiptData;
import com.melnenia.models.SocketModels.Purchase;
import com.melnenia.ui.R;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;
import com.melnenia.utils.asynctasks.WaitingTask;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each instance holds its own API client and cached status values, but the connected flag is
 * static, so all instances share one connected state.
 */
public class PrinterMeshera extends BasePrinter {

    /**
     * Supplies the Retrofit call for one request, given a session id; request() executes whatever
     * call is returned. Only the text and fiscal builders copy the id into their documents, and
     * the other calls ignore it.
     */
    interface getCallIntf <T extends UmkaResponse> {
        Call<T> getCall(String sessionId);
    }

    /**
     * Adds a callback that createTask invokes with the response's document whenever request()
     * returns a non-null response; every implementation in this class leaves it empty.
     */
    interface RequestIntf <W extends Document, T extends UmkaResponse<W>> extends getCallIntf<T> {
        void result(W business);
    }

    // static data

    private static int DEFAULT_EXCEPTION_CODE = 700;
    /**
     * Used by request() when a failing document has no result description; exceptions are instead
     * reported under the fixed code above, with their own message.
     */
    private static String DEFAULT_EXCEPTION_MSG = "Произошла ошибка";
    /**
     * Characters per printed text line; leftRight, right and center all pad against this width.
     */
    private static int WIDTH = 29;
    /**
     * right() does not align strings longer than this; they get a fixed indent of WIDTH minus this
     * value, which is 4 characters.
     */
    private static int ALLOWABLE_ALIGNING_WIDTH = 25;
    /**
     * Static and shared by all instances; isPrinterConnected refills it from preferences for as
     * long as it is false.
     */
    private static boolean printerConnected;


    // instance data

    private UmkaAPI api;
    /**
     * Filled by tryGetCashboxStatus and cleared on disconnect. createTask takes a null value here
     * as the signal to fetch cashbox status before any other request.
     */
    private String cacheInn;
    /**
     * Set together with cacheInn from the same status response; printFiscalReceipt sends both
     * values as fiscal properties.
     */
    private String cacheKKTNumber;

    // available methods

    @Override
    public boolean isDeviceConnected(Context context) {
        // Reads the shared flag and falls back to the stored preference, so a connection saved by
        // an earlier run counts as connected without contacting the device.
        return isPrinterConnected(context);
    }

    @Inject
    public PrinterMeshera(Context context) {
        // The client is built once per instance, and every request goes to this local base URL.
        api = createUmkaAPI(context, "http://localhost:8088/");
    }

    @Override
    public boolean isPrintedOk() {
        // Zero means success. error() stores the device result code, the HTTP status code or the
        // fixed exception code, so any recorded failure makes this false until the next task
        // resets the value.
        return lastPrintResult == 0;
    }

    @Override
    public void connectPrinter(final Context ctx, ConnectionParams params, BaseWaitingTask.Listener listener, int titleResId, int messageResId) {
        WaitingTask.startNewTask(new WaitingTask(ctx) {
            @Override
            public void run() {
                // Cleared first so that a failure left over from an earlier operation does not
                // carry into this one.
                lastPrintResult = 0;
                try {
                    // On success this also fills cacheInn and cacheKKTNumber. A null response
                    // yields false, which is then saved as disconnected.
                    boolean cashboxInitialized = tryGetCashboxStatus(ctx);

                    setPrinterConnected(ctx, cashboxInitialized);
                } catch (Throwable t) {
                    // An exception skips setPrinterConnected, so the saved connected state keeps
                    // its previous value.
                    error(DEFAULT_EXCEPTION_CODE, t.getMessage());
                }
            }
        }, listener, titleResId, messageResId);
    }

    @Override
    public void disconnectPrinter(final Context ctx, BaseWaitingTask.Listener listener, int titleResId, int messageResId) {
        WaitingTask.startNewTask(new WaitingTask(ctx) {
            @Override
            public void run() {
                // Clearing cacheInn makes the next createTask run fetch the cashbox status again
                // before its own request.
                cacheInn = null;
                cacheKKTNumber = null;
                setPrinterConnected(ctx, false);
            }
        }, listener, titleResId, messageResId);
    }

    @Override
    public void openCashbox(Context context, BaseWaitingTask.Listener l) {
        // nothing, method not available for meshera printer
    }

    @Override
    public boolean isAllowCashInOutOperations() {
        return true;
    }

    @Override
    public boolean isDeviceFiscal(Context context) {
        return true;
    }

    @Override
    public void printXReport(Context context, BaseWaitingTask.Listener l) {
        // When checkAccess returns false, no task is created and nothing is sent.
        if (!checkAccess(context, l)) {
            return;
        }
        WaitingTask task = createTask(context, new RequestIntf<Document, EmptyResponse>() {

            @Override
            public Call<EmptyResponse> getCall(String sessionId) {
                // This call ignores the session id and sends only the auth header and this
                // argument.
                return api.XReport(getAuthHeader(), 1);
            }

            @Override
            public void result(Document business) {
                // nothing
            }
        }, createNewRandomSessionId());

        // The task runs in the background, and its outcome is read later through isPrintedOk and
        // the last-result fields set by error().
        WaitingTask.startNewTask(task, l);
    }

    @Override
    public void printZReport(Context context, BaseWaitingTask.Listener l) {
        if (!checkAccess(context, l)) {
            return;
        }
        WaitingTask task = createTask(context, new RequestIntf<Document, EmptyResponse>() {

            @Override
            public Call<EmptyResponse> getCall(String sessionId) {
                return api.ZReport(getAuthHeader(), 1);
            }

            @Override
            public void result(Document business) {
                // nothing
            }
        }, createNewRandomSessionId());

        WaitingTask.startNewTask(task, l);
    }

    @Override
    public void openSession(Context context, BaseWaitingTask.Listener l) {
        if (!checkAccess(context, l)) {
            return;
        }
        WaitingTask task = createTask(context, new RequestIntf<Document, EmptyResponse>() {

            @Override
            public Call<EmptyResponse> getCall(String sessionId) {
                return api.openSession(getAuthHeader(), 1);
            }

            @Override
            public void result(Document business) {
                // nothing
            }
        }, createNewRandomSessionId());

        WaitingTask.startNewTask(task, l);
    }

    @Override
    public void cashIn(final Context ctx, final double cashin, String cashdsc, String cashinentryreference, final BaseWaitingTask.Listener l) {
        if (!checkAccess(ctx, l)) {
            return;
        }
        WaitingTask task = createTask(ctx, new RequestIntf<Document, EmptyResponse>() {

            @Override
            public Call<EmptyResponse> getCall(String sessionId) {
                // Converts to hundredths. The small addend stops amounts stored just below the
                // exact value from rounding down: 0.145 times 100 gives 14.4999…, which rounds to
                // 14 without the addend and to 15 with it.
                return api.cashIn(getAuthHeader(), (int) Math.round(cashin*100 + 0.0001));
            }

            @Override
            public void result(Document business) {
                // nothing
            }
        }, createNewRandomSessionId());

        WaitingTask.startNewTask(task, l);
    }

    @Override
    public void cashOut(Context ctx, final double cashout, String cashomdsc, String cashoutentryreference, final BaseWaitingTask.Listener l) {
        if (!checkAccess(ctx, l)) {
            return;
        }
        WaitingTask task = createTask(ctx, new RequestIntf<Document, EmptyResponse>() {

            @Override
            public Call<EmptyResponse> getCall(String sessionId) {
                // Same conversion to hundredths as cashIn, including the addend.
                return api.cashOut(getAuthHeader(), (int) Math.round(cashout*100 + 0.0001));
            }

            @Override
            public void result(Document business) {
                // nothing
            }
        }, createNewRandomSessionId());

        WaitingTask.startNewTask(task, l);
    }

    @Override
    public void printPreCheck(final Context ctx, final List<Product> productList, final Discount disc, final double prelimSum, final double totalwithdisc, final String orderName, final BaseWaitingTask.Listener l) {
        if (!checkAccess(ctx, l)) {
            return;
        }
        WaitingTask task = createTask(ctx, new RequestIntf<Document, EmptyResponse>() {

            @Override
            public Call<EmptyResponse> getCall(String sessionId) {

                // The document is built inside getCall, so it is assembled on the task's thread
                // after the status check and carries this task's session id.
                TextRequest textRequest = new TextRequest();
                textRequest.document = new TextDocument();
                textRequest.document.sessionId = sessionId;
                // Set to 1, the same value printFiscalReceipt uses when a paper receipt is wanted.
                textRequest.document.print = 1;
                textRequest.document.data = new TextData();

                // order name
                if (orderName != null && !orderName.isEmpty()){
                    // formatOrderName adds the "Заказ #" prefix unless the name already contains
                    // the word. This line stays left-aligned, unlike the centred order line on the
                    // black cash receipt.
                    textRequest.document.data.lines.add(formatOrderName(orderName));
                }

                // lines
                for (Product product: productList) {
                    // Each product gives two lines: its description, then quantity, unit price and
                    // total, right-aligned by right().
                    textRequest.document.data.lines.add(product.getCheckPositionDescription());

                    String priceRow = String.format(Locale.US, "%s X %s =%s",
                            Utils.quantityWithZerosFormat(product.getQuantity()),
                            Utils.priceWithDotFormat(product.getFullPrice()),
                            Utils.priceWithDotFormat(product.getTotalPrice()));

                    textRequest.document.data.lines.add(right(priceRow));
                }

                // discount
                if (disc != null && disc.getValue() > 0) {

                    // The subtotal and discount rows appear only for a positive discount value; a
                    // null or zero discount leaves just the ИТОГО row.
                    String totalRow = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(prelimSum));

                    String subtotalText = "ВСЕГО";
                    textRequest.document.data.lines.addAll(leftRight(subtotalText, totalRow));

                    String discountRow = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(disc.getValue()));
                    String discountText = "СКИДКА";
                    textRequest.document.data.lines.addAll(leftRight(discountText, discountRow));
                }

                String totalRow = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(totalwithdisc));
                String costText = "ИТОГО";
                // leftRight returns one line when at least 4 padding spaces fit in 29 characters,
                // otherwise two. For example, "ИТОГО" (5 characters) with "=100.00" (7 characters)
                // gives one line with 17 spaces between them.
                textRequest.document.data.lines.addAll(leftRight(costText, totalRow));
                textRequest.document.data.lines.add("");

                return api.text(getAuthHeader(), textRequest);
            }

            @Override
            public void result(Document business) {
                // nothing
            }
        }, createNewRandomSessionId());

        WaitingTask.startNewTask(task, l);
    }

    @Override
    public void printSlipReceipt(final Context ctx,  final PaymentInfo paymentInfo, final double paymentSum, final BaseWaitingTask.Listener l) {
        if (!checkAccess(ctx, l)) {
            return;
        }

        WaitingTask task = createTask(ctx, new RequestIntf<Document, EmptyResponse>() {

            @Override
            public Call<EmptyResponse> getCall(String sessionId) {
                // Labels come from resources and are upper-cased before layout, so their length
                // after upper-casing decides whether leftRight splits a row.
                String totalText = ctx.getString(R.string.total_header_string).toUpperCase();
                String totalRow = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(paymentSum));
                String cardInfoText = ctx.getString(R.string.card_header_string).toUpperCase();
                String checkNumberText = "ЛП" + "  " + ctx.getString(R.string.check_number_string).toUpperCase();
                String codeRowText = ctx.getString(R.string.printer_slip_answer_code_text);
                String codeAuthText = ctx.getString(R.string.printer_slip_auth_code_text);
                String tvrText = ctx.getString(R.string.printer_slip_tvr_text);
                String aidText = ctx.getString(R.string.printer_slip_aid_text);
                String rrnText = ctx.getString(R.string.printer_slip_rrn_text);
                String termIdText = ctx.getString(R.string.printer_slip_term_id_text);

                TextRequest textRequest = new TextRequest();
                textRequest.document = new TextDocument();
                textRequest.document.sessionId = sessionId;
                textRequest.document.print = 1;
                textRequest.document.data = new TextData();

                // sum
                textRequest.document.data.lines.addAll(leftRight(totalText, totalRow));
                // The card row repeats the same total string used by the total row.
                textRequest.document.data.lines.addAll(leftRight(cardInfoText, totalRow));
                textRequest.document.data.lines.add("");

                // payment info details
                if (!TextUtils.isEmpty(paymentInfo.getPaymentNumber())) {
                    textRequest.document.data.lines.addAll(leftRight(checkNumberText, paymentInfo.getPaymentNumber()));
                }
                if (!TextUtils.isEmpty(paymentInfo.getPan())) {
                    textRequest.document.data.lines.addAll(leftRight(paymentInfo.getPaymentSystem(), paymentInfo.getPan()));
                }
                if (!TextUtils.isEmpty(paymentInfo.getCardHolder())) {
                    // With an empty right part, a name of up to 25 characters is padded to full
                    // width on one line. A longer name is followed by a second line made of 29
                    // spaces, because right("") pads the full width.
                    textRequest.document.data.lines.addAll(leftRight(paymentInfo.getCardHolder(), ""));
                }
                if (!TextUtils.isEmpty(paymentInfo.getTermId())) {
                    textRequest.document.data.lines.addAll(leftRight(termIdText, paymentInfo.getTermId()));
                }
                if (!TextUtils.isEmpty(paymentInfo.getCode())) {
                    textRequest.document.data.lines.addAll(leftRight(codeRowText, paymentInfo.getCode()));
                }
                if (!TextUtils.isEmpty(paymentInfo.getApproval())) {
                    textRequest.document.data.lines.addAll(leftRight(codeAuthText, paymentInfo.getApproval()));
                }
                if (!TextUtils.isEmpty(paymentInfo.getRrn())) {
                    textRequest.document.data.lines.addAll(leftRight(rrnText, paymentInfo.getRrn()));
                }
                if (!TextUtils.isEmpty(paymentInfo.getTvr())) {
                    textRequest.document.data.lines.addAll(leftRight(tvrText, paymentInfo.getTvr()));
                }
                if (!TextUtils.isEmpty(paymentInfo.getAid())) {
                    textRequest.document.data.lines.addAll(leftRight(aidText, paymentInfo.getAid()));
                }
                if (!TextUtils.isEmpty(paymentInfo.getCardLabel())) {
                    // An empty left part pushes a label of 25 characters or fewer to the right
                    // edge of a single line.
                    textRequest.document.data.lines.addAll(leftRight("", paymentInfo.getCardLabel()));
                }

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    Calendar c = Calendar.getInstance();
                    // getCreated is read as epoch seconds and scaled to milliseconds. A null or
                    // non-numeric value throws NumberFormatException, and the date line is then
                    // left out.
                    c.setTimeInMillis(Long.parseLong(paymentInfo.getCreated())*1000);
                    textRequest.document.data.lines.add(right(sdf.format(c.getTime())));
                } catch (NumberFormatException e) {
                    // nothing
                }

                textRequest.document.data.lines.add("");

                PaymentVerification paymentVerification = Global.getPaymentVerification(ctx);
                // For a payment verified by PIN only a notice is printed. Otherwise a signature
                // label, two blank lines and a centred underline leave room for a signature.
                if (paymentVerification != null && paymentVerification.isPinEntered()) {
                    textRequest.document.data.lines.add(center(ctx.getString(R.string.customer_pin_entered_string).toUpperCase()));
                } else {
                    textRequest.document.data.lines.add(center(ctx.getString(R.string.customer_signature_string).toUpperCase()));
                    textRequest.document.data.lines.add("");
                    textRequest.document.data.lines.add("");
                    // Eighteen underscores are centred with (29 - 18) / 2 = 5 leading spaces.
                    textRequest.document.data.lines.add(center("__________________"));
                }

                textRequest.document.data.lines.add("");

                return api.text(getAuthHeader(), textRequest);
            }

            @Override
            public void result(Document business) {
                // nothing
            }
        }, createNewRandomSessionId());
        WaitingTask.startNewTask(task, l);
    }

    @Override
    public boolean printBlackCashReceipt(final Context ctx, final BlackCashReceiptData blackCashReceiptData, BaseWaitingTask.Listener l) {
        if (!checkAccess(ctx, l)) {
            return false;
        }

        WaitingTask task = createTask(ctx, new RequestIntf<Document, EmptyResponse>() {

            @Override
            public Call<EmptyResponse> getCall(String sessionId) {
                TextRequest textRequest = new TextRequest();
                textRequest.document = new TextDocument();
                textRequest.document.sessionId = sessionId;
                textRequest.document.print = 1;
                textRequest.document.data = new TextData();

                String orderName = blackCashReceiptData.getOrderName();
                OperationType operationType = blackCashReceiptData.getOperationType();
                Purchase purchase = blackCashReceiptData.getPurchase();
                CompanyInfo companyInfo = blackCashReceiptData.getCompanyInfo();
                OperatorInfo operatorInfo = blackCashReceiptData.getOperatorInfo();
                String chequeNumber = blackCashReceiptData.getChequeNumber();
                String datetime = blackCashReceiptData.getDatetime();

                // center puts (29 - 3) / 2 = 13 spaces before this three-letter heading.
                textRequest.document.data.lines.add(center("ЧЕК"));

                if (orderName != null && !orderName.isEmpty()){
                    textRequest.document.data.lines.add(center(formatOrderName(orderName)));
                }
                if (operationType != null) {
                    // Any operation type other than refund prints as ПРИХОД.
                    String operationTypeString = operationType == OperationType.refund ? "ВОЗВРАТ ПРИХОДА" : "ПРИХОД";
                    textRequest.document.data.lines.add(center(operationTypeString));
                }
                if (purchase != null) {
                    // formatPurchase works out its own totals from the products, instead of taking
                    // them from the caller as printPreCheck does.
                    textRequest.document.data.lines.addAll(formatPurchase(purchase));
                }
                if (companyInfo != null) {
                    textRequest.document.data.lines.addAll(formatCompanyInfo(companyInfo));
                }
                if (operatorInfo != null) {
                    textRequest.document.data.lines.addAll(formatOperatorInfo(operatorInfo));
                }
                if (chequeNumber != null && !chequeNumber.isEmpty()) {
                    textRequest.document.data.lines.addAll(leftRight("Чек №", chequeNumber));
                }
                if (datetime != null) {
                    try {
                        // Parses a local date-time and prints it again as day.month.year
                        // hours:minutes, using the default locale and time zone. Any parse failure
                        // drops the date row silently.
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date parsedDate = simpleDateFormat1.parse(datetime);
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd.MM.yy HH:mm");
                        String formattedDatetime = simpleDateFormat2.format(parsedDate);
                        textRequest.document.data.lines.addAll(leftRight("Дата Время", formattedDatetime ));
                    } catch (Throwable ignored) {
                    }
                }
                textRequest.document.data.lines.add("");

                return api.text(getAuthHeader(), textRequest);
            }

            @Override
            public void result(Document business) {
                // nothing
            }
        }, createNewRandomSessionId());

        return WaitingTask.startNewTask(task, l);
    }

    @Override
    public boolean printFiscalReceipt(final Context ctx, final FiscalReceipt fiscalReceipt, BaseWaitingTask.Listener l) {
        if (!checkAccess(ctx, l)) {
            return false;
        }

        WaitingTask task = createTask(ctx, new RequestIntf<FiscalResponse.FiscalResponseDocument, FiscalResponse>() {

            @Override
            public Call<FiscalResponse> getCall(String sessionId) {
                // getSNO maps the stored tax system to a single-bit code. The value 1 marks OSN,
                // which changes how convertToTaxNumber maps each position's tax rate.
                int sno = getSNO(ctx);
                boolean isOsn = sno == 1;// OSN

                boolean isCash = fiscalReceipt.getPaymentMethod() == PaymentMethod.CASH;

                // customer details
                OfdCustomerDetails customerDetails = fiscalReceipt.getCustomerDetails();

                String ofdcustomerdetails = customerDetails != null ? customerDetails.getEmailOrPhone() : null;
                // Printing is on by default: it is set to 0 only when customer details exist and
                // decline printing. The same choice goes to the document as 1 or 0 and to the data
                // as a boolean.
                int  rcpprint = (customerDetails == null || customerDetails.isPrintReceipt()) ? 1 : 0;

                FiscalRequest fiscalRequest = new FiscalRequest();
                fiscalRequest.document = new FiscalDocument();
                fiscalRequest.document.sessionId = sessionId;
                fiscalRequest.document.print = rcpprint;
                fiscalRequest.document.brief = 1;
                fiscalRequest.document.data = new FiscalData();
                fiscalRequest.document.data.print = rcpprint != 0;
                fiscalRequest.document.data.type = fiscalReceipt.isRefund() ? 2 : 1; // 2 - refund, 1 - sale
                fiscalRequest.document.data.moneyType = isCash ? 1 : 2; // 1 - cash, 2 - card

                fiscalRequest.document.data.fiscprops = new ArrayList<FiscProp>();
                // Header properties come first, in this order, and are followed by one 1059 group
                // per position.
                fiscalRequest.document.data.fiscprops.add(new IntFiscProp(1055, sno));
                fiscalRequest.document.data.fiscprops.add(new IntFiscProp(1054, !fiscalReceipt.isRefund() ? 1 : 2)); // operation type
                // The customer contact is added only when it is non-empty.
                if (!TextUtils.isEmpty(ofdcustomerdetails)) {
                    fiscalRequest.document.data.fiscprops.add(new StringFiscProp(1008, ofdcustomerdetails)); // customer email or phone
                }
                // These values depend on createTask having loaded the cache before getCall runs.
                fiscalRequest.document.data.fiscprops.add(new StringFiscProp(1037, cacheKKTNumber)); // KKT registration number
                fiscalRequest.document.data.fiscprops.add(new StringFiscProp(1018, cacheInn)); //Inn
                // Falls back to "Кассир" when no operator name is stored.
                fiscalRequest.document.data.fiscprops.add(getCashierName(ctx, "Кассир")); //CashierName

                // Running total in hundredths; it becomes the document sum for non-cash payments.
                int calculatedTotalSum = 0;

                for (FiscalPosition fp : fiscalReceipt.getPositions()) {
                    ArrayList<FiscProp> goods = new ArrayList<FiscProp>();
                    goods.add(new IntFiscProp(1214, 4));
                    goods.add(new IntFiscProp(1212, 1));
                    goods.add(new StringFiscProp(1030, fp.getName())); // Product name
                    // The position discount is spread per unit and rounded up to a whole
                    // hundredth, so the per-unit discounts always add up to at least the whole
                    // discount. For example, a discount of 1.00 over quantity 3 gives 100 / 3 =
                    // 33.33, rounded up to 34; a price of 10.00 then gives 1000 - 34 = 966.
                    double discPerOne = Math.round(fp.getDiscount() * 100.0) / fp.getQuantity();
                    discPerOne = Math.ceil(discPerOne);
                    int sum =   (int) Math.round(fp.getPrice() * 100 - discPerOne);
                    // A discount larger than the price sets the unit sum to zero instead of
                    // sending a negative amount.
                    if (sum < 0) {
                        sum = 0;
                    }
                    // The line total is the unit sum times the quantity, rounded half to even. For
                    // example, 966 × 3 = 2898 stays as it is, and a quantity of 0.5 with a unit
                    // sum of 965 gives 482.5, which becomes 482.
                    calculatedTotalSum += bankRound(sum * fp.getQuantity());
                    goods.add(new IntFiscProp(1079, sum));
                    if (fp.getDiscount() > 0) {
                        // The whole position discount in kopecks, rounded to the nearest kopeck.
                        goods.add(new IntFiscProp(3000, (int) Math.round(fp.getDiscount() * 100)));
                    }
                    goods.add(new StringFiscProp(1023, Utils.quantityWithZerosFormat(fp.getQuantity()))); // quantity
                    // The tax code depends on whether the tax system is OSN; convertToTaxNumber
                    // does the mapping.
                    goods.add(new IntFiscProp(1199, convertToTaxNumber(fp.getTax(), isOsn)));
                    // All of a position's properties are nested inside one 1059 property.
                    fiscalRequest.document.data.fiscprops.add(new FiscProp(1059, goods));
                }
                if (isCash) {
                    // For cash, the sum is the amount taken, truncated to hundredths after a small
                    // addend. For example, taken 12.34 gives 1234.01, which is cut to 1234.
                    fiscalRequest.document.data.sum = (int) ((fiscalReceipt.getTaken() + 0.0001) * 100);
                } else {
                    // For non-cash payments, the sum equals the total of the rounded position
                    // amounts worked out in the loop.
                    fiscalRequest.document.data.sum = calculatedTotalSum;
                }

                return api.fiscal(getAuthHeader(), fiscalRequest);
            }

            @Override
            public void result(FiscalResponse.FiscalResponseDocument business) {
                // nothing
            }
        }, createNewRandomSessionId());
        return WaitingTask.startNewTask(task, l);
    }

    // util methods
    private String formatOrderName(String orderName) {
        // The check ignores case through toLowerCase: "12" becomes "Заказ #12", while "заказ 12"
        // is returned unchanged.
        String result = orderName;

        if (!result.toLowerCase().contains("заказ")) {
            result = "Заказ #" + result;
        }

        return result;
    }

    private List<String> formatPurchase(Purchase purchase) {
        List<String> resultList = new ArrayList<>();
        double totalSum = 0;
        double totalDiscSum = 0;
        // Expects every product to have a discount object. Product totals and discount values are
        // summed separately, and ИТОГО is their difference. For example, totals of 30.00 and 20.00
        // with discounts of 5.00 and 0 give ВСЕГО 50.00, СКИДКА 5.00 and ИТОГО 45.00.
        for (Product product: purchase.getProducts()) {
            double productPrice = product.getFullPrice();
            double productQuantity =  product.getQuantity();
            double productTotalSum = product.getTotalPrice();
            double productDiscValue = product.getDiscount().getValue();
            totalSum += productTotalSum;
            totalDiscSum += productDiscValue;

            String productDescription = product.getFullName();
            String priceRow = String.format(Locale.US, "%s X %s =%s",
                    Utils.quantityWithZerosFormat(productQuantity),
                    Utils.priceWithDotFormat(productPrice),
                    Utils.priceWithDotFormat(productTotalSum));

            resultList.add(productDescription);
            resultList.add(right(priceRow));
        }
        // The ВСЕГО and СКИДКА rows appear only when the summed discount is positive.
        if (totalDiscSum > 0) {
            String totalSumRow = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(totalSum));

            String subtotalText = "ВСЕГО";
            resultList.addAll(leftRight(subtotalText, totalSumRow));

            String discountRow = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(totalDiscSum));
            String discountText = "СКИДКА";
            resultList.addAll(leftRight(discountText, discountRow));
        }
        double purchaseTotalSum = totalSum - totalDiscSum;
        String totalPurchaseText = "ИТОГО";
        String purchaseTotalSumRow = String.format(Locale.US, "=%s", Utils.priceWithDotFormat(purchaseTotalSum));
        resultList.addAll(leftRight(totalPurchaseText, purchaseTotalSumRow));
        return resultList;
    }

    private List<String> formatCompanyInfo(CompanyInfo companyInfo) {
        List<String> resultList = new ArrayList<>();

        // A company without a tax system gets no СНО line.
        String sno = companyInfo.getTaxSystem() != null ? companyInfo.getTaxSystem().toString() : null;
        String companyName = companyInfo.getName();
        String companyAddress = companyInfo.getAddress();
        String companyInn = companyInfo.getInn();

        if (sno != null) {
            resultList.addAll(leftRight("СНО", sno));
        }
        // Null and empty fields are skipped, and each remaining field becomes one or two rows
        // through leftRight.
        if (companyName != null && !companyName.isEmpty()) {
            resultList.addAll(leftRight("Пользователь", companyName));
        }
        if (companyAddress != null && !companyAddress.isEmpty()) {
            resultList.addAll(leftRight("Адрес", companyAddress));
        }
        if (companyInn != null && !companyInn.isEmpty()) {
            resultList.addAll(leftRight("ИНН", companyInn));
        }
        return resultList;
    }

    private List<String> formatOperatorInfo(OperatorInfo operatorInfo) {
        List<String> resultList = new ArrayList<>();
        String operatorName = operatorInfo.getName();
        if (operatorName != null && !operatorName.isEmpty()) {
            resultList.addAll(leftRight("Кассир", operatorName));
        }
        return resultList;
    }

    /**
     * Rounds an exact half to the nearest even integer. For example,
     * 2.5 gives 2 and 3.5 gives 4. Any other value falls back to Math.round.
     */
    private int bankRound(double val) {
        // Only an exact fraction of one half takes this branch, because the comparison is exact. A
        // value such as 2.5000001 goes to Math.round instead.
        if (val - (int) val == 0.5) {
            int integerPart = (int) val;
            return integerPart + (integerPart%2);
        } else {
            return (int) Math.round(val);
        }
    }

    private int getSNO(Context ctx) {
        // Tax systems not listed here give 0. That value is still sent as property 1055 and is not
        // treated as OSN.
        switch (SnoType.fromString(getTaxSystem(ctx))) {
            case OSN:
                return 1;
            case USN_6:
                return 2;
            case USN_15:
                return 4;
            case ENVD:
                return 8;
            case ESHN:
                return 16;
            case PSN:
                return 32;
            default:
                return 0;
        }
    }

    private StringFiscProp getCashierName(Context ctx, String sDefault) {
        String name = getOperatorName(ctx);
        // A null or empty operator name falls back to the supplied default.
        return new StringFiscProp(1021, TextUtils.isEmpty(name) ? sDefault : name);
    }

    private List<String> leftRight(String left, String right) {
        List<String> list = new ArrayList<String>();
        // For example, a 10-character left part with a 16-character right part leaves 3 spaces,
        // which is under the minimum of 4, so the right part moves to its own right-aligned line.
        int spacesCount = WIDTH - left.length() - right.length();
        if (spacesCount < 4) {
            list.add(left);
            list.add(right(right));
        } else {
            list.add(left + spaces(spacesCount) + right);
        }
        return list;
    }

    private String right(String s) {
        StringBuilder sb = new StringBuilder();
        // A string of 25 characters or fewer ends exactly at column 29. Longer strings get a fixed
        // 4-character indent, so a 27-character string produces a 31-character line.
        sb.append(spaces(s.length() > ALLOWABLE_ALIGNING_WIDTH ? WIDTH - ALLOWABLE_ALIGNING_WIDTH : WIDTH - s.length()));
        sb.append(s);
        return sb.toString();
    }

    private String center(String s) {
        // Strings wider than the line are returned unchanged. Otherwise an odd leftover space is
        // rounded down, so one character less goes before the text than the even split would give.
        if (s.length() > WIDTH) {
            return s;
        } else {
            return spaces((WIDTH - s.length()) / 2) + s;
        }
    }

    private String spaces(int count) {
        // Padding uses the no-break space U+00A0 rather than an ordinary space.
        return symbols('\u00A0', count);
    }

    private String symbols(char symbol, int count) {
        // Callers here never pass a negative count: leftRight pads only when there are 4 or more
        // spaces, right pads with at least 4, and center pads with at least 0.
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(symbol);
        }
        return sb.toString();
    }

    private static void setPrinterConnected(Context context, boolean connected) {
        // Updates the in-memory flag and the saved preference together, so a later run starts from
        // the saved value.
        printerConnected = connected;
        Preferences.instance(context).setParamPref("is_meshera_printer_connected", connected);
    }

    private static boolean isPrinterConnected(Context context) {
        // Only a false flag is read again from preferences. Once true, it stays true in memory
        // until setPrinterConnected(false) is called.
        if (!printerConnected) {
            printerConnected = (boolean) Preferences.instance(context).getParamPref("is_meshera_printer_connected", false);
        }
        return printerConnected;
    }

    private boolean tryGetCashboxStatus(Context ctx) throws Throwable {
        // Runs synchronously on the calling thread. Failures are recorded by request(), and
        // exceptions pass up to the caller.
        CashboxStatusResponse resp = request(ctx, new getCallIntf<CashboxStatusResponse>() {
            @Override
            public Call<CashboxStatusResponse> getCall(String sessionId) {
                return api.cashboxStatus(getAuthHeader());
            }
        }, createNewRandomSessionId());

        if (resp == null){
            return false;
        } else {
            // Both cache fields are overwritten together from the same response.
            cacheInn = resp.cashboxStatus.userInn;
            cacheKKTNumber = resp.cashboxStatus.regNumber;
            return true;
        }
    }

    private <W extends Document, T extends UmkaResponse<W>> WaitingTask createTask(final Context ctx, final RequestIntf<W, T> requestIntf, final String sessionId){
        return new WaitingTask(ctx) {

            @Override
            public void run() {
                // Reset for each task, so isPrintedOk reflects only this operation.
                lastPrintResult = 0;
                try {
                    // The status is fetched only when cacheInn is null. A failed fetch returns
                    // early with its failure already recorded by request(), and the main request
                    // is then never sent.
                    if (cacheInn == null) {
                        // inner inn loader
                        boolean cacheInnLoaded = tryGetCashboxStatus(ctx);
                        if (!cacheInnLoaded) {
                            return;
                        }
                    }
                    T resp = request(ctx, requestIntf, sessionId);
                    if (resp != null) {
                        // A null response means request() has already stored an error, so the
                        // result callback is skipped.
                        requestIntf.result(resp.document);
                    }
                } catch (Throwable t) {
                    // Exceptions from the network or from parsing are stored under the fixed code,
                    // with the exception's message.
                    error(DEFAULT_EXCEPTION_CODE, t.getMessage());
                }
            }
        };
    }

    private <W extends Document, T extends UmkaResponse<W>> T request(
            Context ctx, getCallIntf<T> f, String sessionId) throws Throwable {

        // execute() blocks until the response arrives; every caller in this class reaches it from
        // a WaitingTask's run method.
        Response<T> response = f.getCall(sessionId).execute();

        if (response.isSuccessful()) {
            W doc = response.body().document;
            // A missing document or a result of 0 counts as success, and the whole response body
            // is returned.
            if (doc == null || doc.result == 0) {
                return response.body();
            } else {
                // For result 136, a Z report is requested. If it succeeds, the original call is
                // repeated with a fresh session id; if it fails, its error stays recorded and null
                // is returned.
                if (doc.result == 136) {
                    // run a Z report, then retry the request
                    EmptyResponse empty = request(ctx, new getCallIntf<EmptyResponse>() {
                        @Override
                        public Call<EmptyResponse> getCall(String sessionId) {
                            return api.ZReport(getAuthHeader(), 1);
                        }
                    }, createNewRandomSessionId());
                    if (empty != null) {
                        return request(ctx, f, createNewRandomSessionId());
                    }
                } else {
                    // The code stored is the device's result value. The message is the device's
                    // description, prefixed with that result, when a description is present, and
                    // the default message otherwise.
                    error(doc.result, (doc.message == null || TextUtils.isEmpty(doc.message.resultDescription)) ?
                            DEFAULT_EXCEPTION_MSG
                            : ("result: " + doc.result + ", " + doc.message.resultDescription)
                    );
                }
            }
        } else {
            // An HTTP failure records its status code; for example, a 401 gives code 401 and a
            // message starting "http, 401, ".
            error(response.code(), "http, " + response.code() + ", " + response.message());
        }
        // Every path that reaches this null return has recorded an error first, either here or in
        // the nested Z report request.
        return null;
    }

    private String getAuthHeader() {
        byte[] authorization = null;
        try {
            authorization = "LOGIN:PASSWORD".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // nothing
        }
        // NO_WRAP keeps line breaks out of the Base64 text, which a header value cannot contain.
        // The header is built again for each call.
        return "Basic " + Base64.encodeToString(authorization, Base64.NO_WRAP);
    }

    private void error(int code, String message) {
        lastPrintResult = code;
        lastPrintMessage = message;
    }

    private UmkaAPI createUmkaAPI(Context context, String url) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The BODY level logs full request and response bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The client comes from Utils, with the logging interceptor attached.
        OkHttpClient okHttpClient = Utils.getUnsafeOkHttpClient(logging);

        // A default Gson instance converts the request and response classes to and from JSON.
        Gson gson = new GsonBuilder()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(url)
                .client(okHttpClient)
                .build();

        return retrofit.create(UmkaAPI.class);
    }

    private String createNewRandomSessionId() {
        // Each request gets a new random UUID, and so does each retry after a Z report.
        return UUID.randomUUID().toString();
    }

    private int convertToTaxNumber(double tax, boolean isOsn) {
        // Rates are mapped only under OSN: exactly 0.10 gives 2 and any other nonzero rate gives
        // 1. A zero rate, or any tax system other than OSN, gives 6; for example, USN_6 with a
        // rate of 0.10 gives 6.
        if(isOsn) {
            if(tax != 0) {
                if (tax == 0.10) {
                    return 2;// tax 10%
                } else {
                    return 1;
                }
            }
        }
        return 6;
    }
}
