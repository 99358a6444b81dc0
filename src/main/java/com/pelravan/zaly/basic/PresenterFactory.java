/*
 * Walks from a screen class up its superclasses to the one declared directly against the given
 * base with type arguments. It reads the second argument as the presenter class and instantiates
 * it through its no-argument constructor.
 */
package com.pelravan.zaly.basic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds a screen's presenter from the second type argument the screen gives its base class.
 */
final class PresenterFactory {

    private PresenterFactory() {
    }

    @SuppressWarnings("unchecked")
    static <P> P create(Class<?> screen, Class<?> base) {
        // For example, with Chat extends BaseMvpActivity<ChatView, ChatPresenter>, the first pass
        // matches and creates a ChatPresenter. A subclass of Chat needs one more pass to reach
        // that declaration.
        for (Class<?> c = screen; c != null && c != base; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == base) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[1];
                if (arg instanceof ParameterizedType) {
                    // A generic presenter argument such as P<X> is reduced to its raw class P
                    // before instantiation.
                    arg = ((ParameterizedType) arg).getRawType();
                }
                try {
                    // Needs an accessible no-argument constructor. A failed constructor, or a type
                    // variable in place of a class, ends in the IllegalStateException below.
                    return (P) ((Class<?>) arg).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create presenter " + arg, e);
                }
            }
        }
        // Reached when no class below base extends it with type arguments, for example a screen
        // that extends the raw base type.
        throw new IllegalStateException(screen.getName() + " names no presenter type");
    }
}
