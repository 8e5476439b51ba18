package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the wtlogin SDK (QQ sign-in service): only the members the app calls. */
public class WUserSigInfo {
    public String uin;
    public List<String> _domains = new ArrayList<>();
    final Map<Integer, Ticket> tickets = new HashMap<>();
}
