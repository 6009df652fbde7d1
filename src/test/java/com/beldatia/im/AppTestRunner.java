package com.beldatia.im;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.beldatia.backend.BackendServer;

import java.io.IOException;

/**
 * Robolectric, with the host's part of the start done before the app is created: the backend
 * replacement runs and the app's server setting ({@code ala.server}) points at it. The backend
 * is shared with the tests, which read from it what a user would get by SMS.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        try {
            System.setProperty("ala.server", BackendServer.start());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.beldatia.backend")
                .build();
    }
}
