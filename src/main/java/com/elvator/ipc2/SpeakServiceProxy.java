package com.elvator.ipc2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of SpeakService; two-way calls with the transaction codes of SpeakServiceStub's
 * switch, arguments written in the order the stub reads them.
 */
final class SpeakServiceProxy implements SpeakService {
  private static final String DESCRIPTOR = "com.elvator.phoneapp.ISpeakService";

  public static SpeakService defaultImpl;

  private IBinder remote;

  SpeakServiceProxy(IBinder paramIBinder) {
    this.remote = paramIBinder;
  }

  @Override
  public final IBinder asBinder() {
    return this.remote;
  }

  @Override
  public final void speak(String p0) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      if (!this.remote.transact(1, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().speak(p0);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void cancel(String p0) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      if (!this.remote.transact(2, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().cancel(p0);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void registerCallback(String p0, SpeakServiceCallback p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeStrongBinder(p1 != null ? p1.asBinder() : null);
      if (!this.remote.transact(3, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().registerCallback(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void stop() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(4, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().stop();
        return;
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(5, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getState();
      }
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getFlag(boolean p0) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0 ? 1 : 0);
      if (!this.remote.transact(6, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getFlag(p0);
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(7, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getCurrentText();
      }
      reply.readException();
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(8, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getLastText();
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(9, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().isSpeaking();
      }
      reply.readException();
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(10, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getSpeakingText();
      }
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getParamInt(String p0, int p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1);
      if (!this.remote.transact(11, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getParamInt(p0, p1);
      }
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean checkFlag(String p0, boolean p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1 ? 1 : 0);
      if (!this.remote.transact(12, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().checkFlag(p0, p1);
      }
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String queryText(String p0, String p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeString(p1);
      if (!this.remote.transact(13, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().queryText(p0, p1);
      }
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setParamInt(String p0, int p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1);
      if (!this.remote.transact(14, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setParamInt(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setParamFlag(String p0, boolean p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1 ? 1 : 0);
      if (!this.remote.transact(15, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setParamFlag(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setParamString(String p0, String p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeString(p1);
      if (!this.remote.transact(16, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setParamString(p0, p1);
        return;
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(17, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().reset();
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void registerServiceCallback(SpeakServiceCallback p0) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeStrongBinder(p0 != null ? p0.asBinder() : null);
      if (!this.remote.transact(18, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().registerServiceCallback(p0);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getCount(String p0, int p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1);
      if (!this.remote.transact(19, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getCount(p0, p1);
      }
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean getFlagValue(String p0, boolean p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1 ? 1 : 0);
      if (!this.remote.transact(20, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getFlagValue(p0, p1);
      }
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getStringParamValue(String p0, String p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeString(p1);
      if (!this.remote.transact(21, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getStringParamValue(p0, p1);
      }
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setIntSetting(String p0, int p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1);
      if (!this.remote.transact(22, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setIntSetting(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setFlagSetting(String p0, boolean p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1 ? 1 : 0);
      if (!this.remote.transact(23, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setFlagSetting(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setStringSetting(String p0, String p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeString(p1);
      if (!this.remote.transact(24, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setStringSetting(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getIndexState(int p0) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      if (!this.remote.transact(25, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getIndexState(p0);
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(26, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getProgress();
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(27, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().pause();
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void speakItems(String p0, SpeakItemDataCallback p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeStrongBinder(p1 != null ? p1.asBinder() : null);
      if (!this.remote.transact(28, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().speakItems(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void unregisterCallback(String p0, SpeakServiceCallback p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeStrongBinder(p1 != null ? p1.asBinder() : null);
      if (!this.remote.transact(29, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().unregisterCallback(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setFlagParam(int p0, boolean p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      data.writeInt(p1 ? 1 : 0);
      if (!this.remote.transact(30, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setFlagParam(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void putInt(String p0, int p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1);
      if (!this.remote.transact(31, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().putInt(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setProsody(int p0, float p1, float p2, boolean p3) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      data.writeFloat(p1);
      data.writeFloat(p2);
      data.writeInt(p3 ? 1 : 0);
      if (!this.remote.transact(32, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setProsody(p0, p1, p2, p3);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void speakNow(String p0) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      if (!this.remote.transact(33, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().speakNow(p0);
        return;
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(34, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getPendingText();
      }
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setStringParam(int p0, String p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      data.writeString(p1);
      if (!this.remote.transact(35, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setStringParam(p0, p1);
        return;
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(36, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getSpeakCount();
      }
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
      data.writeInterfaceToken(DESCRIPTOR);
      if (!this.remote.transact(37, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().resume();
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setVolume(int p0) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      if (!this.remote.transact(38, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setVolume(p0);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int speakWithCallback(int p0, String p1, int p2, SpeakCallback p3) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      data.writeString(p1);
      data.writeInt(p2);
      data.writeStrongBinder(p3 != null ? p3.asBinder() : null);
      if (!this.remote.transact(39, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().speakWithCallback(p0, p1, p2, p3);
      }
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setSpeakParam(int p0, int p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      data.writeInt(p1);
      if (!this.remote.transact(40, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        SpeakServiceStub.getDefaultImpl().setSpeakParam(p0, p1);
        return;
      }
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int registerActionCallback(int p0, ActionFinishedCallback p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      data.writeStrongBinder(p1 != null ? p1.asBinder() : null);
      if (!this.remote.transact(41, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().registerActionCallback(p0, p1);
      }
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean hasEntry(String p0, String p1, String p2, String p3, int p4) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeString(p1);
      data.writeString(p2);
      data.writeString(p3);
      data.writeInt(p4);
      if (!this.remote.transact(42, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().hasEntry(p0, p1, p2, p3, p4);
      }
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean speakWithOptions(String p0, int p1, String p2, int p3, String p4, String p5, int p6, int p7) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeInt(p1);
      data.writeString(p2);
      data.writeInt(p3);
      data.writeString(p4);
      data.writeString(p5);
      data.writeInt(p6);
      data.writeInt(p7);
      if (!this.remote.transact(43, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().speakWithOptions(p0, p1, p2, p3, p4, p5, p6, p7);
      }
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int registerNamedActionCallback(String p0, ActionFinishedCallback p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeStrongBinder(p1 != null ? p1.asBinder() : null);
      if (!this.remote.transact(44, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().registerNamedActionCallback(p0, p1);
      }
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getItemText(int p0) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(p0);
      if (!this.remote.transact(45, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().getItemText(p0);
      }
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String queryWithCallback(String p0, ActionFinishedCallback p1) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(p0);
      data.writeStrongBinder(p1 != null ? p1.asBinder() : null);
      if (!this.remote.transact(46, data, reply, 0) && SpeakServiceStub.getDefaultImpl() != null) {
        return SpeakServiceStub.getDefaultImpl().queryWithCallback(p0, p1);
      }
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
