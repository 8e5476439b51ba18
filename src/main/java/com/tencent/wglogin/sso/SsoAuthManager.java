/*
 * Keeps one auth manager per platform type, creating each by reflection on first request and
 * caching it in a static map keyed by the type's code. Each concrete class is found by a name
 * built from this package and must have a public constructor that takes a Context. Callers then
 * use the abstract members to query authorization state, refresh licenses and create authorizers.
 */
package com.tencent.wglogin.sso;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * <p>平台游戏授权管理</p>
 */

public abstract class SsoAuthManager {
    private static SparseArray<SsoAuthManager> managers=new SparseArray<>();

    /**
     * Whatever authorizer a subclass stores here is exposed by getCurrentAuthorizer. Nothing in
     * this class sets it.
     */
    protected SsoAuthorizer currentAuthorizer;

    /**
     * Returns the cached manager for the type's code. A manager is created and stored only on a
     * miss, so later calls ignore the Context they pass.
     */
    public static SsoAuthManager get(SsoAuthType type, Context ctx){
        SsoAuthManager manager = managers.get(type.getCode());

        if(manager == null){
            manager = create(type, ctx);
            managers.put(type.getCode(), manager);
        }

        return manager;
    }

    /**
     * Drops every cached manager, so the next get builds a fresh one.
     */
    public static void clear(){
        managers.clear();
    }

    private static SsoAuthManager create(SsoAuthType type, Context ctx){
        // For example, WX gives "wx.Wx", then "wx.WxAuthManager", and finally
        // com.tencent.wglogin.sso.wx.WxAuthManager under this package. Any type outside the four
        // cases throws UnsupportedOperationException.
        String subpackages = null;
        switch (type){
            case WX:
                subpackages = "wx"+'.'+"Wx";
                break;
            case WT:
                subpackages = "wt"+'.'+"Wt";
                break;
            case OPEN_QQ:
                subpackages = "openqq"+'.'+"Openqq";
                break;
            case WEIBO:
                subpackages = "weibo"+'.'+"Weibo";
                break;
        }

        if(subpackages == null){
            throw new UnsupportedOperationException("This AuthType not support yet: " + type.name());
        }

        subpackages += "AuthManager";
        String packageName = SsoAuthManager.class.getPackage().getName();
        String fullName = packageName + '.' + subpackages;
        SsoAuthManager authManager;
        try {
            Class clazz = Class.forName(fullName);
            Constructor constructor = clazz.getConstructor(Context.class);
            authManager = (SsoAuthManager) constructor.newInstance(ctx);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as UnsatisfiedLinkError. Each other reflection failure
            // becomes IllegalStateException.
            throw new UnsatisfiedLinkError("Can't find the implement class(" + subpackages + "): maybe haven't add the AAR or proguard rule is wrong.");
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Can't create class(" + subpackages + "): contact the SDK developer");
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Can't create class(" + subpackages + "): contact the SDK developer");
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Can't create class(" + subpackages + "): contact the SDK developer");
        } catch (InstantiationException e) {
            throw new IllegalStateException("Can't create class(" + subpackages + "): contact the SDK developer");
        }
        return  authManager;
    }


    public abstract SsoAuthType getType();

    public abstract SsoUserProfile getUserProfile();

    public abstract boolean isAppInstalled();

    public abstract boolean isAuthorized();

    public abstract String getUserId();

    public abstract SsoLicense getLicense();

    public abstract void clearAuth();

    public SsoAuthorizer getCurrentAuthorizer(){
        return currentAuthorizer;
    }

    public abstract void requestUserProfile(SsoUserProfileLambda listener);

    public abstract void refreshAuth(OnSsoAuthListener listener);

    public abstract SsoAuthorizer createAuthorizer(OnSsoAuthListener listener);


}
