/*
 * Gives platform sign-in managers shared behaviour: events go to observers held in one write-safe
 * container, refreshes check the cache first and otherwise use one lazily built refresher, and
 * authorizers pass results to an optional listener. AuthMonitor instances subscribe to that
 * container between start and stop and receive each broadcast through onAuthEvent. Subclasses
 * supply createRefresher and the abstract members of SsoAuthManager.
 */
package com.tencent.wglogin.sso;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.AuthEvent;
import com.tencent.wglogin.datastruct.AuthRefresher;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.observer.ObservableContainer;
import com.tencent.wglogin.framework.observer.Observer;
import com.tencent.wglogin.framework.observer.WriteSafeObservableContainer;
import com.tencent.wglogin.framework.other.ReentrySafeState;

public abstract class BaseSsoAuthManager extends SsoAuthManager {
    private static final ALog.ALogger logger = SsoUtils.createLogger("BaseSsoAuthManager");
    private ObservableContainer<SsoAuthEvent> observableContainer = new WriteSafeObservableContainer<>();
    private SsoAuthRefresher currentRefresher;


    private void addObserver(Observer<SsoAuthEvent> observer) {
        observableContainer.addObserver(observer);
    }

    private void removeObserver(Observer<SsoAuthEvent> observer) {
        observableContainer.removeObserver(observer);
    }

    /**
     * Wraps the type in an event tagged with this manager's getType, then notifies every observer
     * registered through an AuthMonitor.
     */
    protected void broadcastEvent(AuthEvent.Type eventType){
        broadcastEvent(createEvent(eventType));
    }

    protected void broadcastEvent(SsoAuthEvent event){
        observableContainer.notifyObservers(event);
    }

    protected SsoAuthEvent createEvent(AuthEvent.Type eventType){
        return new SsoAuthEvent(getType(), eventType);
    }

    protected abstract SsoAuthRefresher createRefresher();

    @Override
    public void refreshAuth(OnSsoAuthListener listener) {
        // With no license there is nothing to refresh, and the listener is not called at all.
        if(getLicense() == null){
            return;
        }

        // A license that is not expired is handed straight back. SimpleSsoLicense returns false
        // from isExpired, so it always takes this path.
        if(!getLicense().isExpired()){
            logger.i("license is still valid, use cache");
            if(listener != null){
                listener.onAuthSuccess(getLicense());
            }
            return;
        }

        obtainRefresher().refresh(listener);
    }

    /**
     * Creates the refresher on first use and returns the same instance after that, so every
     * refresh on this manager goes through one refresher.
     */
    protected final SsoAuthRefresher obtainRefresher(){
        if(currentRefresher == null){
            currentRefresher = createRefresher();
        }

        return currentRefresher;
    }

    public abstract class SsoAuthRefresher extends AuthRefresher<SsoLicense> {
        protected SsoAuthRefresher() {}
    }

    public abstract class AuthMonitor {
        /**
         * The state's onEnter hook registers the observer and onExit removes it, while start and
         * stop drive the state. The hooks read the observer field only when they run, after
         * construction, so declaring that field later does not leave it null.
         */
        private ReentrySafeState reentrySafeState = new ReentrySafeState(){
            @Override
            protected void onEnter() {
                addObserver(observer);
            }

            @Override
            protected void onExit() {
                removeObserver(observer);
            }
        };


        private Observer<SsoAuthEvent> observer = new Observer<SsoAuthEvent>() {
            @Override
            public void onContentChanged(SsoAuthEvent input) {
                onAuthEvent(input);
            }
        };

        public void start(){
            reentrySafeState.enter();
        }

        public void stop(){
            reentrySafeState.exit();
        }

        protected abstract void onAuthEvent(SsoAuthEvent event);
    }

    public  abstract class BaseSsoAuthorizer implements SsoAuthorizer{
        private OnSsoAuthListener listener;

        /**
         * The listener may be null, and then both notify methods do nothing.
         */
        protected BaseSsoAuthorizer(OnSsoAuthListener listener) {
            this.listener = listener;
        }

        protected void notifyAuthSuccess(SsoLicense license){
            if(listener != null){
                listener.onAuthSuccess(license);
            }
        }

        protected void notifyAuthError(AuthError error){
            if(listener != null){
                listener.onAuthError(error);
            }
        }
    }
}
