/*
 * Turns a binder handle into a settings-manager interface; the proxy declares no calls of its own
 * and only hands back the binder it wraps.
 */
package obnovia.settings;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface XCSettingsManager extends IInterface {

	abstract static class SettingsManagerStub extends Binder implements
			XCSettingsManager {

		public static XCSettingsManager asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A binder in the same process returns its own object here, so no proxy is needed; a
			// remote binder yields null and falls through to the proxy.
			IInterface iinterface = binder.queryLocalInterface("com.obnovia.server.settings.IXCSettingsManager");
			if (iinterface != null && (iinterface instanceof XCSettingsManager)) {
				return (XCSettingsManager) iinterface;
			}
			return new SettingsManagerStub.SettingsManagerProxy(binder);
		}

		public static class SettingsManagerProxy implements XCSettingsManager {
			public IBinder asBinder() {
				return binder;
			}

			public IBinder binder;

			public SettingsManagerProxy(IBinder i) {
				binder = i;
			}
		}

	}
}
