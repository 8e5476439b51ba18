/*
 * Keeps one process-wide React Native instance and loads further JS bundles into it by module
 * name. init asks RNJSBundleManager for the "base" bundle; once that file is confirmed, realInit
 * builds the ReactInstanceManager with it as the initial script and starts the context in the
 * background. The terminal instance state (Initialized or Error) goes out once through an
 * AsyncSubject, which getAndApplyJSBundleAfterInited waits on before it loads a module. Two
 * start-load cases registered in init run as checks for every bundle request. They share
 * mLoadingModules, which lets only one load per module name proceed at a time, and mLoadedModules,
 * which records the successful loads.
 */
package com.tencent.wgx.rn;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.dir.RNFileManager;
import com.tencent.wgx.rn.loader.RNJSBundleManager;
import com.tencent.wgx.rn.loader.RNRequest;
import com.tencent.wgx.rn.loader.RNResponse;
import com.tencent.wgx.rn.loader.cases.SimpleLoadCase;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNContextManager {

    /**
     * Key of the base bundle in both module maps, and the only module name the second start check
     * lets through before the instance is Initialized.
     */
    public final static String BASE_MODULE_NAME = "base";
    private final static String TAG = "RNContextManager";

    /**
     * Only Initialized and Error are pushed to the subject; Uninitialized is just the starting
     * value.
     */
    private enum ReactInstanceState {
        ReactInstanceStateUninitialized,
        ReactInstanceStateInitialized,
        ReactInstanceStateError
    }

    /**
     * Default cap in milliseconds on how long a request waits for another load of the same module
     * to finish.
     */
    private final static long MAX_SAME_MODULE_LOAD_WAIT_INTERVAL = 25 * 1000;

    private long mMaxSameModuleLoadWaitInterval = MAX_SAME_MODULE_LOAD_WAIT_INTERVAL;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation runs only once even across threads.
     */
    private static class InnerHolder{
        static final RNContextManager  INSTANCE = new RNContextManager();
    }

    public boolean isJsDebuggerEnabled(){
        return mIsJsDebuggerEnabled;
    }

    /**
     * Clamped to at least 100 ms, so 50 becomes 100; the polling loop still sleeps in 500 ms
     * steps, so 100 gives one sleep.
     */
    public void setMaxSameModuleLoadWaitInterval(long interval){
        mMaxSameModuleLoadWaitInterval = Math.max(interval,100);
    }

    public static RNContextManager getInstance(){
        return InnerHolder.INSTANCE;
    }

    private Application mApp;
    private boolean mIsJsDebuggerEnabled;
    private NativeModuleCallExceptionHandler mExceptionHandler;
    private List<ReactPackage> mCustomPackages;
    /**
     * Keyed by module name; a module counts as loaded only if its stored response isSuccess.
     */
    private Map<String,RNResponse> mLoadedModules = new HashMap<>();
    /**
     * True while a load of that module is in flight. The first start check does a get-then-put by
     * locking on this wrapper, the same mutex its own methods use, so the pair is atomic.
     */
    private Map<String,Boolean> mLoadingModules = Collections.synchronizedMap(new HashMap<>());
    private ReactInstanceState mReactInstanceState;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * AsyncSubject emits only its last value, only after onComplete, and replays it to later
     * subscribers, so it carries exactly one terminal state.
     */
    private final Subject<ReactInstanceState> mReactInstanceStateOb = AsyncSubject.create();


    public ReactInstanceManager getReactInstanceManager(){
        return mReactInstanceManager;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String,RNResponse> getLoadedModules(){
        return mLoadedModules;
    }

    public void setExceptionHandler(NativeModuleCallExceptionHandler handler){
        mExceptionHandler = handler;
    }

    private RNContextManager() {
        setInstanceState(ReactInstanceState.ReactInstanceStateUninitialized);
    }

    public void init(Application application,
                     List<ReactPackage> customPackages,
                     boolean isDevMode,
                     String jsMainModulePath){

        // Runs once: any call after the state has left Uninitialized returns at once.
        if(mReactInstanceState != ReactInstanceState.ReactInstanceStateUninitialized){
            return;
        }
        mApp = application;
        mIsJsDebuggerEnabled = isDevMode;
        mCustomPackages = customPackages;
        String rnRootDir = RNFileManager.getInstance().init(application);
        TLog.i(TAG,"init rnRoot Path:"+rnRootDir);
        // Registered before the root-dir check. If init then fails, later requests still pass
        // through the checks, and the second check answers code 1 for any module except base.
        addStartCheckTaskForLoad();
        if(TextUtils.isEmpty(rnRootDir)){
            TLog.e(TAG,"init failed beacause of null rnRootDir");
            setInstanceState(ReactInstanceState.ReactInstanceStateError);
            return;
        }

        RNJSBundleManager
                .getInstance()
                .getJSBundleTask(RNContextManager.BASE_MODULE_NAME)
                .doOnNext(response -> {
                    TLog.i(TAG,"get base result:"+response.getCode()+"_"+response.getUri());
                    String uri = response.getUri();
                    boolean isFileExist = !TextUtils.isEmpty(uri) && isFileExist(uri);
                    TLog.i(TAG,"get base result:"+ isFileExist + "_"+response.getCode()+"_"+response.getUri());
                    if(response.isSuccess() && isFileExist){
                        realInit(response.getUri(),jsMainModulePath);
                        mLoadedModules.put(RNContextManager.BASE_MODULE_NAME,response);
                    }
                    else{
                        setInstanceState(ReactInstanceState.ReactInstanceStateError);
                    }
                    // Clears the flag for both outcomes so that a request waiting on base in the
                    // first start check stops waiting.
                    mLoadingModules.put(RNContextManager.BASE_MODULE_NAME,false);
                })
                .doOnError(t -> {
                    TLog.i(TAG,"get base err");
                    mLoadingModules.put(RNContextManager.BASE_MODULE_NAME,false);
                    setInstanceState(ReactInstanceState.ReactInstanceStateError);
                })
                .subscribe(response -> {}, t -> {});
    }

    /**
     * A null state is ignored; Uninitialized only updates the field.
     */
    private void setInstanceState(ReactInstanceState state){
        if(state != null){
            mReactInstanceState = state;
            if(mReactInstanceState == ReactInstanceState.ReactInstanceStateInitialized
                    || mReactInstanceState == ReactInstanceState.ReactInstanceStateError ){
                // After onComplete the subject ignores further onNext, so the first terminal state
                // is the one emitted, even though the field can still change later.
                mReactInstanceStateOb.onNext(state);
                mReactInstanceStateOb.onComplete();
            }
        }
    }

    public Observable<RNResponse> getAndApplyJSBundle(String moduleName){
        return   RNJSBundleManager
                .getInstance()
                .getJSBundleTask(moduleName)
                .map(rnResponse -> {
                    // A module already recorded as loaded is not evaluated again; its response
                    // passes through unchanged.
                    if(rnResponse.isSuccess() && !isModuleLoaded(moduleName)){
                        String uri =  rnResponse.getUri();
                        boolean isFileExist = !TextUtils.isEmpty(uri) &&
                                (uri.startsWith("assets://")||isFileExist(uri)) ;
                        if(isFileExist){
                            JSBundleLoader loader = createJSBundleLoaderByBundleUri(uri);
                            if(loader != null){
                                // Needs the current React context, which exists only after
                                // realInit has finished creating it; the AfterInited variant waits
                                // for that.
                                loader.loadScript(mReactInstanceManager.getCurrentReactContext().getCatalystInstance());
                                mLoadedModules.put(moduleName,rnResponse);
                            }
                        }
                        else {
                            // The response is still emitted, but it now carries code 1 for the
                            // missing file.
                            rnResponse.setCode(1);
                            TLog.e(TAG,"get jsbundle module is't exist "+" moduleName:"+moduleName+"  &path:"+uri);
                        }
                    }
                    TLog.i(TAG,"get jsbundle result:"+ rnResponse.getCode()+"_"+moduleName+"_"+rnResponse.getUri());
                    // Clears the loading flag on every emitted response, so a request that is
                    // waiting on this module stops polling.
                    mLoadingModules.put(moduleName,false);
                    return rnResponse;
                })
                .doOnError(t -> {
                    mLoadingModules.put(moduleName,false);
                    TLog.e(TAG,"err on getAndApplyJSBundle",t);
                });
    }

    /**
     * Waits for the terminal state, then loads. It also proceeds on Error, where the second start
     * check then gives code 1 for modules other than base. If no terminal state is ever set, it
     * never emits.
     */
    public Observable<RNResponse> getAndApplyJSBundleAfterInited(String moduleName){
        return mReactInstanceStateOb.flatMap(reactContextState ->
                getAndApplyJSBundle(moduleName));
    }

    public Application getApplicaton(){
        return mApp;
    }

    private void realInit(String baseJsBundle,String jsMainModulePath){

        ReactInstanceManagerBuilder builder =  ReactInstanceManager.builder()
                .setApplication(mApp)
                .setJSMainModulePath(jsMainModulePath)
                .setUseDeveloperSupport(mIsJsDebuggerEnabled)
                .addPackages(getRNPackages())
                .setRedBoxHandler(null)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        TLog.e(TAG,"rn handleException ", e);
                        if(mExceptionHandler != null ){
                            mExceptionHandler.handleException(e);
                        }
                    }
                })
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        // The base bundle becomes the script the new context starts with.
        builder.setJSBundleLoader(createJSBundleLoaderByBundleUri(baseJsBundle));
        mReactInstanceManager = builder.build();

        // The listener is added before createReactContextInBackground, so the initialized callback
        // cannot be missed.
        mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                TLog.i(TAG,"onReactContextInitialized"+context);
                if(context != null){
                    setInstanceState(ReactInstanceState.ReactInstanceStateInitialized);
                }
            }
        });
        if(!mReactInstanceManager.hasStartedCreatingInitialContext()){
            TLog.i(TAG,"createReactContextInBackground  isdebug:"+mIsJsDebuggerEnabled);
            if(mIsJsDebuggerEnabled){
                DevSupportManager devSupportManager = mReactInstanceManager.getDevSupportManager();
                if(devSupportManager != null){
                    devSupportManager.setDevSupportEnabled(mIsJsDebuggerEnabled);
                }
            }
            mReactInstanceManager.createReactContextInBackground();
        }
    }

    /**
     * Two cases, added in this order: the first serialises loads per module name, the second
     * answers early for already loaded or not yet allowed modules. Returning false leaves the
     * response code unset by that case.
     */
    private void addStartCheckTaskForLoad(){
        RNJSBundleManager.getInstance().addStartLoadTask(new SimpleLoadCase() {
            @Override
            public boolean onLoad(RNRequest request, RNResponse response) {
                String moduleName = request.getModuleName();
                long totalWaitIntrval = 0;
                int singleIntrval = 500;
                // With the default 25,000 ms, the check runs at totals 0, 500, … 25,000, which is
                // 51 checks and up to 25.5 s of sleeping before timeout.
                while (totalWaitIntrval <= mMaxSameModuleLoadWaitInterval)
                {
                    totalWaitIntrval += singleIntrval;
                    Boolean isLoading;
                    // The check and the claim happen under one lock, so two requests for the same
                    // module cannot both see "not loading".
                    synchronized (mLoadingModules) {
                        isLoading = mLoadingModules.get(moduleName);
                        if(!Boolean.TRUE.equals(isLoading)){
                            mLoadingModules.put(moduleName,true);
                        }
                    }
                    if(Boolean.TRUE.equals(isLoading)){
                        try {
                            Thread.sleep(singleIntrval);
                        } catch (InterruptedException e) {
                            // An interrupt is logged, the interrupt status is restored and polling stops.
                            TLog.e(TAG,"on wait a same task finish ",e);
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    else{
                        // This request now owns the loading flag for the module.
                        return false;
                    }
                }
                // Reached on timeout and also after the interrupt break.
                response.setCode(2);
                return true;
            }
        });
        RNJSBundleManager.getInstance().addStartLoadTask(new SimpleLoadCase() {
            @Override
            public boolean onLoad(RNRequest request, RNResponse response) {
                String moduleName = request.getModuleName();
                // Base is always allowed; any other named module is allowed only once the React
                // context is Initialized.
                if(TextUtils.equals(BASE_MODULE_NAME, moduleName)
                        || (!TextUtils.isEmpty(moduleName)
                        && mReactInstanceState == ReactInstanceState.ReactInstanceStateInitialized)){
                    if(isModuleLoaded(moduleName)){
                        response.setCode(0);
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                else {
                    TLog.i(TAG,"first check failed  "+ " module:"+moduleName+"  & reactstate:"+mReactInstanceState);
                    response.setCode(1);
                    return true;
                }
            }
        });
    }

    /**
     * Precondition: path is non-null, because startsWith runs before the empty check. Asset URIs
     * are assumed to exist.
     */
    private boolean isFileExist(String path){
        if(path.startsWith("assets://")){
            return true;
        }
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * A recorded response that is not successful does not count as loaded.
     */
    private boolean isModuleLoaded(String moduleName){
        return !TextUtils.isEmpty(moduleName) && mLoadedModules.get(moduleName) != null
                && mLoadedModules.get(moduleName).isSuccess();
    }

    /**
     * Returns a fresh list; a null custom list gives an empty one.
     */
    private List<ReactPackage> getRNPackages(){
        List<ReactPackage> packages = new ArrayList<>();
        if(mCustomPackages != null ){
            packages.addAll(mCustomPackages);
        }
        return  packages;
    }


    private JSBundleLoader createJSBundleLoaderByBundleUri(String bundleUri){
        if(bundleUri != null && bundleUri.startsWith("assets://")){
           return JSBundleLoader.createAssetLoader(mApp, bundleUri, false);
        }
        else {
            return JSBundleLoader.createFileLoader(bundleUri);
        }
    }

}
