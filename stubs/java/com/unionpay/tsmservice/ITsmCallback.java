// Stand-in of the outside SDK "UnionPay TSM service" (com.unionpay.tsmservice) for this build: the
// callback a card-service call answers through. The stand-in service (UPTsmAddon) never calls it,
// since every call fails at once with its return code.
package com.unionpay.tsmservice;

import android.os.IInterface;

public interface ITsmCallback extends IInterface {
}
