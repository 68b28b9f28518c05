/*
 * Tests Gson's ConstructorConstructor, which chooses how to make an instance for a type token, and
 * Iso8601Utils date parsing. The constructor test covers each choice in turn: a registered
 * InstanceCreator wins, otherwise a no-argument constructor is used, collection and map interfaces
 * get a default implementation, and a class with neither still gets an instance without any
 * constructor running, so its fields keep their zero values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class JsonBindingTest {
    public static class Plain {
        /**
         * Set only by the no-argument constructor, so reading 1 proves that constructor ran.
         */
        final int value;

        public Plain() {
            value = 1;
        }
    }

    public static class NoDefault {
        /**
         * Set only by the one-argument constructor, so a value of 0 shows the instance was made
         * without calling it.
         */
        final int value;

        public NoDefault(int value) {
            this.value = value;
        }
    }

    static Object make(ConstructorConstructor constructors, TypeToken<?> type) {
        return constructors.createInstanceCreator(type).construct();
    }

    @Test
    public void constructorConstructorMakesPlainCollectionAndMapInstances() {
        ConstructorConstructor constructors = new ConstructorConstructor(new HashMap<>());
        assertEquals(1, ((Plain) make(constructors, TypeToken.get(Plain.class))).value);
        assertEquals(0, ((NoDefault) make(constructors, TypeToken.get(NoDefault.class))).value);
        assertTrue(make(constructors, new TypeToken<List<String>>() { }) instanceof ArrayList);
        assertTrue(make(constructors, new TypeToken<Collection<String>>() { }) instanceof ArrayList);
        assertTrue(make(constructors, new TypeToken<SortedSet<String>>() { }) instanceof TreeSet);
        assertTrue(make(constructors, new TypeToken<Queue<String>>() { }) instanceof java.util.ArrayDeque);
        assertTrue(make(constructors, new TypeToken<EnumSet<TimeUnit>>() { }) instanceof EnumSet);
        // Maps with String keys get Gson's LinkedTreeMap; maps with other key types get a
        // LinkedHashMap.
        assertTrue(make(constructors, new TypeToken<Map<String, Integer>>() { }) instanceof LinkedTreeMap);
        assertTrue(make(constructors, new TypeToken<Map<Integer, Integer>>() { }) instanceof LinkedHashMap);

        Plain registered = new Plain();
        Map<Type, InstanceCreator<?>> creators = new HashMap<>();
        // The creator registered for Plain returns one fixed object, so the identity check shows
        // it was chosen over Plain's own constructor.
        creators.put(Plain.class, type -> registered);
        assertSame(registered, make(new ConstructorConstructor(creators), TypeToken.get(Plain.class)));
    }

    @Test
    public void iso8601ParsesUtcDatesAndRejectsBadOnes() throws Exception {
        Date date = Iso8601Utils.parse("2020-01-02T03:04:05.678Z", new ParsePosition(0));
        // The Z suffix means UTC, so the epoch milliseconds are exact; the date alone parses to
        // midnight UTC, 11,045,678 ms (3 h 4 min 5.678 s) earlier.
        assertEquals(1577934245678L, date.getTime());
        assertEquals(1577923200000L, Iso8601Utils.parse("2020-01-02", new ParsePosition(0)).getTime());
        // A non-digit in the month and an offset other than Z both have to raise ParseException.
        for (String bad : new String[]{"2020-1x-02", "2020-01-02T03:04:05+01:00"}) {
            try {
                Iso8601Utils.parse(bad, new ParsePosition(0));
                fail(bad);
            } catch (ParseException expected) {
            }
        }
    }
}
