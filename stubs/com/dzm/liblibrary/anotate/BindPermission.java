// Stand-in for the maker's base library (com.dzm.liblibrary): names the permission helper a
// BaseActivity creates and attaches.
package com.dzm.liblibrary.anotate;

import com.dzm.liblibrary.ui.permission.PermissonView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The permission helper class (with a no-arg constructor) that BaseActivity instantiates.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindPermission {
    Class<? extends PermissonView> value();
}
