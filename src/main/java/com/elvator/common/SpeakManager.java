/*
 * Process-wide front end to the remote SpeakService: one lazily created instance wraps a
 * ServiceBridge, and speech requests go through that bridge. Query, option and action calls get
 * the bound service from the bridge and fall back to a default, null or -1 when it is absent or a
 * RemoteException occurs. bindService must run before those calls can reach the service. It
 * attaches the bridge, registers a static callback whose onSpeakEnd reloads the cached settings,
 * and loads them once. Option setters mark needsReset, which flushSettings turns into one reset
 * call. Static helpers send one-shot speak or command intents to the phone app package without
 * binding, and every spoken text is prefixed with an app tag from DMApkIds.
 */
package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioTrack;
import android.os.Build;
import android.os.RemoteException;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import com.elvator.common.Util.EffectType;
import com.elvator.ipc2.ActionFinishedCallbackStub;
import com.elvator.ipc2.SpeakService;
import com.elvator.ipc2.SpeakServiceCallback;
import com.elvator.ipc2.SpeakServiceCallbackStub;

public final class SpeakManager {

    /**
     * Single shared instance, created by getInstance on first use.
     */
    private static SpeakManager instance;
    /**
     * Owns the binding to SpeakService; the speak, query, option and action methods all go through
     * it.
     */
    private final ServiceBridge serviceBridge;
    /**
     * Both start null and are filled lazily by initAccessibility, isTouchExplorationEnabled or
     * checkAccessibilityEnabled; the accessibility checks return false while either is still null.
     */
    private AccessibilityManager accessibilityManager;
    private TouchExplorationChecker touchExplorer;

    /**
     * volumeLevel and speedRate are stored only by setSpeakParams, and speedRate is read back by
     * getSpeedRate; neither value is sent to the service here.
     */
    private int volumeLevel;
    private SpeakConfigListener speakListener;
    private int speedRate;
    /**
     * serialNumberPrompt, serialNumberPromptAtFirst, vibrateWithVoice and effectPromptOn mirror
     * service settings; loadSettings overwrites them, and the constructor defaults match the
     * defaults it passes.
     */
    private boolean serialNumberPrompt;
    private boolean serialNumberPromptAtFirst;
    private boolean pauseOnFocus;
    private boolean vibrateWithVoice;
    private boolean effectPromptOn;
    private boolean suspended;
    private boolean waiting;

    /**
     * Shared by all binds and registered with the service in bindService, so each onSpeakEnd
     * callback reloads the cached settings on the singleton.
     */
    private final static SpeakServiceCallback settingsReloader = new SpeakSettingsReloader();

    /**
     * Private so that getInstance is the only way to obtain one; the defaults set here hold until
     * loadSettings runs after a bind.
     */
    private SpeakManager() {
        serviceBridge = new ServiceBridge();
        accessibilityManager = null;
        touchExplorer = null;
        suspended = false;
        waiting = false;
        speakListener = null;
        vibrateWithVoice = false;
        effectPromptOn = true;

        serialNumberPrompt = false;
        serialNumberPromptAtFirst = true;
    }

    /**
     * Replaces any earlier accessibility manager and checker with ones taken from this context.
     */
    public final void initAccessibility(Context context) {

        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        touchExplorer = new TouchExplorationChecker(accessibilityManager);
    }

    /**
     * Attaches the bridge to the given service, context and connection. If a service was passed,
     * it also reads the evaluation flag, registers the settings reloader and loads settings. A
     * null service only attaches the bridge and computes the tag.
     */
    public final void bindService(SpeakService speakService, Context context, ServiceConnection callback) {
        serviceBridge.attach(speakService, context, callback);
        // Evaluation is assumed until the service answers; the flag stays true if the service is
        // null or the checkFlag call fails.
        TouchFormActivity.mStaticIsEvaluation = true;
        // The app tag is computed once per process from the package name, e.g. if getId returns 3
        // the tag is "[dm3]"; later binds reuse it.
        if (context != null && DMApkIds.currentName == null) {
            DMApkIds.currentId = DMApkIds.getId(context.getPackageName());
            DMApkIds.currentName = "[dm" + DMApkIds.currentId + "]";
        }

        if(speakService != null){

            try{
                TouchFormActivity.mStaticIsEvaluation = speakService.checkFlag("PhoneAppIsEvaluation", true);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }

            // Each remote call has its own try, so a failure in one does not skip callback
            // registration or the settings load.
            try{
                speakService.registerServiceCallback(settingsReloader);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }

            // Runs even if registration failed; any query that fails leaves its default value.
            loadSettings();
        }
    }

