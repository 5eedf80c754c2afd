/*
 * BaseDao reads this annotation through reflection, which needs the RUNTIME retention.
 */
package com.example.lx.commlib.db.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记实体类中对应数据库表列的字段；KEY字段组成主键
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamsType {
	/**
	 * Without a value a field is a NORMAL column outside the primary key.
	 */
	Type value() default Type.NORMAL;

	enum Type {
		KEY, NORMAL
	}
}
