// Stand-in for the maker's base library (com.dzm.liblibrary): the layout annotation read by
// BaseActivity and BaseFragment.
package com.dzm.liblibrary.anotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout resource a BaseActivity or BaseFragment inflates as its content.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
    int value();
}
