/*
 * Supplies the fixed data and small conversions needed to build transaction requests for the
 * RP750x reader and to read its responses back. Three switch-based mappers turn a Parameter into
 * the tag name used in a given data set: the full EMV set, the magnetic-stripe set or the advice
 * set. The three DOL list builders choose which Parameters a request asks for, and those
 * Parameters are then run through the mappers. Amount formatting, capability storage and the
 * sequence counter all work on strings or on the app's default SharedPreferences. The public key
 * list is built once and cached in a static field, while the AID set and the DOL lists are rebuilt
 * on every call.
 */
package com.melnenia.lib.reader.utils.rp750x;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides different service/utility functions to prepare and parse data for the Roam RP750x device.
 */
public final class RP750xHelper {

    /**
     * Cache filled on the first call to getPublicKeyList and returned as the same instance on
     * every later call, so anything a caller adds to or removes from the list stays visible to all
     * later callers.
     */
    private static List<PublicKey> _publicKeyList;

    /**
     * Converts a RP750x Parameter to an EMV tag number.
     * @param parameter The {@link Parameter} which needs to be converted to an EMV tag.
     * @param encrypted Whether the online PIN block is mapped to a tag.
     * @return The EMV tag associated to the RP750x parameter, {@code null} if this parameter is not found, or not part of the Data Objects.
     */
    public static String tlvNameToTag(Parameter parameter, boolean encrypted) {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // Parameter. Most cases return an EMV tag as uppercase hex text, for example
        // AmountAuthorizedNumeric gives "9F02".
        switch (parameter) {
            case AmountAuthorizedNumeric:
                return "9F02";
            case AmountOtherNumeric:
                return "9F03";
            case ApplicationInterchangeProfile:
                return "82";
            case ApplicationTransactionCounter:
                return "9F36";
            case ApplicationCryptogram:
                return "9F26";
            case CardholderVerificationMethodResult:
                return "9F34";
            case CryptogramInformationData:
                return "9F27";
            case IssuerApplicationData:
                return "9F10";
            case InterfaceDeviceSerialNumber:
                return "9F1E";
            case ApplicationVersionNumber:
                return "9F09";
            case TerminalCapabilities:
                return "9F33";
            case TerminalCountryCode:
                return "9F1A";
            case TerminalType:
                return "9F35";
            case TerminalVerificationResults:
                return "95";
            case TransactionCurrencyCode:
                return "5F2A";
            case TransactionDate:
                return "9A";
            case TransactionType:
                return "9C";
            case UnpredictableNumber:
                return "9F37";
            case ApplicationIdentifier:
                return "4F";
            case TransactionSequenceCounter:
                return "9F41";
            case POSEntryMode:
                return "9F39";
            case TransactionTime:
                return "9F21";
            case PANSequenceNumber:
                return "5F34";
            case ApplicationExpirationDate:
                return "5F24";
            case DedicatedFileName:
                return "84";
            case ApplicationLabel:
                return "50";
            case CardHolderName:
                return "5F20";
            case CardholderVerificationMethodList:
                return "8E";

            // These three cases return reader-specific names rather than hex tags, so code that
            // parses tags as hex numbers must handle them separately.
            case EncryptedTrack:
                return "EncTrack";
            case KSN:
                return "KSN";
            case OnlinePINBlock:
                // With encrypted false, OnlinePINBlock falls back to null just as an unknown
                // Parameter would, so the PIN block is left out of the mapped data.
                // getOnlineDOLList still lists OnlinePINBlock, and its mapping therefore depends
                // on this flag.
                if(encrypted) {
                    return "PinBlock";
                } else {
                    return null;
                }

            // Any Parameter without a case lands here. This includes several that the DOL lists
            // request, such as PAN, Track2EquivalentData, ApplicationEffectiveDate and
            // TransactionStatusInformation, so mapping those through this method gives null.
            default:
                return null;
        }
    }

