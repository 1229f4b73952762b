/*
 * Cash and non-cash offer kinds, each with an integer code: CASH is 0, NON_CASH is 1.
 */
package com.rentebex.rateam.model.enums;

/**
 * Enum class to describe what type of offer it is (cash or Non-cash)
 */
public enum RateTypeEnum implements GsonSerializable {

    CASH(0), NON_CASH(1);

    private final int value;

    private RateTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
