// Stand-in of the outside SDK "UnionPay TSM service" (com.unionpay.tsmservice) for this build: the
// parameters of one call to the device's card service. There is no card service here (UPTsmAddon
// answers every call with SERVICE_NOT_AVAILABLE), so the parameters carry nothing.
package com.unionpay.tsmservice.request;

public class QueryVendorPayStatusRequestParams extends RequestParams {
}
