/*
 * Ways a page can end: normally, by the customer, or by timeout.
 */
package com.rentebex.rateam.model.enums;

public enum PageStatusEnum implements GsonSerializable {

    FINISHED,
    FINISHEDBYCUSTOMER,
    FINISHEDBYTIMEOUT
}
