/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.wglogin.wgaccess.service;
/**
 * Binder interface for request serializers, each addressed by a long serializerid. The other side
 * can ask it for the command, subcommand and request body of an id. It can also send it the
 * response bytes, an error code with a message, or a success notice for that id.
 */
public interface IWGASerializer extends android.os.IInterface
{
  /** Default implementation for IWGASerializer. */
  public static class Default implements com.tencent.wglogin.wgaccess.service.IWGASerializer
  {
    /**
     * Returns 0 for both numbers and null for the body, ignores the other calls, and asBinder
     * returns null; setDefaultImpl can install such an object as the Proxy's fallback.
     */
    @Override public int getCommand(long serializerid) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getSubcmd(long serializerid) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public byte[] getRequestBody(long serializerid) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void parseResponseData(long serializerid, byte[] data) throws android.os.RemoteException
    {
    }
    @Override public void onError(long serializerid, int errorCode, java.lang.String msg) throws android.os.RemoteException
    {
    }
    @Override public void onSuccess(long serializerid) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.wglogin.wgaccess.service.IWGASerializer
  {
    /**
     * Written at the head of each request and checked by enforceInterface; both processes must use
     * exactly this string.
     */
    private static final java.lang.String DESCRIPTOR = "com.tencent.wglogin.wgaccess.service.IWGASerializer";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process returns
      // it.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.wglogin.wgaccess.service.IWGASerializer interface,
     * generating a proxy if needed.
     */
    public static com.tencent.wglogin.wgaccess.service.IWGASerializer asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A Stub in this process is returned as itself and its methods are called directly; any
      // other binder is wrapped in a Proxy that parcels each call.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.wglogin.wgaccess.service.IWGASerializer))) {
        return ((com.tencent.wglogin.wgaccess.service.IWGASerializer)iin);
      }
      return new com.tencent.wglogin.wgaccess.service.IWGASerializer.Stub.Proxy(obj);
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
        case TRANSACTION_getCommand:
        {
          // After the token check, the serializerid is read as a long, the same width the Proxy
          // writes; reading it at another width would shift every field after it.
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          int _result = this.getCommand(_arg0);
          reply.writeNoException();
          // writeNoException comes first so that, on the Proxy side, readException passes before
          // readInt takes the result.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getSubcmd:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          int _result = this.getSubcmd(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getRequestBody:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          byte[] _result = this.getRequestBody(_arg0);
          reply.writeNoException();
          // writeByteArray keeps a null body as null, so the Proxy's createByteArray returns null.
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_parseResponseData:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          byte[] _arg1;
          // Reads the id, then the response bytes, the order the Proxy writes them; a null array
          // arrives as null.
          _arg1 = data.createByteArray();
          this.parseResponseData(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          int _arg1;
          // Reads the id, the error code and the message in that order; readString gives null when
          // a null message was sent.
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.onError(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSuccess:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          // Only the id is carried; nothing but the no-exception header goes back.
          this.onSuccess(_arg0);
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
    private static class Proxy implements com.tencent.wglogin.wgaccess.service.IWGASerializer
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        // Every call made through this Proxy is sent on this binder.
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
      @Override public int getCommand(long serializerid) throws android.os.RemoteException
      {
        // Both Parcels come from a pool and are returned in the finally block, even when the
        // fallback path returns early.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(serializerid);
          // Flags 0 makes the caller block until the reply arrives. A false result means the
          // remote side did not handle the code, and a registered default implementation then
          // answers locally.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCommand, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCommand(serializerid);
          }
          // Rethrows any exception the remote side wrote, before the int result is read.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getSubcmd(long serializerid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(serializerid);
          // Same request layout as getCommand, token then id; only the transaction code differs.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSubcmd, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSubcmd(serializerid);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] getRequestBody(long serializerid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(serializerid);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getRequestBody, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getRequestBody(serializerid);
          }
          _reply.readException();
          // Null when the remote side returned a null body.
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void parseResponseData(long serializerid, byte[] data) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(serializerid);
          // The data array follows the id, matching the read order in onTransact; a null array is
          // sent as null.
          _data.writeByteArray(data);
          boolean _status = mRemote.transact(Stub.TRANSACTION_parseResponseData, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().parseResponseData(serializerid, data);
            return;
          }
          // Nothing is read after this; it only surfaces an exception from the remote side.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onError(long serializerid, int errorCode, java.lang.String msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(serializerid);
          _data.writeInt(errorCode);
          // The message is written after the code, matching the read order in onTransact.
          _data.writeString(msg);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onError(serializerid, errorCode, msg);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSuccess(long serializerid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(serializerid);
          // Only the token and the id are sent.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSuccess(serializerid);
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
      public static com.tencent.wglogin.wgaccess.service.IWGASerializer sDefaultImpl;
    }
    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's position, from 0 to 5; both processes
     * must map each method to the same code.
     */
    static final int TRANSACTION_getCommand = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getSubcmd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getRequestBody = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_parseResponseData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    /**
     * Keeps only the first non-null implementation; it returns false for null, and once one has
     * been set.
     */
    public static boolean setDefaultImpl(com.tencent.wglogin.wgaccess.service.IWGASerializer impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.tencent.wglogin.wgaccess.service.IWGASerializer getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * Each method takes a serializerid, so one implementation can serve several ids and tell them
   * apart by that value.
   */
  public int getCommand(long serializerid) throws android.os.RemoteException;
  public int getSubcmd(long serializerid) throws android.os.RemoteException;
  public byte[] getRequestBody(long serializerid) throws android.os.RemoteException;
  public void parseResponseData(long serializerid, byte[] data) throws android.os.RemoteException;
  public void onError(long serializerid, int errorCode, java.lang.String msg) throws android.os.RemoteException;
  public void onSuccess(long serializerid) throws android.os.RemoteException;
}
