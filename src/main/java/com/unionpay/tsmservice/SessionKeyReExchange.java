/*
 * Runs a session-key exchange with the addon and then issues one addon operation chosen by
 * actionCode. The constructors store that operation's request parameters and callbacks.
 * reExchangeKey asks the addon for a public key, derives and exchanges a session key through
 * IUPJniInterface, stores the result, and then dispatches the operation. A nonzero status from
 * getPubKey or exchangeKey ends the run and is returned before any operation is tried. Otherwise
 * the dispatched call's status is returned.
 */
package com.unionpay.tsmservice;

import android.content.Context;
import android.os.RemoteException;

import com.unionpay.tsmservice.request.ActivateVendorPayRequestParams;
import com.unionpay.tsmservice.request.AddCardToVendorPayRequestParams;
import com.unionpay.tsmservice.request.AppDataUpdateRequestParams;
import com.unionpay.tsmservice.request.AppDeleteRequestParams;
import com.unionpay.tsmservice.request.AppDownloadApplyRequestParams;
import com.unionpay.tsmservice.request.AppDownloadRequestParams;
import com.unionpay.tsmservice.request.AppLockRequestParams;
import com.unionpay.tsmservice.request.AppUnlockRequestParams;
import com.unionpay.tsmservice.request.CardListStatusChangedRequestParams;
import com.unionpay.tsmservice.request.CheckSSamsungPayRequestParams;
import com.unionpay.tsmservice.request.CloseChannelRequestParams;
import com.unionpay.tsmservice.request.ECashTopUpRequestParams;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;
import com.unionpay.tsmservice.request.ExecuteCmdRequestParams;
import com.unionpay.tsmservice.request.GetAccountBalanceRequestParams;
import com.unionpay.tsmservice.request.GetAccountInfoRequestParams;
import com.unionpay.tsmservice.request.GetAppDetailRequestParams;
import com.unionpay.tsmservice.request.GetAppListRequestParams;
import com.unionpay.tsmservice.request.GetAppStatusRequestParams;
import com.unionpay.tsmservice.request.GetAssociatedAppRequestParams;
import com.unionpay.tsmservice.request.GetCardInfoBySpayRequestParams;
import com.unionpay.tsmservice.request.GetCardInfoRequestParams;
import com.unionpay.tsmservice.request.GetDefaultCardRequestParams;
import com.unionpay.tsmservice.request.GetEncryptDataRequestParams;
import com.unionpay.tsmservice.request.GetSMSAuthCodeRequestParams;
import com.unionpay.tsmservice.request.GetSeAppListRequestParams;
import com.unionpay.tsmservice.request.GetSeIdRequestParams;
import com.unionpay.tsmservice.request.GetTransElementsRequestParams;
import com.unionpay.tsmservice.request.GetTransRecordRequestParams;
import com.unionpay.tsmservice.request.GetVendorPayStatusRequestParams;
import com.unionpay.tsmservice.request.HideAppApplyRequestParams;
import com.unionpay.tsmservice.request.InitRequestParams;
import com.unionpay.tsmservice.request.OnlinePaymentVerifyRequestParams;
import com.unionpay.tsmservice.request.OpenChannelRequestParams;
import com.unionpay.tsmservice.request.PreDownloadRequestParams;
import com.unionpay.tsmservice.request.QueryVendorPayStatusRequestParams;
import com.unionpay.tsmservice.request.RequestParams;
import com.unionpay.tsmservice.request.SafetyKeyboardRequestParams;
import com.unionpay.tsmservice.request.SendApduRequestParams;
import com.unionpay.tsmservice.request.SetDefaultCardRequestParams;
import com.unionpay.tsmservice.request.SetSamsungDefWalletRequestParams;
import com.unionpay.tsmservice.utils.IUPJniInterface;

public class SessionKeyReExchange {

