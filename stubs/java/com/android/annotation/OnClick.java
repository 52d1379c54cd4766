package com.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击绑定：方法签名为 void onClick(View)，列出的每个 id 点击时都调用它。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {

    /**
     * 控件 id 列表
     */
    int[] value();
}
