package com.elnoren.mobile.fanya.ui;

/**
 * Runnable posted once per new-message event to refresh the owning fragment's class buttons.
 */
class UiRefreshTask implements Runnable {
    final MessageEventListener listener;

    UiRefreshTask(MessageEventListener messageEventListener) {
        listener = messageEventListener;
    }

    @Override
    public void run() {
        listener.owner.updateClassButtons();
    }
}