    /**
     * Target of both the key exchange and the operation that follows it; it must be non-null when
     * reExchangeKey runs.
     */
    private UPTsmAddon addon;
    /**
     * Request object for the operation; its runtime type must match the class cast in the branch
     * that actionCode selects.
     */
    private RequestParams params;
    /**
     * Result callback passed to each request method that takes one; the safety-keyboard
     * constructor leaves it null.
     */
    private ITsmCallback callback;
    /**
     * Passed only to the operations that report progress; null unless one of the longer
     * constructors received it.
     */
    private ITsmProgressCallback progressCallback;
    /**
     * Selects the branch in reExchangeKey: 0 to 41 map to addon request methods and
     * SHOWSAFETYKYBOARD to showSafetyKeyboard; any other value runs only the key exchange.
     */
    private int actionCode = -1;
    private int timeout = 1000;
    /**
     * Set only by the safety-keyboard constructor, from its timeout argument, and read by case 33
     * and the SHOWSAFETYKYBOARD case; with the other constructors it stays 0.
     */
    private int extraValue;
    /**
     * This field and context are set only by the safety-keyboard constructor and used only in the
     * SHOWSAFETYKYBOARD branch.
     */
    private OnSafetyKeyboardCallback safetyKeyboardCallback;
    private Context context;
    /**
     * Action code for showing the safety keyboard, outside the 0 to 41 range used by the other
     * operations.
     */
    private static final int SHOWSAFETYKYBOARD = 1000;

    /**
     * Chains through the longer constructors, ending with null params, a null progress callback
     * and timeout 1000.
     */
    public SessionKeyReExchange(UPTsmAddon addon, int actionCode, ITsmCallback callback) {
        this(addon, actionCode, null, callback);
    }

    public SessionKeyReExchange(UPTsmAddon addon, int actionCode,
                                RequestParams params, ITsmCallback callback) {
        this(addon, actionCode, params, callback, null);
    }

    public SessionKeyReExchange(UPTsmAddon addon, int actionCode, RequestParams params,
                                ITsmCallback callback, ITsmProgressCallback progressCallback) {
        this(addon, actionCode, params, callback, progressCallback, 1000);
    }

    /**
     * Target of the shorter constructors; extraValue stays 0 and the safety-keyboard callback and
     * context stay null.
     */
    public SessionKeyReExchange(UPTsmAddon addon, int actionCode, RequestParams params, ITsmCallback callback,
                                ITsmProgressCallback progressCallback, int timeout) {
        this.addon = addon;
        this.actionCode = actionCode;
        this.params = params;
        this.callback = callback;
        this.progressCallback = progressCallback;
        this.timeout = timeout;
    }

    /**
     * Safety-keyboard form: its timeout argument goes into extraValue, not the timeout field, and
     * its callback is stored as the keyboard callback while the ITsmCallback field stays null.
     */
    public SessionKeyReExchange(UPTsmAddon addon, int actionCode, SafetyKeyboardRequestParams params, int timeout,
                                OnSafetyKeyboardCallback callback, Context context) {
        this.addon = addon;
        this.actionCode = actionCode;
        this.extraValue = timeout;
        this.params = params;
        this.safetyKeyboardCallback = callback;
        this.context = context;
    }

