/*
 * Declares the remote operations of the TR-069 service as a Binder interface, so the same calls
 * work in the same process or across processes through Tr069ServiceStub and its proxy. Entries are
 * reached by position, by key, or by an (idx, idx2) pair. They can be read as strings or ints, and
 * written, cleared or committed. reset, save and load take no arguments. Every method declares
 * RemoteException because a call may cross a process boundary, where the remote side can fail or
 * die.
 */
package com.alvavia.tr069.ipc;

import android.os.IInterface;

/**
 * Binder interface of the TR-069 service
 * ("com.alvavia.tr069service.libinterface.ITr069Service").
 */
public interface Tr069Service extends IInterface
{

	public int getSize() throws android.os.RemoteException;

	public void registerCallback(final Tr069ServiceListener cb) throws android.os.RemoteException;

	public void unregisterCallback(final Tr069ServiceListener cb) throws android.os.RemoteException;

	public String getNameByIndex(final int idx) throws android.os.RemoteException;

	public String getValueByKey(String key) throws android.os.RemoteException;

	public int getIntByKey(String key) throws android.os.RemoteException;

	public int getCountByKey(String key) throws android.os.RemoteException;

	public boolean hasKey(final String val) throws android.os.RemoteException;

	public boolean setStringAt(int idx, String val) throws android.os.RemoteException;

	/**
	 * The WithFlag setters take one extra boolean after the value. Across Binder each boolean
	 * travels as an int, and any nonzero value counts as true.
	 */
	public boolean setStringByKeyWithFlag(String key, String val, boolean flag) throws android.os.RemoteException;

	public boolean setStringByKey(String key, String val) throws android.os.RemoteException;

	public boolean setIntByKeyWithFlag(String key, int val, boolean flag) throws android.os.RemoteException;

	public boolean setIntByKey(String key, int val) throws android.os.RemoteException;

	public boolean setBooleanByKeyWithFlag(String key, boolean val, boolean flag) throws android.os.RemoteException;

	public boolean setBooleanByKey(String key, boolean val) throws android.os.RemoteException;

	public String getKeyAt(int idx) throws android.os.RemoteException;

	public int getCountAt(int idx) throws android.os.RemoteException;

	/**
	 * reset, save and load take and return nothing, and the stub replies with only a success
	 * header, so there is no result for a caller to check.
	 */
	public void reset() throws android.os.RemoteException;

	public void save() throws android.os.RemoteException;

	public void load() throws android.os.RemoteException;

	public boolean isReady() throws android.os.RemoteException;

	public boolean isEnabled() throws android.os.RemoteException;

	/**
	 * The (idx, idx2) methods from here take two ints, which the stub reads from the parcel in
	 * declaration order. Swapping them on the sending side addresses a different entry without any
	 * error.
	 */
	public String getKeyAtPair(int idx, int idx2) throws android.os.RemoteException;

	public String getEntryName(int idx, int idx2) throws android.os.RemoteException;

	public String getTypeAt(int idx, int idx2) throws android.os.RemoteException;

	public String getLabelAt(int idx, int idx2) throws android.os.RemoteException;

	public String getDetailAt(int idx, int idx2) throws android.os.RemoteException;

	public String getSummaryAt(int idx, int idx2) throws android.os.RemoteException;

	public String getExtraAt(int idx, int idx2) throws android.os.RemoteException;

	public int getFlagAt(int idx) throws android.os.RemoteException;

	public int getStatusAt(int idx) throws android.os.RemoteException;

	public String getLabel(int idx) throws android.os.RemoteException;

	/**
	 * These four writers take the same (idx, idx2) pair plus a string, and each reports its
	 * outcome as a boolean sent back as 1 or 0.
	 */
	public boolean setValueAt(int idx, int idx2, String val) throws android.os.RemoteException;

	public boolean clearValueAt(int idx, int idx2, String val) throws android.os.RemoteException;

	public boolean commitValueAt(int idx, int idx2, String val) throws android.os.RemoteException;

	public boolean applyValueAt(int idx, int idx2, String val) throws android.os.RemoteException;

	public boolean clearStringAt(int idx, String val) throws android.os.RemoteException;

	public boolean clearIntByKeyWithFlag(String key, int val, boolean flag) throws android.os.RemoteException;

	public boolean clearIntByKey(String key, int val) throws android.os.RemoteException;

	public boolean commitStringAt(int idx, String val) throws android.os.RemoteException;
}
