package me.ixsaren.spartan.utils.server;

public class ClassUtils {

    // The class is looked up without being initialised.
    public static boolean classExists(String name) {
        try {
            Class.forName(name, false, ClassUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ex) {
            return false;
        }
    }
}
