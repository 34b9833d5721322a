package com.cytavel.library.lego.protocol

interface ICardChangeListener {
    fun onCardDetached(card: ICard)

    fun onCardItemUpdated(card: ICard, itemIndex: Int)
}
