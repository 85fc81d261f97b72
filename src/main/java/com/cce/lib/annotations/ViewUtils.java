/*
 * Works by reflection on runtime annotations. inject reads each class's declared members, so
 * annotated private fields and methods of superclasses count too, and looks up their ids in the
 * given root. Each field gets the view that is found. Each @OnClick method gets one listener,
 * shared by all of its ids, which calls the method with the clicked view.
 */
package com.cce.lib.annotations;

import android.view.View;

import com.cce.lib.annotations.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills @ViewInject fields and wires @OnClick methods of a target from a root view.
 */
public class ViewUtils {

    /**
     * Walks the target's class and its superclasses up to the first android. or java. class. A
     * view not found in root leaves its field as it is.
     */
    public static void inject(final Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject vi = field.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                View v = root.findViewById(vi.value());
                if (v != null) {
                    try {
                        field.setAccessible(true);
                        field.set(target, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            // These methods are scanned in the same pass as the fields, so the fields are filled
            // before any listener can fire.
            for (final Method method : c.getDeclaredMethods()) {
                OnClick oc = method.getAnnotation(OnClick.class);
                if (oc == null) {
                    continue;
                }
                // Set once here so that the listener can later call a private method.
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The method must take exactly one argument that accepts a View.
                            // Otherwise invoke throws IllegalArgumentException at click time, not
                            // during inject.
                            method.invoke(target, v);
                        } catch (InvocationTargetException e) {
                            // Unwraps the method's own exception so that a RuntimeException
                            // reaches the click dispatcher unchanged. Checked exceptions are
                            // wrapped.
                            Throwable cause = e.getCause();
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                // Ids that are missing from root are skipped without an error.
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

}
