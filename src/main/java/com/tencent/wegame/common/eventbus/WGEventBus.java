/*
 * Routes string-topic events to subscriber methods found by reflection, and passes objects with
 * greenrobot @Subscribe methods on to the default greenrobot EventBus. register scans a
 * subscriber's public methods and stores one handler per @TopicSubscribe method under its topic in
 * a shared map. unregister removes that subscriber's handlers by identity. post looks up the
 * topic's handlers, invokes each one reflectively, then forwards the topic to
 * ReactNativeServiceProtocol when that service is found. register, unregister and both post
 * methods synchronize on the singleton, so map changes and dispatch never interleave.
 */
package com.tencent.wegame.common.eventbus;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WGEventBus {

    /**
     * Lazy holder idiom: the instance is created when WGEventBusHolder is first loaded, which is
     * the first getDefault call, and class initialization makes that thread-safe.
     */
    public static WGEventBus getDefault() {
        return WGEventBusHolder.HOLDER;
    }

    private static class WGEventBusHolder {
        private static WGEventBus HOLDER = new WGEventBus();
    }

    private WGEventBus() {
        topicHandler = new HashMap<String, List<TopicSubscribeHandler>>();
    }

    /**
     * Pairs a registered object with one of its annotated methods; post invokes method on
     * subscriber.
     */
    private static class TopicSubscribeHandler {
        public Object subscriber;
        public Method method;
    }

    /**
     * Maps each topic to its handlers in registration order; a list is created on the first
     * register for its topic and stays in the map, possibly empty, after unregister.
     */
    private Map<String, List<TopicSubscribeHandler>> topicHandler;

    /**
     * getMethods returns public methods, inherited ones included, so only public annotated methods
     * are found. Registering the same object twice adds a second handler per method, and each post
     * then calls it twice.
     */
    public synchronized void register(Object subscriber) {

        Class<?> clazz = subscriber.getClass();

        // Works as a flag: it goes from 0 to 1 at most once, so the object is handed to greenrobot
        // EventBus at most once per call.
        int androidEventBusAnnotationCount = 0;

        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            TopicSubscribe topicSubscribe = method.getAnnotation(TopicSubscribe.class);
            // A method with an empty topic is skipped, so post never calls it.
            if ((topicSubscribe != null) && !TextUtils.isEmpty(topicSubscribe.topic())) {
                TopicSubscribeHandler handler = new TopicSubscribeHandler();
                handler.subscriber = subscriber;
                handler.method = method;
                List<TopicSubscribeHandler> handlers = topicHandler.get(topicSubscribe.topic());
                if (handlers == null) {
                    handlers = new ArrayList<TopicSubscribeHandler>();
                    topicHandler.put(topicSubscribe.topic(), handlers);
                }
                handlers.add(handler);
            }

            Subscribe androidEventBusAnnotation = method
                    .getAnnotation(Subscribe.class);

            if (androidEventBusAnnotationCount == 0
                    && androidEventBusAnnotation != null) {
                androidEventBusAnnotationCount++;
            }

        }

        // Objects that have only topic methods are kept out of greenrobot EventBus.
        if (androidEventBusAnnotationCount != 0) {
            EventBus.getDefault().register(subscriber);
        }

    }

    public synchronized void unregister(Object subscriber) {

        Class<?> clazz = subscriber.getClass();

        int androidEventBusAnnotationCount = 0;

        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            TopicSubscribe topicSubscribe = method.getAnnotation(TopicSubscribe.class);
            if ((topicSubscribe != null) && !TextUtils.isEmpty(topicSubscribe.topic())) {
                List<TopicSubscribeHandler> handlers = topicHandler.get(topicSubscribe.topic());
                if (handlers != null) {
                    List<TopicSubscribeHandler> toBeRemoved = new ArrayList<TopicSubscribeHandler>();
                    for (TopicSubscribeHandler handler : handlers) {
                        // Matches by reference, so a different object that is equal() to the
                        // subscriber keeps its handlers.
                        if (handler.subscriber == subscriber) {
                            toBeRemoved.add(handler);
                        }
                    }
                    handlers.removeAll(toBeRemoved);
                }
            }

            Subscribe androidEventBusAnnotation = method
                    .getAnnotation(Subscribe.class);
            if (androidEventBusAnnotationCount == 0
                    && androidEventBusAnnotation != null) {
                androidEventBusAnnotationCount++;
            }

        }

        // Mirrors register, so only objects that have @Subscribe methods are unregistered from
        // greenrobot.
        if (androidEventBusAnnotationCount != 0) {
            EventBus.getDefault().unregister(subscriber);
        }

    }

    /**
     * Calls each handler with no arguments. A handler whose method expects a parameter throws
     * inside invoke; that is caught and logged, and the loop goes on to the next handler.
     */
    public synchronized void post(String topic) {

        List<TopicSubscribeHandler> handlers = topicHandler.get(topic);

        if (handlers != null) {

            for (TopicSubscribeHandler handler : handlers) {
                try {
                    handler.method.invoke(handler.subscriber);
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }

        }

        // The JS side gets the topic with a null Bundle, whether or not any handler matched.
        ReactNativeServiceProtocol reactNativeServiceProtocol = WGServiceManager
                .findService(ReactNativeServiceProtocol.class);
        if (reactNativeServiceProtocol != null) {
            reactNativeServiceProtocol.postEventToJsModule(topic, (Bundle) null, null);
        }

    }

    /**
     * Passes data as the single argument. Handlers that take no parameter, or a parameter of a
     * different type, fail inside invoke and are only logged.
     */
    public synchronized void post(String topic, Object data) {

        List<TopicSubscribeHandler> handlers = topicHandler.get(topic);

        if (handlers != null) {

            for (TopicSubscribeHandler handler : handlers) {
                try {
                    handler.method.invoke(handler.subscriber, data);
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }

        }

        ReactNativeServiceProtocol reactNativeServiceProtocol = WGServiceManager
                .findService(ReactNativeServiceProtocol.class);
        if (reactNativeServiceProtocol != null) {
            // Only a Bundle payload reaches JS; data of any other type arrives there as the topic
            // with a null Bundle.
            if (data != null && (data instanceof Bundle)) {
                reactNativeServiceProtocol.postEventToJsModule(topic, (Bundle) data, null);
            } else {
                reactNativeServiceProtocol.postEventToJsModule(topic, (Bundle) null, null);
            }

        }

    }

    /**
     * 
     * 使用原始org.greenrobot.eventbus的api提供post事件功能
     * 
     * @param data
     */
    public void postObject(Object data) {

        // Not synchronized, and it skips the topic map and JS forwarding; delivery follows
        // greenrobot's matching on the type of data.
        EventBus.getDefault().post(data);
    }

    /**
     * 
     * 使用原始org.greenrobot.eventbus的api提供post事件功能
     * 
     * @param data
     */
    public void postObjectSticky(Object data) {

        // greenrobot keeps the last sticky event of this type and delivers it to subscribers that
        // register later.
        EventBus.getDefault().postSticky(data);
    }
}
