/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.pelrorex.app.caststreams;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelrorex.app.caststreams.permission.C2D_MESSAGE";
    }
}
