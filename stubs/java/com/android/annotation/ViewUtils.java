package com.android.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds {@link ViewInject} fields and {@link OnClick} methods by reflection, over the class and its
 * superclasses (framework classes under android.* and java.* are not scanned). An id that is 0 or
 * not in the view tree is skipped and leaves the field as it was.
 */
public class ViewUtils {

    /**
     * 注入 Activity：控件取自它的 DecorView，setContentView 之后调用。
     */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * 注入任意对象（页面、ViewHolder、对话框持有者），控件从 root 查找。
     */
    public static void inject(Object holder, View root) {
        for (Class<?> cls = holder.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = findView(root, inject.value());
                if (view == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(holder, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = findView(root, id);
                    if (view != null) {
                        view.setOnClickListener(new MethodClickListener(holder, method));
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    private static View findView(View root, int id) {
        if (root == null || id == 0) {
            return null;
        }
        return root.findViewById(id);
    }

    /**
     * 点击时以被点的 View 调用 @OnClick 方法。
     */
    private static class MethodClickListener implements View.OnClickListener {

        private final Object target;
        private final Method method;

        MethodClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(target, v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                // The page's own exception is rethrown as it is, so a crash shows the real cause.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
