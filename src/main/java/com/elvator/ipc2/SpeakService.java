/*
 * Remote speech-service contract of 46 methods, each mapped to one transaction code in
 * SpeakServiceStub; that numbering does not follow the declaration order here. Callback parameters
 * carry SpeakServiceCallback, SpeakItemDataCallback, SpeakCallback or ActionFinishedCallback
 * binders, so the service side can call back into the client.
 */
package com.elvator.ipc2;

import android.os.IInterface;
import android.os.RemoteException;

public interface SpeakService extends IInterface {
  /**
   * Transaction code 12; the boolean argument travels as an int, and any nonzero value means true.
   */
  boolean checkFlag(String paramString, boolean paramBoolean) throws RemoteException;
  
  /**
   * Code 1, the only code that SpeakServiceStub handles after its switch rather than inside it.
   */
  void speak(String paramString) throws RemoteException;
  
  void cancel(String paramString) throws RemoteException;
  
  void stop() throws RemoteException;
  
  int getState() throws RemoteException;
  
  int getFlag(boolean paramBoolean) throws RemoteException;
  
  String getCurrentText() throws RemoteException;
  
  String getLastText() throws RemoteException;
  
  boolean isSpeaking() throws RemoteException;
  
  String getSpeakingText() throws RemoteException;
  
  int getParamInt(String paramString, int paramInt) throws RemoteException;
  
  String queryText(String paramString1, String paramString2) throws RemoteException;
  
  void setParamInt(String paramString, int paramInt) throws RemoteException;
  
  void setParamFlag(String paramString, boolean paramBoolean) throws RemoteException;
  
  void setParamString(String paramString1, String paramString2) throws RemoteException;
  
  void reset() throws RemoteException;
  
  /**
   * Code 3; unregisterCallback (code 29) and registerServiceCallback (code 18) take the same
   * callback type, converted through SpeakServiceCallbackStub.asInterface.
   */
  void registerCallback(String paramString, SpeakServiceCallback paramSpeakServiceCallback) throws RemoteException;
  
  void unregisterCallback(String paramString, SpeakServiceCallback paramSpeakServiceCallback) throws RemoteException;
  
  void registerServiceCallback(SpeakServiceCallback paramSpeakServiceCallback) throws RemoteException;
  
  int getCount(String paramString, int paramInt) throws RemoteException;
  
  boolean getFlagValue(String paramString, boolean paramBoolean) throws RemoteException;
  
  String getStringParamValue(String paramString1, String paramString2) throws RemoteException;
  
  void setIntSetting(String paramString, int paramInt) throws RemoteException;
  
  void setFlagSetting(String paramString, boolean paramBoolean) throws RemoteException;
  
  void setStringSetting(String paramString1, String paramString2) throws RemoteException;
  
  int getSpeakCount() throws RemoteException;
  
  int getIndexState(int paramInt) throws RemoteException;
  
  int getProgress() throws RemoteException;
  
  void pause() throws RemoteException;
  
  /**
   * Code 28; the data callback arrives as null when the caller sends no binder.
   */
  void speakItems(String paramString, SpeakItemDataCallback paramSpeakItemDataCallback) throws RemoteException;
  
  void setFlagParam(int paramInt, boolean paramBoolean) throws RemoteException;
  
  void putInt(String paramString, int paramInt) throws RemoteException;
  
  /**
   * Code 32: an int, two floats and a boolean encoded as an int, unmarshalled in that order.
   */
  void setProsody(int paramInt1, float paramFloat1, float paramFloat2, boolean paramBoolean) throws RemoteException;
  
  void speakNow(String paramString) throws RemoteException;
  
  String getPendingText() throws RemoteException;
  
  void setStringParam(int paramInt, String paramString) throws RemoteException;
  
  void resume() throws RemoteException;
  
  void setVolume(int paramInt) throws RemoteException;
  
  /**
   * Code 39; the SpeakCallback is converted inline, and the int result is written back after
   * writeNoException.
   */
  int speakWithCallback(int paramInt1, String paramString, int paramInt2, SpeakCallback paramSpeakCallback) throws RemoteException;
  
  void setSpeakParam(int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * Code 41; codes 44 and 46 also receive an ActionFinishedCallback converted through
   * ActionFinishedCallbackStub.asInterface.
   */
  int registerActionCallback(int paramInt, ActionFinishedCallback paramActionFinishedCallback) throws RemoteException;
  
  boolean hasEntry(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt) throws RemoteException;
  
  /**
   * Code 43: the eight arguments are unmarshalled strictly in declaration order, so reordering
   * parameters changes the wire format.
   */
  boolean speakWithOptions(String paramString1, int paramInt1, String paramString2, int paramInt2, String paramString3, String paramString4, int paramInt3, int paramInt4) throws RemoteException;
  
  int registerNamedActionCallback(String paramString, ActionFinishedCallback paramActionFinishedCallback) throws RemoteException;
  
  String getItemText(int paramInt) throws RemoteException;
  
  String queryWithCallback(String paramString, ActionFinishedCallback paramActionFinishedCallback) throws RemoteException;
}
