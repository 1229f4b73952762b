/*
 * Direction of the user's transaction: buying or selling.
 */
package com.rentebex.rateam.model.enums;

/**
 * Enum to describe, what type of transaction user want to make
 */
public enum TransactionTypeEnum implements GsonSerializable {

    BUY, SELL
}
