/*
 * Holds a custom permission name as a string constant for code references.
 */
package com.beldatia.im;

public final class Manifest { 
    public static final class permission { 
        public static final String DEADLY_ACTIVITY="com.me.app.myapp.permission.DEADLY_ACTIVITY";
    }
}
