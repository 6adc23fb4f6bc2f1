/*
 * Checks that OrderedDispatcher hands on submitted values in index order whatever order they
 * arrive in. deliver() submits "s" followed by the index for each index in the given order, each
 * with a callback appending to one shared list, and returns that list once all indexes are
 * submitted. For 3, 2, 0, 1 the list must read s0, s1, s2, s3.
 */
package com.dratetia.module.usedcartrader;

import com.dratetia.module.usedcartrader.livedata.OrderedDispatcher;
import com.dratetia.module.usedcartrader.livedata.PendingCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The list's sections answer in any order; the dispatcher hands them on by index. */
public class OrderedDispatcherTest {

    private static List<String> deliver(int... order) {
        final List<String> delivered = new ArrayList<>();
        // Sized by the number of indexes; each order passed in holds 0 to n-1 exactly once.
        OrderedDispatcher dispatcher = new OrderedDispatcher(order.length);
        for (final int index : order) {
            dispatcher.submit(index, "s" + index, new PendingCallback<String>() {
                @Override
                public void deliver(String value) {
                    delivered.add(value);
                }
            });
        }
        return delivered;
    }

    @Test
    public void answersArrivingOutOfOrderAreAllHandedOnInIndexOrder() {
        assertEquals(Arrays.asList("s0", "s1", "s2", "s3"), deliver(3, 2, 0, 1));
        assertEquals(Arrays.asList("s0", "s1", "s2", "s3"), deliver(2, 0, 3, 1));
        // Submission already in order must come out unchanged.
        assertEquals(Arrays.asList("s0", "s1", "s2", "s3"), deliver(0, 1, 2, 3));
    }
}
