// Stand-in for the maker's base library (com.dzm.liblibrary): the title-bar annotation read by
// BaseActivity.
package com.dzm.liblibrary.anotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Asks BaseActivity for a title bar above the layout.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindAction {
    /** Whether the title bar is shown at all. */
    boolean actionNead();

    /** Drawable resource of the back button (0: no image). */
    int actionBackImage();

    /** Colour resource of the right-hand text; 0 means a default dark text colour. */
    int actionRightTxtColor() default 0;
}
