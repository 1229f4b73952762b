/*
 * Sort orders with integer codes: DISTANCE 1, BUY 2, SELL 3.
 */
package com.rentebex.rateam.model.enums;

public enum SortingEnum implements GsonSerializable {

    DISTANCE(1), BUY(2), SELL(3);

    private final int value;

    SortingEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks up by getValue rather than ordinal(), so byValue(1) gives DISTANCE and byValue(0)
     * gives null.
     */
    public static SortingEnum byValue(int value) {

        for (SortingEnum item : SortingEnum.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }
}
