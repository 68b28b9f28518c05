// Stand-in for the id module's annotation (not in the tree): marks methods whose bodies the module's native library holds.
package com.zx.module.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Java2C {
    @Retention(RetentionPolicy.CLASS)
    @interface Method2C {
    }
}
