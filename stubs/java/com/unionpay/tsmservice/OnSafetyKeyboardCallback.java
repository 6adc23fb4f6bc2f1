// Stand-in of the outside SDK "UnionPay TSM service" (com.unionpay.tsmservice) for this build: the
// listener of the card service's secure keyboard. The stand-in service (UPTsmAddon) shows no
// keyboard and never calls it.
package com.unionpay.tsmservice;

public interface OnSafetyKeyboardCallback {
}