    /**
     * Converts a RP750x Parameter to an EMV tag number (for magnetic stripe transactions only).
     * @param parameter The {@link Parameter} which needs to be converted to an EMV tag.
     * @param isOfflineEncrypted If {@code true}, the KSN is not mapped to a tag.
     * @return The EMV tag associated to the RP750x parameter, {@code null} if this parameter is not found, or not part of the Data Objects.
     */
    public static String tlvNameToTagMagnetic(Parameter parameter, boolean isOfflineEncrypted) {
        // Only three Parameters map to anything in the magnetic-stripe set, and every other
        // Parameter, including all the hex EMV tags, returns null.
        switch (parameter) {
            case EncryptedTrack:
                return "EncTrack";
            case KSN:
                // With isOfflineEncrypted true, KSN returns null exactly as an unmapped Parameter
                // does, so the caller cannot tell the two cases apart from the return value.
                if(isOfflineEncrypted) {
                    return null;
                } else {
                    return "KSN";
                }
            // EncryptedIsoPinBlock maps to the same "PinBlock" name that tlvNameToTag gives
            // OnlinePINBlock, so both PIN sources end up under one key.
            case EncryptedIsoPinBlock:
                return "PinBlock";
            default:
                return null;
        }
    }

    /**
     * Converts a RP750x Parameter to an EMV tag number (for advice only).
     * @param parameter The {@link Parameter} which needs to be converted to an EMV tag.
     * @return The EMV tag associated to the RP750x parameter, {@code null} if this parameter is not found, or not part of the Data Objects.
     */
    public static String tlvNameToTagAdvice(Parameter parameter) {
        // This is the tlvNameToTag mapping without CardholderVerificationMethodList, KSN and
        // OnlinePINBlock. Those three return null here, and every other mapped case gives the same
        // tag string as in tlvNameToTag.
        switch (parameter) {
            case AmountAuthorizedNumeric:
                return "9F02";
            case AmountOtherNumeric:
                return "9F03";
            case ApplicationInterchangeProfile:
                return "82";
            case ApplicationTransactionCounter:
                return "9F36";
            case ApplicationCryptogram:
                return "9F26";
            case CardholderVerificationMethodResult:
                return "9F34";
            case CryptogramInformationData:
                return "9F27";
            case IssuerApplicationData:
                return "9F10";
            case InterfaceDeviceSerialNumber:
                return "9F1E";
            case ApplicationVersionNumber:
                return "9F09";
            case TerminalCapabilities:
                return "9F33";
            case TerminalCountryCode:
                return "9F1A";
            case TerminalType:
                return "9F35";
            case TerminalVerificationResults:
                return "95";
            case TransactionCurrencyCode:
                return "5F2A";
            case TransactionDate:
                return "9A";
            case TransactionType:
                return "9C";
            case UnpredictableNumber:
                return "9F37";
            case ApplicationIdentifier:
                return "4F";
            case TransactionSequenceCounter:
                return "9F41";
            case POSEntryMode:
                return "9F39";
            case TransactionTime:
                return "9F21";
            case PANSequenceNumber:
                return "5F34";
            case ApplicationExpirationDate:
                return "5F24";
            case DedicatedFileName:
                return "84";
            case ApplicationLabel:
                return "50";
            case CardHolderName:
                return "5F20";
            // EncryptedTrack is the only non-hex name kept in the advice mapping.
            case EncryptedTrack:
                return "EncTrack";

            default:
                return null;
        }
    }

    /**
     * Converts and formats the amount to protocol format.
     * @param amount The amount to convert (converted in cents)
     * @return The amount in cents, left-padded with zeros to 12 digits.
     */
    public static String convertAmount(String amount) {
        // A decimal comma is turned into a dot before parsing, so "12,34" and "12.34" give the
        // same result. A value with both a grouping separator and a decimal mark, such as
        // "1.234,56", becomes "1.234.56" and fails to parse.
        amount = amount.replace(",", ".");
        // A null amount has already thrown NullPointerException on the line above, and text that
        // is not a number throws NumberFormatException here.
        double amountNumber = Double.parseDouble(amount);

        // Adding 0.5 before the cast rounds to the nearest cent and absorbs binary fraction error.
        // For example, 12.34 * 100 evaluates to 1233.9999999999998, plus 0.5 is
        // 1234.4999999999998, and the cast truncates that to 1234.
        long correctValue = (long)(amountNumber * 100 + 0.5);
        String oldParameter = Long.toString(correctValue);
        String result = "";

        // Zeros are prepended until the total length reaches 12, so 1234 becomes "000000001234". A
        // value that already has 12 or more digits is returned as is, neither padded nor
        // truncated.
        while ((oldParameter.length() + result.length()) < 12) {
            result = result + "0";
        }
        return (result + oldParameter);
    }

