package oicq.wlogin_sdk.tools;

/** Stand-in for the wtlogin SDK (QQ sign-in service): only the members the app calls. */
public class ErrMsg {
    private final String title;
    private final String message;

    public ErrMsg(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
