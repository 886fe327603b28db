// Stand-in for com.common.lib.core.ContextRegistry (library not served): keeps the registered contexts.
package com.common.lib.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ContextRegistry {

    private static final ContextRegistry INSTANCE = new ContextRegistry();
    private final List<Context> contexts = new ArrayList<>();

    public static ContextRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        if (!contexts.contains(context)) contexts.add(context);
    }

    public void unregister(Context context) {
        contexts.remove(context);
    }
}
