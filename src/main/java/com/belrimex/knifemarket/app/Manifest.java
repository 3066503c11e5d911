/*
 * Holds the name of the JPush message permission as a constant.
 */
package com.belrimex.knifemarket.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.belrimex.knifemarket.app.permission.JPUSH_MESSAGE";
    }
}
