/*
 * Stand-in for the EasyProtector emulator check library (not served by a registry here).
 */
package com.lahm.library;

public interface EmulatorCheckCallback {
	void findEmulator(String emulatorInfo);
}
