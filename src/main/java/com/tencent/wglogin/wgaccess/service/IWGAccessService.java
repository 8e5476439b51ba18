/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.tencent.wglogin.wgaccess.service;
/**
 * Binder interface to a service. In the service's process a Stub subclass implements the methods
 * and onTransact dispatches incoming calls to them. In another process asInterface returns a
 * Proxy, which writes each call's arguments into a Parcel, sends it with transact under a fixed
 * code, and reads back any exception and result. For each code, both sides must write and read the
 * fields in the same order.
 */
public interface IWGAccessService extends android.os.IInterface
{
  /** Default implementation for IWGAccessService. */
  public static class Default implements com.tencent.wglogin.wgaccess.service.IWGAccessService
  {
    @Override public int init(boolean isDebug) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void registerStateReceiver(com.tencent.wglogin.wgaccess.service.IChannelStateReceiver receiver) throws android.os.RemoteException
    {
    }
    @Override public void unregisterStateReceiver(com.tencent.wglogin.wgaccess.service.IChannelStateReceiver receiver) throws android.os.RemoteException
    {
    }
    @Override public void open(java.lang.String userId, java.lang.String openId, int authType, java.lang.String ticket, java.lang.String sso, boolean newUser) throws android.os.RemoteException
    {
    }
    @Override public void close() throws android.os.RemoteException
    {
    }
    @Override public void closeAndClearAuth() throws android.os.RemoteException
    {
    }
    @Override public void request(long serializerid, com.tencent.wglogin.wgaccess.service.IWGASerializer serializer) throws android.os.RemoteException
    {
    }
    @Override public void registerMessageReceiver(com.tencent.wglogin.wgaccess.service.IMessageReceiver receiver) throws android.os.RemoteException
    {
    }
    @Override public void unregisterMessageReceiver(com.tencent.wglogin.wgaccess.service.IMessageReceiver receiver) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.wglogin.wgaccess.service.IWGAccessService
  {
    /**
     * Interface token: Proxy writes it first into every request, onTransact checks it with
     * enforceInterface, and queryLocalInterface uses it as the lookup key. If it is changed on
     * only one side, every call fails the check.
     */
    private static final java.lang.String DESCRIPTOR = "com.tencent.wglogin.wgaccess.service.IWGAccessService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR lets asInterface in the same process find it
      // through queryLocalInterface and call it directly, without parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.wglogin.wgaccess.service.IWGAccessService interface,
     * generating a proxy if needed.
     */
    public static com.tencent.wglogin.wgaccess.service.IWGAccessService asInterface(android.os.IBinder obj)
    {
      // A null binder yields null, so callers must check the result.
      if ((obj==null)) {
        return null;
      }
      // A non-null local interface means the service object lives in this process; the instanceof
      // check keeps an unrelated interface registered under the same descriptor from being cast.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.tencent.wglogin.wgaccess.service.IWGAccessService))) {
        return ((com.tencent.wglogin.wgaccess.service.IWGAccessService)iin);
      }
      // Otherwise every call goes through a new Proxy that wraps the remote binder.
      return new com.tencent.wglogin.wgaccess.service.IWGAccessService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Each case checks the interface token, reads the arguments in the order the matching Proxy
     * method wrote them, calls the implementation, then writes a no-exception header and any
     * result. Returning true marks the code as handled.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the framework's interface query with the descriptor, without a token check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_init:
        {
          // enforceInterface throws a SecurityException when the request's token does not match
          // DESCRIPTOR, so mismatched callers never reach init.
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads as true.
          _arg0 = (0!=data.readInt());
          int _result = this.init(_arg0);
          // The no-exception header must come before the result, because Proxy's readException
          // consumes it before readInt reads the value.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_registerStateReceiver:
        {
          data.enforceInterface(descriptor);
          com.tencent.wglogin.wgaccess.service.IChannelStateReceiver _arg0;
          // A null binder gives a null receiver; a non-null binder is turned into a receiver by
          // IChannelStateReceiver.Stub.asInterface, a proxy when it comes from another process.
          _arg0 = com.tencent.wglogin.wgaccess.service.IChannelStateReceiver.Stub.asInterface(data.readStrongBinder());
          this.registerStateReceiver(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterStateReceiver:
        {
          data.enforceInterface(descriptor);
          com.tencent.wglogin.wgaccess.service.IChannelStateReceiver _arg0;
          _arg0 = com.tencent.wglogin.wgaccess.service.IChannelStateReceiver.Stub.asInterface(data.readStrongBinder());
          this.unregisterStateReceiver(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_open:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // Fields are read as string, string, int, string, string, int, matching the write order
          // in Proxy.open; a mismatch would shift every later field.
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          boolean _arg5;
          _arg5 = (0!=data.readInt());
          this.open(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_close:
        {
          data.enforceInterface(descriptor);
          this.close();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_closeAndClearAuth:
        {
          data.enforceInterface(descriptor);
          this.closeAndClearAuth();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_request:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          // The long id is read before the serializer binder, the same order in which
          // Proxy.request writes them.
          _arg0 = data.readLong();
          com.tencent.wglogin.wgaccess.service.IWGASerializer _arg1;
          _arg1 = com.tencent.wglogin.wgaccess.service.IWGASerializer.Stub.asInterface(data.readStrongBinder());
          this.request(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerMessageReceiver:
        {
          data.enforceInterface(descriptor);
          com.tencent.wglogin.wgaccess.service.IMessageReceiver _arg0;
          _arg0 = com.tencent.wglogin.wgaccess.service.IMessageReceiver.Stub.asInterface(data.readStrongBinder());
          this.registerMessageReceiver(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterMessageReceiver:
        {
          data.enforceInterface(descriptor);
          com.tencent.wglogin.wgaccess.service.IMessageReceiver _arg0;
          _arg0 = com.tencent.wglogin.wgaccess.service.IMessageReceiver.Stub.asInterface(data.readStrongBinder());
          this.unregisterMessageReceiver(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact; when that returns false, the caller's transact
          // reports false and Proxy falls back to the default implementation if one is set.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side: each method obtains a request Parcel and a reply Parcel, writes the token and
     * arguments, sends a synchronous transact to mRemote, and recycles both parcels in finally, so
     * they go back to the pool even when transact or readException throws.
     */
    private static class Proxy implements com.tencent.wglogin.wgaccess.service.IWGAccessService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        // Returns the wrapped remote binder, so passing this proxy into another binder call sends
        // the service's binder.
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public int init(boolean isDebug) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isDebug)?(1):(0)));
          // Flags 0 make the call synchronous: transact blocks until the service has written the
          // reply.
          boolean _status = mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          // A false status means the remote did not handle the code. If a default implementation
          // is set, the call goes to it instead and the reply is not read.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().init(isDebug);
          }
          // Rethrows an exception the service wrote with writeException; otherwise it consumes the
          // no-exception header so that readInt reads the result.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void registerStateReceiver(com.tencent.wglogin.wgaccess.service.IChannelStateReceiver receiver) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null receiver is sent as a null binder, which the stub decodes back to null.
          _data.writeStrongBinder((((receiver!=null))?(receiver.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerStateReceiver, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerStateReceiver(receiver);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterStateReceiver(com.tencent.wglogin.wgaccess.service.IChannelStateReceiver receiver) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((receiver!=null))?(receiver.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterStateReceiver, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterStateReceiver(receiver);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void open(java.lang.String userId, java.lang.String openId, int authType, java.lang.String ticket, java.lang.String sso, boolean newUser) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written as string, string, int, string, string, int (newUser as 1 or 0); onTransact
          // reads them back in exactly this order.
          _data.writeString(userId);
          _data.writeString(openId);
          _data.writeInt(authType);
          _data.writeString(ticket);
          _data.writeString(sso);
          _data.writeInt(((newUser)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().open(userId, openId, authType, ticket, sso, newUser);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void close() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().close();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void closeAndClearAuth() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_closeAndClearAuth, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().closeAndClearAuth();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void request(long serializerid, com.tencent.wglogin.wgaccess.service.IWGASerializer serializer) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The id goes before the serializer's binder, matching the read order in onTransact.
          _data.writeLong(serializerid);
          _data.writeStrongBinder((((serializer!=null))?(serializer.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().request(serializerid, serializer);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerMessageReceiver(com.tencent.wglogin.wgaccess.service.IMessageReceiver receiver) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((receiver!=null))?(receiver.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerMessageReceiver, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerMessageReceiver(receiver);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterMessageReceiver(com.tencent.wglogin.wgaccess.service.IMessageReceiver receiver) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((receiver!=null))?(receiver.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterMessageReceiver, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterMessageReceiver(receiver);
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
       * Static, so every Proxy in the process shares it; it stays null until setDefaultImpl
       * succeeds and is consulted only after a transact returns false.
       */
      public static com.tencent.wglogin.wgaccess.service.IWGAccessService sDefaultImpl;
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in method order; for example open is
     * FIRST_CALL_TRANSACTION + 3. Both sides switch on these values, so inserting or reordering
     * methods changes the codes and breaks peers that use a different numbering.
     */
    static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerStateReceiver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_unregisterStateReceiver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_open = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_close = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_closeAndClearAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_request = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_registerMessageReceiver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_unregisterMessageReceiver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    /**
     * Installs the fallback only once: returns true only when none is set yet and impl is
     * non-null. Every later call, and any null impl, returns false and leaves the current value in
     * place.
     */
    public static boolean setDefaultImpl(com.tencent.wglogin.wgaccess.service.IWGAccessService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    /**
     * Returns null until setDefaultImpl has succeeded.
     */
    public static com.tencent.wglogin.wgaccess.service.IWGAccessService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * Through Proxy, every method can throw RemoteException, for example a DeadObjectException when
   * the service process has died.
   */
  public int init(boolean isDebug) throws android.os.RemoteException;
  public void registerStateReceiver(com.tencent.wglogin.wgaccess.service.IChannelStateReceiver receiver) throws android.os.RemoteException;
  public void unregisterStateReceiver(com.tencent.wglogin.wgaccess.service.IChannelStateReceiver receiver) throws android.os.RemoteException;
  public void open(java.lang.String userId, java.lang.String openId, int authType, java.lang.String ticket, java.lang.String sso, boolean newUser) throws android.os.RemoteException;
  public void close() throws android.os.RemoteException;
  public void closeAndClearAuth() throws android.os.RemoteException;
  public void request(long serializerid, com.tencent.wglogin.wgaccess.service.IWGASerializer serializer) throws android.os.RemoteException;
  public void registerMessageReceiver(com.tencent.wglogin.wgaccess.service.IMessageReceiver receiver) throws android.os.RemoteException;
  public void unregisterMessageReceiver(com.tencent.wglogin.wgaccess.service.IMessageReceiver receiver) throws android.os.RemoteException;
}
