/*
 * Runs the whole app once and prints a trace. It starts AppActivity, sends the script's init
 * calls, and waits until the reward slot's onAdLoaded line reaches the script. It then issues each
 * ad operation; after each one it idles for 2 s and launches every activity the SDK asked to
 * start. Finally it prints the version name, the script log and AdServer's recorded events.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

import org.junit.Test;

import java.util.Map;

import adserver.AdServer;

/**
 * The app's start (README: mvn -B -ntp test -Dtest=AppStart), not a test: it asserts nothing.
 * Android's host here is Robolectric: it launches AppActivity and starts each activity the SDK
 * asks for; the game script's part is the MyBridge calls. It prints what reached the script and
 * the events the ad server stand-in recorded.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        startApp();
        MyBridge.TouTiaoSDKInit("tt-app", "demo");
        MyBridge.JuzAdInit(String.format(CONFIG, "k1"));
        // Waits until script() holds SC.AdManager.AdmobCallback("Reward","onAdLoaded","");.
        idleUntil(() -> script().contains(callback("Reward", "onAdLoaded")));
        for (String operation : new String[]{"BannerADShow", "InsertADShow", "RewardADShow", "FullVideoADShow", "NativeADShow"}) {
            System.out.println("script: MyBridge.ADOpreate(\"" + operation + "\")");
            MyBridge.ADOpreate(operation);
            // 2000 ms of wall time, during which idleUntil keeps idling the looper.
            long end = System.currentTimeMillis() + 2000;
            idleUntil(() -> System.currentTimeMillis() > end);
            // Empties the queue of started activities; each intent taken from it is printed.
            for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
                System.out.println("host: starting " + intent.getComponent());
                // Intents without a component, such as a view intent for a link, are printed but
                // not launched.
                if (intent.getComponent() != null) {
                    try {
                        // A class that cannot be loaded fails the run.
                        launch(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent);
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        System.out.println("script: MyBridge.GetVersionName() = " + MyBridge.GetVersionName());
        System.out.println("What reached the game script:");
        for (String line : script()) {
            System.out.println("  " + line);
        }
        System.out.println("Events the ad server recorded:");
        // Locked while reading, because server threads add events.
        synchronized (AdServer.events) {
            for (Map<String, String> event : AdServer.events) {
                System.out.println("  " + event);
            }
        }
    }
}
