/*
 * Plays the part of an app and of React Native under Robolectric. start builds an activity, shows
 * the splash, creates every module keyed by getName and resumes the host. call either sends a host
 * lifecycle event or finds a @ReactMethod by name, converts the words to its parameter types,
 * passes a PrintingPromise last, and turns the main looper until the promise settles. Between
 * turns it starts and destroys services and records started activities, which tests read with the
 * printed lines.
 */
package com.application.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import splash.SplashScreenController;

/**
 * The host's part, as the app and React Native would play it, with Android under Robolectric.
 * -Dcalls="Module.method arg arg; host.resume" (host.pause and host.destroy too), as README shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Every printed line, in order, so tests can find outcomes that settle after call has
     * returned.
     */
    final List<String> printed = new ArrayList<>();
    final List<Intent> startedActivities = new ArrayList<>();
    final List<Intent> startedServices = new ArrayList<>();
    final Map<String, NativeModule> modules = new HashMap<>();
    /**
     * One live controller per service class name, matching Android's single instance of a started
     * service.
     */
    private final Map<String, ServiceController<? extends Service>> runningServices = new HashMap<>();
    ReactApplicationContext context;
    Activity activity;

    @Test
    public void run() {
        start();
        // Calls are split on semicolons only. With no calls property, nothing runs after start.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.isBlank()) call(call.trim());
        }
    }

    void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashScreenController.show(activity);
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : new LibraryPackage().createNativeModules(context)) modules.put(module.getName(), module);
        // onHostResume sets the context's current activity, so it is there from the first call.
        context.onHostResume(activity);
    }

    /** Runs one call; gives its promise's state after it: "resolved ...", "rejected ..." or "pending". */
    String call(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "host.resume" -> context.onHostResume(activity);
            case "host.pause" -> context.onHostPause();
            case "host.destroy" -> context.onHostDestroy();
            default -> {
                return invoke(words);
            }
        }
        // done is true at once, so this makes a single pass over services and the looper to let
        // lifecycle listeners take effect.
        runUntil(() -> true);
        return "";
    }

    private String invoke(String[] words) {
        String name = words[0];
        int dot = name.indexOf('.');
        // With no dot, indexOf gives -1 and the module name becomes empty, so a bare "Idfa"
        // reports an unknown module.
        NativeModule module = modules.get(name.substring(0, Math.max(dot, 0)));
        Method method = null;
        for (Method candidate : module == null ? new Method[0] : module.getClass().getDeclaredMethods()) {
            // Only @ReactMethod methods qualify. If several match, the last one in
            // getDeclaredMethods order is used.
            if (candidate.getName().equals(name.substring(dot + 1)) && candidate.isAnnotationPresent(ReactMethod.class)) method = candidate;
        }
        if (method == null) {
            print(name + ": unknown " + (module == null ? "module" : "method"));
            return "unknown";
        }
        PrintingPromise promise = new PrintingPromise(name);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        // The promise always takes the last slot, so the words fill only the parameters before it.
        args[types.length - 1] = promise;
        try {
            // A missing word arrives as null. An int or double parameter then throws and the call
            // prints as failed, a boolean becomes false, and a String stays null. Extra words are
            // ignored.
            for (int i = 0; i < types.length - 1; i++) args[i] = convert(types[i], i + 1 < words.length ? words[i + 1] : null);
            method.setAccessible(true);
            method.invoke(module, args);
        } catch (Exception e) {
            print(name + " failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            return "failed";
        }
        // A promise settled synchronously ends the loop at the first check. One settled by a
        // broadcast or a timer needs more looper time.
        runUntil(() -> !promise.outcome.equals("pending"));
        if (promise.outcome.equals("pending")) print(name + " -> pending");
        return promise.outcome;
    }

    private static Object convert(Class<?> type, String text) {
        // The parameter's declared type decides the conversion, so in "AppSessionWidget.show com.x
        // 2" an int parameter receives 2 and a String parameter keeps the text.
        if (type == int.class) return Integer.parseInt(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        if (type != ReadableArray.class) return text;
        WritableArray array = Arguments.createArray();
        // A ReadableArray word is split on commas, each item as a string, so "com.a,com.b" gives
        // two entries.
        for (String item : text.split(",")) array.pushString(item);
        return array;
    }

    /** Prints, whenever it settles, "name -> resolved value" or "name -> rejected code message". */
    class PrintingPromise implements Promise {
        private final String name;
        /**
         * Each settle overwrites this, so a second resolve or reject replaces the earlier outcome.
         */
        String outcome = "pending";

        PrintingPromise(String name) {
            this.name = name;
        }

        @Override
        public void resolve(Object value) {
            outcome = "resolved " + value;
            print(name + " -> " + outcome);
        }

        @Override
        public void reject(String code, String message) {
            outcome = "rejected " + code + " " + message;
            print(name + " -> " + outcome);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            reject(code, throwable.getMessage());
        }

        @Override
        public void reject(Throwable throwable) {
            reject("error", throwable.getMessage());
        }
    }

    /** Runs the main looper until done: 3 s of real time and 60 s of looper time at most. */
    private void runUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 3_000_000_000L;
        // 240 steps of 250 ms make the 60 s, and whichever limit is reached first ends the loop.
        for (int step = 0; step < 240 && System.nanoTime() < deadline; step++) {
            // Services are handled before the check, so a service started by the call can settle
            // the promise in the same step.
            runServicesAndActivities();
            if (done.getAsBoolean()) return;
            // Advances the paused looper's clock, which fires delayed posts such as the one-second
            // countdown and the usage checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A final pass after a timeout, so services that stopped during the last step are still
        // destroyed.
        runServicesAndActivities();
    }

    /** Android's part: started services run in one instance each, stopped ones end, started activities print. */
    void runServicesAndActivities() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Stops are handled before starts, so a stop and a restart of the same class in one pass
        // leave a new instance.
        for (Intent intent; (intent = application.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = runningServices.remove(intent.getComponent().getClassName());
            if (controller != null) controller.destroy();
        }
        for (Intent intent; (intent = application.getNextStartedService()) != null; ) startService(intent);
        // Destroys and drops each service that called stopSelf, which runs its onDestroy cleanup.
        runningServices.values().removeIf(controller -> {
            if (!shadowOf(controller.get()).isStoppedBySelf()) return false;
            controller.destroy();
            return true;
        });
        for (Intent intent; (intent = application.getNextStartedActivity()) != null; ) {
            startedActivities.add(intent);
            print("activity " + intent.getAction() + " " + intent.getComponent() + " " + intent.getData() + " " + intent.getExtras());
        }
    }

    private void startService(Intent intent) {
        startedServices.add(intent);
        String className = intent.getComponent().getClassName();
        try {
            if (!runningServices.containsKey(className)) {
                // Only the first start of a class creates the service. Later starts reuse it, as
                // Android sends further onStartCommand calls to the running instance.
                runningServices.put(className, Robolectric.buildService(Class.forName(className).asSubclass(Service.class), intent).create());
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        runningServices.get(className).withIntent(intent).startCommand(0, startedServices.size());
    }

    private void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
