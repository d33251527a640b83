/*
 * Runtime-kept field annotation with a required selected string and an optional noSelected string,
 * read by reflection.
 */
package cc.android.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件选择器, 状态修改器
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CcIocSelect {
	
	String selected();
	
	String noSelected() default "";
}
