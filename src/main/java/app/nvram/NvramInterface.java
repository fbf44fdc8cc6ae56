/*
 * Client side of a hardware interface reached through Android's hwbinder, offering readValue and
 * writeValue on values addressed by a type string and an integer id. asInterface turns a raw
 * binder into an NvramInterface, preferring a local implementation. Otherwise it wraps the binder
 * in NvramProxy after getInterfaceChain confirms that the remote end implements kInterfaceName.
 * Each proxy call writes an interface token and its arguments into a request parcel, transacts
 * with a fixed code, checks the reply status and reads the result, and the reply parcel is
 * released whether or not the call fails.
 */
package app.nvram;

import java.util.ArrayList;

public interface NvramInterface extends android.os.IHwInterface {
    /**
     * Written as the interface token of every readValue and writeValue request, and matched
     * against the remote interface chain.
     */
    static public final java.lang.String kInterfaceName = "vendor.mediatek.hardware.nvram@1.0::INvram";
    static NvramInterface asInterface(android.os.IHwBinder binder) {
        // A null binder yields null instead of an exception.
        if (binder == null) {
            return null;
        }

        android.os.IHwInterface iface =
            binder.queryLocalInterface(kInterfaceName);

        // An implementation in the same process is returned directly, without a proxy.
        if ((iface != null) && (iface instanceof NvramInterface)) {
            return (NvramInterface)iface;
        }

        NvramInterface.NvramProxy proxy = new NvramInterface.NvramProxy(binder);

        try {
            // The proxy is returned only if the remote chain lists kInterfaceName; otherwise, or
            // on a RemoteException while asking, the method returns null.
            for (String descriptor : proxy.getInterfaceChain()) {
                if (descriptor.equals(kInterfaceName)) {
                    return proxy;
                }
            }
        } catch (android.os.RemoteException e) {
        }

        return null;
    }

    static NvramInterface getService(String serviceName) throws android.os.RemoteException {
        // Looks the service up by instance name and passes the binder through asInterface, so a
        // service that does not implement kInterfaceName also yields null.
        return NvramInterface.asInterface(android.os.HwBinder.getService(kInterfaceName, serviceName));
    }
    
    String readValue(String type, int id) throws android.os.RemoteException;
    byte writeValue(String type, int id, java.util.ArrayList<Byte> buf) throws android.os.RemoteException;


    final class NvramProxy implements NvramInterface {
        public android.os.IHwBinder binder;
        public NvramProxy(android.os.IHwBinder binder) {
            this.binder = binder;
        }

        @Override
        public android.os.IHwBinder asBinder() {
            return binder;
        }

        @Override
        public java.lang.String readValue(java.lang.String type, int id)
            throws android.os.RemoteException {
                android.os.HwParcel _hidl_request = new android.os.HwParcel();
                // The arguments follow the token in a fixed order: type string, then id.
                _hidl_request.writeInterfaceToken(NvramInterface.kInterfaceName);
                
                _hidl_request.writeString(type);
                _hidl_request.writeInt32(id);
            
                android.os.HwParcel _hidl_reply = new android.os.HwParcel();
                try {
                    binder.transact(1 /* readValue */, _hidl_request, _hidl_reply, 0 /* flags */);
                    // verifySuccess throws if the reply carries an error status, so the result is
                    // read only after a successful transaction.
                    _hidl_reply.verifySuccess();
                    _hidl_request.releaseTemporaryStorage();
                    
                    java.lang.String _hidl_out_result = _hidl_reply.readString();
                    return _hidl_out_result;
                } finally {
                    // The reply is released on every path, including when transact or
                    // verifySuccess throws.
                    _hidl_reply.release();
                }
        }
        
        @Override
        public byte writeValue(java.lang.String type, int id, java.util.ArrayList<Byte> buf)
                throws android.os.RemoteException {
            
            android.os.HwParcel _hidl_request = new android.os.HwParcel();
            _hidl_request.writeInterfaceToken(NvramInterface.kInterfaceName);
            
            _hidl_request.writeString(type);
            _hidl_request.writeInt32(id);
            // The Byte list is sent as an int8 vector after type and id.
            _hidl_request.writeInt8Vector(buf);
            
            android.os.HwParcel _hidl_reply = new android.os.HwParcel();
            try {
                binder.transact(2 /* writeValue */, _hidl_request, _hidl_reply, 0 /* flags */);
                _hidl_reply.verifySuccess();
                _hidl_request.releaseTemporaryStorage();
                
                // Returns the single byte the remote side sends back as the write result.
                byte _hidl_out_result = _hidl_reply.readInt8();
                return _hidl_out_result;
            } finally {
                _hidl_reply.release();
            }
        }
        
        public ArrayList<String> getInterfaceChain() throws android.os.RemoteException {
            android.os.HwParcel _hidl_request = new android.os.HwParcel();
            // Base-interface calls use the IBase token instead of kInterfaceName.
            _hidl_request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            
            android.os.HwParcel _hidl_reply = new android.os.HwParcel();
            try{
                binder.transact(256067662 /* getInterfaceChain */, _hidl_request, _hidl_reply, 0/* flags */);
                _hidl_reply.verifySuccess();
                _hidl_request.releaseTemporaryStorage();
                // asInterface scans this list of descriptors for kInterfaceName.
                java.util.ArrayList<String> _hidl_out_descriptors = _hidl_reply.readStringVector();
                return _hidl_out_descriptors;
            } finally {
                _hidl_reply.release();
            }
        }
        
        public java.lang.String getInterfaceDescriptor()
            throws android.os.RemoteException {
                android.os.HwParcel _hidl_request = new android.os.HwParcel();
                _hidl_request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            
                android.os.HwParcel _hidl_reply = new android.os.HwParcel();
                try {
                    binder.transact(256136003 /* getInterfaceDescriptor */, _hidl_request, _hidl_reply, 0 /* flags */);
                    _hidl_reply.verifySuccess();
                    _hidl_request.releaseTemporaryStorage();
                    
                    java.lang.String _hidl_out_descriptor = _hidl_reply.readString();
                    return _hidl_out_descriptor;
                } finally {
                    _hidl_reply.release();
                }
        }
        
        @Override
        public final boolean equals(java.lang.Object other) {
            // Equality is delegated to HidlSupport.interfacesEqual, and hashCode uses the binder's
            // hash, so proxies over the same binder hash alike.
            return android.os.HidlSupport.interfacesEqual(this, other);
        }
        
        @Override
        public final int hashCode() {
            return this.binder.hashCode();
        }
        
        @Override
        public java.lang.String toString() {
            try {
                // Asks the remote side for its descriptor; if that fails, falls back to fixed text
                // naming kInterfaceName.
                return this.getInterfaceDescriptor() + "@Proxy";
            } catch (android.os.RemoteException ex) {
                /* ignored; handled below. */
            }
            return "[class or subclass of " + NvramInterface.kInterfaceName + "]@Proxy";
        }
    }
    
}
