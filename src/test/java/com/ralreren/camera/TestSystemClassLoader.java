/*
 * Delegating class loader that fails every class name beginning with android.os.Build and passes
 * every other load to its parent.
 */
package com.ralreren.camera;

/**
 * The test JVM's system class loader (surefire argLine -Djava.system.class.loader). RxJava checks for
 * Android by loading android.os.Build$VERSION through the system class loader; there the plain Android
 * classes of the build class path cannot initialize (their natives exist only in Robolectric's sandbox),
 * which RxJava does not survive. This loader hides android.os.Build, so RxJava runs as on a plain JVM;
 * everything else is its parent's.
 */
public class TestSystemClassLoader extends ClassLoader {

    /**
     * The JVM builds a custom system class loader through a public constructor taking the default
     * system loader as its single argument.
     */
    public TestSystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // The prefix match also covers Build$VERSION and any other nested class of Build.
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
