package com.cydevan.beacon.tcfconsent;

/**
 * Receives the consent prompt's outcome: the dialog showing, success (whether the prompt should
 * be shown) or an error with its category, code and message id.
 */
public interface Listener {
   void onDialogShowing();

   void onSuccess(int shouldShowPrompt);

   void onError(int categoryId, int codeId, String messageId);
}
