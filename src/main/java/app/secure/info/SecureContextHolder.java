/*
 * Keeps the app context and scene in static fields. Loading the class runs
 * SecurePlatformInit.init, which sets scene 9 and the app context.
 */
package app.secure.info;

import android.annotation.SuppressLint;
import android.content.Context;

public class SecureContextHolder {
	public static Integer scene;

	@SuppressLint("StaticFieldLeak")
	public static Context appContext;

	static {
		SecurePlatformInit.init();
	}

	public static void setup(Context context, int bizScene) {
		appContext = context;
		scene = bizScene;
	}

	public static void clearScene() {
		scene = null;
	}

	public static void resetScene() {
		clearScene();
	}
}
