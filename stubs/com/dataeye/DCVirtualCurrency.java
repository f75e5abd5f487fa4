// Stand-in for the DataEye analytics SDK, which no registry serves: each payment goes to the log.
package com.dataeye;

import android.util.Log;

public class DCVirtualCurrency {

	public static void paymentSuccess(String orderId, String iapId, float currencyAmount,
			String currencyType, String paymentType) {
		Log.d(DCAgent.TAG, "paymentSuccess " + orderId + " " + iapId + " " + currencyAmount + " "
				+ currencyType + " " + paymentType);
	}
}
