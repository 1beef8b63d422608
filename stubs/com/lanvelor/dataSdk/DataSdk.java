// Stand-in for the game's data-reporting SDK, which no registry serves: it only logs that it
// started.
package com.lanvelor.dataSdk;

import android.os.Bundle;
import android.util.Log;

public class DataSdk {
	public static void onCreate(Bundle savedInstanceState) {
		Log.d("DataSdk", "onCreate");
	}
}
