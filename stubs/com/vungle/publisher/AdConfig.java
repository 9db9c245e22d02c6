// Stand-in for the Vungle Publisher SDK's per-play settings: they are kept, nothing is shown.
package com.vungle.publisher;

public class AdConfig {
    boolean incentivized;
    String cancelDialogTitle, cancelDialogBodyText, cancelDialogCloseButtonText, cancelDialogKeepWatchingButtonText;

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setIncentivizedCancelDialogTitle(String text) {
        cancelDialogTitle = text;
    }

    public void setIncentivizedCancelDialogBodyText(String text) {
        cancelDialogBodyText = text;
    }

    public void setIncentivizedCancelDialogCloseButtonText(String text) {
        cancelDialogCloseButtonText = text;
    }

    public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
        cancelDialogKeepWatchingButtonText = text;
    }
}
