package com.lorsavan.support.ui.base;

/**
 * Reads the layout that a screen names with one of the layout annotations.
 */
class Layouts {

    static int of(Class<?> cls) {
        if (cls.isAnnotationPresent(ContentView.class)) return cls.getAnnotation(ContentView.class).value();
        if (cls.isAnnotationPresent(ContentLayout.class)) return cls.getAnnotation(ContentLayout.class).value();
        if (cls.isAnnotationPresent(LayoutId.class)) return cls.getAnnotation(LayoutId.class).value();
        if (cls.isAnnotationPresent(ViewRes.class)) return cls.getAnnotation(ViewRes.class).value();
        return 0;
    }
}
