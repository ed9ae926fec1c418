/*
 * Classifies each observer class as either kind 2, backed by a list of adapter constructors, or
 * kind 1, used when annotated methods are found or no constructors can be gathered. The result is
 * cached per class. getAdapterKind first looks for a class in the same package named from the
 * observer's name plus _LifecycleAdapter. Failing that, it scans for annotated methods, and then
 * it merges the constructor lists of LifecycleObserver supertypes. Both caches are static and
 * shared: adapterKindCache maps a class to its kind, and adapterConstructorCache maps it to the
 * constructors that invokeConstructor calls with the observer.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public abstract class LifecycleAdapterFactory {
    public static final HashMap adapterKindCache = new HashMap();
    public static final HashMap adapterConstructorCache = new HashMap();

    /**
     * Calls a single-argument adapter constructor with the observer and rethrows each reflective
     * failure as a RuntimeException.
     */
    public static GeneratedAdapter invokeConstructor(Constructor constructor, Object obj) {
        try {
            return (GeneratedAdapter) constructor.newInstance(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Each index reported by TextUtils2.indexOfUpper is dropped and replaced by an underscore
     * before the suffix is added; e.g. if only index 2 of "abcde" is reported, the name part
     * becomes "ab_de".
     */
    public static final String adapterClassName(String str) {
        StringBuilder sb = new StringBuilder();
        int index = TextUtils2.indexOfUpper(0, str);
        if (index >= 0) {
            int length = str.length();
            if (length < 0) {
                throw new OutOfMemoryError();
            }
            StringBuilder sb2 = new StringBuilder(length);
            int i = 0;
            while (true) {
                sb2 = sb2.append(str, i, index).append("_");
                i = index + 1;
                // The loop stops once no further index above 0 is found.
                if (index >= str.length() || (index = TextUtils2.indexOfUpper(i, str)) <= 0) {
                    break;
                }
            }
            str = sb2.append(str, i, str.length()).toString();
        }
        return StringUtil.appendSuffix(sb, str, "_LifecycleAdapter");
    }

    public static int getAdapterKind(Class klass) {
        int kind;
        HashMap map = adapterKindCache;
        Integer num = (Integer) map.get(klass);
        if (num != null) {
            return num.intValue();
        }
        // Classes without a canonical name, such as anonymous ones, get kind 1 without any lookup.
        if (klass.getCanonicalName() == null) {
            kind = 1;
        } else {
            Constructor declaredConstructor = null;
            try {
                Package pkg = klass.getPackage();
                String canonicalName = klass.getCanonicalName();
                String name = pkg != null ? pkg.getName() : "";
                // The package prefix and its dot are cut off and then put back after the name is
                // converted; e.g. "com.a.Outer.Inner" in package "com.a" becomes "Outer.Inner".
                if (!name.isEmpty()) {
                    canonicalName = canonicalName.substring(name.length() + 1);
                }
                String strAdapterClassName = adapterClassName(canonicalName);
                if (!name.isEmpty()) {
                    strAdapterClassName = name + "." + strAdapterClassName;
                }
                // The adapter must declare a constructor that takes the observer class. A missing
                // adapter class falls through to the next step, but an adapter class without that
                // constructor throws.
                Constructor<?> adapterConstructor = Class.forName(strAdapterClassName).getDeclaredConstructor(klass);
                if (!adapterConstructor.isAccessible()) {
                    adapterConstructor.setAccessible(true);
                }
                declaredConstructor = adapterConstructor;
            } catch (ClassNotFoundException ignored) {
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
            HashMap map2 = adapterConstructorCache;
            if (declaredConstructor != null) {
                map2.put(klass, Collections.singletonList(declaredConstructor));
                kind = 2;
            } else {
                ClassInfoCache classInfoCache = ClassInfoCache.INSTANCE;
                HashMap map3 = classInfoCache.hasLifecycleMethodsCache;
                Boolean bool = (Boolean) map3.get(klass);
                // Annotated methods are searched only when the shared cache has no answer. A false
                // result is cached here, and the first annotated method found causes the class
                // info to be built.
                if (bool == null) {
                    Method[] declaredMethods;
                    try {
                        declaredMethods = klass.getDeclaredMethods();
                    } catch (NoClassDefFoundError e2) {
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", e2);
                    }
                    int length = declaredMethods.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            map3.put(klass, Boolean.FALSE);
                            bool = false;
                            break;
                        }
                        if (declaredMethods[i].getAnnotation(LifecycleMethodAnnotation.class) != null) {
                            classInfoCache.createInfo(klass, declaredMethods);
                            bool = true;
                            break;
                        }
                        i++;
                    }
                }
                if (bool.booleanValue()) {
                    kind = 1;
                } else {
                    Class superclass = klass.getSuperclass();
                    ArrayList arrayList = null;
                    // Each LifecycleObserver supertype is classified recursively, and any kind 1
                    // supertype makes this class kind 1 at once. Otherwise the supertype's cached
                    // constructor list is appended, superclass first and then interfaces in
                    // declared order. This relies on every kind 2 result storing its list before
                    // returning.
                    if (superclass != null && LifecycleObserver.class.isAssignableFrom(superclass)) {
                        if (getAdapterKind(superclass) == 1) {
                            map.put(klass, 1);
                            return 1;
                        }
                        Collection collection = (Collection) map2.get(superclass);
                        arrayList = new ArrayList(collection);
                    }
                    for (Class<?> cls : klass.getInterfaces()) {
                        if (cls != null && LifecycleObserver.class.isAssignableFrom(cls)) {
                            if (getAdapterKind(cls) == 1) {
                                map.put(klass, 1);
                                return 1;
                            }
                            if (arrayList == null) {
                                arrayList = new ArrayList();
                            }
                            Collection collection2 = (Collection) map2.get(cls);
                            arrayList.addAll(collection2);
                        }
                    }
                    // With no LifecycleObserver supertype there is nothing to merge, so the class
                    // gets kind 1.
                    if (arrayList == null) {
                        kind = 1;
                    } else {
                        map2.put(klass, arrayList);
                        kind = 2;
                    }
                }
            }
        }
        // Every computed kind is cached, so later calls return from the first lookup.
        map.put(klass, Integer.valueOf(kind));
        return kind;
    }
}
