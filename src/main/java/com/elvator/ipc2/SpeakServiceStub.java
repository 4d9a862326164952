package com.elvator.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakServiceStub extends Binder implements SpeakService {
  /**
   * Returns null for a null binder, the local object for a same-process binder, and otherwise a
   * SpeakServiceProxy.
   */
  public static SpeakService asInterface(IBinder paramIBinder) {
    if (paramIBinder == null)
      return null; 
    IInterface iInterface = paramIBinder.queryLocalInterface("com.elvator.phoneapp.ISpeakService");
    if (iInterface != null && iInterface instanceof SpeakService)
      return (SpeakService)iInterface; 
    return new SpeakServiceProxy(paramIBinder);
  }
  
  public static SpeakService getDefaultImpl() {
    return SpeakServiceProxy.defaultImpl;
  }
  
  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
    SpeakItemDataCallback speakItemDataCallback = null;
    SpeakCallback speakCallback = null;
    // INTERFACE_TRANSACTION is handled outside the switch and replies with the descriptor.
    if (paramInt1 != IBinder.INTERFACE_TRANSACTION) {
      boolean bool = true;
      String str;
      IBinder iBinder;
      switch (paramInt1) {
        default:
          // Unknown codes go to Binder's default handling.
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        case 46:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // A null binder becomes a null callback through asInterface.
          str = queryWithCallback(paramParcel1.readString(), ActionFinishedCallbackStub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 45:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getItemText(paramParcel1.readInt());
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 44:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = registerNamedActionCallback(paramParcel1.readString(), ActionFinishedCallbackStub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 43:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // Eight arguments are read strictly in parameter order: string, int, string, int,
          // string, string, int, int. Reordering either side breaks the protocol.
          bool = speakWithOptions(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          // A boolean travels as an int, 1 for true and 0 for false.
          paramParcel2.writeInt(bool ? 1 : 0);
          return true;
        case 42:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          bool = hasEntry(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          paramParcel2.writeInt(bool ? 1 : 0);
          return true;
        case 41:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = registerActionCallback(paramParcel1.readInt(), ActionFinishedCallbackStub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 40:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setSpeakParam(paramParcel1.readInt(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          return true;
        case 39:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // Arguments are read into locals first so the binder comes after the two ints and
          // string, in wire order.
          paramInt1 = paramParcel1.readInt();
          str = paramParcel1.readString();
          paramInt2 = paramParcel1.readInt();
          iBinder = paramParcel1.readStrongBinder();
          // A null binder leaves speakCallback null. A same-process object is used directly, and
          // otherwise it is wrapped in a proxy.
          if (iBinder != null) {
            IInterface iInterface1 = iBinder.queryLocalInterface("com.elvator.phoneapp.ISpeakCallback");
            if (iInterface1 != null && iInterface1 instanceof SpeakCallback) {
              speakCallback = (SpeakCallback)iInterface1;
            } else {
              speakCallback = new SpeakCallbackProxy(iBinder);
            } 
          } 
          paramInt1 = speakWithCallback(paramInt1, str, paramInt2, speakCallback);
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 38:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setVolume(paramParcel1.readInt());
          paramParcel2.writeNoException();
          return true;
        case 37:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          resume();
          paramParcel2.writeNoException();
          return true;
        case 36:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getSpeakCount();
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 35:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setStringParam(paramParcel1.readInt(), paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        case 34:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getPendingText();
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 33:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          speakNow(paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        case 32:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = paramParcel1.readInt();
          // Two floats are read in order before the flag int; any nonzero int counts as true.
          float f1 = paramParcel1.readFloat();
          float f2 = paramParcel1.readFloat();
          if (paramParcel1.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          setProsody(paramInt1, f1, f2, bool);
          paramParcel2.writeNoException();
          return true;
        case 31:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          putInt(paramParcel1.readString(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          return true;
        case 30:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = paramParcel1.readInt();
          // Any nonzero int decodes to true, not only 1.
          if (paramParcel1.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          setFlagParam(paramInt1, bool);
          paramParcel2.writeNoException();
          return true;
        case 29:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = paramParcel1.readString();
          // The string is read before the binder because the fields arrive in that order.
          unregisterCallback(str, SpeakServiceCallbackStub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 28:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = paramParcel1.readString();
          iBinder = paramParcel1.readStrongBinder();
          // A null binder leaves speakItemDataCallback null. A local object is used as is, and
          // otherwise it is wrapped in a proxy.
          if (iBinder != null) {
            IInterface iInterface1 = iBinder.queryLocalInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
            if (iInterface1 != null && iInterface1 instanceof SpeakItemDataCallback) {
              speakItemDataCallback = (SpeakItemDataCallback)iInterface1;
            } else {
              speakItemDataCallback = new SpeakItemDataCallbackProxy(iBinder);
            } 
          } 
          speakItems(str, speakItemDataCallback);
          paramParcel2.writeNoException();
          return true;
        case 27:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          pause();
          paramParcel2.writeNoException();
          return true;
        case 26:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getProgress();
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 25:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getIndexState(paramParcel1.readInt());
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 24:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setStringSetting(paramParcel1.readString(), paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        case 23:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = paramParcel1.readString();
          if (paramParcel1.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          setFlagSetting(str, bool);
          paramParcel2.writeNoException();
          return true;
        case 22:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setIntSetting(paramParcel1.readString(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          return true;
        case 21:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getStringParamValue(paramParcel1.readString(), paramParcel1.readString());
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 20:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = paramParcel1.readString();
          // The second argument is a default flag decoded from an int; the result is re-encoded as
          // 1 or 0.
          if (paramParcel1.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          bool = getFlagValue(str, bool);
          paramParcel2.writeNoException();
          paramParcel2.writeInt(bool ? 1 : 0);
          return true;
        case 19:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getCount(paramParcel1.readString(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 18:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // A null binder passes a null callback through asInterface.
          registerServiceCallback(SpeakServiceCallbackStub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 17:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          reset();
          paramParcel2.writeNoException();
          return true;
        case 16:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setParamString(paramParcel1.readString(), paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        case 15:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = paramParcel1.readString();
          if (paramParcel1.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          setParamFlag(str, bool);
          paramParcel2.writeNoException();
          return true;
        case 14:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          setParamInt(paramParcel1.readString(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          return true;
        case 13:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = queryText(paramParcel1.readString(), paramParcel1.readString());
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 12:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = paramParcel1.readString();
          if (paramParcel1.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          // bool is reused, first as the decoded argument and then as the result.
          bool = checkFlag(str, bool);
          paramParcel2.writeNoException();
          paramParcel2.writeInt(bool ? 1 : 0);
          return true;
        case 11:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getParamInt(paramParcel1.readString(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 10:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getSpeakingText();
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 9:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          bool = isSpeaking();
          paramParcel2.writeNoException();
          paramParcel2.writeInt(bool ? 1 : 0);
          return true;
        case 8:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getLastText();
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 7:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = getCurrentText();
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 6:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          // The single argument is a boolean encoded as an int.
          if (paramParcel1.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          } 
          paramInt1 = getFlag(bool);
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 5:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          paramInt1 = getState();
          paramParcel2.writeNoException();
          paramParcel2.writeInt(paramInt1);
          return true;
        case 4:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          stop();
          paramParcel2.writeNoException();
          return true;
        case 3:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          str = paramParcel1.readString();
          // The callback binder follows the string key on the wire.
          registerCallback(str, SpeakServiceCallbackStub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 2:
          paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
          cancel(paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        case 1:
          // Code 1 (speak) is handled after the switch.
          break;
      } 
      paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakService");
      speak(paramParcel1.readString());
      paramParcel2.writeNoException();
      return true;
    } 
    // Reply to INTERFACE_TRANSACTION: only the descriptor is written, with no exception header.
    paramParcel2.writeString("com.elvator.phoneapp.ISpeakService");
    return true;
  }
}
