package com.cytavel.magiccube.v2.click;

import java.util.Map;

/**
 * Answers a card's native call: code 0 is success, data goes back to the card.
 */
public interface JSNotifier {
    void callback(int code, String msg, Object data);

    /**
     * Calls the card's own js method with the given params.
     */
    void callJs(String method, Map<String, Object> params);
}
