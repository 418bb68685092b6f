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

import splash.SplashScreenController;

/**
 * The host's part, as the app and React Native would play it, with Android under Robolectric:
 * mvn -q test -Dtest=HostExample -Dcalls="Bundles.checkOneA com.application.library; host.resume"
 * Each call is "Module.method arg arg"; host.resume, host.pause and host.destroy drive the lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    final List<String> printed = new ArrayList<>();
    final List<Intent> startedActivities = new ArrayList<>();
    final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> runningServices = new HashMap<>();
    private int startId;
    ReactApplicationContext context;
    Activity activity;

    @Test
    public void run() {
        start();
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.isBlank()) call(call.trim());
        }
    }

    void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashScreenController.show(activity);
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : new LibraryPackage().createNativeModules(context)) modules.put(module.getName(), module);
        context.onHostResume(activity);
    }

    /** Runs one call and gives how its promise stands afterwards: "resolved ...", "rejected ..." or "pending". */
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
        runUntilSettled(new String[] {""});
        return "";
    }

    private String invoke(String[] words) {
        String name = words[0];
        int dot = name.indexOf('.');
        NativeModule module = modules.get(name.substring(0, Math.max(dot, 0)));
        Method method = null;
        for (Method candidate : module == null ? new Method[0] : module.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(name.substring(dot + 1)) && candidate.isAnnotationPresent(ReactMethod.class)) method = candidate;
        }
        if (method == null) {
            print(name + ": unknown " + (module == null ? "module" : "method"));
            return "unknown";
        }
        String[] outcome = {"pending"};
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length - 1; i++) args[i] = convert(types[i], i + 1 < words.length ? words[i + 1] : null);
            args[types.length - 1] = new Promise() {
                private void settle(String result) {
                    outcome[0] = result;
                    print(name + " -> " + result);
                }

                @Override
                public void resolve(Object value) {
                    settle("resolved " + value);
                }

                @Override
                public void reject(String code, String message) {
                    settle("rejected " + code + " " + message);
                }

                @Override
                public void reject(String code, Throwable throwable) {
                    reject(code, throwable.getMessage());
                }

                @Override
                public void reject(Throwable throwable) {
                    reject("error", throwable.getMessage());
                }
            };
            method.setAccessible(true);
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            print(name + " threw " + e.getCause());
            return "threw";
        } catch (ReflectiveOperationException | RuntimeException e) {
            print(name + ": cannot call with " + String.join(" ", words) + ": " + e);
            return "bad call";
        }
        runUntilSettled(outcome);
        if (outcome[0].equals("pending")) print(name + " -> pending");
        return outcome[0];
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        if (type == ReadableArray.class) {
            WritableArray array = Arguments.createArray();
            for (String item : text.split(",")) array.pushString(item);
            return array;
        }
        return text;
    }

    /** Runs the main looper until the outcome is no longer pending: 3 s of real time, 60 s of looper time at most. */
    private void runUntilSettled(String[] outcome) {
        long deadline = System.nanoTime() + 3_000_000_000L;
        for (int step = 0; step < 240 && System.nanoTime() < deadline; step++) {
            runServicesAndActivities();
            if (!outcome[0].equals("pending")) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        runServicesAndActivities();
    }

    /** Does Android's part for what the calls started or stopped: services run, activities are printed. */
    void runServicesAndActivities() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = application.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = runningServices.remove(intent.getComponent().getClassName());
            if (controller != null) controller.destroy();
        }
        for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
            String className = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = runningServices.get(className);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(className).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                runningServices.put(className, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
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

    private void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
