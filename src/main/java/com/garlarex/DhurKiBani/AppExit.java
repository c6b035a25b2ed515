package com.garlarex.DhurKiBani;

import app.concurrent.ExclusiveRunner;

/**
 * The app's exit event: a callback set on {@link #runner} runs once the app exits.
 */
public final class AppExit {

    public static ExclusiveRunner runner = new ExclusiveRunner();

    public static void onExit() {
        runner.fire();
    }
}
