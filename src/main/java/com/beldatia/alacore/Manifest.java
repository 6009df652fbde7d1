/*
 * Keeps the manifest's custom permission name as a compile-time constant.
 */
package com.beldatia.alacore;

/**
 * AndroidManifest里自定义的常量
 *
 */
public final class Manifest {
	public static final class permission {

		public static final String DEADLY_ACTIVITY = "com.me.app.myapp.permission.DEADLY_ACTIVITY";
	}
}
