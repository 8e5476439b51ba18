package oicq.wlogin_sdk.sharemem;

/** Stand-in for the wtlogin SDK (QQ sign-in service): only the members the app calls. */
public class WloginSimpleInfo {
    public byte[] _nick = new byte[0];
    public byte[] _img_url = new byte[0];
    public byte[] _age = new byte[1];
    public byte[] _gender = new byte[1];
}
