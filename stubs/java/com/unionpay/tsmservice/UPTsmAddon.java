// Stand-in of the outside SDK "UnionPay TSM service" (com.unionpay.tsmservice) for this build. The
// addon is the app's side of the device's card service (a separate app holding the bank cards of the
// phone's secure element). No such service is on this device: every call reaches this stand-in and
// answers SERVICE_NOT_AVAILABLE at once; no callback is ever called and no card data exists.
package com.unionpay.tsmservice;

import android.content.Context;
import android.os.RemoteException;

import com.unionpay.tsmservice.request.*;

public class UPTsmAddon {
    /** The answer of every call: the device has no card service. */
    public static final int SERVICE_NOT_AVAILABLE = -1;
    /** The session key's cipher kind this addon reports. */
    public static final int CRYPT_TYPE = 0;

    private final Context context;

    public UPTsmAddon(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public int getCryptType() {
        return CRYPT_TYPE;
    }

    /** Leaves key[0] as it is: no service hands out a public key. */
    public int getPubKey(int type, String[] key) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    /**
     * Like getPubKey, this stub leaves key[0] as it is; the real service would hand back the
     * exchanged key there.
     */
    public int exchangeKey(String sessionKey, String[] key) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int init(InitRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getAssociatedApp(GetAssociatedAppRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getAppList(GetAppListRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getSEAppList(GetSeAppListRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getAppDetail(GetAppDetailRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getAppStatus(GetAppStatusRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getCardInfo(GetCardInfoRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getAccountInfo(GetAccountInfoRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getAccountBalance(GetAccountBalanceRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getTransElements(GetTransElementsRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getTransRecord(GetTransRecordRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getSMSAuthCode(GetSMSAuthCodeRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getSeId(GetSeIdRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getDefaultCard(GetDefaultCardRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int setDefaultCard(SetDefaultCardRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int appDownloadApply(AppDownloadApplyRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int appDownload(AppDownloadRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int appDelete(AppDeleteRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int appDataUpdate(AppDataUpdateRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int eCashTopUp(ECashTopUpRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int openChannel(OpenChannelRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int closeChannel(CloseChannelRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int sendApdu(SendApduRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int encryptData(EncryptDataRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int hideAppApply(HideAppApplyRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int executeCmd(ExecuteCmdRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int appLock(AppLockRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int appUnlock(AppUnlockRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getCardInfoBySamsungPay(GetCardInfoBySpayRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int checkSSamsungPay(CheckSSamsungPayRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int setSamsungDefaultWallet(SetSamsungDefWalletRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getEncryptData(GetEncryptDataRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int setSafetyKeyboardBitmap(SafetyKeyboardRequestParams params) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int clearEncryptData(int type) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int hideKeyboard() throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int cardListStatusChanged(CardListStatusChangedRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int getVendorPayStatus(GetVendorPayStatusRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int activateVendorPay(ActivateVendorPayRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int addCardToVendorPay(AddCardToVendorPayRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int onlinePaymentVerify(OnlinePaymentVerifyRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int preDownload(PreDownloadRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int queryVendorPayStatus(QueryVendorPayStatusRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }

    public int showSafetyKeyboard(SafetyKeyboardRequestParams params, int timeout, OnSafetyKeyboardCallback keyboardCallback, Context context) throws RemoteException {
        return SERVICE_NOT_AVAILABLE;
    }
}
