package com.elvator.ipc2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of SpeakService; two-way calls with the transaction codes of SpeakServiceStub's
 * switch, arguments written in the order the stub reads them.
 */
final class SpeakServiceProxy implements SpeakService {
  public static SpeakService defaultImpl;

  private IBinder remote;

  /**
   * Every call goes through this binder, and asBinder returns it unchanged.
   */
  SpeakServiceProxy(IBinder paramIBinder) {
    this.remote = paramIBinder;
  }

  @Override
  public final IBinder asBinder() {
    return this.remote;
  }

  /**
   * Each method sends one transaction: the interface token, then its arguments in a fixed order,
   * then it waits for the reply. Only the code and the payload differ between methods. Each method
   * has its own code from 1 to 46, and a new method needs an unused code that the receiving side
   * handles.
   */
  @Override
  public final void speak(String paramString) throws RemoteException {
    // Both parcels come from the platform pool. The finally block returns them even when transact
    // or readException throws.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // The token must equal the descriptor the receiving side enforces. A different string makes
      // the remote side reject every call.
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      // Flags 0 make this a blocking two-way call, so the caller waits until the remote side has
      // written its reply.
      this.remote.transact(1, data, reply, 0);
      // Rethrows an exception that the remote method wrote into the reply. Without this, a remote
      // failure would pass unnoticed.
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Same payload as speak, a single string, but sent under code 2.
   */
  @Override
  public final void cancel(String paramString) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      this.remote.transact(2, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void registerCallback(String paramString, SpeakServiceCallback paramSpeakServiceCallback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      // A null callback is still written, as a null binder, so the number and order of arguments
      // the remote side reads stay the same.
      data.writeStrongBinder(paramSpeakServiceCallback != null ? paramSpeakServiceCallback.asBinder() : null);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Sends only the token, and the remote side reads no arguments.
   */
  @Override
  public final void stop() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(4, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getState() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(5, data, reply, 0);
      // The result is read only after readException, because the reply begins with the exception
      // header. Reading first would take that header as the value.
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getFlag(boolean paramBoolean) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      // Booleans travel as ints: true as 1, false as 0.
      data.writeInt(paramBoolean ? 1 : 0);
      this.remote.transact(6, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getCurrentText() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(7, data, reply, 0);
      reply.readException();
      // readString returns null when the remote side wrote a null string, so callers must allow
      // for null.
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getLastText() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(8, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean isSpeaking() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(9, data, reply, 0);
      reply.readException();
      // Any nonzero int reads as true, which matches the 1 written for true.
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getSpeakingText() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(10, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The string is written before the int. Swapping the two writes would make the remote side read
   * each value as the wrong type.
   */
  @Override
  public final int getParamInt(String paramString, int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramInt);
      this.remote.transact(11, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean checkFlag(String paramString, boolean paramBoolean) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramBoolean ? 1 : 0);
      this.remote.transact(12, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Both arguments are strings, so their order alone tells the remote side which is which.
   */
  @Override
  public final String queryText(String paramString1, String paramString2) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString1);
      data.writeString(paramString2);
      this.remote.transact(13, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setParamInt(String paramString, int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramInt);
      this.remote.transact(14, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setParamFlag(String paramString, boolean paramBoolean) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramBoolean ? 1 : 0);
      this.remote.transact(15, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setParamString(String paramString1, String paramString2) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString1);
      data.writeString(paramString2);
      this.remote.transact(16, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void reset() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(17, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Sends only a binder, without the name string that registerCallback sends first.
   */
  @Override
  public final void registerServiceCallback(SpeakServiceCallback paramSpeakServiceCallback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeStrongBinder(paramSpeakServiceCallback != null ? paramSpeakServiceCallback.asBinder() : null);
      this.remote.transact(18, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getCount(String paramString, int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramInt);
      this.remote.transact(19, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean getFlagValue(String paramString, boolean paramBoolean) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramBoolean ? 1 : 0);
      this.remote.transact(20, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getStringParamValue(String paramString1, String paramString2) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString1);
      data.writeString(paramString2);
      this.remote.transact(21, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setIntSetting(String paramString, int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramInt);
      this.remote.transact(22, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setFlagSetting(String paramString, boolean paramBoolean) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramBoolean ? 1 : 0);
      this.remote.transact(23, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setStringSetting(String paramString1, String paramString2) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString1);
      data.writeString(paramString2);
      this.remote.transact(24, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getIndexState(int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt);
      this.remote.transact(25, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getProgress() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(26, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void pause() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(27, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The string comes before the callback binder, and a null callback is sent as a null binder.
   */
  @Override
  public final void speakItems(String paramString, SpeakItemDataCallback paramSpeakItemDataCallback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeStrongBinder(paramSpeakItemDataCallback != null ? paramSpeakItemDataCallback.asBinder() : null);
      this.remote.transact(28, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Has the same payload as registerCallback, a string then a binder, but is sent under code 29.
   */
  @Override
  public final void unregisterCallback(String paramString, SpeakServiceCallback paramSpeakServiceCallback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeStrongBinder(paramSpeakServiceCallback != null ? paramSpeakServiceCallback.asBinder() : null);
      this.remote.transact(29, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The int comes first, then the boolean encoded as an int.
   */
  @Override
  public final void setFlagParam(int paramInt, boolean paramBoolean) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt);
      data.writeInt(paramBoolean ? 1 : 0);
      this.remote.transact(30, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void putInt(String paramString, int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeInt(paramInt);
      this.remote.transact(31, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The order is int, float, float, then the boolean as an int. Values written with writeFloat
   * must be read back as floats in the same positions.
   */
  @Override
  public final void setProsody(int paramInt, float paramFloat1, float paramFloat2, boolean paramBoolean) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt);
      data.writeFloat(paramFloat1);
      data.writeFloat(paramFloat2);
      data.writeInt(paramBoolean ? 1 : 0);
      this.remote.transact(32, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void speakNow(String paramString) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      this.remote.transact(33, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getPendingText() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(34, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setStringParam(int paramInt, String paramString) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt);
      data.writeString(paramString);
      this.remote.transact(35, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getSpeakCount() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(36, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void resume() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      this.remote.transact(37, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setVolume(int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt);
      this.remote.transact(38, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The order is int, string, int, then the callback binder. The int result is read only after the
   * exception check.
   */
  @Override
  public final int speakWithCallback(int paramInt1, String paramString, int paramInt2, SpeakCallback paramSpeakCallback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt1);
      data.writeString(paramString);
      data.writeInt(paramInt2);
      data.writeStrongBinder(paramSpeakCallback != null ? paramSpeakCallback.asBinder() : null);
      this.remote.transact(39, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setSpeakParam(int paramInt1, int paramInt2) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt1);
      data.writeInt(paramInt2);
      this.remote.transact(40, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The int comes before the callback binder. The returned int is read from the reply after the
   * exception check.
   */
  @Override
  public final int registerActionCallback(int paramInt, ActionFinishedCallback paramActionFinishedCallback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt);
      data.writeStrongBinder(paramActionFinishedCallback != null ? paramActionFinishedCallback.asBinder() : null);
      this.remote.transact(41, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Four strings, then an int. Because the four strings share one type, a reordering on either
   * side goes unnoticed and silently swaps their meanings.
   */
  @Override
  public final boolean hasEntry(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString1);
      data.writeString(paramString2);
      data.writeString(paramString3);
      data.writeString(paramString4);
      data.writeInt(paramInt);
      this.remote.transact(42, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Eight arguments in the order string, int, string, int, string, string, int, int. The remote
   * side must read them in exactly this sequence. One missing or extra write shifts every later
   * value.
   */
  @Override
  public final boolean speakWithOptions(String paramString1, int paramInt1, String paramString2, int paramInt2, String paramString3, String paramString4, int paramInt3, int paramInt4) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString1);
      data.writeInt(paramInt1);
      data.writeString(paramString2);
      data.writeInt(paramInt2);
      data.writeString(paramString3);
      data.writeString(paramString4);
      data.writeInt(paramInt3);
      data.writeInt(paramInt4);
      this.remote.transact(43, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Like registerActionCallback, but keyed by a string instead of an int.
   */
  @Override
  public final int registerNamedActionCallback(String paramString, ActionFinishedCallback paramActionFinishedCallback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeStrongBinder(paramActionFinishedCallback != null ? paramActionFinishedCallback.asBinder() : null);
      this.remote.transact(44, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getItemText(int paramInt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeInt(paramInt);
      this.remote.transact(45, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The string comes before the callback binder. The result is a string, which may be null.
   */
  @Override
  public final String queryWithCallback(String paramString, ActionFinishedCallback paramActionFinishedCallback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakService");
      data.writeString(paramString);
      data.writeStrongBinder(paramActionFinishedCallback != null ? paramActionFinishedCallback.asBinder() : null);
      this.remote.transact(46, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
