/*
 * Organization exchange types, each carrying a fixed numeric code, with byValue mapping a code
 * back to its constant.
 */
package com.rentebex.rateam.model.enums;

/**
 * Enum class to describe which type of exchange organization is working with
 */
public enum ExchangeTypeEnum implements GsonSerializable {

    WHOLESALE(2), RETAIL(1);

    private final int value;

    ExchangeTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches on getValue rather than ordinal(), so 2 yields WHOLESALE and 1 RETAIL; any other
     * code returns null.
     */
    public static ExchangeTypeEnum byValue(int value) {

        for (ExchangeTypeEnum item : ExchangeTypeEnum.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }
}
