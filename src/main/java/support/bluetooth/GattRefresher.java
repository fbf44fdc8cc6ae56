/*
 * Invokes BluetoothGatt's refresh method, looked up by reflection, and returns its Boolean result.
 * Any exception, such as a missing method or a null gatt, is logged and yields false.
 */
package support.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import java.lang.reflect.Method;

public class GattRefresher {

	public static boolean refresh(BluetoothGatt gatt) {
		boolean result = false;
		try {
			Method refreshMethod = gatt.getClass().getDeclaredMethod("refresh");
			if (refreshMethod != null) {
				result = (Boolean) refreshMethod.invoke(gatt);
			}
		} catch (Exception e) {
			Log.i("Config", "An exception occured while refreshing device");
		}
		return result;
	}
}