    /**
     * Returns the first nonzero status from getPubKey or exchangeKey, otherwise the dispatched
     * operation's status. For example, if getPubKey returns 0 and exchangeKey returns 5, the
     * method returns 5 and no operation runs.
     */
    public int reExchangeKey() throws RemoteException {
        // One-element array used as an output slot: key[0] is read after getPubKey, and the same
        // array goes to exchangeKey, so whatever key[0] holds after that call is what dMG
        // receives.
        String[] key = new String[1];
        // A nonzero status is returned unchanged, so the caller gets the addon's own code and
        // exchangeKey is never called.
        int ret = addon.getPubKey(1000, key);
        if (ret != 0) {
            return ret;
        }
        // The value from mSK is passed to rER together with key[0], and rER's result is what
        // exchangeKey sends.
        String tempEncryptedKey = IUPJniInterface.mSK();
        String sessionKey = IUPJniInterface.rER(key[0], tempEncryptedKey);
        // Reuses the key array; a nonzero status ends the method here, before anything is passed
        // to sSK or uSKT.
        ret = addon.exchangeKey(sessionKey, key);
        if (ret != 0) {
            return ret;
        }
        // dMG gets key[0] and the addon's crypt type, and sSK receives the result before any
        // operation is dispatched.
        String encryptedSessionKey = IUPJniInterface.dMG(key[0], addon.getCryptType());
        IUPJniInterface.sSK(encryptedSessionKey);

        // This local hides the context field, which only the keyboard branch reads; when the addon
        // has no Context, uSKT is skipped but dispatch still goes ahead.
        Context context = addon.getContext();
        if (context != null) {
            // Passes this application's package name with the same value that sSK received.
            IUPJniInterface.uSKT(context.getPackageName(), encryptedSessionKey);
        }

        // Each case casts params to the type its addon method takes; a params object of the wrong
        // class throws ClassCastException, while null params pass through as null. On entry ret is
        // 0, because both earlier nonzero results have already returned.
        switch (actionCode) {
            case 0: {
                InitRequestParams initParams = (InitRequestParams) this.params;
                ret = this.addon.init(initParams, this.callback);
                break;
            }
            case 1: {
                GetAssociatedAppRequestParams getAssociatedAppParams = (GetAssociatedAppRequestParams) this.params;
                ret = this.addon.getAssociatedApp(getAssociatedAppParams, this.callback);
                break;
            }
            case 2: {
                GetAppListRequestParams getAppListParams = (GetAppListRequestParams) this.params;
                ret = this.addon.getAppList(getAppListParams, this.callback);
                break;
            }
            case 3: {
                GetSeAppListRequestParams getSEAppListParams = (GetSeAppListRequestParams) this.params;
                ret = this.addon.getSEAppList(getSEAppListParams, this.callback);
                break;
            }
            case 4: {
                GetAppDetailRequestParams getAppDetailParams = (GetAppDetailRequestParams) this.params;
                ret = this.addon.getAppDetail(getAppDetailParams, this.callback);
                break;
            }
            case 5: {
                GetAppStatusRequestParams getAppStatusParams = (GetAppStatusRequestParams) this.params;
                ret = this.addon.getAppStatus(getAppStatusParams, this.callback);
                break;
            }
            case 6: {
                GetCardInfoRequestParams getCardInfoParams = (GetCardInfoRequestParams) this.params;
                ret = this.addon.getCardInfo(getCardInfoParams, this.callback);
                break;
            }
            case 7: {
                GetAccountInfoRequestParams getAccountInfoParams = (GetAccountInfoRequestParams) this.params;
                ret = this.addon.getAccountInfo(getAccountInfoParams, this.callback);
                break;
            }
            case 8: {
                GetAccountBalanceRequestParams getAccountBalanceParams = (GetAccountBalanceRequestParams) this.params;
                ret = this.addon.getAccountBalance(getAccountBalanceParams, this.callback);
                break;
            }
            case 9: {
                GetTransElementsRequestParams getTransElementsParams = (GetTransElementsRequestParams) this.params;
                ret = this.addon.getTransElements(getTransElementsParams, this.callback);
                break;
            }
            case 10: {
                GetTransRecordRequestParams getTransRecordParams = (GetTransRecordRequestParams) this.params;
                ret = this.addon.getTransRecord(getTransRecordParams, this.callback);
                break;
            }
            case 11: {
                GetSMSAuthCodeRequestParams getSMSAuthCodeParams = (GetSMSAuthCodeRequestParams) this.params;
                ret = this.addon.getSMSAuthCode(getSMSAuthCodeParams, this.callback);
                break;
            }
            case 12: {
                GetSeIdRequestParams getSeIdParams = (GetSeIdRequestParams) this.params;
                ret = this.addon.getSeId(getSeIdParams, this.callback);
                break;
            }
            case 13: {
                GetDefaultCardRequestParams getDefaultCardParams = (GetDefaultCardRequestParams) this.params;
                ret = this.addon.getDefaultCard(getDefaultCardParams, this.callback);
                break;
            }
            case 14: {
                SetDefaultCardRequestParams setDefaultCardParams = (SetDefaultCardRequestParams) this.params;
                ret = this.addon.setDefaultCard(setDefaultCardParams, this.callback);
                break;
            }
            case 15: {
                AppDownloadApplyRequestParams appDownloadApplyParams = (AppDownloadApplyRequestParams) this.params;
                ret = this.addon.appDownloadApply(appDownloadApplyParams, this.callback);
                break;
            }
            // Download, delete, data update, executeCmd, addCardToVendorPay and preDownload also
            // forward progressCallback; the other request methods take only the result callback.
            case 16: {
                AppDownloadRequestParams appDownloadParams = (AppDownloadRequestParams) this.params;
                ret = this.addon.appDownload(appDownloadParams, this.callback, this.progressCallback);
                break;
            }
            case 17: {
                AppDeleteRequestParams appDeleteParams = (AppDeleteRequestParams) this.params;
                ret = this.addon.appDelete(appDeleteParams, this.callback, this.progressCallback);
                break;
            }
            case 18: {
                AppDataUpdateRequestParams appDataUpdateParams = (AppDataUpdateRequestParams) this.params;
                ret = this.addon.appDataUpdate(appDataUpdateParams, this.callback, this.progressCallback);
                break;
            }
            case 19: {
                ECashTopUpRequestParams eCashTopUpParams = (ECashTopUpRequestParams) this.params;
                ret = this.addon.eCashTopUp(eCashTopUpParams, this.callback);
                break;
            }
            case 20: {
                OpenChannelRequestParams openChannelParams = (OpenChannelRequestParams) this.params;
                ret = this.addon.openChannel(openChannelParams, this.callback);
                break;
            }
            case 21: {
                CloseChannelRequestParams closeChannelParams = (CloseChannelRequestParams) this.params;
                ret = this.addon.closeChannel(closeChannelParams, this.callback);
                break;
            }
            case 22: {
                SendApduRequestParams sendApduParams = (SendApduRequestParams) this.params;
                ret = this.addon.sendApdu(sendApduParams, this.callback);
                break;
            }
            case 23: {
                EncryptDataRequestParams encryptDataParams = (EncryptDataRequestParams) this.params;
                ret = this.addon.encryptData(encryptDataParams, this.callback);
                break;
            }
            case 24: {
                HideAppApplyRequestParams hideAppApplyParams = (HideAppApplyRequestParams) this.params;
                ret = this.addon.hideAppApply(hideAppApplyParams, this.callback);
                break;
            }
            case 25: {
                ExecuteCmdRequestParams executeCmdParams = (ExecuteCmdRequestParams) this.params;
                ret = this.addon.executeCmd(executeCmdParams, this.callback, this.progressCallback);
                break;
            }
            case 26: {
                AppLockRequestParams appLockParams = (AppLockRequestParams) this.params;
                ret = this.addon.appLock(appLockParams, this.callback);
                break;
            }
            case 27: {
                AppUnlockRequestParams appUnlockParams = (AppUnlockRequestParams) this.params;
                ret = this.addon.appUnlock(appUnlockParams, this.callback);
                break;
            }
            case 28: {
                GetCardInfoBySpayRequestParams getCardInfoBySamsungPayParams = (GetCardInfoBySpayRequestParams) this.params;
                ret = this.addon.getCardInfoBySamsungPay(getCardInfoBySamsungPayParams, this.callback);
                break;
            }
            case 29: {
                CheckSSamsungPayRequestParams checkSSamsungPayParams = (CheckSSamsungPayRequestParams) this.params;
                ret = this.addon.checkSSamsungPay(checkSSamsungPayParams, this.callback);
                break;
            }
            case 30: {
                SetSamsungDefWalletRequestParams setSamsungDefWalletParams = (SetSamsungDefWalletRequestParams) this.params;
                ret = this.addon.setSamsungDefaultWallet(setSamsungDefWalletParams, this.callback);
                break;
            }
            case 31: {
                GetEncryptDataRequestParams getEncryptDataParams = (GetEncryptDataRequestParams) this.params;
                ret = this.addon.getEncryptData(getEncryptDataParams, this.callback);
                break;
            }
            // Cases 32 to 34 call the addon's keyboard methods without the result callback; case
            // 33 passes extraValue, which is 0 unless the keyboard constructor set it.
            case 32: {
                SafetyKeyboardRequestParams safetyKeyboardRequestParams = (SafetyKeyboardRequestParams) this.params;
                ret = this.addon.setSafetyKeyboardBitmap(safetyKeyboardRequestParams);
                break;
            }
            case 33: {
                ret = this.addon.clearEncryptData(this.extraValue);
                break;
            }
            case 34: {
                ret = this.addon.hideKeyboard();
                break;
            }
            case 35: {
                CardListStatusChangedRequestParams cardListStatusChangedParams = (CardListStatusChangedRequestParams) this.params;
                ret = this.addon.cardListStatusChanged(cardListStatusChangedParams, this.callback);
                break;
            }
            case 36: {
                GetVendorPayStatusRequestParams getVendorPayStatusParams = (GetVendorPayStatusRequestParams) this.params;
                ret = this.addon.getVendorPayStatus(getVendorPayStatusParams, this.callback);
                break;
            }
            case 37: {
                ActivateVendorPayRequestParams activateVendorPayParams = (ActivateVendorPayRequestParams) this.params;
                ret = this.addon.activateVendorPay(activateVendorPayParams, this.callback);
                break;
            }
            case 38: {
                AddCardToVendorPayRequestParams addCardToVendorPayParams = (AddCardToVendorPayRequestParams) this.params;
                ret = this.addon.addCardToVendorPay(addCardToVendorPayParams, this.callback, this.progressCallback);
                break;
            }
            case 39: {
                OnlinePaymentVerifyRequestParams onlinePaymentVerifyRequestParams = (OnlinePaymentVerifyRequestParams) this.params;
                ret = this.addon.onlinePaymentVerify(onlinePaymentVerifyRequestParams, this.callback);
                break;
            }
            case 40: {
                PreDownloadRequestParams preDownloadParams = (PreDownloadRequestParams) this.params;
                ret = this.addon.preDownload(preDownloadParams, this.callback, this.progressCallback);
                break;
            }
            case 41: {
                QueryVendorPayStatusRequestParams queryVendorPayStatusParams = (QueryVendorPayStatusRequestParams) this.params;
                ret = this.addon.queryVendorPayStatus(queryVendorPayStatusParams, this.callback);
                break;
            }
            // Passes the keyboard params, extraValue (the keyboard constructor's timeout), the
            // keyboard callback and the stored context; with any other constructor the last three
            // are 0, null and null.
            case SHOWSAFETYKYBOARD: {
                SafetyKeyboardRequestParams safetyKeyboardParams = (SafetyKeyboardRequestParams) this.params;
                ret = this.addon.showSafetyKeyboard(safetyKeyboardParams, this.extraValue, this.safetyKeyboardCallback, this.context);
                break;
            }
            // An unlisted action code leaves ret at the 0 from exchangeKey, so the method returns
            // 0 with no operation dispatched.
            default: {
                break;
            }
        }
        // The value returned is the status of the dispatched addon call, or 0 from the key
        // exchange when nothing was dispatched.
        return ret;
    }
}
