package com.rentebex.rateam.model.enums;

/**
 * Marker interface to identify gson supportable types
 */
public interface GsonSerializable {

}
