/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.wglogin.wgaccess.service;
/**
 * Binder interface for a push-message receiver. The other side can ask it for an identity string,
 * an int key and an array of business types. It can also hand it a push message made of a command,
 * a subcommand and a byte payload.
 */
public interface IMessageReceiver extends android.os.IInterface
{
  /** Default implementation for IMessageReceiver. */
  public static class Default implements com.tencent.wglogin.wgaccess.service.IMessageReceiver
  {
    /**
     * Every method returns null or 0, or does nothing, and asBinder returns null; setDefaultImpl
     * can register such an object as the Proxy's local fallback.
     */
    @Override public java.lang.String getInditify() throws android.os.RemoteException
    {
      return null;
    }
    @Override public int getkey() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int[] businessTypes() throws android.os.RemoteException
    {
      return null;
    }
    @Override public void onReceivePushMessage(int cmd, int subCmd, byte[] data) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.wglogin.wgaccess.service.IMessageReceiver
  {
    /**
     * Written at the head of each request and checked by enforceInterface; both processes must use
     * exactly this string.
     */
    private static final java.lang.String DESCRIPTOR = "com.tencent.wglogin.wgaccess.service.IMessageReceiver";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so asInterface in the same process finds it
      // through queryLocalInterface.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.wglogin.wgaccess.service.IMessageReceiver interface,
     * generating a proxy if needed.
     */
    public static com.tencent.wglogin.wgaccess.service.IMessageReceiver asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A Stub in this process is returned as itself, so its methods run directly on the caller's
      // thread without Parcels; any other binder is wrapped in a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.wglogin.wgaccess.service.IMessageReceiver))) {
        return ((com.tencent.wglogin.wgaccess.service.IMessageReceiver)iin);
      }
      return new com.tencent.wglogin.wgaccess.service.IMessageReceiver.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers the framework's descriptor query with DESCRIPTOR.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getInditify:
        {
          // Rejects a request without this interface's token. It then writes the no-exception
          // header followed by the string result, the same order the Proxy reads them back.
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getInditify();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getkey:
        {
          data.enforceInterface(descriptor);
          // Same pattern with an int result: header first, then the value.
          int _result = this.getkey();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_businessTypes:
        {
          data.enforceInterface(descriptor);
          int[] _result = this.businessTypes();
          reply.writeNoException();
          // writeIntArray records a null array as null, and the Proxy's createIntArray turns it
          // back into null.
          reply.writeIntArray(_result);
          return true;
        }
        case TRANSACTION_onReceivePushMessage:
        {
          // Arguments are read in the order the Proxy wrote them: cmd, subCmd, then the payload.
          // createByteArray gives null when a null array was sent.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          byte[] _arg2;
          _arg2 = data.createByteArray();
          this.onReceivePushMessage(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here go to Binder.onTransact.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.tencent.wglogin.wgaccess.service.IMessageReceiver
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public java.lang.String getInditify() throws android.os.RemoteException
      {
        // Both Parcels come from a pool and are returned in the finally block, even when the
        // fallback path returns early.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 means the caller blocks until the reply arrives. A false result means the
          // remote side did not handle the code, and a registered default implementation then
          // answers locally.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getInditify, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getInditify();
          }
          // Throws any exception the remote side wrote, before the string result is read.
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getkey() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getkey, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getkey();
          }
          _reply.readException();
          // The int is read only after readException has passed the header.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int[] businessTypes() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_businessTypes, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().businessTypes();
          }
          _reply.readException();
          // Null when the remote side returned a null array.
          _result = _reply.createIntArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void onReceivePushMessage(int cmd, int subCmd, byte[] data) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(cmd);
          _data.writeInt(subCmd);
          // The payload goes last, matching the read order in onTransact; a null array is sent as
          // null.
          _data.writeByteArray(data);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onReceivePushMessage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onReceivePushMessage(cmd, subCmd, data);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * One fallback shared by every Proxy of this interface; it is read only after transact
       * returns false.
       */
      public static com.tencent.wglogin.wgaccess.service.IMessageReceiver sDefaultImpl;
    }
    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's position, from 0 to 3; both processes
     * must map each method to the same code.
     */
    static final int TRANSACTION_getInditify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getkey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_businessTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onReceivePushMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    /**
     * Keeps only the first non-null implementation; it returns false for null, and once one has
     * been set.
     */
    public static boolean setDefaultImpl(com.tencent.wglogin.wgaccess.service.IMessageReceiver impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.tencent.wglogin.wgaccess.service.IMessageReceiver getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * When called through a Proxy from another process, a Stub's implementation runs on one of this
   * process's binder threads.
   */
  public java.lang.String getInditify() throws android.os.RemoteException;
  public int getkey() throws android.os.RemoteException;
  public int[] businessTypes() throws android.os.RemoteException;
  public void onReceivePushMessage(int cmd, int subCmd, byte[] data) throws android.os.RemoteException;
}
