package com.cytavel.magiccube.v2.click;

/**
 * Answers a card's native call: code 0 is success, data goes back to the card.
 */
public interface JSNotifier {
    void callback(int code, String msg, Object data);
}
