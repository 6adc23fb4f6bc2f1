/*
 * Round-trip tests for JsonWriter and JsonReader, which map an object's public fields to JSON text
 * and back. Order covers most value kinds in one object: primitives, a long beyond int range, an
 * enum, a Date, a list, a set, a map, an object array and a list of objects. Sizes checks the
 * exact text written for a primitive array. Further tests check the edge cases the reader must
 * refuse or treat as empty.
 */
package com.alipay.json.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class JsonConvertTest {

    /**
     * Read back by constant name; a name outside LOW and HIGH must make the reader throw (see
     * unknownEnumNameIsRefused).
     */
    public enum Level { LOW, HIGH }

    public static class Item {
        public String name;
        public double price;
    }

    /**
     * Each field takes a different path through the converter; note is left null to show that null
     * fields are omitted.
     */
    public static class Order {
        public String id;
        public int count;
        public long total;
        public boolean paid;
        public Level level;
        public Date created;
        public List<String> tags;
        public Set<Integer> codes;
        public Map<String, Integer> stock;
        public Item[] items;
        public List<Item> more;
        public String note;
    }

    /**
     * A raw List gives the reader no element type, so reading into it must fail with
     * IllegalArgumentException.
     */
    public static class RawList {
        public List values;
    }

    /**
     * Reads and writes an int array, whose exact JSON text is checked.
     */
    public static class Sizes {
        public int[] widths;
    }

    private static Item item(String name, double price) {
        Item item = new Item();
        item.name = name;
        item.price = price;
        return item;
    }

    @Test
    public void objectToJsonAndBack() throws Exception {
        Order order = new Order();
        order.id = "A-1";
        order.count = 3;
        // 12345678901 is above Integer.MAX_VALUE (2147483647), so this fails if the long is
        // narrowed anywhere.
        order.total = 12345678901L;
        order.paid = true;
        order.level = Level.HIGH;
        order.created = new Date(1700000000000L);
        order.tags = Arrays.asList("new", "sale");
        // HashSet order is not fixed, so the set is compared with equals rather than as text.
        order.codes = new HashSet<Integer>(Arrays.asList(7, 9));
        order.stock = new LinkedHashMap<String, Integer>();
        order.stock.put("red", 2);
        order.items = new Item[]{item("wheel", 99.5)};
        // The int literal 10 is widened to the double price 10.0.
        order.more = new ArrayList<Item>(Arrays.asList(item("seat", 10)));

        String json = JsonWriter.serializeToJson(order);
        // null fields are left out
        assertFalse(json.contains("note"));

        // deserializeString returns Object, which is cast to the class that was asked for.
        Order back = (Order) JsonReader.deserializeString(json, Order.class);
        assertEquals("A-1", back.id);
        assertEquals(3, back.count);
        assertEquals(12345678901L, back.total);
        assertTrue(back.paid);
        assertEquals(Level.HIGH, back.level);
        // Date equality compares milliseconds, so the time must survive to the exact millisecond.
        assertEquals(order.created, back.created);
        assertEquals(order.tags, back.tags);
        assertEquals(order.codes, back.codes);
        assertEquals(order.stock, back.stock);
        assertEquals("wheel", back.items[0].name);
        // A delta of 0 is enough because 99.5 is exact in binary floating point.
        assertEquals(99.5, back.items[0].price, 0);
        assertEquals("seat", back.more.get(0).name);
        assertNull(back.note);
    }

    @Test
    public void primitiveArrayToJsonAndBack() throws Exception {
        Sizes sizes = new Sizes();
        sizes.widths = new int[]{120, 240};

        String json = JsonWriter.serializeToJson(sizes);

        // The whole text is compared: no spaces, and Sizes has only one field to write.
        assertEquals("{\"widths\":[120,240]}", json);
        Sizes back = (Sizes) JsonReader.deserializeString(json, Sizes.class);
        assertTrue(Arrays.equals(sizes.widths, back.widths));
    }

    @Test
    public void emptyTextReadsAsNull() throws Exception {
        // Empty and null input both give null rather than an exception.
        assertNull(JsonReader.deserializeString("", Order.class));
        assertNull(JsonReader.deserializeString(null, Order.class));
    }

    @Test
    public void unknownEnumNameIsRefused() throws Exception {
        try {
            JsonReader.deserializeString("{\"level\":\"MIDDLE\"}", Order.class);
            // Reached only if nothing was thrown; the AssertionError from fail is not an
            // IllegalArgumentException, so it passes through the catch and fails the test.
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void collectionWithoutItemTypeIsRefused() throws Exception {
        try {
            JsonReader.deserializeString("{\"values\":[1,2]}", RawList.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
