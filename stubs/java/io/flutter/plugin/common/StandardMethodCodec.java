// Stand-in for the Flutter engine and embedding (an engine, not run here: no Dart VM; the isolate end of the channels is DartExecutor.getIsolateMessenger()).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);
    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    private ByteBuffer encode(Object... values) {
        return messageCodec.encodeMessage(Arrays.asList(values));
    }

    private List<?> decode(ByteBuffer buffer) {
        buffer.order(ByteOrder.nativeOrder());
        Object value = messageCodec.decodeMessage(buffer);
        if (!(value instanceof List)) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return (List<?>) value;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        // Flutter writes the name and arguments as two bare values; this stub wraps them in one
        // list.
        return encode(methodCall.method, methodCall.arguments);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        List<?> values = decode(methodCall);
        if (values.size() == 2 && values.get(0) instanceof String) {
            return new MethodCall((String) values.get(0), values.get(1));
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        // Flutter puts a 0 byte before a result and a 1 before an error; this stub writes no such
        // byte, and decodeEnvelope goes by list length.
        return encode(result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(errorCode, errorMessage, errorDetails);
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
        return encode(errorCode, errorMessage, errorDetails, errorStacktrace);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        List<?> values = decode(envelope);
        if (values.size() == 1) {
            return values.get(0);
        }
        throw new FlutterException((String) values.get(0), (String) values.get(1), values.get(2));
    }
}
