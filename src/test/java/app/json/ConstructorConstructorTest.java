/*
 * Checks the object factory lookup in its order of precedence: registered creator, no-argument
 * constructor, default collection implementation, then allocation without a constructor. It also
 * checks the primitive-type and date-format helpers beside it.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Test;

public class ConstructorConstructorTest {
    static class Plain {
        final String made = "ctor";
    }

    static class NoDefault {
        final String made;

        NoDefault(String made) {
            this.made = made;
        }
    }

    /**
     * Looks up the factory for the given type and builds one instance from it.
     */
    private static Object make(ConstructorConstructor constructors, Type type) {
        return constructors.get(TypeToken.get(type)).construct();
    }

    @Test
    public void choosesCreatorThenConstructorThenDefaultImplementationThenUnsafe() {
        NoDefault given = new NoDefault("creator");
        Map<Type, InstanceCreator<?>> creators = Map.of(NoDefault.class, (InstanceCreator<NoDefault>) t -> given);
        // NoDefault has no no-argument constructor; the registered creator is asked first and
        // hands back the very instance it holds.
        assertSame(given, make(new ConstructorConstructor(creators), NoDefault.class));

        ConstructorConstructor constructors = new ConstructorConstructor(Map.of());
        // The no-argument constructor runs, so the field initializer sets made to "ctor".
        assertEquals("ctor", ((Plain) make(constructors, Plain.class)).made);
        assertTrue(make(constructors, new TypeToken<List<String>>() {}.getType()) instanceof java.util.ArrayList);
        assertTrue(make(constructors, new TypeToken<SortedSet<String>>() {}.getType()) instanceof TreeSet);
        // Maps are split on key type: String keys give LinkedTreeMap, while the Integer keys on
        // the next line give LinkedHashMap.
        assertTrue(make(constructors, new TypeToken<Map<String, Integer>>() {}.getType()) instanceof LinkedTreeMap);
        assertTrue(make(constructors, new TypeToken<Map<Integer, String>>() {}.getType()) instanceof LinkedHashMap);
        // No constructor without arguments: allocated without running one.
        assertEquals(null, ((NoDefault) make(constructors, NoDefault.class)).made);
        try {
            // The raw EnumSet class carries no element type, so no instance can be made and
            // JsonIOException is raised.
            make(constructors, EnumSet.class);
            fail();
        } catch (JsonIOException expected) {
        }
    }

    @Test
    public void primitivesWrapAndDateFormatsRefuseUnknownStyles() {
        assertEquals(Integer.class, Primitives.wrap(int.class));
        assertEquals(long.class, Primitives.unwrap(Long.class));
        assertEquals(String.class, Primitives.wrap(String.class));
        assertTrue(Primitives.isPrimitive(boolean.class) && Primitives.isWrapperType(Boolean.class));
        try {
            // DateFormat styles run from 0 to 3, so a style of 4 is refused with
            // IllegalArgumentException.
            DateFormats.getDateTimeFormat(0, 4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
