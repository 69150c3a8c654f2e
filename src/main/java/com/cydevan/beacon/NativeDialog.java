/*
 * Shows a non-cancelable AlertDialog on the UI thread and reports which button closed it.
 * showDialog posts a new instance as a Runnable. run() builds the dialog and wires each action to
 * a button slot, with this object as both the click and the dismiss listener. onClick records the
 * chosen action's index, and onDismiss then passes it to the Listener.
 */
package com.cydevan.beacon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class NativeDialog implements Runnable, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	private static final String TAG = "NativeDialog";

	private final String m_title;
	private final String m_message;
	private final String[] m_actions;
	/**
	 * Stays -1 when the dialog is dismissed without a button click.
	 */
	private int m_result = -1;
	/**
	 * Action i goes to slot i (positive, neutral, negative), so actions may hold at most three
	 * entries.
	 */
	private final int[] m_buttonIds = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
	private final Listener m_listener;
	
	// Do not instantiate. Use showDialog() to accomplish the same.
	private NativeDialog(String title, String message, String[] actions, Listener listener) {
		m_title = title;
		m_message = message;
		m_actions = actions;
		m_listener = listener;
	}
	
	public static interface Listener {
		void onDialogDismissed(int result);
	}
	
	public static void showDialog(String title, String message, String[] actions, Listener listener) {
		Globals.getActivity().runOnUiThread(new NativeDialog(title, message, actions, listener));
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Maps the button id back to its action index. For actions {"OK","Cancel"}, a
		// BUTTON_NEUTRAL click gives 1.
		for (int i = 0; i < m_actions.length; ++i) {
			if (m_buttonIds[i] == which) {
				m_result = i;			
				break;
			}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		m_listener.onDialogDismissed(m_result);
	}
	
	@Override
	public void run() {
		AlertDialog alertDialog = new AlertDialog.Builder(Globals.getActivity()).create();
		alertDialog.setTitle(m_title);
		alertDialog.setMessage(m_message);
		for (int i = 0; i < m_actions.length; ++i) {
			int buttonId = m_buttonIds[i];
			String title = m_actions[i];
			alertDialog.setButton(buttonId, title, this);
		}
	
		alertDialog.setCancelable(false);
		alertDialog.setOnDismissListener(this);
		alertDialog.show();

		// Let the title wrap over several lines; getIdentifier returns 0 if the resource is not found.
		int titleId = Globals.getActivity().getResources().getIdentifier("alertTitle", "id", "android");
		if (titleId > 0) {
			TextView dialogTitle = alertDialog.findViewById(titleId);
			if (dialogTitle != null) {
				dialogTitle.setMaxLines(4);
				dialogTitle.setSingleLine(false);
			}
		}
	}
}
