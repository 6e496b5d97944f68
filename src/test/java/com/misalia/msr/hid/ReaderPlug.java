package com.misalia.msr.hid;

import com.sun.jna.Library;
import com.sun.jna.Native;

/** The reader's stand-in (stubs/hid) unplugged with 0, or plugged back in under a product id. */
public interface ReaderPlug extends Library
{
	ReaderPlug INSTANCE = Native.load("hid", ReaderPlug.class);

	void plugReader(int pid);
}
