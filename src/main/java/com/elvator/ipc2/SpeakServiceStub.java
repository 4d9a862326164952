/*
 * Server-side dispatcher for SpeakService: a subclass implements the 46 methods, and onTransact
 * maps each transaction code to one of them. For every code it checks the interface token, reads
 * the arguments in the exact order the caller wrote them, calls the method, and writes
 * writeNoException followed by any result. Booleans travel as ints, and callback binders are
 * turned into local objects or proxies before the call. Codes without a case go to
 * Binder.onTransact.
 */
package com.elvator.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakServiceStub extends Binder implements SpeakService {
  /**
   * Null in, null out; a binder registered locally under the descriptor is cast and returned
   * directly, and any other binder is wrapped in SpeakServiceProxy.
   */
  public static SpeakService asInterface(IBinder paramIBinder) {
    if (paramIBinder == null)
      return null; 
    IInterface iInterface = paramIBinder.queryLocalInterface("com.elvator.phoneapp.ISpeakService");
    if (iInterface != null && iInterface instanceof SpeakService)
      return (SpeakService)iInterface; 
    return new SpeakServiceProxy(paramIBinder);
  }
  
  /**
   * Returns the defaultImpl static field held on SpeakServiceProxy.
   */
  public static SpeakService getDefaultImpl() {
    return SpeakServiceProxy.defaultImpl;
  }
  
  @Override
  public boolean onTransact(int paramInt1, Parcel data, Parcel reply, int paramInt2) throws RemoteException {
    // Both stay null unless case 28 or 39 receives a non-null binder, so a missing binder reaches
    // the method as a null callback.
    SpeakItemDataCallback speakItemDataCallback = null;
    SpeakCallback speakCallback = null;
    // INTERFACE_TRANSACTION is handled outside the switch and replies with the descriptor.
    if (paramInt1 != IBinder.INTERFACE_TRANSACTION) {
      // Starts as true; every case that uses bool assigns it before reading it.
      boolean bool = true;
      String str;
      IBinder iBinder;
      switch (paramInt1) {
        default:
          // Codes not listed here are left to Binder.onTransact instead of being decoded as
          // service calls.
          return super.onTransact(paramInt1, data, reply, paramInt2);
        case 46:
          // Every case enforces the token first, so a parcel written for another interface is
          // rejected before any argument is read.
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // The string is read before the binder, matching the write order; a null binder becomes
          // a null callback through asInterface.
          str = queryWithCallback(data.readString(), ActionFinishedCallbackStub.asInterface(data.readStrongBinder()));
          // writeNoException must come before the result, because the caller reads the exception
          // header first and only then the value.
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case 45:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getItemText(data.readInt());
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case 44:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // paramInt1 is reused to hold the returned int, since the transaction code is no longer
          // needed.
          paramInt1 = registerNamedActionCallback(data.readString(), ActionFinishedCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 43:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // Arguments are read as string, int, string, int, string, string, int, int; any other
          // order would assign values to the wrong parameters.
          bool = speakWithOptions(data.readString(), data.readInt(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt());
          reply.writeNoException();
          // Boolean results go back as 1 for true and 0 for false.
          reply.writeInt(bool ? 1 : 0);
          return true;
        case 42:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          bool = hasEntry(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt());
          reply.writeNoException();
          reply.writeInt(bool ? 1 : 0);
          return true;
        case 41:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // Same ActionFinishedCallback conversion as codes 44 and 46, with the int read before
          // the binder.
          paramInt1 = registerActionCallback(data.readInt(), ActionFinishedCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 40:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // Void methods write only the exception header, so nothing else follows in reply.
          setSpeakParam(data.readInt(), data.readInt());
          reply.writeNoException();
          return true;
        case 39:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // Each argument is decoded into a local first, because the callback binder must be
          // converted before speakWithCallback is called.
          paramInt1 = data.readInt();
          str = data.readString();
          // From here on paramInt2 holds the second int argument, not the flags.
          paramInt2 = data.readInt();
          iBinder = data.readStrongBinder();
          // Inline form of asInterface: a SpeakCallback living in this process is used as is, and
          // any other binder is wrapped in SpeakCallbackProxy, whose onEvent calls are one-way.
          if (iBinder != null) {
            IInterface iInterface1 = iBinder.queryLocalInterface("com.elvator.phoneapp.ISpeakCallback");
            if (iInterface1 != null && iInterface1 instanceof SpeakCallback) {
              speakCallback = (SpeakCallback)iInterface1;
            } else {
              speakCallback = new SpeakCallbackProxy(iBinder);
            } 
          } 
          // The method's int result replaces paramInt1 and is returned to the caller after the
          // exception header.
          paramInt1 = speakWithCallback(paramInt1, str, paramInt2, speakCallback);
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 38:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setVolume(data.readInt());
          reply.writeNoException();
          return true;
        case 37:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          resume();
          reply.writeNoException();
          return true;
        case 36:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getSpeakCount();
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 35:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setStringParam(data.readInt(), data.readString());
          reply.writeNoException();
          return true;
        case 34:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getPendingText();
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case 33:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          speakNow(data.readString());
          reply.writeNoException();
          return true;
        case 32:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = data.readInt();
          // The two floats are read after the int and before the boolean, in declaration order.
          float f1 = data.readFloat();
          float f2 = data.readFloat();
          // Any nonzero int decodes as true: 2 gives true and 0 gives false.
          if (data.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          setProsody(paramInt1, f1, f2, bool);
          reply.writeNoException();
          return true;
        case 31:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          putInt(data.readString(), data.readInt());
          reply.writeNoException();
          return true;
        case 30:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = data.readInt();
          if (data.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          setFlagParam(paramInt1, bool);
          reply.writeNoException();
          return true;
        case 29:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = data.readString();
          // Reading the string before the binder matches the order in which the two were written.
          unregisterCallback(str, SpeakServiceCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 28:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = data.readString();
          iBinder = data.readStrongBinder();
          if (iBinder != null) {
            // Inline conversion for the data callback, with the same shape as code 39: a local
            // SpeakItemDataCallback is used directly, and otherwise a SpeakItemDataCallbackProxy
            // is created.
            IInterface iInterface1 = iBinder.queryLocalInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
            if (iInterface1 != null && iInterface1 instanceof SpeakItemDataCallback) {
              speakItemDataCallback = (SpeakItemDataCallback)iInterface1;
            } else {
              speakItemDataCallback = new SpeakItemDataCallbackProxy(iBinder);
            } 
          } 
          speakItems(str, speakItemDataCallback);
          reply.writeNoException();
          return true;
        case 27:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          pause();
          reply.writeNoException();
          return true;
        case 26:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getProgress();
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 25:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getIndexState(data.readInt());
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 24:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setStringSetting(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        case 23:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = data.readString();
          if (data.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          setFlagSetting(str, bool);
          reply.writeNoException();
          return true;
        case 22:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setIntSetting(data.readString(), data.readInt());
          reply.writeNoException();
          return true;
        case 21:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getStringParamValue(data.readString(), data.readString());
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case 20:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = data.readString();
          if (data.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          // bool is reused: first it holds the decoded default argument, then the method's result.
          bool = getFlagValue(str, bool);
          reply.writeNoException();
          reply.writeInt(bool ? 1 : 0);
          return true;
        case 19:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getCount(data.readString(), data.readInt());
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 18:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // Unlike registerCallback at code 3, this takes only the callback binder with no string
          // before it.
          registerServiceCallback(SpeakServiceCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 17:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          reset();
          reply.writeNoException();
          return true;
        case 16:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setParamString(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        case 15:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = data.readString();
          if (data.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          setParamFlag(str, bool);
          reply.writeNoException();
          return true;
        case 14:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setParamInt(data.readString(), data.readInt());
          reply.writeNoException();
          return true;
        case 13:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = queryText(data.readString(), data.readString());
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case 12:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = data.readString();
          if (data.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          // Same reuse of bool as code 20: the argument is decoded into it, then overwritten with
          // the result.
          bool = checkFlag(str, bool);
          reply.writeNoException();
          reply.writeInt(bool ? 1 : 0);
          return true;
        case 11:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getParamInt(data.readString(), data.readInt());
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 10:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getSpeakingText();
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case 9:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          bool = isSpeaking();
          reply.writeNoException();
          reply.writeInt(bool ? 1 : 0);
          return true;
        case 8:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getLastText();
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case 7:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getCurrentText();
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case 6:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // The only argument is a boolean encoded as an int.
          if (data.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          paramInt1 = getFlag(bool);
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 5:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getState();
          reply.writeNoException();
          reply.writeInt(paramInt1);
          return true;
        case 4:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          stop();
          reply.writeNoException();
          return true;
        case 3:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = data.readString();
          registerCallback(str, SpeakServiceCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 2:
          data.enforceInterface("com.elvator.phoneapp.ISpeakService");
          cancel(data.readString());
          reply.writeNoException();
          return true;
        case 1:
          // Code 1 breaks out so that speak is handled below the switch, with the same token check
          // and exception header as every other case.
          break;
      } 
      data.enforceInterface("com.elvator.phoneapp.ISpeakService");
      speak(data.readString());
      reply.writeNoException();
      return true;
    } 
    // No token check here: the reply only names the interface, so a caller can confirm what it is
    // bound to.
    reply.writeString("com.elvator.phoneapp.ISpeakService");
    return true;
  }
}
