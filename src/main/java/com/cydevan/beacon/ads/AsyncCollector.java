package com.cydevan.beacon.ads;

import com.cydevan.beacon.Globals;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// Single collector for multiple Async events
class AsyncCollector {
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    private Runnable onComplete;

    final ConcurrentHashMap<String, String> results = new ConcurrentHashMap<>();

    public AsyncCollector() {}

    // Add an async event with a key, which then passes the listener to a function that will invoke the listener when it completes
    public AsyncCollector add(
            String key,
            Consumer<IAdsTokensListener> getTokenMethod
    ) {
        // The count is raised before the method runs, so a callback that fires synchronously still
        // balances it.
        pendingCount.incrementAndGet();

        getTokenMethod.accept(value -> {
            // Null or empty values are dropped, so get returns null for those keys.
            if (!StringUtils.isNullOrEmpty(value)) {
                results.put(key, value);
            }
            // Whichever callback brings the count to zero runs onComplete.
            synchronized (this) {
                if (pendingCount.decrementAndGet() == 0 && onComplete != null) {
                    onComplete.run();
                }
            }
        });

        return this;
    }

    public String get(String name) {
        return results.get(name);
    }

    // Run a callback after all methods are complete
    public synchronized void thenRun(Runnable onComplete) {
        this.onComplete = onComplete;
        // With nothing pending (no adds, or all already done), the callback runs immediately.
        if (pendingCount.get() == 0) {
            onComplete.run();
        }
    }

    // Wraps the function passed by the user to ensure it is executed on the UI Thread
    public void thenRunOnUiThread(Runnable onComplete) {
        thenRun(() -> Globals.runOnUiThread(onComplete));
    }
}
