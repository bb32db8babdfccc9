/*
 * Fills in the native library folder with the JVM's temp directory first, then runs the real
 * application start, which reads it.
 */
package com.wellaren.context;

/**
 * The application as Robolectric starts it: a device gives every app a native library folder,
 * which Fresco's loader reads at start; Robolectric gives none.
 */
public class TestApplicationContext extends ApplicationContext {
	@Override
	public void onCreate() {
		getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		super.onCreate();
	}
}
