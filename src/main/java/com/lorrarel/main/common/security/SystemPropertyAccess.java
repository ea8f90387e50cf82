package com.lorrarel.main.common.security;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * This class gathers all the methods required for getting and setting system properties in the Android system via reflection.
 *
 */
public class SystemPropertyAccess {

    /**
     * Returns an empty string whenever the hidden class or method cannot be reached. Only
     * IllegalArgumentException escapes.
     */
    public static String getProperty(final Context context, final String propertyName) throws IllegalArgumentException {
        String propertyValue = "";
        try{
            ClassLoader cl = context.getClassLoader();
            // SystemProperties is not public API, so it is loaded by name and called reflectively.
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes= { String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);

            // Parameters
            Object[] params = { new String(propertyName) };
            // The method is static, so the receiver passed to invoke is ignored.
            propertyValue = (String)get.invoke(SystemProperties, params);

        } catch(IllegalArgumentException iAE){
            // Method.invoke throws this on argument mismatch. Exceptions from the target method
            // arrive wrapped in InvocationTargetException and fall to the general catch.
            throw iAE;
        }catch(Exception e){
            // This also covers a null propertyName or context, since both fail with
            // NullPointerException inside the try.
            propertyValue = "";
        }
        return propertyValue;
    }

    /**
     * Reads a system property, or returns the default value if the property could not be read.
     *
     * @param context The context to be used
     * @param propertyName The name of the property.
     * @param defaultValue The default value in case of errors reading the property.
     * @return The value of the system property or the default value.
     *
     * @throws IllegalArgumentException if the reflective call rejects the arguments
     */
    public static String getPropertyOrDefault(final Context context, final String propertyName, final String defaultValue) throws IllegalArgumentException {
        // Starts at the default, so every swallowed failure returns it unchanged.
        String propertyValue = defaultValue;
        try{
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

            @SuppressWarnings("rawtypes")
            Class[] paramTypes= { String.class, String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);

            // Parameters
            Object[] params = { new String(propertyName), new String(defaultValue) };
            // A null defaultValue makes the String copy above throw, so the method returns null.
            propertyValue = (String)get.invoke(SystemProperties, params);

        } catch(IllegalArgumentException iAE){
            throw iAE;
        }catch(Exception e){
            // The property is reported as missing only when reflection itself fails. An unset
            // property yields whatever the system call returns for the given default.
            propertyValue = defaultValue;
        }
        return propertyValue;
    }

    /**
     *
     * @param context The context to be used
     * @param propertyName The name of the property.
     * @param defaultValue The default value in case of errors reading the property.
     * @return The value of the system property or the default value.
     *
     * @throws IllegalArgumentException if the reflective call rejects the arguments
     */
    public static Boolean getBooleanProperty(final Context context, final String propertyName, final boolean defaultValue) throws IllegalArgumentException{
        // Boxed return types let these getters hand back the reflective result without unboxing.
        Boolean propertyValue = defaultValue;
        try{
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes= { String.class, Boolean.TYPE };
            // The primitive Boolean.TYPE must match the target signature. The wrapper class would
            // make getMethod fail and return the default.
            Method get = SystemProperties.getMethod("getBoolean", paramTypes);

            // Parameters
            Object[] params = { new String(propertyName), new Boolean(defaultValue) };
            propertyValue = (Boolean)get.invoke(SystemProperties, params);

        } catch(IllegalArgumentException iAE){
            throw iAE;
        }catch(Exception e){
            propertyValue = defaultValue;
        }
        return propertyValue;
    }

    /**
     *
     * @param context The context to be used
     * @param propertyName The name of the property.
     * @param defaultValue The default value in case of errors reading the property.
     * @return The value of the system property or the default value.
     *
     * @throws IllegalArgumentException if the reflective call rejects the arguments
     */
    public static Integer getIntProperty(final Context context, final String propertyName, final int defaultValue) throws IllegalArgumentException{
        // Same pattern as getBooleanProperty, using Integer.TYPE to match getInt's int parameter.
        Integer propertyValue = defaultValue;
        try{
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes= { String.class, Integer.TYPE };
            Method get = SystemProperties.getMethod("getInt", paramTypes);

            // Parameters
            Object[] params = { new String(propertyName), new Integer(defaultValue) };
            propertyValue = (Integer)get.invoke(SystemProperties, params);

        } catch(IllegalArgumentException iAE){
            throw iAE;
        }catch(Exception e){
            propertyValue = defaultValue;
        }
        return propertyValue;
    }

    /**
     *
     * @param context The context to be used
     * @param propertyName The name of the property.
     * @param defaultValue The default value in case of errors reading the property.
     * @return The value of the system property or the default value.
     *
     * @throws IllegalArgumentException if the reflective call rejects the arguments
     */
    public static Long getLongProperty(final Context context, final String propertyName, final long defaultValue) throws IllegalArgumentException{
        // Same pattern, using Long.TYPE to match getLong's long parameter.
        Long propertyValue = defaultValue;
        try{
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes= { String.class, Long.TYPE };
            Method get = SystemProperties.getMethod("getLong", paramTypes);

            // Parameters
            Object[] params = { new String(propertyName), new Long(defaultValue) };
            propertyValue = (Long)get.invoke(SystemProperties, params);

        } catch(IllegalArgumentException iAE){
            throw iAE;
        }catch(Exception e){
            propertyValue = defaultValue;
        }
        return propertyValue;
    }

    /**
     *
     * @param context The context to be used
     * @param key The name of the property to be set.
     * @param value The value to be set.
     * @throws IllegalArgumentException if the reflective call rejects the arguments
     */
    public static void setProperty(final Context context, final String key, final String value) throws IllegalArgumentException{
        // All failures except IllegalArgumentException are silent, so callers cannot tell whether
        // the property was set.
        try{
            final File file = new File("/system/app/Settings.apk");
            // If this file cannot be opened, the set call below still runs.
            try {
                new DexFile(file).close();
            } catch (IOException ignored) {
                // Not required for the set call.
            }

            ClassLoader cl = context.getClassLoader();

            // load the internal class
            Class c = Class.forName("android.os.SystemProperties");

            //set the parameter types
            Class noparams[] = new Class[] {String.class, String.class};

            //find the set method
            Method set = c.getMethod("set", noparams);

            //run the required method to set the property
            set.invoke(c, new String(key), new String(value));

        } catch(IllegalArgumentException iAE){
            // Rethrown as in the getters. Every other exception, including a rejected write
            // reported through InvocationTargetException, is dropped by the empty catch.
            throw iAE;
        }catch(Exception e){ }
    }
}
