/*
 * Rank labels, marked Gson-serializable through GsonSerializable.
 */
package com.rentebex.rateam.model.enums;

public enum RankEnum implements GsonSerializable {

    BEST,
    BESTRATE,
    CLOSEST,
    ORDINARY
}
