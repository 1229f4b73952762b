/*
 * Page kinds, Gson-serializable through the GsonSerializable marker.
 */
package com.rentebex.rateam.model.enums;

public enum PageEnum implements GsonSerializable {

    DEFAULT,
    RATING,
    FIXEDOFFER,
    OFFERS,
    ANNOUNCEMENT
}
