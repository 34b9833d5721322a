package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's balance: the total, what was paid in and what was given, whether it may be withdrawn,
 * the amount that can be settled, messages to show and a tip bar.
 */
public class BalanceDetailEntity implements Serializable {
    private String accountBalance;
    private String chargeAmount;
    private String giveAmount;
    private String settleAmount;
    private boolean showWithdraw;
    private List<String> errorMsgList;
    private Tips tips;

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public boolean isShowWithdraw() {
        return showWithdraw;
    }

    public List<String> getErrorMsgList() {
        return errorMsgList;
    }

    public Tips getTips() {
        return tips;
    }

    /**
     * A notice over the balance: its text and icon, an action with its colour and page, and how
     * long it stays hidden after the user closes it.
     */
    public static class Tips implements Serializable {
        private String message;
        private String iconUrl;
        private String action;
        private String actionColor;
        private String actionUrl;
        private long overtimeSeconds;

        public String getMessage() {
            return message;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAction() {
            return action;
        }

        public String getActionColor() {
            return actionColor;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public long getOvertimeSeconds() {
            return overtimeSeconds;
        }
    }
}
