package com.lib.mark.core;

/**
 * Names the factory class that the activities use. The app names none, so they use
 * SimpleBaseUIFactory.
 */
public class BaseUIProvider {

    public static Class<? extends BaseUIFactory> getBaseUIFactoryClass() {

        return null;

    }

}
