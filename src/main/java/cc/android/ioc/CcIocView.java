/*
 * Runtime-kept field annotation read by CcActivity's injectViews. It assigns the view with this id
 * and, when click is non-empty, binds that view's clicks to the public View-taking method of that
 * name.
 */
package cc.android.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入: id为控件id, click为activity中处理点击的public方法名(参数为View)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CcIocView {

	int id();

	String click() default "";
}
