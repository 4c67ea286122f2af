/*
 * Template for injectors: doInject runs beforeInject, inject, then afterInject in that order, and
 * subclasses supply the three steps using the stored target class and build location.
 */
package io.ralvotro.injector;

public abstract class BaseGlobalInjector implements Injector {


    protected String targetClass;
    protected String buildLocation;

    public BaseGlobalInjector(String targetClass, String buildLocation) {
        this.targetClass = targetClass;
        this.buildLocation = buildLocation;
    }

    @Override
    public void doInject() {
        this.beforeInject();
        this.inject();
        this.afterInject();
    }

    protected abstract void afterInject();

    protected abstract void inject();

    protected abstract void beforeInject();
}
