package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity;

/**
 * One collected card: which card of the set it is, and its picture.
 */
public class CardInfo {
    private int cardNumber;
    private String cardPicture;

    public int getCardNumber() {
        return cardNumber;
    }

    public String getCardPicture() {
        return cardPicture;
    }
}