    public final void sendCommand(String command){
        serviceBridge.sendCommand(command);
    }

    /**
     * Stops current speech if bound and does nothing when unbound; any exception, not only
     * RemoteException, is caught and printed.
     */
    public final void stopSpeak() {
        try {
            SpeakService speakService = serviceBridge.getService();
            if (speakService != null) {
                speakService.stop();
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Turns pending option changes into a single reset call. The flag is cleared before the call,
     * so a failed reset is not retried on the next flush. With no service bound, the flag stays
     * set.
     */
    public final void flushSettings() {
        SpeakService speakService = serviceBridge.getService();
        if (speakService != null && needsReset) {
            needsReset = false;
            try {
                speakService.reset();
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }

    /**
     * Speaks right away through sendRequest, whereas speakThen uses the queued path. In both, the
     * Runnable runs only when the listener gets state 0, and a null Runnable is skipped.
     */
    public final int speakAndRunOnDone(String text, Runnable onSuccess){
        return serviceBridge.sendRequest(DMApkIds.getCurrentName() + text, new RunOnDoneListener(this, onSuccess));
    }

    /**
     * When bound, passes the effect's index to setFlagParam. When not bound it only starts
     * binding, and this effect is not played.
     */
    public final void playEffect(EffectType effectType){
        if(serviceBridge.isServiceBound()){
            SpeakService speakService = serviceBridge.getService();
            try{
                speakService.setFlagParam(effectType.mIndexValue, true);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }else{
            serviceBridge.bindServiceIfNeeded();
        }
    }

    /**
     * True only when accessibility and touch exploration are both on. The manager is obtained
     * lazily from AppUtil.context, so the result is false while that context is still null.
     */
    public final boolean isTouchExplorationEnabled() {
        if(AppUtil.context != null && accessibilityManager == null){
            accessibilityManager = (AccessibilityManager) AppUtil.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
        if(touchExplorer == null && accessibilityManager != null){
            touchExplorer = new TouchExplorationChecker(accessibilityManager);
        }
        if(accessibilityManager != null && touchExplorer != null){
            return accessibilityManager.isEnabled() && touchExplorer.isTouchExplorationEnabled();
        }
        return false;
    }

    /**
     * Only caches the values locally; nothing is sent to the service.
     */
    public final void setSpeakParams(int speechSpeed, int volume){

        speedRate = speechSpeed;
        volumeLevel = volume;
    }

    public final int getSpeedRate(){

        return speedRate;
    }

    /**
     * Returns defaultValue when unbound or when the remote call throws; otherwise it returns the
     * service's answer for key.
     */
    public final String queryString(String key, String defaultValue){

        SpeakService speakService = serviceBridge.getService();
        String str = defaultValue;

        if(speakService != null){

            try{
                str = speakService.queryText(key, defaultValue);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Same fallback rule as queryString: defaultValue when unbound or on RemoteException.
     */
    public final boolean queryBoolean(String key, boolean defaultValue){

        SpeakService speakService = serviceBridge.getService();
        boolean boolValue = defaultValue;

        if(speakService != null){

            try{
                boolValue = speakService.checkFlag(key, defaultValue);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }
        return boolValue;
    }

    /**
     * Same check as isTouchExplorationEnabled, but the context comes from the caller; it is used
     * only if no manager has been obtained yet.
     */
    public final boolean checkAccessibilityEnabled(Context context) {
        if(context != null && accessibilityManager == null){
            accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
        if(touchExplorer == null && accessibilityManager != null){
            touchExplorer = new TouchExplorationChecker(accessibilityManager);
        }
        if(accessibilityManager != null && touchExplorer != null){
            return accessibilityManager.isEnabled() && touchExplorer.isTouchExplorationEnabled();
        }
        return false;
    }

    public final int speak(String text){
        return speakText(text);
    }

    public final int queueSpeak(String text){
        return queueSpeakText(text);
    }

    /**
     * Returns null when unbound or on failure; otherwise it returns the service's immediate reply
     * for key.
     */
    public final String queryStringWithCallback(String key){

        SpeakService speakService = serviceBridge.getService();
        String str = null;

        if(speakService != null){

            try{
                str = speakService.queryWithCallback(key, new QueryCallback(this));
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }
        return str;
    }

    /**
     * When unbound the call is dropped and needsReset is left unchanged.
     */
    public final void setStringOption(String key, String value){
        SpeakService speakService = serviceBridge.getService();
        if(speakService != null){

            // Marks the service for a reset on the next flushSettings; this happens before the
            // call, so it is set even if the remote call fails.
            needsReset = true;

            try{
                speakService.setParamString(key, value);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }
    }

    /**
     * Boolean counterpart of setStringOption with the same reset marking and the same unbound
     * behaviour.
     */
    public final void setBooleanOption(String key, boolean value){

        SpeakService speakService = serviceBridge.getService();
        if(speakService != null){

            needsReset = true;

            try{
                speakService.setParamFlag(key, value);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }
    }

    public final boolean isVibrateWithVoice() {
        return vibrateWithVoice;
    }

    /**
     * Returns -1 when unbound or on RemoteException; otherwise it returns the service's result for
     * the JSON action.
     */
    public final int runNamedAction(String actionJson){

        SpeakService speakService = serviceBridge.getService();
        int ret = -1;

        if(speakService != null){

            try{
                ret = speakService.registerNamedActionCallback(actionJson, new NamedActionCallback(this));
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }
        return ret;
    }

    public final boolean isSerialNumberPrompt() {
        return serialNumberPrompt;
    }

    public final boolean isSerialNumberPromptAtFirst() {
        return serialNumberPromptAtFirst;
    }

    public final int speakText(String text){
        // Sends the text as speech with the app tag prefixed, and returns the bridge's result.
        return serviceBridge.sendRequest(DMApkIds.getCurrentName() + text, null);
    }

    /**
     * Uses the bridge's queued path with no completion listener, unlike speakText, which uses
     * sendRequest.
     */
    public final int queueSpeakText(String text){
        return serviceBridge.sendQueuedRequest(DMApkIds.getCurrentName() + text, null);
    }

    public final int speakThen(String text, Runnable onSuccess){
        return serviceBridge.sendQueuedRequest(DMApkIds.getCurrentName() + text, new RunOnSuccessListener(this, onSuccess));
    }

    /**
     * -1 means no call was made or the call failed; any other value comes from the service.
     */
    public final int runAction(int action){

        SpeakService speakService = serviceBridge.getService();
        int ret = -1;

        if(speakService != null){

            try{
                ret = speakService.registerActionCallback(action, new ActionCallback(this));
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns null, the same default passed to the service, when unbound or on failure.
     */
    public final String queryStringOption(String key){

        SpeakService speakService = serviceBridge.getService();
        String str = null;

        if(speakService != null){

            try{
                str = speakService.getStringParamValue(key, null);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }
        return str;
    }

    public final SpeakService getService(){
        return serviceBridge.getService();
    }

    /**
     * Reads four flags from the singleton's service with defaults that match the constructor, so
     * with no service they are reset to those defaults; then it reloads gesture settings. Called
     * from bindService and from each onSpeakEnd callback.
     */
    public final void loadSettings(){
        vibrateWithVoice = getInstance().queryBoolean("VibrateWithVoice", false);
        effectPromptOn = getInstance().queryBoolean("EffectPromptOn", true);
        serialNumberPrompt = getInstance().queryBoolean("SerialNumberPromptEnabled", false);
        serialNumberPromptAtFirst = getInstance().queryBoolean("SerialNumberPromptAtFirst", true);
        GestureSettings.getInstance().loadSettings();
    }

    /**
     * Only hands the context to the bridge.
     */
    public final void bindContext(Context context){
        serviceBridge.setContext(context);
    }

    /**
     * Like playEffect, but passes the effect index and volume to setProsody with a fixed 1.0F
     * second argument and true; unbound calls only start binding.
     */
    public final void playEffectWithVolume(EffectType effectType, float volume){
        if(serviceBridge.isServiceBound()){
            SpeakService speakService = serviceBridge.getService();
            try{
                speakService.setProsody(effectType.mIndexValue, 1.0F, volume, true);
            }catch (RemoteException remoteException){
                remoteException.printStackTrace();
            }
        }else{
            serviceBridge.bindServiceIfNeeded();
        }
    }

    /**
     * Set by setStringOption and setBooleanOption, and consumed by flushSettings.
     */
    private boolean needsReset;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SpeakManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new SpeakManager();
        return instance;
    }

    /**
     * Names the phone app package explicitly, so the action resolves only to components in that
     * package.
     */
    public static Intent createSpeakIntent() {
        Intent intent = new Intent();
        intent.setAction("com.elvator.phoneapp.SpeakServiceForApp");
        intent.setPackage("com.elvator.phoneapp");
        return intent;
    }

    /**
     * Speaks without binding: the tagged text travels as the "speakNow" extra, and a null context
     * sends nothing.
     */
    public static void speakNow(Context context, String text) {
        if (context != null) {
            Intent intent = createSpeakIntent();
            if (DMApkIds.currentName == null) {
                DMApkIds.currentId = DMApkIds.getId(context.getPackageName());
                DMApkIds.currentName = "[dm" + DMApkIds.currentId + "]";
            }
            intent.putExtra("speakNow", DMApkIds.getCurrentName() + text);
            // N_MR1 is API 25, so the broadcast branch covers API 26 onward, where background
            // startService calls are restricted; older versions start the service directly.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                context.sendBroadcast(intent);
            }else{
                context.startService(intent);
            }
        }
    }

    /**
     * Delivered the same way as speakNow, but under the "speakNowToEnd" extra.
     */
    public static void speakNowToEnd(Context context, String text) {
        if (context != null) {
            if (DMApkIds.currentName == null) {
                DMApkIds.currentId = DMApkIds.getId(context.getPackageName());
                DMApkIds.currentName = "[dm" + DMApkIds.currentId + "]";
            }
            Intent intent = createSpeakIntent();
            intent.putExtra("speakNowToEnd", DMApkIds.getCurrentName() + text);
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                context.sendBroadcast(intent);
            }else{
                context.startService(intent);
            }
        }
    }

    /**
     * Uses startService at every API level to send the removeUserKeyIfExpired command.
     */
    public static void removeExpiredUserKey(Context context) {
        if (context != null){
            Intent intent = createSpeakIntent();
            intent.putExtra("ExtraCommand", "removeUserKeyIfExpired");
            context.startService(intent);
        }
    }
    
    public static int timeoutMs = 5000;
    public static AudioTrack audioTrack = null;
    private static int audioChannels = 3;
    private static int sampleRate = 16000;
    private static int bufferSize = 8192;


    private View view = null;
    private int pendingMode = 0;
    private boolean silent = false;
    private boolean locked = false;
    private boolean muted = false;
    private WebView webView = null;
    private boolean queued = false;
    private boolean stopped = false;
    private TouchFormActivity touchFormActivity = null;
    private String prefixText = null;

    private String lastText = null;
    private String pendingText = null;
    private boolean configured = false;
    private boolean autoReadEnabled = true;
    private int lastIndex = -1;

    /**
     * Static nested class, so the single shared instance holds no outer reference and can be
     * registered from any bind.
     */
    static final class SpeakSettingsReloader extends SpeakServiceCallbackStub{

        @Override
        public final void onSpeakEnd() {

            // Reloads settings on every onSpeakEnd the service delivers.
            SpeakManager.getInstance().loadSettings();
        }
    }

    /**
     * Runs its Runnable only on state 0 and drops it for any other state; used by speakThen.
     */
    static final class RunOnSuccessListener implements ResultCallback{

        final SpeakManager speakManager;
        final Runnable onSuccess;

        RunOnSuccessListener(SpeakManager speakManager, Runnable onSuccess){
            this.speakManager = speakManager;
            this.onSuccess = onSuccess;
        }

        @Override
        public final void onResult(int state) {

            if(state == 0){

                if(onSuccess != null){
                    onSuccess.run();
                }
            }
        }
    }

    /**
     * Behaves the same as RunOnSuccessListener; used by speakAndRunOnDone's immediate request.
     */
    static final class RunOnDoneListener implements ResultCallback{

        final SpeakManager speakManager;
        final Runnable onSuccess;

        RunOnDoneListener(SpeakManager speakManager, Runnable onSuccess){
            this.speakManager = speakManager;
            this.onSuccess = onSuccess;
        }

        @Override
        public final void onResult(int state) {

            if(state == 0){

                if(onSuccess != null){
                    onSuccess.run();
                }
            }
        }
    }

    /**
     * A fresh instance is passed with each queryStringWithCallback call.
     */
    static final class QueryCallback extends ActionFinishedCallbackStub{

        final SpeakManager speakManager;
        final ActionListener callback;

        QueryCallback(SpeakManager speakManager){
            this.speakManager = speakManager;
            this.callback = null;
        }

        @Override
        public final void onActionFinished(int index) {

        }
    }

    /**
     * A fresh instance is passed with each runAction call.
     */
    static final class ActionCallback extends ActionFinishedCallbackStub{

        final SpeakManager speakManager;
        final ActionListener callback;

        ActionCallback(SpeakManager speakManager){
            this.speakManager = speakManager;
            this.callback = null;
        }

        @Override
        public final void onActionFinished(int index) {

        }
    }

    /**
     * A fresh instance is passed with each runNamedAction call.
     */
    static final class NamedActionCallback extends ActionFinishedCallbackStub{

        final SpeakManager speakManager;
        final ActionListener callback;

        NamedActionCallback(SpeakManager speakManager){
            this.speakManager = speakManager;
            this.callback = null;
        }

        @Override
        public final void onActionFinished(int index) {

        }
    }

}
