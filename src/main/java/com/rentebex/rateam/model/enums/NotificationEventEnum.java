/*
 * Offer events: timeout, cancel or finish by the organization, results ready, and three timed
 * reminders.
 */
package com.rentebex.rateam.model.enums;

/**
 * Type of offer event
 */
public enum NotificationEventEnum {


    OFFER_TIME_OUT,
    OFFER_CANCELED_BY_ORGANIZATION,
    OFFER_FINISHED_BY_ORGANIZATION,
    OFFER_RESULTS_READY,
    OFFER_NOTIFY_30_MINUTES,
    OFFER_NOTIFY_15_MINUTES,
    OFFER_NOTIFY_5_MINUTES

}
