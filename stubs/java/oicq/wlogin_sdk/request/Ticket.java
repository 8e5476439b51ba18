package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the wtlogin SDK (QQ sign-in service): only the members the app calls. Times are in seconds. */
public class Ticket {
    public byte[] _sig;
    public long _create_time;
    public long _expire_time;
    public Map<String, byte[]> _pskey_map = new HashMap<>();
}
