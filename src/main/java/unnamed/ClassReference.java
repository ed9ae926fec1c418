/*
 * Wraps a Java Class as a value object whose equals and hashCode both go through
 * ComponentBase.toObjectType, so two wrappers are equal when that call maps their classes to equal
 * objects. toString appends a fixed note to the class's own string. A static initializer pairs
 * each class from Function0 through Function22 with its array index and passes the pairs to
 * CollectionUtil.toMap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ClassReference {
    public final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    public final Class getJClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        // The instanceof test runs first, so null or any other type returns false before the cast.
        return (obj instanceof ClassReference) && ComponentBase.toObjectType(this).equals(ComponentBase.toObjectType((ClassReference) obj));
    }

    @Override
    public final int hashCode() {
        // Uses the same toObjectType value as equals, so wrappers that are equal also get equal
        // hashes.
        return ComponentBase.toObjectType(this).hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass + " (Kotlin reflection is not available)";
    }

    static {
        Class[] clsArr = {Function0.class, Function1.class, Function2.class, Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class};

        List<Class> asList = Arrays.asList(clsArr);
        ArrayList<Pair> pairs = new ArrayList<>(asList.size());
        int index = 0;
        // pair each class with its position in the array
        for (Class cls : asList) {
            int next = index + 1;
            // Guards against int overflow; with 23 classes the index runs 0 to 22 and never goes
            // negative here.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            // Function0 is paired with 0 and Function22 with 22.
            pairs.add(new Pair(cls, Integer.valueOf(index)));
            index = next;
        }
        CollectionUtil.toMap(pairs);
    }
}
