package com.lorsaria.ubongkingapp;

public final class Manifest {
    public static final class permission {
        /**
         * The name is the app package followed by .permission.C2D_MESSAGE, as C2D messaging
         * expects.
         */
        public static final String C2D_MESSAGE="com.lorsaria.ubongkingapp.permission.C2D_MESSAGE";
    }
}
