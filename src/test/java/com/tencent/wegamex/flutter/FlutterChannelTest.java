package com.tencent.wegamex.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.bonfire.flutter.async_channel.AsyncMethodCall;
import com.tencent.bonfire.flutter.async_channel.AsyncMethodChannel;
import com.tencent.bonfire.flutter.async_channel.ResponseType;
import com.tencent.bonfire.flutter.async_channel.StandardAsyncMethodCodec;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegamex.flutter.core.FlutterCommonModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Flutter pages' channels: the async method channel carries calls and their seq-tagged answers
 * both ways between the app and the Dart isolate, and a native module answers the method it is
 * asked for (notImplemented for one it does not have).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterChannelTest {

    private static final String CHANNEL = "com.tencent.wegamex.flutter_to_native";
    private final StandardAsyncMethodCodec codec = new StandardAsyncMethodCodec(StandardMethodCodec.INSTANCE);

    /** What a MethodChannel.Result was given. */
    private static class Answer implements MethodChannel.Result {
        final List<Object> got = new ArrayList<>();

        @Override public void success(Object result) { got.add("success " + result); }
        @Override public void error(String code, String message, Object details) { got.add("error " + code + " " + message); }
        @Override public void notImplemented() { got.add("notImplemented"); }
    }

    @Test
    public void callsAndAnswersCrossTheAsyncChannelBothWays() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        AsyncMethodChannel channel = new AsyncMethodChannel(engine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        BinaryMessenger dart = engine.getDartExecutor().getIsolateMessenger();
        List<AsyncMethodCall> toDart = new ArrayList<>();
        dart.setMessageHandler(CHANNEL, (message, reply) -> toDart.add(codec.decodeMethodCall(message)));

        // Dart asks native: the handler's answer goes back with the request's seq, then its end
        channel.setMethodCallHandler((call, result) -> result.success("hi " + call.argument("name")));
        dart.send(CHANNEL, codec.encodeMethodCall(new AsyncMethodCall(
                new MethodCall("native_common.greet", Collections.singletonMap("name", "dart")), false, 7, ResponseType.none, false)));
        assertEquals(2, toDart.size());
        assertTrue(toDart.get(0).isResponse());
        assertEquals(7, toDart.get(0).getCallSeq());
        assertEquals(ResponseType.succ, toDart.get(0).getResponseType());
        assertEquals("hi dart", toDart.get(0).getCall().arguments);
        assertEquals(ResponseType.end, toDart.get(1).getResponseType());

        // native asks Dart: Dart's answers reach the callback by seq until the end
        toDart.clear();
        Answer answer = new Answer();
        channel.invokeMethod("onPageEvent", "resume", answer);
        AsyncMethodCall request = toDart.get(0);
        assertEquals("onPageEvent", request.getCall().method);
        dart.send(CHANNEL, codec.encodeMethodCall(new AsyncMethodCall(new MethodCall("onPageEvent", "done"), true, request.getCallSeq(), ResponseType.succ, false)));
        dart.send(CHANNEL, codec.encodeMethodCall(new AsyncMethodCall(new MethodCall("onPageEvent", null), true, request.getCallSeq(), ResponseType.end, false)));
        dart.send(CHANNEL, codec.encodeMethodCall(new AsyncMethodCall(new MethodCall("onPageEvent", "late"), true, request.getCallSeq(), ResponseType.succ, false)));
        assertEquals(Collections.singletonList("success done"), answer.got);
    }

    @Test
    public void nativeCommonModuleAnswersItsMethodsAndRefusesOthers() {
        WGActivityHelper.sEverLaunchedFlag = true;
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterCommonModule module = new FlutterCommonModule();
        Map<String, Object> params = new HashMap<>();

        Answer env = new Answer();
        module.handlerModuleRequest(page, "isTestEnv", params, env);
        assertEquals(Collections.singletonList("success {\"result\":false}"), env.got);

        Answer unknown = new Answer();
        module.handlerModuleRequest(page, "openCamera", params, unknown);
        assertEquals(Collections.singletonList("notImplemented"), unknown.got);

        // a page link opens its page
        params.put("url", "wgxpage://react_launcher?business_name=wegame_aboutus");
        module.handlerModuleRequest(page, "launchPage", params, new Answer());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.wegame.rn.activity.RNLauncherActivity",
                page.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("wegame_aboutus", started.getData().getQueryParameter("business_name"));
    }
}
