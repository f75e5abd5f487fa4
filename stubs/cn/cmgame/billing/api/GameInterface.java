// Stand-in for China Mobile's game billing SDK, which no registry serves. Billing answers unpaid
// unless a test's own call to setPaidForTest asks for paid; exit asks in a plain confirm dialog.
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
	private static boolean paid = false;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	/** For tests only: the answer of later doBilling calls. */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void doBilling(Context context, int billingType, String billingIndex, String cpParam,
			IPayCallback callback) {
		int result = paid ? 1 : 2;
		Log.d("GameInterface", "doBilling " + billingIndex + " -> " + result);
		callback.onResult(result, billingIndex, null);
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}
}
