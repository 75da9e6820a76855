package net.callalin;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Name of the permission that clients must hold to receive push messages for this package.
     */
    public static final class permission {
        /**
         * Permission that is required by clients.
         */
        public static final String C2D_MESSAGE="net.callalin.permission.C2D_MESSAGE";
    }
}
