package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity;

import java.util.ArrayList;

/**
 * The answer to opening a card: the cards collected so far out of collectAllNumber, and what the
 * popup shows (titles, pictures, the reward once all are collected).
 */
public class CollectCardInfo {

    /**
     * Where opening a card stands.
     */
    public enum Status {
        STATUS_OPENING,
        STATUS_OPEN_SUCCESS,
        STATUS_OPEN_FAIL
    }

    private boolean haveCollectAll;
    /** 1 red packet, 2 ride card, 3 ride count coupon, 4 coupon. */
    private int rewardType;
    private String firstTitle;
    private String secondTitle;
    private String firstPicture;
    private String couponPicture;
    private String noCardPicture;
    private String androidIcon1;
    private String androidIcon2;
    private String androidIcon3;
    private int collectAllNumber;
    private ArrayList<CardInfo> collectedCards;

    public boolean getHaveCollectAll() {
        return haveCollectAll;
    }

    public int getRewardType() {
        return rewardType;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getFirstPicture() {
        return firstPicture;
    }

    public String getCouponPicture() {
        return couponPicture;
    }

    public String getNoCardPicture() {
        return noCardPicture;
    }

    public String getAndroidIcon1() {
        return androidIcon1;
    }

    public String getAndroidIcon2() {
        return androidIcon2;
    }

    public String getAndroidIcon3() {
        return androidIcon3;
    }

    public int getCollectAllNumber() {
        return collectAllNumber;
    }

    public ArrayList<CardInfo> getCollectedCards() {
        return collectedCards;
    }
}