    /**
     * Gets the stored terminal capabilities, or the default ones.
     */
    public static String getTerminalCapabilities(Context context) {
        // Reads from the app-wide default preferences file, which is shared with every other user
        // of getDefaultSharedPreferences in the app.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Until setTerminalCapabilities has stored a value, the default "E0F0C8" is returned.
        return prefs.getString("rp750x_terminal_capabilities_", "E0F0C8");
    }

    /**
     * Changes the stored terminal capabilities.
     */
    public static void setTerminalCapabilities(Context context, String capabilities) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so a getTerminalCapabilities call made right after this one
        // returns the new value. Storing null removes the key, and the default then applies again.
        prefs.edit().putString("rp750x_terminal_capabilities_", capabilities).commit();
    }

    /**
     * Increments, stores and returns the transaction sequence number (wraps at 100000000).
     */
    public static int getTransactionNumber(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A counter that has never been stored reads as 0, so the very first call returns 1.
        int transactionNumber = prefs.getInt("transaction_sequence_rp750x", 0);

        // The counter keeps at most eight decimal digits. For example, 99999999 + 1 = 100000000,
        // and modulo 100000000 that gives 0, so after the largest value the sequence restarts at
        // 0.
        transactionNumber = (transactionNumber +1) % 100000000;

        // The incremented value is saved before it is returned, so every call uses up one number
        // even if the caller never sends a transaction with it.
        prefs.edit().putInt("transaction_sequence_rp750x", transactionNumber).commit();
        return transactionNumber;
    }

    /**
     * Creates and returns the public keys.
     * @return The list of public keys with their fingerprints.
     */
    public static List<PublicKey> getPublicKeyList(){
        // The keys are built only on the first call, and every later call returns the cached list
        // without rebuilding it.
        if(_publicKeyList == null){

            _publicKeyList = new ArrayList<PublicKey>();
            // The entries are grouped by their first argument. Three share "A000000003" (indexes
            // 07 to 09), three share "A000000004" (04 to 06), four share "A000000333" (01 to 04),
            // and three share "A000000658" (31 to 33), which gives 13 keys in total.
            _publicKeyList.add(new PublicKey("A000000003","07","A89F25A56FA6DA258C8CA8B40427D927B4A1EB4D7EA326BBB12F97DED70AE5E4480FC9C5E8A972177110A1CC318D06D2F8F5C4844AC5FA79A4DC470BB11ED635699C17081B90F1B984F12E92C1C529276D8AF8EC7F28492097D8CD5BECEA16FE4088F6CFAB4A1B42328A1B996F9278B0B7E3311CA5EF856C2F888474B83612A82E4E00D0CD4069A6783140433D50725F","03","B4BC56CC4E88324932CBC643D6898F6FE593B172"));
            _publicKeyList.add(new PublicKey("A000000003","08","D9FD6ED75D51D0E30664BD157023EAA1FFA871E4DA65672B863D255E81E137A51DE4F72BCC9E44ACE12127F87E263D3AF9DD9CF35CA4A7B01E907000BA85D24954C2FCA3074825DDD4C0C8F186CB020F683E02F2DEAD3969133F06F7845166ACEB57CA0FC2603445469811D293BFEFBAFAB57631B3DD91E796BF850A25012F1AE38F05AA5C4D6D03B1DC2E568612785938BBC9B3CD3A910C1DA55A5A9218ACE0F7A21287752682F15832A678D6E1ED0B","03","20D213126955DE205ADC2FD2822BD22DE21CF9A8"));
            _publicKeyList.add(new PublicKey("A000000003","09","9D912248DE0A4E39C1A7DDE3F6D2588992C1A4095AFBD1824D1BA74847F2BC4926D2EFD904B4B54954CD189A54C5D1179654F8F9B0D2AB5F0357EB642FEDA95D3912C6576945FAB897E7062CAA44A4AA06B8FE6E3DBA18AF6AE3738E30429EE9BE03427C9D64F695FA8CAB4BFE376853EA34AD1D76BFCAD15908C077FFE6DC5521ECEF5D278A96E26F57359FFAEDA19434B937F1AD999DC5C41EB11935B44C18100E857F431A4A5A6BB65114F174C2D7B59FDF237D6BB1DD0916E644D709DED56481477C75D95CDD68254615F7740EC07F330AC5D67BCD75BF23D28A140826C026DBDE971A37CD3EF9B8DF644AC385010501EFC6509D7A41","03","1FF80A40173F52D7D27E0F26A146A1C8CCB29046"));
            _publicKeyList.add(new PublicKey("A000000004","04","A6DA428387A502D7DDFB7A74D3F412BE762627197B25435B7A81716A700157DDD06F7CC99D6CA28C2470527E2C03616B9C59217357C2674F583B3BA5C7DCF2838692D023E3562420B4615C439CA97C44DC9A249CFCE7B3BFB22F68228C3AF13329AA4A613CF8DD853502373D62E49AB256D2BC17120E54AEDCED6D96A4287ACC5C04677D4A5A320DB8BEE2F775E5FEC5","03","381A035DA58B482EE2AF75F4C3F2CA469BA4AA6C"));
            _publicKeyList.add(new PublicKey("A000000004","05","B8048ABC30C90D976336543E3FD7091C8FE4800DF820ED55E7E94813ED00555B573FECA3D84AF6131A651D66CFF4284FB13B635EDD0EE40176D8BF04B7FD1C7BACF9AC7327DFAA8AA72D10DB3B8E70B2DDD811CB4196525EA386ACC33C0D9D4575916469C4E4F53E8E1C912CC618CB22DDE7C3568E90022E6BBA770202E4522A2DD623D180E215BD1D1507FE3DC90CA310D27B3EFCCD8F83DE3052CAD1E48938C68D095AAC91B5F37E28BB49EC7ED597","03","EBFA0D5D06D8CE702DA3EAE890701D45E274C845"));
            _publicKeyList.add(new PublicKey("A000000004","06","CB26FC830B43785B2BCE37C81ED334622F9622F4C89AAE641046B2353433883F307FB7C974162DA72F7A4EC75D9D657336865B8D3023D3D645667625C9A07A6B7A137CF0C64198AE38FC238006FB2603F41F4F3BB9DA1347270F2F5D8C606E420958C5F7D50A71DE30142F70DE468889B5E3A08695B938A50FC980393A9CBCE44AD2D64F630BB33AD3F5F5FD495D31F37818C1D94071342E07F1BEC2194F6035BA5DED3936500EB82DFDA6E8AFB655B1EF3D0D7EBF86B66DD9F29F6B1D324FE8B26CE38AB2013DD13F611E7A594D675C4432350EA244CC34F3873CBA06592987A1D7E852ADC22EF5A2EE28132031E48F74037E3B34AB747F","03","F910A1504D5FFB793D94F3B500765E1ABCAD72D9"));
            _publicKeyList.add(new PublicKey("A000000333","01","BBE9066D2517511D239C7BFA77884144AE20C7372F515147E8CE6537C54C0A6A4D45F8CA4D290870CDA59F1344EF71D17D3F35D92F3F06778D0D511EC2A7DC4FFEADF4FB1253CE37A7B2B5A3741227BEF72524DA7A2B7B1CB426BEE27BC513B0CB11AB99BC1BC61DF5AC6CC4D831D0848788CD74F6D543AD37C5A2B4C5D5A93B","03","E881E390675D44C2DD81234DCE29C3F5AB2297A0"));
            _publicKeyList.add(new PublicKey("A000000333","02","A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57","03","03BB335A8549A03B87AB089D006F60852E4B8060"));
            _publicKeyList.add(new PublicKey("A000000333","03","B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33D","03","87F0CD7C0E86F38F89A66F8C47071A8B88586F26"));
            _publicKeyList.add(new PublicKey("A000000333","04","BC853E6B5365E89E7EE9317C94B02D0ABB0DBD91C05A224A2554AA29ED9FCB9D86EB9CCBB322A57811F86188AAC7351C72BD9EF196C5A01ACEF7A4EB0D2AD63D9E6AC2E7836547CB1595C68BCBAFD0F6728760F3A7CA7B97301B7E0220184EFC4F653008D93CE098C0D93B45201096D1ADFF4CF1F9FC02AF759DA27CD6DFD6D789B099F16F378B6100334E63F3D35F3251A5EC78693731F5233519CDB380F5AB8C0F02728E91D469ABD0EAE0D93B1CC66CE127B29C7D77441A49D09FCA5D6D9762FC74C31BB506C8BAE3C79AD6C2578775B95956B5370D1D0519E37906B384736233251E8F09AD79DFBE2C6ABFADAC8E4D8624318C27DAF1","03","F527081CF371DD7E1FD4FA414A665036E0F5E6E5"));
            // The three "A000000658" entries pass "FF" in the fourth position, where every other
            // entry passes "03".
            _publicKeyList.add(new PublicKey("A000000658","31","DB2E9258EA946BE45EB4DD8CC5EBE9C09584C185625222372DE4050AB044C6EE754D374E75156B4FB263257B7D4DB9DB28B694380980A75CC727453B8016E06A1DB1CA5E1C3EBB3314A90025D37DFC9C88CA2FA0434F60713AD36F9D493EB4794E3F962C9EC14B6ACFDFC3C094EB1AE8042229A1387CF8640F19891303BE952380DBF820EDBD9C3F0898E146733B87EE9F48768211D8C28A6042E6549054CA6090E31F6B00F59A1914169E8D55C2C244FFE817FD9A3309112DD08E564F7C44EE0C3E9967620D942C956B0F3B934227587684802B751B07074F9FB063F231DCEEB89970185846D94FB14777AE9DE4344D","FF","7776F0A48A233A13EAAEA5D901B30ED283640C37"));
            _publicKeyList.add(new PublicKey("A000000658","32","D4D0A1A26221E03E4DB81461F47DB1937694833F973A3891CA63270142F5EC67318E2BA7B28339C78F170A21B993677669AA47194AAB894510A9378EF177F9E259087228C73830FF593EE5E4DD4BD4BBE950FA448761BADE6F5093C562B582B8E0D07E0307A63034A4CF69B4692B1039052197DBF88FCD1C77CFE865410593CE8D6DEB41FEF7A102374CC06D28D8BBAAB58B60A5D3D9D238CE3F2D9F3A2CA63E15ADD839638556F4CA8D59B39DABB114D3558083D8EB9C7F97DDF02B7D947F3CB167CB869CC4C547","FF","3B6F29842564BE86AC9DAFCAFA657965D863C63B"));
            _publicKeyList.add(new PublicKey("A000000658","33","A8306E9E579AA071AE06DC87B8DC5E1F618B6F37DE4AFBBAB9A37E21738C5E19BC4A130689A11ED10DD6BEDDFDA6318E44AE2AEB5E5C62AFCFBF54717135EE0DC07155619D2074D66DBAA01ADFDA7638A661C8EA31BE6D0530BEBFBA9E4C748873C6575887761FA4E0E2C530F1D81EA3E2F0408B13FDCA97595D695E92B4526A86F033AE95C79872AFF7165CCF7A08FD","FF","1D1D460D338CF436F9A0587E83A85927DDD174E8"));
        }

        // This returns the cached mutable list itself, not a copy of it.
        return _publicKeyList;
    }

    /**
     * Creates and returns the application identifiers supported by the reader.
     */
    public static Set<ApplicationIdentifier> getAidsSet() {
        // A new HashSet is built on every call, so callers may change it freely, and its iteration
        // order does not follow the order of the add calls.
        Set<ApplicationIdentifier> result = new HashSet<ApplicationIdentifier>();

        // There are 21 add calls. Every entry has the same last four arguments and differs only in
        // its first two values.
        result.add(new ApplicationIdentifier("A000000004","1010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000042","1010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000004","9999","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000004","3060","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000004","6000","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000003","1010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000003","2010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000003","2020","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000003","8010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000225","2306","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000650","1010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000650","2010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("FF20434654","0200","3033","3031","00","01"));
        // These "A000000333" entries use six-digit second values, where the other entries use
        // four.
        result.add(new ApplicationIdentifier("A000000333","010101","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000333","010102","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000333","010103","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000333","010106","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000658","1010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000658","2010","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000658","2099","3033","3031","00","01"));
        result.add(new ApplicationIdentifier("A000000658","1099","3033","3031","00","01"));

        return result;
    }

    /**
     * The list of EMV TAGS required in the transaction request for the Amount DOL.
     */
    public static List<Parameter> getAmountDOLList() {
        // A new list is built on every call, and its order follows the add calls below. Since this
        // is a List, it would keep any duplicate that was added.
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(Parameter.AmountAuthorizedNumeric);
        result.add(Parameter.ApplicationCryptogram);
        result.add(Parameter.ApplicationEffectiveDate);
        result.add(Parameter.ApplicationExpirationDate);
        result.add(Parameter.ApplicationIdentifier);
        result.add(Parameter.ApplicationLabel);
        result.add(Parameter.ApplicationPreferredName);
        result.add(Parameter.ApplicationPriorityIndicator);
        result.add(Parameter.ApplicationTransactionCounter);
        result.add(Parameter.CardholderVerificationMethodResult);
        result.add(Parameter.CardholderVerificationMethodList);
        result.add(Parameter.CryptogramInformationData);
        result.add(Parameter.PAN);
        result.add(Parameter.PANSequenceNumber);
        result.add(Parameter.TransactionStatusInformation);
        result.add(Parameter.TerminalVerificationResults);
        result.add(Parameter.UnpredictableNumber);
        return result;
    }

    /**
     * The list of EMV TAGS required in the transaction request for the Online DOL.
     */
    public static List<Parameter> getOnlineDOLList() {
        // This is the largest of the three request lists. Like the others, it is rebuilt on every
        // call, so edits a caller makes do not carry over to the next call.
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(Parameter.AmountAuthorizedNumeric);
        result.add(Parameter.AmountOtherNumeric);
        result.add(Parameter.ApplicationCryptogram);
        result.add(Parameter.ApplicationEffectiveDate);
        result.add(Parameter.ApplicationExpirationDate);
        result.add(Parameter.ApplicationIdentifier);
        result.add(Parameter.ApplicationInterchangeProfile);
        result.add(Parameter.ApplicationLabel);
        result.add(Parameter.ApplicationPreferredName);
        result.add(Parameter.ApplicationTransactionCounter);
        result.add(Parameter.CardHolderName);
        result.add(Parameter.CardRiskManagementDataObjectList1);
        result.add(Parameter.CryptogramInformationData);
        result.add(Parameter.IssuerApplicationData);
        result.add(Parameter.PAN);
        result.add(Parameter.PANSequenceNumber);
        result.add(Parameter.TerminalCapabilities);
        result.add(Parameter.TerminalCountryCode);
        result.add(Parameter.TerminalType);
        result.add(Parameter.Track2EquivalentData);
        result.add(Parameter.TransactionCurrencyCode);
        result.add(Parameter.TransactionDate);
        result.add(Parameter.TransactionTime);
        result.add(Parameter.TransactionStatusInformation);
        result.add(Parameter.TransactionType);
        result.add(Parameter.TransactionCurrencyExponent);
        result.add(Parameter.TerminalVerificationResults);
        result.add(Parameter.ApplicationVersionNumber);
        result.add(Parameter.CardholderVerificationMethodResult);
        result.add(Parameter.CardholderVerificationMethodList);
        result.add(Parameter.CVMOUTresult);
        result.add(Parameter.POSEntryMode);
        // This entry only yields a tag when tlvNameToTag is called with encrypted true, and
        // otherwise it maps to null.
        result.add(Parameter.OnlinePINBlock);
        result.add(Parameter.OnlinePINSMID);
        result.add(Parameter.InterfaceDeviceSerialNumber);
        result.add(Parameter.UnpredictableNumber);
        result.add(Parameter.DedicatedFileName);
        result.add(Parameter.TransactionSequenceCounter);

        return result;
    }

    /**
     * The list of EMV TAGS required in the transaction request for the Response DOL.
     */
    public static List<Parameter> getResponseDOLList() {
        // This list has most of the online list's entries but leaves out the PIN, CVM list and
        // risk-management Parameters. Its order differs from the other lists.
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(Parameter.AmountAuthorizedNumeric);
        result.add(Parameter.AmountOtherNumeric);
        result.add(Parameter.ApplicationCryptogram);
        result.add(Parameter.ApplicationEffectiveDate);
        result.add(Parameter.ApplicationExpirationDate);
        result.add(Parameter.ApplicationIdentifier);
        result.add(Parameter.ApplicationInterchangeProfile);
        result.add(Parameter.ApplicationLabel);
        result.add(Parameter.ApplicationPreferredName);
        result.add(Parameter.ApplicationTransactionCounter);
        result.add(Parameter.CardHolderName);
        result.add(Parameter.CardholderVerificationMethodResult);
        result.add(Parameter.CryptogramInformationData);
        result.add(Parameter.CVMOUTresult);
        result.add(Parameter.DedicatedFileName);
        result.add(Parameter.InterfaceDeviceSerialNumber);
        result.add(Parameter.IssuerApplicationData);
        result.add(Parameter.PAN);
        result.add(Parameter.PANSequenceNumber);
        result.add(Parameter.TerminalCapabilities);
        result.add(Parameter.TerminalCountryCode);
        result.add(Parameter.TerminalType);
        result.add(Parameter.Track2EquivalentData);
        result.add(Parameter.TransactionCurrencyCode);
        result.add(Parameter.TransactionDate);
        result.add(Parameter.TransactionSequenceCounter);
        result.add(Parameter.TransactionStatusInformation);
        result.add(Parameter.TransactionType);
        result.add(Parameter.TerminalVerificationResults);
        result.add(Parameter.UnpredictableNumber);
        return result;
    }

    /**
     * Used for debug logs. Generates a readable string from a map of parameters.
     * The packed encrypted track is masked.
     * @param parametersMap the map of parameters to print
     */
    public static String parametersMapToString(Map<Parameter, Object> parametersMap) {
        Parameter tempParam;
        // The output order is whatever order the supplied map's key set iterates in. A null map
        // throws NullPointerException here.
        Iterator<Parameter> parametersIterator = parametersMap.keySet().iterator();
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("{");
        String valueAsString = null;
        while (parametersIterator.hasNext()) {
            resultBuilder.append("\n");
            // The value is reset for each entry so that a null key is not printed with the value
            // of the previous entry.
            valueAsString = null;
            tempParam = parametersIterator.next();
            // A map that allows null keys can yield null here, and that entry is printed as a
            // single "Null".
            if(tempParam != null){
                // Only PackedEncryptedTrack is masked, with "...". Every other value, including
                // EncryptedTrack and KSN, is printed in full through toString.
                if(tempParam != Parameter.PackedEncryptedTrack)
                {
                    Object value = parametersMap.get(tempParam);
                    // A key that is present with a null value prints "Null", the same text used
                    // for a null key.
                    valueAsString = value != null ? value.toString() : null;
                }
                else {
                    valueAsString = "...";
                }
            }

            // Each entry sits on its own line as "key: value". For example, a map with
            // AmountAuthorizedNumeric set to "000000001234" produces "{\nAmountAuthorizedNumeric:
            // 000000001234\n}".
            resultBuilder.append(tempParam != null? tempParam.toString() +": " + (valueAsString != null? valueAsString: "Null") : "Null");
        }
        // An empty map skips the loop and gives "{\n}".
        resultBuilder.append("\n}");
        return resultBuilder.toString();
    }
}
